/* Stand-in for the maker's emotion animation engine (libAnimationtLib), which can't be had. It holds the
 * JNI functions of com.arcsoft.oilpainting.engine.EmotionEngine. The animation handed over (its tracks
 * and key frames, each key with a point, scale, alpha and PNG) is played by drawing, on each process
 * call, every track's PNG at the place and size the keys give for that moment, moved along with the
 * face box for tracks anchored to the face. Each call moves on by a thirtieth of the animation's
 * duration; a one-off animation reports 1 once it has played its times. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define MAXANIM 8
#define MAXTRACK 16
#define MAXKEY 32
#define MAXIMG 32

typedef struct { float time, sx, sy; int x, y, alpha; char png[512]; } Key;
typedef struct { int anchor, nkeys; char png[512]; Key keys[MAXKEY]; } Track;
typedef struct { int id, active, loop, plays, ntracks, frame; float duration; Track tracks[MAXTRACK]; } Anim;
typedef struct { char path[512]; int *px, w, h; } Img;

static Anim g_anims[MAXANIM];
static Anim g_pending;
static Img g_imgs[MAXIMG];
static int g_face[4];

static void get_string(JNIEnv *env, jobject o, jclass c, const char *name, char *out, int n)
{
	jstring s = (jstring)(*env)->GetObjectField(env, o, (*env)->GetFieldID(env, c, name, "Ljava/lang/String;"));
	out[0] = 0;
	if (s) {
		const char *v = (*env)->GetStringUTFChars(env, s, NULL);
		strncpy(out, v, n - 1);
		out[n - 1] = 0;
		(*env)->ReleaseStringUTFChars(env, s, v);
	}
}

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

/* the decoded PNG at path, kept once decoded */
static Img *image(JNIEnv *env, const char *path)
{
	int i;
	if (!path[0])
		return NULL;
	for (i = 0; i < MAXIMG && g_imgs[i].path[0]; i++)
		if (strcmp(g_imgs[i].path, path) == 0)
			return g_imgs[i].px ? &g_imgs[i] : NULL;
	if (i == MAXIMG)
		return NULL;
	strncpy(g_imgs[i].path, path, sizeof(g_imgs[i].path) - 1);
	jclass fc = (*env)->FindClass(env, "android/graphics/BitmapFactory");
	jobject bmp = (*env)->CallStaticObjectMethod(env, fc,
			(*env)->GetStaticMethodID(env, fc, "decodeFile", "(Ljava/lang/String;)Landroid/graphics/Bitmap;"),
			(*env)->NewStringUTF(env, path));
	if (bmp)
		g_imgs[i].px = read_pixels(env, bmp, &g_imgs[i].w, &g_imgs[i].h);
	return g_imgs[i].px ? &g_imgs[i] : NULL;
}

static void draw(int *px, int w, int h, Img *im, int cx, int cy, float sx, float sy, int alpha)
{
	int dw = (int)(im->w * (sx > 0 ? sx : 1)), dh = (int)(im->h * (sy > 0 ? sy : 1));
	if (alpha > 255) alpha = 255;
	if (alpha < 0) alpha = 0;
	for (int y = 0; y < dh; y++)
		for (int x = 0; x < dw; x++) {
			int tx = cx - dw / 2 + x, ty = cy - dh / 2 + y;
			if (tx < 0 || ty < 0 || tx >= w || ty >= h)
				continue;
			int s = im->px[(y * im->h / dh) * im->w + x * im->w / dw];
			int a = ((s >> 24) & 255) * alpha / 255, d = px[ty * w + tx];
			int r = (((s >> 16) & 255) * a + ((d >> 16) & 255) * (255 - a)) / 255;
			int g = (((s >> 8) & 255) * a + ((d >> 8) & 255) * (255 - a)) / 255;
			int b = ((s & 255) * a + (d & 255) * (255 - a)) / 255;
			px[ty * w + tx] = (d & 0xff000000) | r << 16 | g << 8 | b;
		}
}

/* tells the Java side that an animation starts or has stopped */
static void notify(JNIEnv *env, jobject o, const char *what)
{
	jclass c = (*env)->GetObjectClass(env, o);
	jmethodID m = (*env)->GetStaticMethodID(env, c, what, "()V");
	if (m)
		(*env)->CallStaticVoidMethod(env, c, m);
	else
		(*env)->ExceptionClear(env);
}

#define FN(name) JNICALL Java_com_arcsoft_oilpainting_engine_EmotionEngine_##name

JNIEXPORT jint FN(NAE_1CreateEngine)(JNIEnv *env, jobject o)
{
	memset(g_anims, 0, sizeof(g_anims));
	return 1;
}

JNIEXPORT jint FN(NAE_1DestroyEngine)(JNIEnv *env, jobject o, jint h)
{
	memset(g_anims, 0, sizeof(g_anims));
	return 0;
}

JNIEXPORT jint FN(NAE_1SetAnimationXML)(JNIEnv *env, jobject o, jobject anim)
{
	jclass c = (*env)->GetObjectClass(env, anim);
	memset(&g_pending, 0, sizeof(g_pending));
	g_pending.duration = (*env)->GetFloatField(env, anim, (*env)->GetFieldID(env, c, "duration", "F"));
	g_pending.plays = (*env)->GetIntField(env, anim, (*env)->GetFieldID(env, c, "playTimes", "I"));
	g_pending.loop = (*env)->GetLongField(env, anim, (*env)->GetFieldID(env, c, "bLoop", "J")) != 0;
	g_pending.ntracks = (int)(*env)->GetLongField(env, anim, (*env)->GetFieldID(env, c, "trackCount", "J"));
	if (g_pending.ntracks > MAXTRACK)
		g_pending.ntracks = MAXTRACK;
	return 0;
}

JNIEXPORT jint FN(NAE_1SetAnimationTrackXML)(JNIEnv *env, jobject o, jint i, jobject track)
{
	if (i < 0 || i >= MAXTRACK)
		return -1;
	jclass c = (*env)->GetObjectClass(env, track);
	Track *t = &g_pending.tracks[i];
	t->anchor = (*env)->GetIntField(env, track, (*env)->GetFieldID(env, c, "eAnchorMask", "I"));
	t->nkeys = (int)(*env)->GetLongField(env, track, (*env)->GetFieldID(env, c, "keyCount", "J"));
	if (t->nkeys > MAXKEY)
		t->nkeys = MAXKEY;
	get_string(env, track, c, "trackPngPath", t->png, sizeof(t->png));
	return 0;
}

JNIEXPORT jint FN(NAE_1SetAnimationKeyXML)(JNIEnv *env, jobject o, jint i, jint j, jobject key)
{
	if (i < 0 || i >= MAXTRACK || j < 0 || j >= MAXKEY)
		return -1;
	jclass c = (*env)->GetObjectClass(env, key);
	Key *k = &g_pending.tracks[i].keys[j];
	k->time = (*env)->GetFloatField(env, key, (*env)->GetFieldID(env, c, "timelinekey", "F"));
	k->sx = (*env)->GetFloatField(env, key, (*env)->GetFieldID(env, c, "scalex", "F"));
	k->sy = (*env)->GetFloatField(env, key, (*env)->GetFieldID(env, c, "scaley", "F"));
	k->alpha = (*env)->GetIntField(env, key, (*env)->GetFieldID(env, c, "alpha", "I"));
	jobject p = (*env)->GetObjectField(env, key, (*env)->GetFieldID(env, c, "point", "Landroid/graphics/Point;"));
	if (p) {
		jclass pc = (*env)->GetObjectClass(env, p);
		k->x = (*env)->GetIntField(env, p, (*env)->GetFieldID(env, pc, "x", "I"));
		k->y = (*env)->GetIntField(env, p, (*env)->GetFieldID(env, pc, "y", "I"));
	}
	get_string(env, key, c, "keyPngPath", k->png, sizeof(k->png));
	return 0;
}

/* the animation last handed over is played as template id; status 1 plays it in a loop */
JNIEXPORT jint FN(NAE_1SetAnimationFlag)(JNIEnv *env, jobject o, jint h, jint id, jint status)
{
	int slot = 0;
	for (int i = 0; i < MAXANIM; i++)
		if (g_anims[i].id == id || !g_anims[i].active) {
			slot = i;
			if (g_anims[i].id == id)
				break;
		}
	g_anims[slot] = g_pending;
	g_anims[slot].id = id;
	g_anims[slot].loop = g_pending.loop || status == 1;
	g_anims[slot].active = g_pending.ntracks > 0;
	g_anims[slot].frame = 0;
	if (g_anims[slot].active)
		notify(env, o, "onAnimationStart");
	return 0;
}

JNIEXPORT jint FN(NAE_1StopAnimation)(JNIEnv *env, jobject o, jint h)
{
	int was = 0;
	for (int i = 0; i < MAXANIM; i++) {
		was |= g_anims[i].active;
		g_anims[i].active = 0;
	}
	if (was)
		notify(env, o, "onAnimationStop");
	return 0;
}

JNIEXPORT jint FN(NAE_1DecodePNG)(JNIEnv *env, jclass c, jstring path)
{
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	Img *im = image(env, p);
	(*env)->ReleaseStringUTFChars(env, path, p);
	return im ? 0 : -1;
}

JNIEXPORT jint FN(NAE_1SetFaceInfo)(JNIEnv *env, jobject o, jobject rect, jobjectArray points, jint rotate)
{
	if (!rect)
		return -1;
	jclass rc = (*env)->GetObjectClass(env, rect);
	const char *f[4] = { "left", "top", "right", "bottom" };
	for (int i = 0; i < 4; i++)
		g_face[i] = (*env)->GetIntField(env, rect, (*env)->GetFieldID(env, rc, f[i], "I"));
	return 0;
}

/* draws the next frame of every playing animation onto bmp; 1 when none is left playing */
JNIEXPORT jint FN(NAE_1ProcessAnimation)(JNIEnv *env, jobject o, jint h, jint stamp, jobject bmp)
{
	int w, ht, playing = 0;
	jint *px = bmp ? read_pixels(env, bmp, &w, &ht) : NULL;
	if (!px)
		return -1;
	for (int a = 0; a < MAXANIM; a++) {
		Anim *an = &g_anims[a];
		if (!an->active)
			continue;
		int plays = an->plays > 0 ? an->plays : 1;
		if (!an->loop && an->frame >= 30 * plays) {
			an->active = 0;
			notify(env, o, "onAnimationStop");
			continue;
		}
		float t = an->duration * (an->frame % 30) / 30.0f;
		for (int i = 0; i < an->ntracks; i++) {
			Track *tr = &an->tracks[i];
			if (tr->nkeys <= 0)
				continue;
			int k = 0;
			while (k + 1 < tr->nkeys && tr->keys[k + 1].time <= t)
				k++;
			Key *k0 = &tr->keys[k], *k1 = &tr->keys[k + 1 < tr->nkeys ? k + 1 : k];
			float f = k1->time > k0->time ? (t - k0->time) / (k1->time - k0->time) : 0;
			if (f < 0) f = 0;
			if (f > 1) f = 1;
			Img *im = image(env, k0->png[0] ? k0->png : tr->png);
			if (!im)
				continue;
			int x = (int)(k0->x + (k1->x - k0->x) * f), y = (int)(k0->y + (k1->y - k0->y) * f);
			if (tr->anchor) {
				x += g_face[0];
				y += g_face[1];
			}
			draw(px, w, ht, im, x, y, k0->sx + (k1->sx - k0->sx) * f, k0->sy + (k1->sy - k0->sy) * f,
					(int)(k0->alpha + (k1->alpha - k0->alpha) * f));
		}
		an->frame++;
		playing = 1;
	}
	write_pixels(env, bmp, px, w, ht);
	free(px);
	return playing ? 0 : 1;
}
