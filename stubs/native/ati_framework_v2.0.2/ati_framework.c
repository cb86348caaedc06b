/* Stand-in for the maker's image framework library (ati_framework), which can't be had. It holds the
 * JNI functions of com.arcsoft.imageframeworkv20.plugin.ATI_Plugin: it knows one plugin, "FtPlugin",
 * the face tracker the camera loads. In each NV21 preview frame handed to process() it finds the
 * faces, each separate skin-toned region of face size (../skin_faces.h), and sends their boxes (none
 * when there is no face) to the registered callback as an MFaceResult while the plugin is loaded,
 * initialised and enabled. */
#include <jni.h>
#include <string.h>
#include "../skin_faces.h"

#define FT_PLUGIN 1
#define NOTIFY_FACE_RESULT 1

static jobject g_cb;
static int g_loaded, g_enabled, g_w, g_h;

#define FN(name) JNICALL Java_com_arcsoft_imageframeworkv20_plugin_ATI_1Plugin_##name

JNIEXPORT void FN(native_1setAppCbNotify)(JNIEnv *env, jclass c, jobject cb)
{
	if (g_cb)
		(*env)->DeleteGlobalRef(env, g_cb);
	g_cb = cb ? (*env)->NewGlobalRef(env, cb) : NULL;
}

JNIEXPORT void FN(native_1setAppPackageName)(JNIEnv *env, jclass c, jstring name) {}

JNIEXPORT jint FN(native_1loadPlugin)(JNIEnv *env, jclass c, jint type, jstring name)
{
	const char *s = (*env)->GetStringUTFChars(env, name, NULL);
	int known = strcmp(s, "FtPlugin") == 0;
	(*env)->ReleaseStringUTFChars(env, name, s);
	if (!known)
		return -1;
	g_loaded = 1;
	return 0;
}

JNIEXPORT jint FN(native_1loadPluginByFullPath)(JNIEnv *env, jclass c, jint type, jstring path) { return -1; }

JNIEXPORT void FN(native_1unLoadPlugin)(JNIEnv *env, jclass c, jint ptr) { g_loaded = g_enabled = 0; }

JNIEXPORT void FN(native_1enablePlugin)(JNIEnv *env, jclass c, jint ptr, jint flag) { g_enabled = g_loaded && flag; }

JNIEXPORT jint FN(native_1initPlugin)(JNIEnv *env, jclass c, jint ptr, jint w, jint h, jint fmt, jobject params)
{
	if (!g_loaded || w <= 0 || h <= 0)
		return -1;
	g_w = w;
	g_h = h;
	return 0;
}

JNIEXPORT void FN(native_1unInitPlugin)(JNIEnv *env, jclass c, jint ptr) { g_w = g_h = 0; }

JNIEXPORT jint FN(native_1setImgSize)(JNIEnv *env, jclass c, jint ptr, jint w, jint h)
{
	g_w = w;
	g_h = h;
	return 0;
}

JNIEXPORT jint FN(native_1setImgFormat)(JNIEnv *env, jclass c, jint ptr, jint fmt) { return 0; }

JNIEXPORT jint FN(native_1setParams)(JNIEnv *env, jclass c, jint ptr, jint type, jobject p) { return 0; }

JNIEXPORT jobject FN(native_1getParams)(JNIEnv *env, jclass c, jint ptr, jint type) { return NULL; }

JNIEXPORT jobjectArray FN(native_1getVersion)(JNIEnv *env, jclass c, jint ptr)
{
	jobjectArray a = (*env)->NewObjectArray(env, 1, (*env)->FindClass(env, "java/lang/String"), NULL);
	(*env)->SetObjectArrayElement(env, a, 0, (*env)->NewStringUTF(env, "2.0.2"));
	return a;
}

JNIEXPORT void FN(native_1setDebugInfo)(JNIEnv *env, jclass c, jint ptr, jobjectArray info) {}

JNIEXPORT void FN(native_1setDebugable)(JNIEnv *env, jclass c, jint ptr, jint type) {}

/* skin by the chroma of the frame's VU plane, which follows its w x h luminance plane */
static int skin_at(const void *pic, int w, int h, int x, int y)
{
	const unsigned char *vu = (const unsigned char *)pic + w * h + y / 2 * w + (x & ~1);
	return skin_tone(vu[1], vu[0]);
}

static jint track(JNIEnv *env, jint ptr, jbyteArray data, int w, int h)
{
	if (!g_enabled || !g_cb || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, data) < w * h * 3 / 2)
		return -1;
	int rects[80];
	jbyte *frame = (*env)->GetByteArrayElements(env, data, NULL);
	int n = skin_faces(frame, w, h, skin_at, rects, 20);
	(*env)->ReleaseByteArrayElements(env, data, frame, JNI_ABORT);
	jclass rc = (*env)->FindClass(env, "android/graphics/Rect");
	jobjectArray faces = (*env)->NewObjectArray(env, n, rc, NULL);
	for (int i = 0; i < n; i++)
		(*env)->SetObjectArrayElement(env, faces, i, (*env)->NewObject(env, rc, (*env)->GetMethodID(env, rc, "<init>", "(IIII)V"),
				rects[4 * i], rects[4 * i + 1], rects[4 * i + 2], rects[4 * i + 3]));
	jclass mc = (*env)->FindClass(env, "com/arcsoft/facetrackingv20/MFaceResult");
	jobject res = (*env)->NewObject(env, mc, (*env)->GetMethodID(env, mc, "<init>", "()V"));
	(*env)->SetIntField(env, res, (*env)->GetFieldID(env, mc, "facenumber", "I"), n);
	(*env)->SetObjectField(env, res, (*env)->GetFieldID(env, mc, "face", "[Landroid/graphics/Rect;"), faces);
	jclass cc = (*env)->GetObjectClass(env, g_cb);
	(*env)->CallIntMethod(env, g_cb, (*env)->GetMethodID(env, cc, "onCallback", "(IILjava/lang/Object;I)I"),
			NOTIFY_FACE_RESULT, ptr, res, w);
	return 0;
}

JNIEXPORT jint FN(native_1process)(JNIEnv *env, jclass c, jint ptr, jint fmt, jbyteArray data, jint srcW, jint srcH,
		jint w, jint h, jobject params)
{
	if (!data)
		return -1;
	return track(env, ptr, data, srcW > 0 ? srcW : (w > 0 ? w : g_w), srcH > 0 ? srcH : g_h);
}

JNIEXPORT jint FN(native_1processFiles)(JNIEnv *env, jclass c, jint ptr, jint fmt, jobjectArray paths, jint n, jobject params)
{
	return -1;
}
