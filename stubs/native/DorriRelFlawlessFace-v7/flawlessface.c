/* Stand-in for the maker's FlawlessFace makeup engine (libDorriRelFlawlessFace), which can't be had.
 * It holds the JNI functions that com.dorrirel.FlawlessFace.FlawlessFaceLib declares and computes
 * every result from its input: LoadImage keeps the picture and finds its faces, each separate
 * skin-toned region of face size (../skin_faces.h), GetOutLine lays the 95 key points out over the
 * chosen face's box (or over the one the user marked), GetHairPoints lays 100 hair
 * points over the head, and Process/BeginEdit/Adjust draw the loaded style (an ini text of sections
 * such as [Lipstick] Enable=1 nIntensity=60 Color=#c03040) as colour blended over the regions that
 * the key points give, with hair and glasses drawn when they are switched on. Bitmap pixels are read
 * and written through Bitmap.getPixels/setPixels.
 *
 * Key point layout (index of the point; ints 2i and 2i+1 hold x and y):
 *   0..37 face contour, left temple over the chin to the right temple
 *   38..49 left brow, 50..61 right brow (6 upper then 6 lower points)
 *   62..72 left eye, 73..83 right eye: inner lid, centre (63 and 74), 8 points round the eye, top lid
 *   84..88 nose: bridge top, bridge middle, tip, left and right nostril
 *   89..94 mouth: left corner, top, right corner, bottom, inner top, inner bottom
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "../skin_faces.h"

#define NPOINTS 95
#define MAXFACES 20
#define NHAIR 100

static int *g_src;           /* the loaded picture */
static int g_w, g_h;
static int g_rects[MAXFACES * 4]; /* face boxes of the loaded picture */
static int *g_rect = g_rects;     /* the chosen face's box */
static int g_faces;
static int g_points[NPOINTS * 2];
static char *g_model;        /* the loaded style text */
static int g_hair_on, g_hair_color = 0xff4a2c1a;
static int g_hair[NHAIR * 2];
static int g_hair_set;
static int g_glass_on, g_glass_color = 0xff202020;
static float g_glass_scale = 1.0f;
static long g_glass_dx, g_glass_dy, g_glass_yaw, g_glass_pitch, g_glass_roll, g_glass_tiltx, g_glass_tilty;
static int g_no_hair, g_no_glass;
static int *g_result;
static int g_rw, g_rh;
/* the app draws from several threads at once (redraws, hair and glasses moves): one draws at a time */
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;

static jint *read_pixels(JNIEnv *env, jobject bmp, int *w, int *h)
{
	jclass c = (*env)->GetObjectClass(env, bmp);
	*w = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getWidth", "()I"));
	*h = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getHeight", "()I"));
	if (*w <= 0 || *h <= 0)
		return NULL;
	jintArray arr = (*env)->NewIntArray(env, *w * *h);
	(*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, c, "getPixels", "([IIIIIII)V"),
			arr, 0, *w, 0, 0, *w, *h);
	jint *px = malloc(sizeof(jint) * *w * *h);
	(*env)->GetIntArrayRegion(env, arr, 0, *w * *h, px);
	(*env)->DeleteLocalRef(env, arr);
	return px;
}

static void write_pixels(JNIEnv *env, jobject bmp, const jint *px, int w, int h)
{
	jclass c = (*env)->GetObjectClass(env, bmp);
	if (!(*env)->CallBooleanMethod(env, bmp, (*env)->GetMethodID(env, c, "isMutable", "()Z")))
		return;
	jintArray arr = (*env)->NewIntArray(env, w * h);
	(*env)->SetIntArrayRegion(env, arr, 0, w * h, px);
	(*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, c, "setPixels", "([IIIIIII)V"),
			arr, 0, w, 0, 0, w, h);
	(*env)->DeleteLocalRef(env, arr);
}

/* skin by the pixel's chroma (BT.601 Cb and Cr) */
static int skin_at(const void *pic, int w, int h, int x, int y)
{
	int v = ((const jint *)pic)[y * w + x], r = (v >> 16) & 255, g = (v >> 8) & 255, b = v & 255;
	return skin_tone(128 + (-43 * r - 85 * g + 128 * b) / 256, 128 + (128 * r - 107 * g - 21 * b) / 256);
}

static void put(int *p, int i, double x, double y)
{
	p[2 * i] = (int)lround(x);
	p[2 * i + 1] = (int)lround(y);
}

static void layout_points(const int *r, int *p)
{
	double l = r[0], t = r[1], W = r[2] - r[0], H = r[3] - r[1], cx = l + W / 2, cy = t + 0.35 * H;
	int i, k;
	for (i = 0; i < 38; i++) {
		double a = M_PI - i * M_PI / 37;
		put(p, i, cx + W / 2 * cos(a), cy + 0.65 * H * sin(a));
	}
	for (k = 0; k < 2; k++) {
		double bx = l + (k ? 0.57 : 0.17) * W, by = t + 0.27 * H, bw = 0.26 * W;
		for (i = 0; i < 6; i++) {
			double x = bx + bw * i / 5, arch = 0.03 * H * sin(M_PI * i / 5);
			put(p, 38 + 12 * k + i, x, by - arch);
			put(p, 38 + 12 * k + 6 + i, x, by - arch + 0.035 * H);
		}
	}
	for (k = 0; k < 2; k++) {
		double ex = l + (k ? 0.70 : 0.30) * W, ey = t + 0.38 * H, rx = 0.11 * W, ry = 0.045 * H;
		int b = 62 + 11 * k;
		put(p, b, ex + (k ? -rx : rx), ey);
		put(p, b + 1, ex, ey);
		for (i = 0; i < 8; i++) {
			double a = M_PI + i * M_PI / 4;
			put(p, b + 2 + i, ex + rx * cos(a), ey + ry * sin(a));
		}
		put(p, b + 10, ex, ey - ry);
	}
	put(p, 84, cx, t + 0.40 * H);
	put(p, 85, cx, t + 0.52 * H);
	put(p, 86, cx, t + 0.62 * H);
	put(p, 87, cx - 0.09 * W, t + 0.63 * H);
	put(p, 88, cx + 0.09 * W, t + 0.63 * H);
	put(p, 89, cx - 0.19 * W, t + 0.78 * H);
	put(p, 90, cx, t + 0.72 * H);
	put(p, 91, cx + 0.19 * W, t + 0.78 * H);
	put(p, 92, cx, t + 0.85 * H);
	put(p, 93, cx, t + 0.77 * H);
	put(p, 94, cx, t + 0.79 * H);
}

/* hair points: an arc over the head from one ear to the other */
static void layout_hair(const int *r, int *p)
{
	double W = r[2] - r[0], H = r[3] - r[1], cx = r[0] + W / 2, cy = r[1] + 0.40 * H;
	for (int i = 0; i < NHAIR; i++) {
		double a = M_PI + i * M_PI / (NHAIR - 1);
		put(p, i, cx + 0.62 * W * cos(a), cy + 0.62 * H * sin(a));
	}
}

typedef struct { double cx, cy, rx, ry; } Ellipse;

static Ellipse box_of(const int *p, int from, int to, double grow)
{
	int x0 = p[2 * from], x1 = x0, y0 = p[2 * from + 1], y1 = y0;
	for (int i = from + 1; i <= to; i++) {
		int x = p[2 * i], y = p[2 * i + 1];
		if (x < x0) x0 = x;
		if (x > x1) x1 = x;
		if (y < y0) y0 = y;
		if (y > y1) y1 = y;
	}
	Ellipse e = { (x0 + x1) / 2.0, (y0 + y1) / 2.0, (x1 - x0) / 2.0 * grow + 1, (y1 - y0) / 2.0 * grow + 1 };
	return e;
}

static int mix(int a, int b, double w)
{
	int r = (int)(((a >> 16) & 255) * (1 - w) + ((b >> 16) & 255) * w);
	int g = (int)(((a >> 8) & 255) * (1 - w) + ((b >> 8) & 255) * w);
	int bl = (int)((a & 255) * (1 - w) + (b & 255) * w);
	return (a & 0xff000000) | (r << 16) | (g << 8) | bl;
}

/* blends colour into the ellipse, strongest at its centre; ring > 0 keeps only a band at the edge */
static void blend(int *px, int w, int h, Ellipse e, int color, double alpha, double ring)
{
	int x0 = (int)(e.cx - e.rx), x1 = (int)(e.cx + e.rx), y0 = (int)(e.cy - e.ry), y1 = (int)(e.cy + e.ry);
	if (alpha <= 0 || e.rx < 1 || e.ry < 1)
		return;
	for (int y = y0 < 0 ? 0 : y0; y <= y1 && y < h; y++)
		for (int x = x0 < 0 ? 0 : x0; x <= x1 && x < w; x++) {
			double dx = (x - e.cx) / e.rx, dy = (y - e.cy) / e.ry, d = dx * dx + dy * dy;
			if (d >= 1)
				continue;
			double k = ring > 0 ? (d > (1 - ring) * (1 - ring) ? 1 : 0) : 1 - d;
			if (k > 0)
				px[y * w + x] = mix(px[y * w + x], color, alpha * k);
		}
}

/* value of "key=" in the section, or NULL */
static const char *value_of(const char *sec, const char *end, const char *key)
{
	size_t n = strlen(key);
	for (const char *s = sec; s && s < end; s = strchr(s, '\n')) {
		while (s < end && (*s == '\n' || *s == '\r'))
			s++;
		if (s + n < end && strncmp(s, key, n) == 0 && s[n] == '=')
			return s + n + 1;
	}
	return NULL;
}

static int parse_color(const char *v, int dflt)
{
	if (!v)
		return dflt;
	while (*v == '#' || *v == ' ')
		v++;
	if (v[0] == '0' && (v[1] == 'x' || v[1] == 'X'))
		v += 2;
	return 0xff000000 | (int)(strtol(v, NULL, 16) & 0xffffff);
}

static void face_regions(const int *p, Ellipse *face, Ellipse *eye, Ellipse *brow, Ellipse *mouth, Ellipse *inner, Ellipse *cheek)
{
	*face = box_of(p, 0, 37, 1.0);
	Ellipse b = box_of(p, 38, 61, 1.0);
	double top = b.cy - b.ry - (p[2 * 63 + 1] - b.cy);
	double bottom = face->cy + face->ry;
	face->cy = (top + bottom) / 2;
	face->ry = (bottom - top) / 2;
	face->rx *= 0.92;
	for (int k = 0; k < 2; k++) {
		eye[k] = box_of(p, 64 + 11 * k, 71 + 11 * k, 1.0);
		brow[k] = box_of(p, 38 + 12 * k, 49 + 12 * k, 1.2);
	}
	*mouth = box_of(p, 89, 92, 1.0);
	*inner = box_of(p, 89, 94, 1.0);
	inner->ry = fabs(p[2 * 94 + 1] - p[2 * 93 + 1]) / 2.0 + 1;
	inner->rx *= 0.75;
	for (int k = 0; k < 2; k++) {
		cheek[k].cx = eye[k].cx + (k ? 0.2 : -0.2) * eye[k].rx;
		cheek[k].cy = (eye[k].cy + mouth->cy) / 2 + eye[k].ry;
		cheek[k].rx = eye[k].rx * 0.9;
		cheek[k].ry = (mouth->cy - eye[k].cy) / 3.0;
	}
}

/* reshapes the face below the eyes (at height top), most toward the jaw and fading out a little
 * beyond the face: slim draws it in toward its middle, lift draws it up toward the eyes */
static void reshape(int *px, int w, int h, Ellipse f, double top, double slim, double lift)
{
	int *src = malloc(sizeof(int) * w * h);
	double rx = f.rx * 1.5, ry = f.ry * 1.3, jaw = f.cy + f.ry - top;
	memcpy(src, px, sizeof(int) * w * h);
	for (int y = top < 0 ? 0 : (int)top; y <= f.cy + ry && y < h; y++)
		for (int x = f.cx - rx < 0 ? 0 : (int)(f.cx - rx); x <= f.cx + rx && x < w; x++) {
			double dx = (x - f.cx) / rx, dy = (y - f.cy) / ry, k = (1 - dx * dx - dy * dy) * fmin(1, (y - top) / jaw);
			int sx = (int)lround(f.cx + (x - f.cx) * (1 + slim * k)), sy = (int)lround(top + (y - top) * (1 + lift * k));
			if (k > 0 && sx >= 0 && sx < w && sy >= 0 && sy < h)
				px[y * w + x] = src[sy * w + sx];
		}
	free(src);
}

/* draws the loaded style onto px, then gives the face the shape it sets */
static void draw_style(int *px, int w, int h, const int *p)
{
	Ellipse face, eye[2], brow[2], mouth, inner, cheek[2];
	double slim = 0, lift = 0;
	if (!g_model)
		return;
	face_regions(p, &face, eye, brow, &mouth, &inner, cheek);
	const char *s = g_model;
	while ((s = strchr(s, '[')) != NULL) {
		const char *name = s + 1, *close = strchr(name, ']');
		if (!close)
			break;
		const char *end = strchr(close, '[');
		if (!end)
			end = close + strlen(close);
		const char *en = value_of(close, end, "Enable");
		if (en && atoi(en) == 1) {
			const char *iv = value_of(close, end, "nIntensity");
			double a = (iv ? atoi(iv) : 50) / 100.0 * 0.7;
			const char *cv = value_of(close, end, "Color");
			if (!cv)
				cv = value_of(close, end, "Color_0");
			int c = parse_color(cv, 0xffc05060);
			size_t n = close - name;
#define IS(x) (n == strlen(x) && strncmp(name, x, n) == 0)
			if (IS("Lipstick"))
				blend(px, w, h, mouth, c, a, 0);
			else if (IS("Blush") || IS("FacePaint"))
				for (int k = 0; k < 2; k++) blend(px, w, h, cheek[k], c, a, 0);
			else if (IS("EyeShadow"))
				for (int k = 0; k < 2; k++) {
					Ellipse e = eye[k];
					e.cy -= e.ry * 1.2;
					e.rx *= 1.2;
					e.ry *= 1.6;
					blend(px, w, h, e, c, a, 0);
				}
			else if (IS("EyeLiner") || IS("EyeLash"))
				for (int k = 0; k < 2; k++) blend(px, w, h, eye[k], parse_color(cv, 0xff101010), a + 0.2, 0.25);
			else if (IS("Iris"))
				for (int k = 0; k < 2; k++) {
					Ellipse e = { p[2 * (63 + 11 * k)], p[2 * (63 + 11 * k) + 1], eye[k].ry, eye[k].ry };
					blend(px, w, h, e, c, a, 0);
				}
			else if (IS("EyeBrow"))
				for (int k = 0; k < 2; k++) blend(px, w, h, brow[k], parse_color(cv, 0xff3a2a20), a, 0);
			else if (IS("Fundation"))
				blend(px, w, h, face, c, a * 0.5, 0);
			else if (IS("SkinWhiten") || IS("DeBlemish") || IS("SkinSoften"))
				blend(px, w, h, face, 0xfff4e4dc, a * 0.4, 0);
			else if (IS("TeethWhiten"))
				blend(px, w, h, inner, 0xffffffff, a, 0);
			else if (IS("SlenderFace"))
				slim = a * 0.4;
			else if (IS("CheekUp"))
				lift = a * 0.4;
			else if (IS("TZone")) {
				/* the nose bridge lit from its top to its tip */
				Ellipse e = { p[2 * 85], (p[2 * 84 + 1] + p[2 * 86 + 1]) / 2.0, (p[2 * 88] - p[2 * 87]) / 4.0, (p[2 * 86 + 1] - p[2 * 84 + 1]) / 2.0 };
				blend(px, w, h, e, 0xfffff8f0, a, 0);
			}
#undef IS
		}
		s = end;
	}
	if (slim > 0 || lift > 0)
		reshape(px, w, h, face, (eye[0].cy + eye[1].cy) / 2, slim, lift);
}

/* lays the hair points out over the face that the key points give, when none are set yet */
static void ensure_hair(void)
{
	if (g_hair_set)
		return;
	Ellipse f = box_of(g_points, 0, 37, 1.0);
	if (f.rx <= 1)
		return;
	double H = 2 * f.ry / 0.65, top = f.cy - f.ry - 0.35 * H;
	int r[4] = { (int)(f.cx - f.rx), (int)top, (int)(f.cx + f.rx), (int)(top + H) };
	layout_hair(r, g_hair);
	g_hair_set = 1;
}

static void draw_hair(int *px, int w, int h)
{
	ensure_hair();
	if (!g_hair_on || g_no_hair || !g_hair_set)
		return;
	Ellipse e = box_of(g_hair, 0, NHAIR - 1, 1.0);
	e.cy += e.ry;      /* the arc is the top half of the ellipse, twice its box's height */
	e.ry *= 2;
	Ellipse face, eye[2], brow[2], mouth, inner, cheek[2];
	face_regions(g_points, &face, eye, brow, &mouth, &inner, cheek);
	int x0 = (int)(e.cx - e.rx), x1 = (int)(e.cx + e.rx), y0 = (int)(e.cy - e.ry), y1 = (int)e.cy;
	for (int y = y0 < 0 ? 0 : y0; y <= y1 && y < h; y++)
		for (int x = x0 < 0 ? 0 : x0; x <= x1 && x < w; x++) {
			double dx = (x - e.cx) / e.rx, dy = (y - e.cy) / e.ry;
			double fx = (x - face.cx) / face.rx, fy = (y - face.cy) / face.ry;
			if (dx * dx + dy * dy < 1 && fx * fx + fy * fy >= 1)
				px[y * w + x] = mix(px[y * w + x], g_hair_color, 0.6);
		}
}

/* foreshortening of a turn by deg degrees, kept from vanishing */
static double squash(long deg)
{
	double c = fabs(cos(deg * M_PI / 180));
	return c < 0.1 ? 0.1 : c;
}

/* two lens rings over the eyes joined by a bridge, moved by the offset, scaled, turned in the
 * picture by roll and tiltX along the line of the eyes, and narrowed by yaw (across) and by pitch
 * and tiltY (up and down) */
static void draw_glasses(int *px, int w, int h, const int *p)
{
	if (!g_glass_on || g_no_glass)
		return;
	Ellipse l = box_of(p, 64, 71, 1.0), r = box_of(p, 75, 82, 1.0);
	double cx = (l.cx + r.cx) / 2 + g_glass_dx, cy = (l.cy + r.cy) / 2 + g_glass_dy;
	double half = hypot(r.cx - l.cx, r.cy - l.cy) / 2, rx = (l.rx > r.rx ? l.rx : r.rx) * 1.4, ry = rx * 0.8;
	double a = atan2(r.cy - l.cy, r.cx - l.cx) + (g_glass_roll + g_glass_tiltx) * M_PI / 180;
	double sx = g_glass_scale * squash(g_glass_yaw), sy = g_glass_scale * squash(g_glass_pitch) * squash(g_glass_tilty);
	double reach = (half + rx) * g_glass_scale + 1, ring = 0.15;
	for (int y = (int)(cy - reach) < 0 ? 0 : (int)(cy - reach); y <= cy + reach && y < h; y++)
		for (int x = (int)(cx - reach) < 0 ? 0 : (int)(cx - reach); x <= cx + reach && x < w; x++) {
			double u = ((x - cx) * cos(a) + (y - cy) * sin(a)) / sx;
			double v = (-(x - cx) * sin(a) + (y - cy) * cos(a)) / sy;
			double du = (fabs(u) - half) / rx, dv = v / ry, d = du * du + dv * dv;
			int lens = d < 1 && d > (1 - ring) * (1 - ring);
			int bridge = fabs(u) < half - rx * 0.9 && fabs(v + ry * 0.3) < ry * 0.1;
			if (lens || bridge)
				px[y * w + x] = mix(px[y * w + x], g_glass_color, 0.9);
		}
}

static const int *points_or_own(JNIEnv *env, jintArray arr, int *buf)
{
	if (arr && (*env)->GetArrayLength(env, arr) >= NPOINTS * 2) {
		(*env)->GetIntArrayRegion(env, arr, 0, NPOINTS * 2, buf);
		memcpy(g_points, buf, sizeof(g_points));
		return buf;
	}
	return g_points;
}

/* renders the style (and hair and glasses when on) over the loaded picture into bmp */
static void render(JNIEnv *env, jobject bmp, const int *p, int edit)
{
	int w, h;
	if (!bmp)
		return;
	jint *px = read_pixels(env, bmp, &w, &h);
	if (!px)
		return;
	pthread_mutex_lock(&g_lock);
	if (g_src && g_w == w && g_h == h)
		memcpy(px, g_src, sizeof(jint) * w * h);
	draw_style(px, w, h, p);
	if (edit) {
		draw_hair(px, w, h);
		draw_glasses(px, w, h, p);
	}
	write_pixels(env, bmp, px, w, h);
	free(g_result);
	g_result = px;
	g_rw = w;
	g_rh = h;
	pthread_mutex_unlock(&g_lock);
}

/* the model with each section of text in the place of its namesake, or after the last */
static char *merge_sections(char *model, const char *text)
{
	for (const char *s = strchr(text, '['), *close, *next; s && (close = strchr(s, ']')) != NULL; s = next) {
		next = strchr(close, '[');
		size_t len = next ? (size_t)(next - s) : strlen(s);
		char *old = model;
		while ((old = strchr(old, '[')) != NULL && strncmp(old, s, close + 1 - s) != 0)
			old++;
		char *rest = old ? strchr(strchr(old, ']'), '[') : NULL;
		size_t before = old ? (size_t)(old - model) : strlen(model), after = rest ? strlen(rest) : 0;
		char *out = malloc(before + len + after + 1);
		memcpy(out, model, before);
		memcpy(out + before, s, len);
		memcpy(out + before + len, rest ? rest : "", after + 1);
		free(model);
		model = out;
	}
	return model;
}

static int g_edit;

#define FN(name) JNICALL Java_com_dorrirel_FlawlessFace_FlawlessFaceLib_##name

JNIEXPORT void FN(Init)(JNIEnv *env, jclass c) { g_hair_set = 0; }

JNIEXPORT void FN(Done)(JNIEnv *env, jclass c)
{
	free(g_src); g_src = NULL;
	free(g_result); g_result = NULL;
	free(g_model); g_model = NULL;
}

JNIEXPORT void FN(SetAssetManager)(JNIEnv *env, jclass c, jobject am, jstring path) {}

JNIEXPORT void FN(DecryptData)(JNIEnv *env, jclass c, jbyteArray data, jint len)
{
	/* the bundled data is stored plain, so there is nothing to undo */
}

JNIEXPORT void FN(LoadImage)(JNIEnv *env, jclass c, jobject bmp, jintArray num, jintArray orient,
		jintArray rects, jbyteArray value, jboolean detect)
{
	pthread_mutex_lock(&g_lock);
	free(g_src);
	g_src = read_pixels(env, bmp, &g_w, &g_h);
	pthread_mutex_unlock(&g_lock);
	if (!detect || !g_src) {
		g_hair_set = 0;
		return;
	}
	g_faces = skin_faces(g_src, g_w, g_h, skin_at, g_rects, MAXFACES);
	g_rect = g_rects;
	if (num) (*env)->SetIntArrayRegion(env, num, 0, 1, &g_faces);
	if (!g_faces)
		return;
	jint up[MAXFACES];
	for (int i = 0; i < g_faces; i++)
		up[i] = 1;
	if (orient) (*env)->SetIntArrayRegion(env, orient, 0, g_faces, up);
	if (rects) (*env)->SetIntArrayRegion(env, rects, 0, 4 * g_faces, g_rects);
	if (value) {
		/* the face's grey levels, sampled over the box, as the outline request */
		int n = (*env)->GetArrayLength(env, value);
		jbyte *b = malloc(n);
		for (int i = 0; i < n; i++) {
			int x = g_rect[0] + (g_rect[2] - g_rect[0]) * (i % 38) / 38;
			int y = g_rect[1] + (g_rect[3] - g_rect[1]) * (i / 38) / (n / 38 + 1);
			int v = g_src[y * g_w + x];
			b[i] = (jbyte)((((v >> 16) & 255) + ((v >> 8) & 255) + (v & 255)) / 3);
		}
		(*env)->SetByteArrayRegion(env, value, 0, n, b);
		free(b);
	}
	layout_points(g_rect, g_points);
	layout_hair(g_rect, g_hair);
	g_hair_set = 1;
}

JNIEXPORT void FN(SetFaceRect)(JNIEnv *env, jclass c, jbyteArray data, jlong handle, jint l, jint t, jint r, jint b)
{
	g_rect = g_rects;
	g_rect[0] = l; g_rect[1] = t; g_rect[2] = r; g_rect[3] = b;
	g_faces = 1;
	layout_points(g_rect, g_points);
}

/* called as (face count, face index, outline data, point count out, key points out, online) */
JNIEXPORT void FN(GetOutLine)(JNIEnv *env, jclass c, jint faceNum, jint id, jbyteArray data,
		jintArray pointNum, jintArray points, jboolean online)
{
	if (faceNum <= 0)
		return;
	g_rect = g_rects + 4 * id;
	if (id >= g_faces) {
		/* none was found: the face that the user marked, which the app keeps in MakeupImgLoadEng */
		jclass e = (*env)->FindClass(env, "com/arcsoft/perfect365makeupengine/MakeupImgLoadEng");
		jobject r = (*env)->GetStaticObjectField(env, e, (*env)->GetStaticFieldID(env, e, "mFaceRectArray", "[I"));
		(*env)->GetIntArrayRegion(env, r, id * 4, 4, g_rect);
	}
	layout_points(g_rect, g_points);
	layout_hair(g_rect, g_hair);
	g_hair_set = 1;
	jint n = NPOINTS;
	if (pointNum) (*env)->SetIntArrayRegion(env, pointNum, 0, 1, &n);
	if (points && (*env)->GetArrayLength(env, points) >= NPOINTS * 2)
		(*env)->SetIntArrayRegion(env, points, 0, NPOINTS * 2, g_points);
}

JNIEXPORT void FN(LoadModel)(JNIEnv *env, jclass c, jstring model, jstring templates, jboolean flag, jint face)
{
	if (!model)
		return;
	const char *s = (*env)->GetStringUTFChars(env, model, NULL);
	char *text = NULL;
	FILE *f = strchr(s, '[') ? NULL : fopen(s, "rb");
	if (f) {
		fseek(f, 0, SEEK_END);
		long n = ftell(f);
		fseek(f, 0, SEEK_SET);
		text = calloc(n + 1, 1);
		if (fread(text, 1, n, f) != (size_t)n)
			text[0] = 0;
		fclose(f);
	} else {
		text = strdup(s);
	}
	(*env)->ReleaseStringUTFChars(env, model, s);
	pthread_mutex_lock(&g_lock);
	if (flag && g_model) {
		/* the sections of one feature that the editor changed, put in place of the loaded ones */
		g_model = merge_sections(g_model, text);
		free(text);
	} else {
		free(g_model);
		g_model = text;
	}
	pthread_mutex_unlock(&g_lock);
}

JNIEXPORT jstring FN(SaveModel)(JNIEnv *env, jclass c)
{
	pthread_mutex_lock(&g_lock);
	jstring model = (*env)->NewStringUTF(env, g_model ? g_model : "");
	pthread_mutex_unlock(&g_lock);
	return model;
}

JNIEXPORT void FN(Process)(JNIEnv *env, jclass c, jobject bmp, jint faceNum, jint id, jstring path,
		jintArray points, jintArray orient, jintArray rects, jboolean flag, jintArray extra, jintArray extraParams, jint mode)
{
	int buf[NPOINTS * 2];
	g_edit = 0;
	render(env, bmp, points_or_own(env, points, buf), 0);
}

JNIEXPORT void FN(BeginEdit)(JNIEnv *env, jclass c, jobject bmp, jint faceNum, jint id, jstring path,
		jintArray points, jintArray orient, jintArray rects, jboolean flag, jintArray extra, jintArray extraParams,
		jint mode, jboolean editHair)
{
	int buf[NPOINTS * 2];
	g_edit = 1;
	render(env, bmp, points_or_own(env, points, buf), 1);
}

JNIEXPORT void FN(GetHairPoints)(JNIEnv *env, jclass c, jintArray points)
{
	ensure_hair();
	int n = (*env)->GetArrayLength(env, points);
	(*env)->SetIntArrayRegion(env, points, 0, n < NHAIR * 2 ? n : NHAIR * 2, g_hair);
}

JNIEXPORT void FN(Adjust)(JNIEnv *env, jclass c, jobject bmp, jintArray points)
{
	if (points) {
		int n = (*env)->GetArrayLength(env, points);
		if (n >= NHAIR * 2) {
			(*env)->GetIntArrayRegion(env, points, 0, NHAIR * 2, g_hair);
			g_hair_set = 1;
		}
	}
	render(env, bmp, g_points, 1);
}

/* drags the hair points near (x, y) by (dx, dy), the nearest the most */
JNIEXPORT void FN(AdjustPoint)(JNIEnv *env, jclass c, jobject bmp, jint x, jint y, jint dx, jint dy,
		jintArray points, jboolean update)
{
	Ellipse e = box_of(g_hair, 0, NHAIR - 1, 1.0);
	double reach = e.rx / 3 + 1;
	for (int i = 0; i < NHAIR; i++) {
		double d = hypot(g_hair[2 * i] - x, g_hair[2 * i + 1] - y);
		if (d < reach) {
			double k = 1 - d / reach;
			g_hair[2 * i] += (int)lround(dx * k);
			g_hair[2 * i + 1] += (int)lround(dy * k);
		}
	}
	if (points && (*env)->GetArrayLength(env, points) >= NHAIR * 2)
		(*env)->SetIntArrayRegion(env, points, 0, NHAIR * 2, g_hair);
	if (update)
		render(env, bmp, g_points, 1);
}

JNIEXPORT void FN(SetHairStyle)(JNIEnv *env, jclass c, jstring hair, jstring mask, jstring config, jlong color, jboolean enable)
{
	/* the code gives the hair colours as 0xBBGGRR; white, the first, is the hair's own */
	int rgb = (int)((color & 0xff) << 16 | (color & 0xff00) | (color >> 16 & 0xff));
	g_hair_on = enable;
	g_hair_color = rgb == 0xffffff ? 0xff4a2c1a : 0xff000000 | rgb;
	ensure_hair();
}

JNIEXPORT void FN(EndEditHair)(JNIEnv *env, jclass c) { g_hair_on = 0; }

JNIEXPORT void FN(SetGlassParams)(JNIEnv *env, jclass c, jfloat scale, jlong dx, jlong dy, jlong yaw,
		jlong pitch, jlong roll, jlong tiltX, jlong tiltY, jlong unused)
{
	g_glass_scale = scale > 0 ? scale : 1;
	g_glass_dx = dx;
	g_glass_dy = dy;
	g_glass_yaw = yaw;
	g_glass_pitch = pitch;
	g_glass_roll = roll;
	g_glass_tiltx = tiltX;
	g_glass_tilty = tiltY;
}

/* puts the glasses on (or takes them off) the face whose key points are given; the frame is the
 * stand-in's own, so the glasses and mask pictures are not read */
JNIEXPORT void FN(SetGlassSrc)(JNIEnv *env, jclass c, jintArray points, jstring glass, jstring mask, jboolean enable)
{
	int buf[NPOINTS * 2];
	points_or_own(env, points, buf);
	g_glass_on = enable;
}

JNIEXPORT void FN(SetGlassColor)(JNIEnv *env, jclass c, jlong color) { g_glass_color = (int)(color | 0xff000000L); }

JNIEXPORT void FN(ReSetGlassColor)(JNIEnv *env, jclass c) { g_glass_color = 0xff202020; }

JNIEXPORT void FN(DisableHairAndGlass)(JNIEnv *env, jclass c, jboolean hair, jboolean glass)
{
	g_no_hair = hair;
	g_no_glass = glass;
}

JNIEXPORT void FN(CloneEffect)(JNIEnv *env, jclass c, jobject bmp)
{
	int w, h;
	jint *px = read_pixels(env, bmp, &w, &h);
	if (px && g_result && w == g_rw && h == g_rh)
		write_pixels(env, bmp, g_result, w, h);
	free(px);
}

JNIEXPORT void FN(CopyImage)(JNIEnv *env, jclass c, jobject src, jobject dst)
{
	int w, h, dw, dh;
	jint *px = read_pixels(env, src, &w, &h);
	jint *dp = read_pixels(env, dst, &dw, &dh);
	if (px && dp) {
		for (int y = 0; y < h && y < dh; y++)
			memcpy(dp + y * dw, px + y * w, sizeof(jint) * (w < dw ? w : dw));
		write_pixels(env, dst, dp, dw, dh);
	}
	free(px);
	free(dp);
}

JNIEXPORT jstring FN(BaseString)(JNIEnv *env, jclass c, jbyteArray data)
{
	static const char *t = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	int n = data ? (*env)->GetArrayLength(env, data) : 0;
	unsigned char *b = malloc(n + 3);
	char *out = malloc(n / 3 * 4 + 8);
	int o = 0;
	if (n) (*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *)b);
	b[n] = b[n + 1] = 0;
	for (int i = 0; i < n; i += 3) {
		int v = b[i] << 16 | b[i + 1] << 8 | b[i + 2];
		out[o++] = t[v >> 18 & 63];
		out[o++] = t[v >> 12 & 63];
		out[o++] = i + 1 < n ? t[v >> 6 & 63] : '=';
		out[o++] = i + 2 < n ? t[v & 63] : '=';
	}
	out[o] = 0;
	jstring s = (*env)->NewStringUTF(env, out);
	free(b);
	free(out);
	return s;
}

/* saves the (first) face box of the bitmap as a PNG at path and hands the path back */
JNIEXPORT jstring FN(CropBitmap)(JNIEnv *env, jclass c, jobject bmp, jstring path)
{
	int w, h, r[MAXFACES * 4];
	jint *px = read_pixels(env, bmp, &w, &h);
	if (!px || !skin_faces(px, w, h, skin_at, r, MAXFACES)) {
		free(px);
		return NULL;
	}
	free(px);
	jclass bc = (*env)->FindClass(env, "android/graphics/Bitmap");
	jobject crop = (*env)->CallStaticObjectMethod(env, bc,
			(*env)->GetStaticMethodID(env, bc, "createBitmap", "(Landroid/graphics/Bitmap;IIII)Landroid/graphics/Bitmap;"),
			bmp, r[0], r[1], r[2] - r[0], r[3] - r[1]);
	jclass fc = (*env)->FindClass(env, "java/io/FileOutputStream");
	jobject out = (*env)->NewObject(env, fc, (*env)->GetMethodID(env, fc, "<init>", "(Ljava/lang/String;)V"), path);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		return NULL;
	}
	jclass cf = (*env)->FindClass(env, "android/graphics/Bitmap$CompressFormat");
	jobject png = (*env)->GetStaticObjectField(env, cf, (*env)->GetStaticFieldID(env, cf, "PNG", "Landroid/graphics/Bitmap$CompressFormat;"));
	(*env)->CallBooleanMethod(env, crop, (*env)->GetMethodID(env, bc, "compress",
			"(Landroid/graphics/Bitmap$CompressFormat;ILjava/io/OutputStream;)Z"), png, 100, out);
	(*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, fc, "close", "()V"));
	return path;
}

/* decodes srcPath, draws the loaded style on it at full size and saves it as a JPEG at dstPath;
 * 0 on success, -1 when the source can't be read, -2 when the result can't be written */
JNIEXPORT jint FN(SaveBigImage)(JNIEnv *env, jclass c, jstring src, jint width, jint height, jint wBefore,
		jint hBefore, jint wAfter, jint hAfter, jint orient, jint mode, jboolean flag, jintArray rects,
		jintArray points, jintArray orients, jintArray extra, jstring templatePath, jstring hairPath,
		jstring glassPath, jint hairColor, jboolean editHair, jintArray hairPoints, jint glassColor,
		jint quality, jboolean hasGlass, jstring dst)
{
	jclass fac = (*env)->FindClass(env, "android/graphics/BitmapFactory");
	jobject big = (*env)->CallStaticObjectMethod(env, fac,
			(*env)->GetStaticMethodID(env, fac, "decodeFile", "(Ljava/lang/String;)Landroid/graphics/Bitmap;"), src);
	if (!big)
		return -1;
	jclass bc = (*env)->FindClass(env, "android/graphics/Bitmap");
	jclass cc = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
	jobject argb = (*env)->GetStaticObjectField(env, cc, (*env)->GetStaticFieldID(env, cc, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
	jobject copy = (*env)->CallObjectMethod(env, big, (*env)->GetMethodID(env, bc, "copy",
			"(Landroid/graphics/Bitmap$Config;Z)Landroid/graphics/Bitmap;"), argb, JNI_TRUE);
	if (!copy)
		return -1;
	int w, h, buf[NPOINTS * 2], scaled[NPOINTS * 2];
	const int *p = points_or_own(env, points, buf);
	jint *px = read_pixels(env, copy, &w, &h);
	double fx = g_w > 0 ? (double)w / g_w : 1, fy = g_h > 0 ? (double)h / g_h : 1;
	for (int i = 0; i < NPOINTS; i++) {
		scaled[2 * i] = (int)(p[2 * i] * fx);
		scaled[2 * i + 1] = (int)(p[2 * i + 1] * fy);
	}
	draw_style(px, w, h, scaled);
	if (hasGlass && g_glass_on)
		draw_glasses(px, w, h, scaled);
	write_pixels(env, copy, px, w, h);
	free(px);
	jclass fc = (*env)->FindClass(env, "java/io/FileOutputStream");
	jobject out = (*env)->NewObject(env, fc, (*env)->GetMethodID(env, fc, "<init>", "(Ljava/lang/String;)V"), dst);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		return -2;
	}
	jclass cf = (*env)->FindClass(env, "android/graphics/Bitmap$CompressFormat");
	jobject jpeg = (*env)->GetStaticObjectField(env, cf, (*env)->GetStaticFieldID(env, cf, "JPEG", "Landroid/graphics/Bitmap$CompressFormat;"));
	jboolean ok = (*env)->CallBooleanMethod(env, copy, (*env)->GetMethodID(env, bc, "compress",
			"(Landroid/graphics/Bitmap$CompressFormat;ILjava/io/OutputStream;)Z"), jpeg, quality > 0 ? quality : 90, out);
	(*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, fc, "close", "()V"));
	return ok ? 0 : -2;
}
