/* Stand-in for the maker's live makeup engine of the mirror (libarcsoft_mirror), which can't be had.
 * It holds the JNI functions of com.arcsoft.mirror.engine: FaceInfo, FaceDetector, OutlineDetector,
 * LiveMakup, Animation, GLRender and BeautyShot. It works on NV21 preview frames: the face is the
 * bright area of the frame (its luminance centroid and spread), live makeup tints the chroma of the
 * bright pixels in the oval of that area toward the style's colour, the animation draws a bar that
 * moves with its clock, and the beauty shot puts the style on the camera's JPEG in the same way,
 * through Android's own JPEG codec. It draws nothing with GL.
 * A style (.cng) is read as "key=value" lines (color=RRGGBB, strength=0..100, outline=0|1); any other
 * bytes give a colour taken from their checksum. */
#include <jni.h>
#include <stdint.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

/* ---- helpers ---- */

static void *get_instance(JNIEnv *env, jobject obj)
{
	jclass cls = (*env)->GetObjectClass(env, obj);
	jfieldID fid = (*env)->GetFieldID(env, cls, "mNativeInstance", "J");
	return (void *) (intptr_t) (*env)->GetLongField(env, obj, fid);
}

static void set_instance(JNIEnv *env, jobject obj, void *p)
{
	jclass cls = (*env)->GetObjectClass(env, obj);
	jfieldID fid = (*env)->GetFieldID(env, cls, "mNativeInstance", "J");
	(*env)->SetLongField(env, obj, fid, (jlong) (intptr_t) p);
}

static void destroy_instance(JNIEnv *env, jobject obj)
{
	void *p = get_instance(env, obj);
	if (p != NULL) {
		free(p);
		set_instance(env, obj, NULL);
	}
}

static long long now_ms(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

/* ---- FaceInfo ---- */

typedef struct {
	int found;
	int left, top, right, bottom;
	int outline;
	int mean;
} face_t;

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_FaceInfo_nativeCreate(JNIEnv *env, jobject obj)
{
	set_instance(env, obj, calloc(1, sizeof(face_t)));
}

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_FaceInfo_nativeDestroy(JNIEnv *env, jobject obj)
{
	destroy_instance(env, obj);
}

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_FaceInfo_nativeReset(JNIEnv *env, jobject obj)
{
	face_t *f = get_instance(env, obj);
	if (f != NULL)
		memset(f, 0, sizeof(face_t));
}

/* ---- FaceDetector ---- */

typedef struct {
	int initialized;
	int min_size;
	int max_size;
	int misses;
} detector_t;

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_FaceDetector_nativeCreate(JNIEnv *env, jobject obj)
{
	set_instance(env, obj, calloc(1, sizeof(detector_t)));
}

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_FaceDetector_nativeDestroy(JNIEnv *env, jobject obj)
{
	destroy_instance(env, obj);
}

JNIEXPORT jlong JNICALL Java_com_arcsoft_mirror_engine_FaceDetector_nativeInit(JNIEnv *env, jobject obj,
		jint min_size, jint max_size, jint format)
{
	detector_t *d = get_instance(env, obj);
	if (d == NULL || min_size <= 0 || max_size < min_size)
		return 1;
	d->initialized = 1;
	d->min_size = min_size;
	d->max_size = max_size;
	return 0;
}

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_FaceDetector_nativeUninit(JNIEnv *env, jobject obj)
{
	detector_t *d = get_instance(env, obj);
	if (d != NULL)
		d->initialized = 0;
}

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_FaceDetector_nativeReset(JNIEnv *env, jobject obj)
{
	detector_t *d = get_instance(env, obj);
	if (d != NULL)
		d->misses = 0;
}

/* The face is the area brighter than the frame's mean: its centroid, and twice its spread on each
 * side. A flat frame (little contrast) or an area smaller than 1/min_size of the short side holds
 * no face: 2, else 0. */
static int bright_face(const unsigned char *y, int width, int height, int min_size, face_t *f)
{
	double sum = 0, sum2 = 0;
	int step = width * height > 100000 ? 2 : 1;
	long n = 0;
	for (int r = 0; r < height; r += step)
		for (int c = 0; c < width; c += step) {
			double v = y[r * width + c];
			sum += v;
			sum2 += v * v;
			n++;
		}
	double mean = sum / n;
	double sd = sqrt(sum2 / n - mean * mean);
	double sx = 0, sy = 0, sxx = 0, syy = 0, w = 0;
	for (int r = 0; r < height; r += step)
		for (int c = 0; c < width; c += step) {
			double v = y[r * width + c] - mean;
			if (v > 0) {
				sx += v * c;
				sy += v * r;
				sxx += v * c * c;
				syy += v * r * r;
				w += v;
			}
		}
	memset(f, 0, sizeof(face_t));
	if (sd < 8 || w <= 0)
		return 2;
	double cx = sx / w, cy = sy / w;
	double dx = sqrt(fmax(sxx / w - cx * cx, 0)), dy = sqrt(fmax(syy / w - cy * cy, 0));
	int shorter = width < height ? width : height;
	if (4 * dx < (double) shorter / min_size || 4 * dy < (double) shorter / min_size)
		return 2;
	f->left = (int) fmax(cx - 2 * dx, 0);
	f->top = (int) fmax(cy - 2 * dy, 0);
	f->right = (int) fmin(cx + 2 * dx, width);
	f->bottom = (int) fmin(cy + 2 * dy, height);
	f->mean = (int) mean;
	f->found = 1;
	return 0;
}

JNIEXPORT jlong JNICALL Java_com_arcsoft_mirror_engine_FaceDetector_nativeProcess(JNIEnv *env, jobject obj,
		jbyteArray buffer, jint width, jint height, jint orient, jobject face_info)
{
	detector_t *d = get_instance(env, obj);
	face_t *f = face_info == NULL ? NULL : get_instance(env, face_info);
	if (d == NULL || !d->initialized || f == NULL || buffer == NULL || width <= 0 || height <= 0)
		return 1;
	if ((*env)->GetArrayLength(env, buffer) < width * height)
		return 1;
	unsigned char *y = (unsigned char *) (*env)->GetByteArrayElements(env, buffer, NULL);
	int found = bright_face(y, width, height, d->min_size, f);
	(*env)->ReleaseByteArrayElements(env, buffer, (jbyte *) y, JNI_ABORT);
	d->misses = found == 0 ? 0 : d->misses + 1;
	return found;
}

/* ---- OutlineDetector ---- */

typedef struct {
	int initialized;
} outline_t;

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_OutlineDetector_nativeCreate(JNIEnv *env, jobject obj)
{
	set_instance(env, obj, calloc(1, sizeof(outline_t)));
}

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_OutlineDetector_nativeDestroy(JNIEnv *env, jobject obj)
{
	destroy_instance(env, obj);
}

JNIEXPORT jlong JNICALL Java_com_arcsoft_mirror_engine_OutlineDetector_nativeInit(JNIEnv *env, jobject obj,
		jint format)
{
	outline_t *o = get_instance(env, obj);
	if (o == NULL)
		return 1;
	o->initialized = 1;
	return 0;
}

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_OutlineDetector_nativeUninit(JNIEnv *env, jobject obj)
{
	outline_t *o = get_instance(env, obj);
	if (o != NULL)
		o->initialized = 0;
}

/* Marks the face's outline as found in the given mode; 8 when there is no face to outline. */
JNIEXPORT jlong JNICALL Java_com_arcsoft_mirror_engine_OutlineDetector_nativeProcess(JNIEnv *env, jobject obj,
		jbyteArray buffer, jint width, jint height, jint stride, jint orient, jobject face_info)
{
	outline_t *o = get_instance(env, obj);
	face_t *f = face_info == NULL ? NULL : get_instance(env, face_info);
	if (o == NULL || !o->initialized || f == NULL)
		return 1;
	if (!f->found)
		return 8;
	f->outline = orient;
	return 0;
}

/* ---- styles, shared by LiveMakup and BeautyShot ---- */

typedef struct {
	int loaded;
	int u, v;
	int strength;
	int outline;
	int soften, eye, slender;
} style_t;

static int hexval(const char *s)
{
	return (int) strtol(s, NULL, 16);
}

/* RGB to the U and V of NV21 (BT.601, offset 128). */
static void rgb_to_uv(int rgb, int *u, int *v)
{
	double r = (rgb >> 16) & 255, g = (rgb >> 8) & 255, b = rgb & 255;
	*u = (int) (-0.169 * r - 0.331 * g + 0.5 * b + 128);
	*v = (int) (0.5 * r - 0.419 * g - 0.081 * b + 128);
}

static int load_style(style_t *s, JNIEnv *env, jbyteArray zip)
{
	if (s == NULL || zip == NULL)
		return 1;
	int len = (*env)->GetArrayLength(env, zip);
	if (len <= 0)
		return 1;
	char *text = calloc(len + 1, 1);
	(*env)->GetByteArrayRegion(env, zip, 0, len, (jbyte *) text);
	int rgb = -1;
	unsigned int sum = 0;
	s->strength = 50;
	s->outline = 1;
	for (int i = 0; i < len; i++)
		sum = sum * 31 + (unsigned char) text[i];
	for (char *line = strtok(text, "\r\n"); line != NULL; line = strtok(NULL, "\r\n")) {
		if (strncmp(line, "color=", 6) == 0)
			rgb = hexval(line + 6);
		else if (strncmp(line, "strength=", 9) == 0)
			s->strength = atoi(line + 9);
		else if (strncmp(line, "outline=", 8) == 0)
			s->outline = atoi(line + 8);
	}
	free(text);
	if (rgb < 0)
		rgb = (int) (sum & 0xFFFFFF);
	if (s->strength < 0)
		s->strength = 0;
	if (s->strength > 100)
		s->strength = 100;
	rgb_to_uv(rgb, &s->u, &s->v);
	s->loaded = 1;
	return 0;
}

/* Whether the pixel at (c, r) with luminance y is the face's: brighter than the frame's mean, in the
 * oval that the face's rectangle bounds; the room around it is not. */
static int in_face(const face_t *f, int c, int r, double y)
{
	double a = (f->right - f->left) / 2.0, b = (f->bottom - f->top) / 2.0;
	double dx = (c + 0.5 - f->left - a) / a, dy = (r + 0.5 - f->top - b) / b;
	return y > f->mean && dx * dx + dy * dy <= 1;
}

/* Tints the chroma of the face toward the style's colour by its strength, and lifts the luminance
 * there by the skin soften level; a pair of rows and columns shares its chroma, which follows the
 * pair's top left pixel. */
static void apply_style(const style_t *s, const face_t *f, unsigned char *data, int width, int height)
{
	int left = f->left & ~1, top = f->top & ~1;
	unsigned char *vu = data + width * height;
	for (int r = top; r < f->bottom && r < height; r++)
		for (int c = left; c < f->right && c < width; c++) {
			unsigned char *yp = data + r * width + c;
			if (!in_face(f, c, r, *yp))
				continue;
			if (r % 2 == 0 && c % 2 == 0 && c + 1 < width) {
				unsigned char *p = vu + r / 2 * width + c;
				p[0] = (unsigned char) (p[0] + (s->v - p[0]) * s->strength / 100);
				p[1] = (unsigned char) (p[1] + (s->u - p[1]) * s->strength / 100);
			}
			*yp = (unsigned char) (*yp + (255 - *yp) * s->soften / 400);
		}
}

/* ---- LiveMakup ---- */

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_LiveMakup_nativeCreate(JNIEnv *env, jobject obj)
{
	set_instance(env, obj, calloc(1, sizeof(style_t)));
}

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_LiveMakup_nativeDestroy(JNIEnv *env, jobject obj)
{
	destroy_instance(env, obj);
}

JNIEXPORT jlong JNICALL Java_com_arcsoft_mirror_engine_LiveMakup_nativeInit(JNIEnv *env, jobject obj, jint format)
{
	return get_instance(env, obj) == NULL ? 1 : 0;
}

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_LiveMakup_nativeUninit(JNIEnv *env, jobject obj)
{
	style_t *s = get_instance(env, obj);
	if (s != NULL)
		s->loaded = 0;
}

JNIEXPORT jlong JNICALL Java_com_arcsoft_mirror_engine_LiveMakup_nativeLoadStyle(JNIEnv *env, jobject obj,
		jbyteArray zip)
{
	return load_style(get_instance(env, obj), env, zip);
}

JNIEXPORT jint JNICALL Java_com_arcsoft_mirror_engine_LiveMakup_nativeGetOutlineMode(JNIEnv *env, jobject obj)
{
	style_t *s = get_instance(env, obj);
	return s == NULL || !s->loaded ? 0 : s->outline;
}

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_LiveMakup_nativeSetSkinSoftenLevel(JNIEnv *env,
		jobject obj, jint level)
{
	style_t *s = get_instance(env, obj);
	if (s != NULL)
		s->soften = level;
}

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_LiveMakup_nativeSetEyeEnlargmentLevel(JNIEnv *env,
		jobject obj, jint level)
{
	style_t *s = get_instance(env, obj);
	if (s != NULL)
		s->eye = level;
}

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_LiveMakup_nativeSetSlenderFaceLevel(JNIEnv *env,
		jobject obj, jint level)
{
	style_t *s = get_instance(env, obj);
	if (s != NULL)
		s->slender = level;
}

JNIEXPORT jlong JNICALL Java_com_arcsoft_mirror_engine_LiveMakup_nativeProcess(JNIEnv *env, jobject obj,
		jbyteArray buffer, jint width, jint height, jint orient, jobject face_info)
{
	style_t *s = get_instance(env, obj);
	face_t *f = face_info == NULL ? NULL : get_instance(env, face_info);
	if (s == NULL || !s->loaded || f == NULL || !f->found || buffer == NULL)
		return 1;
	if ((*env)->GetArrayLength(env, buffer) < width * height * 3 / 2)
		return 1;
	unsigned char *data = (unsigned char *) (*env)->GetByteArrayElements(env, buffer, NULL);
	apply_style(s, f, data, width, height);
	(*env)->ReleaseByteArrayElements(env, buffer, (jbyte *) data, 0);
	return 0;
}

/* ---- Animation ---- */

typedef struct {
	int running;
	int repeat;
	int frames;
	int recording;
	long long start;
} animation_t;

/* Each image of the animation shows for 100 ms; without images it lasts a second. */
static long long animation_duration(const animation_t *a)
{
	return a->frames > 0 ? a->frames * 100LL : 1000LL;
}

static long long animation_position(const animation_t *a)
{
	if (!a->running)
		return 0;
	long long elapsed = now_ms() - a->start;
	long long duration = animation_duration(a);
	if (a->repeat)
		return elapsed % duration;
	return elapsed < duration ? elapsed : duration;
}

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_Animation_nativeCreate(JNIEnv *env, jobject obj, jint format)
{
	set_instance(env, obj, calloc(1, sizeof(animation_t)));
}

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_Animation_nativeDestroy(JNIEnv *env, jobject obj)
{
	destroy_instance(env, obj);
}

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_Animation_nativeStart(JNIEnv *env, jobject obj,
		jstring path, jobjectArray files, jboolean repeat)
{
	animation_t *a = get_instance(env, obj);
	if (a == NULL)
		return;
	a->frames = files == NULL ? 0 : (*env)->GetArrayLength(env, files);
	a->repeat = repeat;
	a->running = path != NULL;
	a->start = now_ms();
}

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_Animation_nativeStop(JNIEnv *env, jobject obj)
{
	animation_t *a = get_instance(env, obj);
	if (a != NULL)
		a->running = 0;
}

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_Animation_nativeReset(JNIEnv *env, jobject obj)
{
	animation_t *a = get_instance(env, obj);
	if (a != NULL)
		a->start = now_ms();
}

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_Animation_nativeSeekTo(JNIEnv *env, jobject obj, jlong msec)
{
	animation_t *a = get_instance(env, obj);
	if (a != NULL)
		a->start = now_ms() - msec;
}

JNIEXPORT jlong JNICALL Java_com_arcsoft_mirror_engine_Animation_nativeGetCurrentPosition(JNIEnv *env, jobject obj)
{
	animation_t *a = get_instance(env, obj);
	return a == NULL ? 0 : animation_position(a);
}

JNIEXPORT jlong JNICALL Java_com_arcsoft_mirror_engine_Animation_nativeStartRecord(JNIEnv *env, jobject obj)
{
	animation_t *a = get_instance(env, obj);
	if (a == NULL || !a->running)
		return 1;
	a->recording = 1;
	return 0;
}

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_Animation_nativeStopRecord(JNIEnv *env, jobject obj)
{
	animation_t *a = get_instance(env, obj);
	if (a != NULL)
		a->recording = 0;
}

/* Draws a white bar along the top of the frame whose length follows the animation's clock. */
JNIEXPORT jlong JNICALL Java_com_arcsoft_mirror_engine_Animation_nativeProcess(JNIEnv *env, jobject obj,
		jbyteArray buffer, jint width, jint height, jint orient, jobject face_info)
{
	animation_t *a = get_instance(env, obj);
	if (a == NULL || !a->running || buffer == NULL || width <= 0 || height <= 0)
		return 1;
	if ((*env)->GetArrayLength(env, buffer) < width * height)
		return 1;
	int length = (int) (animation_position(a) * width / animation_duration(a));
	int rows = height / 40 > 0 ? height / 40 : 1;
	unsigned char *y = (unsigned char *) (*env)->GetByteArrayElements(env, buffer, NULL);
	for (int r = 0; r < rows; r++)
		memset(y + r * width, 235, length);
	(*env)->ReleaseByteArrayElements(env, buffer, (jbyte *) y, 0);
	return 0;
}

/* ---- GLRender ---- */

typedef struct {
	int mirror, orient;
	int view_width, view_height;
	long long frames;
	int last_luma;
} render_t;

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_GLRender_nativeCreate(JNIEnv *env, jobject obj)
{
	set_instance(env, obj, calloc(1, sizeof(render_t)));
}

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_GLRender_nativeDestroy(JNIEnv *env, jobject obj)
{
	destroy_instance(env, obj);
}

JNIEXPORT jlong JNICALL Java_com_arcsoft_mirror_engine_GLRender_nativeInit(JNIEnv *env, jobject obj,
		jint mirror, jint orient)
{
	render_t *g = get_instance(env, obj);
	if (g == NULL)
		return 1;
	g->mirror = mirror;
	g->orient = orient;
	return 0;
}

JNIEXPORT jlong JNICALL Java_com_arcsoft_mirror_engine_GLRender_nativeGLChanged(JNIEnv *env, jobject obj,
		jint width, jint height)
{
	render_t *g = get_instance(env, obj);
	if (g == NULL || width <= 0 || height <= 0)
		return 1;
	g->view_width = width;
	g->view_height = height;
	return 0;
}

/* Counts the frame and keeps its mean luminance; there is no GL surface to draw on. */
JNIEXPORT jlong JNICALL Java_com_arcsoft_mirror_engine_GLRender_nativeRender(JNIEnv *env, jobject obj,
		jbyteArray buffer, jint width, jint height, jint format)
{
	render_t *g = get_instance(env, obj);
	if (g == NULL || buffer == NULL || width <= 0 || height <= 0)
		return 1;
	if ((*env)->GetArrayLength(env, buffer) < width * height)
		return 1;
	unsigned char *y = (unsigned char *) (*env)->GetByteArrayElements(env, buffer, NULL);
	long long sum = 0;
	for (int i = 0; i < width * height; i++)
		sum += y[i];
	(*env)->ReleaseByteArrayElements(env, buffer, (jbyte *) y, JNI_ABORT);
	g->last_luma = (int) (sum / (width * height));
	g->frames++;
	return 0;
}

/* ---- BeautyShot ---- */

typedef struct {
	int initialized;
	int orient;
	style_t style;
	int frame_width, frame_height, frame_x, frame_y;
	long long animation_ms;
	int animation_images;
} shot_t;

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_BeautyShot_nativeCreate(JNIEnv *env, jobject obj)
{
	set_instance(env, obj, calloc(1, sizeof(shot_t)));
}

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_BeautyShot_nativeDestroy(JNIEnv *env, jobject obj)
{
	destroy_instance(env, obj);
}

JNIEXPORT jlong JNICALL Java_com_arcsoft_mirror_engine_BeautyShot_nativeInit(JNIEnv *env, jobject obj, jint orient)
{
	shot_t *s = get_instance(env, obj);
	if (s == NULL)
		return 1;
	s->initialized = 1;
	s->orient = orient;
	return 0;
}

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_BeautyShot_nativeUninit(JNIEnv *env, jobject obj)
{
	shot_t *s = get_instance(env, obj);
	if (s != NULL) {
		s->initialized = 0;
		s->style.loaded = 0;
		s->animation_ms = 0;
		s->animation_images = 0;
	}
}

JNIEXPORT jlong JNICALL Java_com_arcsoft_mirror_engine_BeautyShot_nativeLoadStyle(JNIEnv *env, jobject obj,
		jbyteArray zip)
{
	shot_t *s = get_instance(env, obj);
	return s == NULL ? 1 : load_style(&s->style, env, zip);
}

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_BeautyShot_nativeSetAnimation(JNIEnv *env, jobject obj,
		jstring path, jobjectArray files, jlong duration)
{
	shot_t *s = get_instance(env, obj);
	if (s == NULL)
		return;
	s->animation_ms = path == NULL ? 0 : duration;
	s->animation_images = files == NULL ? 0 : (*env)->GetArrayLength(env, files);
}

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_BeautyShot_nativeSetFrame(JNIEnv *env, jobject obj,
		jintArray pixels, jint width, jint height, jint stride, jint x, jint y)
{
	shot_t *s = get_instance(env, obj);
	if (s == NULL)
		return;
	s->frame_width = pixels == NULL ? 0 : width;
	s->frame_height = pixels == NULL ? 0 : stride;
	s->frame_x = x;
	s->frame_y = y;
}

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_BeautyShot_nativeSetSkinSoftenLevel(JNIEnv *env,
		jobject obj, jint level)
{
	shot_t *s = get_instance(env, obj);
	if (s != NULL)
		s->style.soften = level;
}

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_BeautyShot_nativeSetEyeEnlargmentLevel(JNIEnv *env,
		jobject obj, jint level)
{
	shot_t *s = get_instance(env, obj);
	if (s != NULL)
		s->style.eye = level;
}

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_BeautyShot_nativeSetSlenderFaceLevel(JNIEnv *env,
		jobject obj, jint level)
{
	shot_t *s = get_instance(env, obj);
	if (s != NULL)
		s->style.slender = level;
}

/* The photo's ARGB pixels, decoded by Android's own codec through JNI; NULL for data that is not a
 * picture. */
static jint *decode_jpeg(JNIEnv *env, jbyteArray data, int *width, int *height)
{
	jclass factory = (*env)->FindClass(env, "android/graphics/BitmapFactory");
	jobject bmp = (*env)->CallStaticObjectMethod(env, factory, (*env)->GetStaticMethodID(env, factory,
			"decodeByteArray", "([BII)Landroid/graphics/Bitmap;"), data, 0, (*env)->GetArrayLength(env, data));
	if ((*env)->ExceptionCheck(env))
		(*env)->ExceptionClear(env);
	if (bmp == NULL)
		return NULL;
	jclass c = (*env)->GetObjectClass(env, bmp);
	*width = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getWidth", "()I"));
	*height = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getHeight", "()I"));
	jintArray arr = (*env)->NewIntArray(env, *width * *height);
	(*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, c, "getPixels", "([IIIIIII)V"), arr, 0, *width, 0, 0,
			*width, *height);
	jint *px = malloc(sizeof(jint) * *width * *height);
	(*env)->GetIntArrayRegion(env, arr, 0, *width * *height, px);
	(*env)->DeleteLocalRef(env, arr);
	return px;
}

/* The pixels as a JPEG of quality 95, encoded by Android's own codec. */
static jbyteArray encode_jpeg(JNIEnv *env, const jint *px, int width, int height)
{
	jclass bc = (*env)->FindClass(env, "android/graphics/Bitmap");
	jclass cc = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
	jclass fc = (*env)->FindClass(env, "android/graphics/Bitmap$CompressFormat");
	jclass oc = (*env)->FindClass(env, "java/io/ByteArrayOutputStream");
	jobject argb = (*env)->GetStaticObjectField(env, cc, (*env)->GetStaticFieldID(env, cc, "ARGB_8888",
			"Landroid/graphics/Bitmap$Config;"));
	jobject format = (*env)->GetStaticObjectField(env, fc, (*env)->GetStaticFieldID(env, fc, "JPEG",
			"Landroid/graphics/Bitmap$CompressFormat;"));
	jintArray arr = (*env)->NewIntArray(env, width * height);
	(*env)->SetIntArrayRegion(env, arr, 0, width * height, px);
	jobject bmp = (*env)->CallStaticObjectMethod(env, bc, (*env)->GetStaticMethodID(env, bc, "createBitmap",
			"([IIILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"), arr, width, height, argb);
	jobject out = (*env)->NewObject(env, oc, (*env)->GetMethodID(env, oc, "<init>", "()V"));
	(*env)->CallBooleanMethod(env, bmp, (*env)->GetMethodID(env, bc, "compress",
			"(Landroid/graphics/Bitmap$CompressFormat;ILjava/io/OutputStream;)Z"), format, 95, out);
	return (*env)->CallObjectMethod(env, out, (*env)->GetMethodID(env, oc, "toByteArray", "()[B"));
}

/* The style on the photo's face as apply_style puts it on the preview's, in RGB (BT.601). */
static void apply_style_rgb(const style_t *s, const face_t *f, jint *px, int width)
{
	for (int r = f->top; r < f->bottom; r++)
		for (int c = f->left; c < f->right; c++) {
			jint p = px[r * width + c];
			double R = (p >> 16) & 255, G = (p >> 8) & 255, B = p & 255;
			double y = 0.299 * R + 0.587 * G + 0.114 * B;
			if (!in_face(f, c, r, y))
				continue;
			double u = -0.169 * R - 0.331 * G + 0.5 * B + 128, v = 0.5 * R - 0.419 * G - 0.081 * B + 128;
			y += (255 - y) * s->soften / 400;
			u += (s->u - u) * s->strength / 100;
			v += (s->v - v) * s->strength / 100;
			int rgb[3] = { (int) (y + 1.402 * (v - 128)), (int) (y - 0.344 * (u - 128) - 0.714 * (v - 128)),
					(int) (y + 1.772 * (u - 128)) };
			p = 0xFF000000;
			for (int i = 0; i < 3; i++)
				p |= (rgb[i] < 0 ? 0 : rgb[i] > 255 ? 255 : rgb[i]) << (16 - 8 * i);
			px[r * width + c] = p;
		}
}

/* The new JPEG with the camera JPEG's APP1 to APP15 segments (its EXIF, with the orientation) after
 * the new one's start and JFIF segment. */
static jbyteArray with_camera_segments(JNIEnv *env, jbyteArray camera, jbyteArray coded)
{
	int cl = (*env)->GetArrayLength(env, camera), kl = (*env)->GetArrayLength(env, coded);
	unsigned char *cb = (unsigned char *) (*env)->GetByteArrayElements(env, camera, NULL);
	unsigned char *kb = (unsigned char *) (*env)->GetByteArrayElements(env, coded, NULL);
	unsigned char *out = malloc(cl + kl);
	int head = kl > 4 && kb[2] == 0xFF && kb[3] == 0xE0 ? 4 + (kb[4] << 8 | kb[5]) : 2, n = head;
	memcpy(out, kb, head);
	for (int i = 2; i + 4 <= cl && cb[i] == 0xFF && (cb[i + 1] & 0xF0) == 0xE0;) {
		int len = 2 + (cb[i + 2] << 8 | cb[i + 3]);
		if (i + len > cl)
			break;
		if (cb[i + 1] != 0xE0) {
			memcpy(out + n, cb + i, len);
			n += len;
		}
		i += len;
	}
	memcpy(out + n, kb + head, kl - head);
	n += kl - head;
	(*env)->ReleaseByteArrayElements(env, camera, (jbyte *) cb, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, coded, (jbyte *) kb, JNI_ABORT);
	jbyteArray result = (*env)->NewByteArray(env, n);
	(*env)->SetByteArrayRegion(env, result, 0, n, (jbyte *) out);
	free(out);
	return result;
}

/* Returns the camera's JPEG with the loaded style on the face, which it finds in the photo as the
 * preview's detector does; the camera's JPEG as it is without a style or a face; null for data that
 * is not a JPEG or before init. */
JNIEXPORT jbyteArray JNICALL Java_com_arcsoft_mirror_engine_BeautyShot_nativeProcessImageForJpegData(JNIEnv *env,
		jobject obj, jbyteArray buffer, jint width, jint height, jint rotation, jint flawless_offset,
		jint beauty_offset, jboolean only_detect)
{
	shot_t *s = get_instance(env, obj);
	if (s == NULL || !s->initialized || buffer == NULL)
		return NULL;
	int len = (*env)->GetArrayLength(env, buffer);
	if (len < 4)
		return NULL;
	unsigned char head[2];
	(*env)->GetByteArrayRegion(env, buffer, 0, 2, (jbyte *) head);
	if (head[0] != 0xFF || head[1] != 0xD8)
		return NULL;
	int w, h;
	jint *px = s->style.loaded ? decode_jpeg(env, buffer, &w, &h) : NULL;
	if (px == NULL)
		return buffer;
	unsigned char *luma = malloc(w * h);
	for (int i = 0; i < w * h; i++)
		luma[i] = (unsigned char) ((299 * ((px[i] >> 16) & 255) + 587 * ((px[i] >> 8) & 255) + 114 * (px[i] & 255)) / 1000);
	face_t face;
	int found = bright_face(luma, w, h, 16, &face) == 0;
	free(luma);
	jbyteArray result = buffer;
	if (found) {
		apply_style_rgb(&s->style, &face, px, w);
		result = with_camera_segments(env, buffer, encode_jpeg(env, px, w, h));
	}
	free(px);
	return result;
}
