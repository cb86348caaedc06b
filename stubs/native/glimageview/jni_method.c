/* Stand-in for the GL view helpers (com.arcsoft.perfect365.gles.Jni_method) of the maker's
 * glimageview library, which can't be had. No GL context reaches it here: loadTexture works out
 * the texture coordinates the bitmap fills from its size, copyScreen has no frame buffer to read
 * and leaves the bitmap as it is. */
#include <jni.h>

static int next_power_of_two(int n) {
	int p = 1;
	while (p < n)
		p <<= 1;
	return p;
}

static int bitmap_int(JNIEnv *env, jobject bitmap, const char *getter) {
	jclass cls = (*env)->GetObjectClass(env, bitmap);
	jmethodID mid = (*env)->GetMethodID(env, cls, getter, "()I");
	return (*env)->CallIntMethod(env, bitmap, mid);
}

JNIEXPORT void JNICALL Java_com_arcsoft_perfect365_gles_Jni_1method_loadTexture(JNIEnv *env, jclass cls,
		jobject bitmap, jint textureId, jfloatArray uvSize) {
	int width = bitmap_int(env, bitmap, "getWidth");
	int height = bitmap_int(env, bitmap, "getHeight");
	jfloat uv[2];
	uv[0] = width > 0 ? (jfloat) width / next_power_of_two(width) : 0.0f;
	uv[1] = height > 0 ? (jfloat) height / next_power_of_two(height) : 0.0f;
	(*env)->SetFloatArrayRegion(env, uvSize, 0, 2, uv);
}

JNIEXPORT void JNICALL Java_com_arcsoft_perfect365_gles_Jni_1method_copyScreen(JNIEnv *env, jclass cls,
		jint x, jint y, jint width, jint height, jobject bitmap) {
}
