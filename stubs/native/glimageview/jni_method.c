/* Stand-in for the GL view helpers (com.arcsoft.perfect365.gles.Jni_method) of the maker's
 * glimageview library, which can't be had. loadTexture binds the texture and uploads the bitmap,
 * padded to power-of-two sides, through Android's GLES10 and GLUtils, and works out the texture
 * coordinates the bitmap fills from its size; copyScreen has no frame buffer to read and leaves the
 * bitmap as it is. */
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
	if (width <= 0 || height <= 0)
		return;
	jclass bc = (*env)->FindClass(env, "android/graphics/Bitmap");
	jclass config = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
	jobject argb = (*env)->GetStaticObjectField(env, config, (*env)->GetStaticFieldID(env, config, "ARGB_8888",
			"Landroid/graphics/Bitmap$Config;"));
	jobject padded = (*env)->CallStaticObjectMethod(env, bc, (*env)->GetStaticMethodID(env, bc, "createBitmap",
			"(IILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"), next_power_of_two(width),
			next_power_of_two(height), argb);
	jclass cc = (*env)->FindClass(env, "android/graphics/Canvas");
	jobject canvas = (*env)->NewObject(env, cc, (*env)->GetMethodID(env, cc, "<init>", "(Landroid/graphics/Bitmap;)V"), padded);
	(*env)->CallVoidMethod(env, canvas, (*env)->GetMethodID(env, cc, "drawBitmap",
			"(Landroid/graphics/Bitmap;FFLandroid/graphics/Paint;)V"), bitmap, 0.0f, 0.0f, NULL);
	/* GL_TEXTURE_2D, its MIN and MAG filters GL_LINEAR, then the picture at level 0 */
	jclass gl = (*env)->FindClass(env, "android/opengl/GLES10");
	(*env)->CallStaticVoidMethod(env, gl, (*env)->GetStaticMethodID(env, gl, "glBindTexture", "(II)V"), 0x0DE1, textureId);
	jmethodID parameter = (*env)->GetStaticMethodID(env, gl, "glTexParameterf", "(IIF)V");
	(*env)->CallStaticVoidMethod(env, gl, parameter, 0x0DE1, 0x2801, (jfloat) 0x2601);
	(*env)->CallStaticVoidMethod(env, gl, parameter, 0x0DE1, 0x2800, (jfloat) 0x2601);
	jclass utils = (*env)->FindClass(env, "android/opengl/GLUtils");
	(*env)->CallStaticVoidMethod(env, utils, (*env)->GetStaticMethodID(env, utils, "texImage2D",
			"(IILandroid/graphics/Bitmap;I)V"), 0x0DE1, 0, padded, 0);
}

JNIEXPORT void JNICALL Java_com_arcsoft_perfect365_gles_Jni_1method_copyScreen(JNIEnv *env, jclass cls,
		jint x, jint y, jint width, jint height, jobject bitmap) {
}
