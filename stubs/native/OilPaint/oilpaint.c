/* Stand-in for the maker's oil painting engine (libOilPaint), which can't be had. It holds the JNI
 * functions of com.arcsoft.oilpainting.engine.OPEngine and paints from its input: a brush dab is a
 * disc filled with the average colour of the source under it. A session paints the whole picture in
 * rows of dabs, one row a frame, into the picture or a smaller copy of it; a region call paints the
 * dabs round one point; AP_OilPainting paints a whole picture at once. The numbered image slots keep
 * copies of bitmaps for the screen. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define SLOTS 16
#define SESSIONS 8

typedef struct { int *px, w, h; } Img;
typedef struct { Img src, fit; int radius, frame, frames, used; } Session;

static Img g_slots[SLOTS];
static Session g_sessions[SESSIONS];
static const int RADII[] = { 128, 64, 32, 16 };

static jint *read_pixels(JNIEnv *env, jobject bmp, int *w, int *h)
{
	jclass c = (*env)->GetObjectClass(env, bmp);
	*w = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getWidth", "()I"));
	*h = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getHeight", "()I"));
	if (*w <= 0 || *h <= 0)
		return NULL;
	jintArray arr = (*env)->NewIntArray(env, *w * *h);
	(*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, c, "getPixels", "([IIIIIII)V"), arr, 0, *w, 0, 0, *w, *h);
	jint *px = malloc(sizeof(jint) * *w * *h);
	(*env)->GetIntArrayRegion(env, arr, 0, *w * *h, px);
	(*env)->DeleteLocalRef(env, arr);
	return px;
}

static void write_pixels(JNIEnv *env, jobject bmp, const jint *px, int w, int h)
{
	jclass c = (*env)->GetObjectClass(env, bmp);
	jintArray arr = (*env)->NewIntArray(env, w * h);
	(*env)->SetIntArrayRegion(env, arr, 0, w * h, px);
	(*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, c, "setPixels", "([IIIIIII)V"), arr, 0, w, 0, 0, w, h);
	(*env)->DeleteLocalRef(env, arr);
}

/* one dab at (cx, cy): the average colour of src under the disc, laid on dst */
static void dab(const int *src, int *dst, int w, int h, int cx, int cy, int r)
{
	long sr = 0, sg = 0, sb = 0, n = 0;
	int x0 = cx - r < 0 ? 0 : cx - r, x1 = cx + r >= w ? w - 1 : cx + r;
	int y0 = cy - r < 0 ? 0 : cy - r, y1 = cy + r >= h ? h - 1 : cy + r;
	for (int y = y0; y <= y1; y++)
		for (int x = x0; x <= x1; x++)
			if ((x - cx) * (x - cx) + (y - cy) * (y - cy) <= r * r) {
				int v = src[y * w + x];
				sr += (v >> 16) & 255; sg += (v >> 8) & 255; sb += v & 255; n++;
			}
	if (!n)
		return;
	int c = 0xff000000 | (int)(sr / n) << 16 | (int)(sg / n) << 8 | (int)(sb / n);
	for (int y = y0; y <= y1; y++)
		for (int x = x0; x <= x1; x++)
			if ((x - cx) * (x - cx) + (y - cy) * (y - cy) <= r * r)
				dst[y * w + x] = c;
}

static int radius_of(int level, int w, int h)
{
	int r = level >= 0 && level < 4 ? RADII[level] : RADII[1];
	int s = w < h ? w : h;
	return r > s / 4 ? (s / 4 > 2 ? s / 4 : 2) : r;
}

/* the session's source at w x h: the caller may paint a frame into a smaller copy of the picture */
static const int *source_at(Session *s, int w, int h)
{
	if (w == s->src.w && h == s->src.h)
		return s->src.px;
	if (s->fit.w != w || s->fit.h != h) {
		free(s->fit.px);
		s->fit.px = malloc(sizeof(int) * w * h);
		s->fit.w = w;
		s->fit.h = h;
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				s->fit.px[y * w + x] = s->src.px[(y * s->src.h / h) * s->src.w + x * s->src.w / w];
	}
	return s->fit.px;
}

#define FN(name) JNICALL Java_com_arcsoft_oilpainting_engine_OPEngine_##name

JNIEXPORT jint FN(AP_1OilPaintingInit)(JNIEnv *env, jobject o, jobject bmp, jdouble sigma, jint level)
{
	for (int i = 1; i < SESSIONS; i++)
		if (!g_sessions[i].used) {
			Session *s = &g_sessions[i];
			s->src.px = read_pixels(env, bmp, &s->src.w, &s->src.h);
			if (!s->src.px)
				return 0;
			s->radius = radius_of(level, s->src.w, s->src.h);
			s->frame = 0;
			s->frames = (s->src.h + s->radius - 1) / s->radius;
			s->used = 1;
			return i;
		}
	return 0;
}

JNIEXPORT jint FN(AP_1OilPaintingUnInit)(JNIEnv *env, jobject o, jint handle)
{
	if (handle <= 0 || handle >= SESSIONS || !g_sessions[handle].used)
		return -1;
	free(g_sessions[handle].src.px);
	free(g_sessions[handle].fit.px);
	memset(&g_sessions[handle], 0, sizeof(Session));
	return 0;
}

JNIEXPORT jint FN(AP_1OilPaintingGetFrameCount)(JNIEnv *env, jobject o, jint handle)
{
	return handle > 0 && handle < SESSIONS && g_sessions[handle].used ? g_sessions[handle].frames : 0;
}

/* paints the next row of dabs onto buf, at buf's scale; window gets the last dab's centre in the
 * source's pixels; returns the frames done */
JNIEXPORT jint FN(AP_1OilPaintingGetFrameBitmap)(JNIEnv *env, jobject o, jint handle, jobject buf, jobject window)
{
	if (handle <= 0 || handle >= SESSIONS || !g_sessions[handle].used)
		return 0;
	Session *s = &g_sessions[handle];
	int w, h;
	jint *px = read_pixels(env, buf, &w, &h);
	if (!px)
		return s->frame;
	if (s->frame < s->frames) {
		const int *src = source_at(s, w, h);
		int sw = s->src.w, sh = s->src.h, y = s->frame * s->radius + s->radius / 2;
		y = y < sh ? y : sh - 1;
		for (int x = s->radius / 2; x < sw + s->radius / 2; x += s->radius)
			dab(src, px, w, h, (x < sw ? x : sw - 1) * w / sw, y * h / sh, (s->radius * 2 / 3 + 1) * w / sw);
		write_pixels(env, buf, px, w, h);
		s->frame++;
		if (window) {
			jclass pc = (*env)->GetObjectClass(env, window);
			(*env)->SetIntField(env, window, (*env)->GetFieldID(env, pc, "x", "I"), sw - 1);
			(*env)->SetIntField(env, window, (*env)->GetFieldID(env, pc, "y", "I"), y);
		}
	}
	free(px);
	return s->frame;
}

JNIEXPORT jint FN(AP_1OilPaintingRegion)(JNIEnv *env, jobject o, jint handle, jobject buf, jobject mask, jint cx, jint cy,
		jint level, jdouble sigma, jint stroke)
{
	if (handle <= 0 || handle >= SESSIONS || !g_sessions[handle].used)
		return -1;
	Session *s = &g_sessions[handle];
	int w, h;
	jint *px = read_pixels(env, buf, &w, &h);
	if (!px || w != s->src.w || h != s->src.h) {
		free(px);
		return -1;
	}
	int r = radius_of(level, w, h), d = r / 2 + 1;
	for (int y = cy - r; y <= cy + r; y += d)
		for (int x = cx - r; x <= cx + r; x += d)
			if ((x - cx) * (x - cx) + (y - cy) * (y - cy) <= r * r && x >= 0 && y >= 0 && x < w && y < h)
				dab(s->src.px, px, w, h, x, y, d);
	write_pixels(env, buf, px, w, h);
	free(px);
	return 0;
}

JNIEXPORT jint FN(AP_1OilPainting)(JNIEnv *env, jobject o, jobject src, jobject dst, jdouble sigma, jint stroke)
{
	int w, h, dw, dh;
	jint *sp = read_pixels(env, src, &w, &h);
	jint *dp = read_pixels(env, dst, &dw, &dh);
	if (sp && dp && w == dw && h == dh) {
		int r = radius_of(stroke + 1, w, h) / 2 + 1;
		for (int y = r / 2; y < h + r / 2; y += r)
			for (int x = r / 2; x < w + r / 2; x += r)
				dab(sp, dp, w, h, x < w ? x : w - 1, y < h ? y : h - 1, r);
		write_pixels(env, dst, dp, w, h);
	}
	free(sp);
	free(dp);
	return sp && dp ? 0 : -1;
}

#define SLOT_OK(n) ((n) >= 0 && (n) < SLOTS)

JNIEXPORT jint FN(AP_1SetImage)(JNIEnv *env, jclass c, jobject bmp, jint n)
{
	if (!SLOT_OK(n) || !bmp)
		return -1;
	free(g_slots[n].px);
	g_slots[n].px = read_pixels(env, bmp, &g_slots[n].w, &g_slots[n].h);
	return g_slots[n].px ? 0 : -1;
}

JNIEXPORT jint FN(AP_1UpdateImage)(JNIEnv *env, jclass c, jobject bmp, jint n)
{
	return FN(AP_1SetImage)(env, c, bmp, n);
}

/* copies slot n into bmp, scaled to its size */
JNIEXPORT jint FN(AP_1GetImage)(JNIEnv *env, jclass c, jobject bmp, jint n)
{
	if (!SLOT_OK(n) || !g_slots[n].px || !bmp)
		return -1;
	int w, h;
	jint *px = read_pixels(env, bmp, &w, &h);
	if (!px)
		return -1;
	Img *s = &g_slots[n];
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++)
			px[y * w + x] = s->px[(y * s->h / h) * s->w + x * s->w / w];
	write_pixels(env, bmp, px, w, h);
	free(px);
	return 0;
}

JNIEXPORT jint FN(AP_1ReleaseImage)(JNIEnv *env, jclass c, jint n)
{
	if (!SLOT_OK(n))
		return -1;
	free(g_slots[n].px);
	memset(&g_slots[n], 0, sizeof(Img));
	return 0;
}

JNIEXPORT jint FN(AP_1ReleaseAllImage)(JNIEnv *env, jclass c)
{
	for (int n = 0; n < SLOTS; n++)
		FN(AP_1ReleaseImage)(env, c, n);
	return 0;
}
