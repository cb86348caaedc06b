/* Stand-in for the maker's swirl painting engine (libOilPaint2), which can't be had. It holds the JNI
 * functions of com.arcsoft.oilpainting.engine.OP2Engine and paints from its input: the picture given
 * at start is laid down again in short strokes along circles round the middle of the eyes (or the
 * picture's centre), one ring further out each frame; a stroke takes the colour of the picture under
 * it. The strokes of the last frame can be read back as points for the brush on screen. */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

#define SESSIONS 4
#define MAXPTS 4096

typedef struct { int *px, w, h, cx, cy, ring, rings, step, used; short pts[MAXPTS * 2]; int npts; } Session;
static Session g_s[SESSIONS];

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

#define FN(name) JNICALL Java_com_arcsoft_oilpainting_engine_OP2Engine_##name

JNIEXPORT jint FN(AP_1OilPaint2FrameInit)(JNIEnv *env, jobject o, jobject bmp, jintArray eyes, jint rotate)
{
	for (int i = 1; i < SESSIONS; i++)
		if (!g_s[i].used) {
			Session *s = &g_s[i];
			s->px = read_pixels(env, bmp, &s->w, &s->h);
			if (!s->px)
				return 0;
			s->cx = s->w / 2;
			s->cy = s->h / 2;
			if (eyes && (*env)->GetArrayLength(env, eyes) >= 4) {
				jint e[4];
				(*env)->GetIntArrayRegion(env, eyes, 0, 4, e);
				if (e[0] > 0 && e[2] > 0 && e[0] < s->w && e[2] < s->w && e[1] < s->h && e[3] < s->h) {
					s->cx = (e[0] + e[2]) / 2;
					s->cy = (e[1] + e[3]) / 2;
				}
			}
			int s2 = s->w < s->h ? s->w : s->h;
			s->step = s2 / 40 > 2 ? s2 / 40 : 2;
			s->rings = (int)(hypot(s->w, s->h) / s->step) + 1;
			s->ring = 0;
			s->npts = 0;
			s->used = 1;
			return i;
		}
	return 0;
}

JNIEXPORT jint FN(AP_1OilPaint2FrameUnInit)(JNIEnv *env, jobject o, jint id)
{
	if (id <= 0 || id >= SESSIONS || !g_s[id].used)
		return -1;
	free(g_s[id].px);
	memset(&g_s[id], 0, sizeof(Session));
	return 0;
}

/* paints the next n rings onto bmp; the frames done so far, or Integer.MAX_VALUE once all are done */
JNIEXPORT jint FN(AP_1OilPaint2FrameGetBitmap)(JNIEnv *env, jobject o, jint id, jobject bmp, jint n)
{
	if (id <= 0 || id >= SESSIONS || !g_s[id].used)
		return 0x7fffffff;
	Session *s = &g_s[id];
	if (s->ring >= s->rings)
		return 0x7fffffff;
	int w, h;
	jint *px = read_pixels(env, bmp, &w, &h);
	if (!px || w != s->w || h != s->h) {
		free(px);
		return 0x7fffffff;
	}
	s->npts = 0;
	for (int k = 0; k < n && s->ring < s->rings; k++, s->ring++) {
		double r = s->ring * s->step + s->step / 2.0;
		int count = (int)(2 * M_PI * r / s->step) + 1;
		for (int i = 0; i < count; i++) {
			double a = 2 * M_PI * i / count + s->ring * 0.3;
			int x = s->cx + (int)(r * cos(a)), y = s->cy + (int)(r * sin(a));
			if (x < 0 || y < 0 || x >= w || y >= h)
				continue;
			int c = s->px[y * w + x];
			/* a short stroke across the ring */
			for (int t = -s->step; t <= s->step; t++) {
				int sx = x + (int)(t * -sin(a)), sy = y + (int)(t * cos(a));
				for (int d = -1; d <= 1; d++)
					if (sx + d >= 0 && sy >= 0 && sx + d < w && sy < h)
						px[sy * w + sx + d] = c;
			}
			if (s->npts < MAXPTS) {
				s->pts[2 * s->npts] = (short)x;
				s->pts[2 * s->npts + 1] = (short)y;
				s->npts++;
			}
		}
	}
	write_pixels(env, bmp, px, w, h);
	free(px);
	return s->ring;
}

JNIEXPORT jint FN(AP_1OilPaint2FrameGetPointXY)(JNIEnv *env, jobject o, jint id, jshortArray points)
{
	if (id <= 0 || id >= SESSIONS || !g_s[id].used || !points)
		return 0;
	Session *s = &g_s[id];
	int n = (*env)->GetArrayLength(env, points) / 2;
	if (n > s->npts)
		n = s->npts;
	(*env)->SetShortArrayRegion(env, points, 0, n * 2, s->pts);
	return n;
}
