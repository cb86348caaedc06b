/* Stand-in for the maker's clip recorder of the mirror (libarcsoft_mirror_recorder), which can't be
 * had. It holds the JNI functions of com.arcsoft.mirror.engine.Recorder. It has no video encoder:
 * the clip is written as an uncompressed YUV4MPEG2 stream (4:2:0) of the NV21 preview frames at the
 * frame rate it was opened with, with the picture frame (ARGB pixels, set by setFrame) laid over each
 * frame by its alpha, and an X-DURATION note of the time each frame stands for. */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
	FILE *file;
	int width, height;
	int frames;
	int *overlay;
	int overlay_width, overlay_height, overlay_stride;
	unsigned char *plane;
} recorder_t;

static recorder_t *get_recorder(JNIEnv *env, jobject obj)
{
	jclass cls = (*env)->GetObjectClass(env, obj);
	jfieldID fid = (*env)->GetFieldID(env, cls, "mNativeInstance", "J");
	return (recorder_t *) (intptr_t) (*env)->GetLongField(env, obj, fid);
}

static void set_recorder(JNIEnv *env, jobject obj, recorder_t *r)
{
	jclass cls = (*env)->GetObjectClass(env, obj);
	jfieldID fid = (*env)->GetFieldID(env, cls, "mNativeInstance", "J");
	(*env)->SetLongField(env, obj, fid, (jlong) (intptr_t) r);
}

static void close_file(recorder_t *r)
{
	if (r->file != NULL) {
		fclose(r->file);
		r->file = NULL;
	}
	free(r->plane);
	r->plane = NULL;
}

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_Recorder_nativeCreate(JNIEnv *env, jobject obj)
{
	set_recorder(env, obj, calloc(1, sizeof(recorder_t)));
}

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_Recorder_nativeDestroy(JNIEnv *env, jobject obj)
{
	recorder_t *r = get_recorder(env, obj);
	if (r != NULL) {
		close_file(r);
		free(r->overlay);
		free(r);
		set_recorder(env, obj, NULL);
	}
}

/* Opens the clip file and writes the stream header; 1 when the size is odd or the file can't be
 * made. */
JNIEXPORT jlong JNICALL Java_com_arcsoft_mirror_engine_Recorder_nativeOpen(JNIEnv *env, jobject obj,
		jstring path, jint width, jint height, jint frame_rate, jint bitrate, jboolean live)
{
	recorder_t *r = get_recorder(env, obj);
	if (r == NULL || path == NULL || width <= 0 || height <= 0 || (width & 1) || (height & 1)
			|| frame_rate <= 0)
		return 1;
	close_file(r);
	const char *name = (*env)->GetStringUTFChars(env, path, NULL);
	r->file = fopen(name, "wb");
	(*env)->ReleaseStringUTFChars(env, path, name);
	if (r->file == NULL)
		return 1;
	r->width = width;
	r->height = height;
	r->frames = 0;
	r->plane = malloc((size_t) width * height / 4);
	fprintf(r->file, "YUV4MPEG2 W%d H%d F%d:1 Ip A1:1 C420jpeg\n", width, height, frame_rate);
	return 0;
}

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_Recorder_nativeSetFrame(JNIEnv *env, jobject obj,
		jintArray pixels, jint width, jint height, jint stride)
{
	recorder_t *r = get_recorder(env, obj);
	if (r == NULL)
		return;
	free(r->overlay);
	r->overlay = NULL;
	r->overlay_width = r->overlay_height = r->overlay_stride = 0;
	if (pixels == NULL || width <= 0 || stride <= 0)
		return;
	int len = (*env)->GetArrayLength(env, pixels);
	if (len < width * stride)
		return;
	r->overlay = malloc((size_t) len * sizeof(int));
	(*env)->GetIntArrayRegion(env, pixels, 0, len, (jint *) r->overlay);
	r->overlay_width = width;
	r->overlay_height = height;
	r->overlay_stride = stride;
}

JNIEXPORT jlong JNICALL Java_com_arcsoft_mirror_engine_Recorder_nativeLoadStyle(JNIEnv *env, jobject obj,
		jbyteArray zip)
{
	return 1;
}

/* Appends one NV21 frame (of the size opened with) as Y, U and V planes; the overlay's luminance is
 * blended into the Y plane, row by row of its width and column by column of its stride. */
JNIEXPORT jlong JNICALL Java_com_arcsoft_mirror_engine_Recorder_nativeAddFrame(JNIEnv *env, jobject obj,
		jbyteArray buffer, jint width, jint height, jint rotation, jlong timestamp, jboolean base)
{
	recorder_t *r = get_recorder(env, obj);
	if (r == NULL || r->file == NULL || buffer == NULL || width != r->width || height != r->height)
		return 1;
	int size = width * height;
	if ((*env)->GetArrayLength(env, buffer) < size * 3 / 2)
		return 1;
	unsigned char *data = (unsigned char *) (*env)->GetByteArrayElements(env, buffer, NULL);
	fprintf(r->file, "FRAME X-DURATION=%lld\n", (long long) timestamp);
	unsigned char *row = malloc(width);
	for (int y = 0; y < height; y++) {
		memcpy(row, data + y * width, width);
		if (r->overlay != NULL && y < r->overlay_stride) {
			for (int x = 0; x < width && x < r->overlay_width; x++) {
				unsigned int argb = (unsigned int) r->overlay[y * r->overlay_width + x];
				int a = argb >> 24, red = (argb >> 16) & 255, green = (argb >> 8) & 255, blue = argb & 255;
				int luma = (77 * red + 150 * green + 29 * blue) >> 8;
				row[x] = (unsigned char) ((row[x] * (255 - a) + luma * a) / 255);
			}
		}
		fwrite(row, 1, width, r->file);
	}
	free(row);
	unsigned char *vu = data + size;
	for (int plane = 1; plane >= 0; plane--) {
		/* NV21 holds V then U; the stream wants U then V. */
		for (int i = 0; i < size / 4; i++)
			r->plane[i] = vu[2 * i + plane];
		fwrite(r->plane, 1, size / 4, r->file);
	}
	(*env)->ReleaseByteArrayElements(env, buffer, (jbyte *) data, JNI_ABORT);
	r->frames++;
	return 0;
}

JNIEXPORT void JNICALL Java_com_arcsoft_mirror_engine_Recorder_nativeClose(JNIEnv *env, jobject obj)
{
	recorder_t *r = get_recorder(env, obj);
	if (r != NULL)
		close_file(r);
}
