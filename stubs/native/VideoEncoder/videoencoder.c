/* Stand-in for the maker's MP4 video encoder (libVideoEncoder), which can't be had. It holds the JNI
 * functions of com.arcsoft.oilpainting.engine.MP4Engine and writes a real MP4 file: each frame is
 * compressed to JPEG through Bitmap.compress and the file holds one motion-JPEG video track ('jpeg'
 * samples), each frame lasting the milliseconds it was added with. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAXFRAMES 4096

typedef struct { FILE *f; char path[1024]; int w, h, n, used; long mdat; unsigned sizes[MAXFRAMES], durs[MAXFRAMES]; } Enc;
static Enc g_enc[4];

static void be32(unsigned char *p, unsigned v) { p[0] = v >> 24; p[1] = v >> 16; p[2] = v >> 8; p[3] = v; }

/* a growing buffer of boxes */
typedef struct { unsigned char *b; size_t n, cap; } Buf;
static void put(Buf *b, const void *d, size_t n)
{
	if (b->n + n > b->cap) {
		b->cap = (b->n + n) * 2 + 256;
		b->b = realloc(b->b, b->cap);
	}
	memcpy(b->b + b->n, d, n);
	b->n += n;
}
static void u32(Buf *b, unsigned v) { unsigned char p[4]; be32(p, v); put(b, p, 4); }
static void u16(Buf *b, unsigned v) { unsigned char p[2] = { v >> 8, v }; put(b, p, 2); }
static size_t open_box(Buf *b, const char *type) { size_t at = b->n; u32(b, 0); put(b, type, 4); return at; }
static void close_box(Buf *b, size_t at) { be32(b->b + at, (unsigned)(b->n - at)); }
static void zeros(Buf *b, int n) { while (n--) { unsigned char z = 0; put(b, &z, 1); } }
static void matrix(Buf *b)
{
	unsigned m[9] = { 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000 };
	for (int i = 0; i < 9; i++) u32(b, m[i]);
}

static void write_moov(Enc *e)
{
	Buf b = { 0 };
	unsigned total = 0;
	for (int i = 0; i < e->n; i++) total += e->durs[i];
	size_t moov = open_box(&b, "moov");
	size_t mvhd = open_box(&b, "mvhd");
	u32(&b, 0); u32(&b, 0); u32(&b, 0); u32(&b, 1000); u32(&b, total);
	u32(&b, 0x10000); u16(&b, 0x100); zeros(&b, 10); matrix(&b); zeros(&b, 24); u32(&b, 2);
	close_box(&b, mvhd);
	size_t trak = open_box(&b, "trak");
	size_t tkhd = open_box(&b, "tkhd");
	u32(&b, 3); u32(&b, 0); u32(&b, 0); u32(&b, 1); u32(&b, 0); u32(&b, total);
	zeros(&b, 8); u16(&b, 0); u16(&b, 0); u16(&b, 0); u16(&b, 0); matrix(&b);
	u32(&b, e->w << 16); u32(&b, e->h << 16);
	close_box(&b, tkhd);
	size_t mdia = open_box(&b, "mdia");
	size_t mdhd = open_box(&b, "mdhd");
	u32(&b, 0); u32(&b, 0); u32(&b, 0); u32(&b, 1000); u32(&b, total); u16(&b, 0x55c4); u16(&b, 0);
	close_box(&b, mdhd);
	size_t hdlr = open_box(&b, "hdlr");
	u32(&b, 0); u32(&b, 0); put(&b, "vide", 4); zeros(&b, 12); put(&b, "Video", 6);
	close_box(&b, hdlr);
	size_t minf = open_box(&b, "minf");
	size_t vmhd = open_box(&b, "vmhd");
	u32(&b, 1); zeros(&b, 8);
	close_box(&b, vmhd);
	size_t dinf = open_box(&b, "dinf");
	size_t dref = open_box(&b, "dref");
	u32(&b, 0); u32(&b, 1);
	size_t url = open_box(&b, "url ");
	u32(&b, 1);
	close_box(&b, url);
	close_box(&b, dref);
	close_box(&b, dinf);
	size_t stbl = open_box(&b, "stbl");
	size_t stsd = open_box(&b, "stsd");
	u32(&b, 0); u32(&b, 1);
	size_t jpeg = open_box(&b, "jpeg");
	zeros(&b, 6); u16(&b, 1); zeros(&b, 16); u16(&b, e->w); u16(&b, e->h);
	u32(&b, 0x480000); u32(&b, 0x480000); u32(&b, 0); u16(&b, 1); zeros(&b, 32); u16(&b, 24); u16(&b, 0xffff);
	close_box(&b, jpeg);
	close_box(&b, stsd);
	size_t stts = open_box(&b, "stts");
	u32(&b, 0); u32(&b, e->n);
	for (int i = 0; i < e->n; i++) { u32(&b, 1); u32(&b, e->durs[i]); }
	close_box(&b, stts);
	size_t stsc = open_box(&b, "stsc");
	u32(&b, 0); u32(&b, 1); u32(&b, 1); u32(&b, e->n); u32(&b, 1);
	close_box(&b, stsc);
	size_t stsz = open_box(&b, "stsz");
	u32(&b, 0); u32(&b, 0); u32(&b, e->n);
	for (int i = 0; i < e->n; i++) u32(&b, e->sizes[i]);
	close_box(&b, stsz);
	size_t stco = open_box(&b, "stco");
	u32(&b, 0); u32(&b, 1); u32(&b, (unsigned)(e->mdat + 8));
	close_box(&b, stco);
	close_box(&b, stbl);
	close_box(&b, minf);
	close_box(&b, mdia);
	close_box(&b, trak);
	close_box(&b, moov);
	fwrite(b.b, 1, b.n, e->f);
	free(b.b);
}

#define FN(name) JNICALL Java_com_arcsoft_oilpainting_engine_MP4Engine_##name

JNIEXPORT jint FN(MP4_1Init)(JNIEnv *env, jobject o, jstring path, jint w, jint h, jint d)
{
	for (int i = 1; i < 4; i++)
		if (!g_enc[i].used) {
			Enc *e = &g_enc[i];
			const char *p = (*env)->GetStringUTFChars(env, path, NULL);
			strncpy(e->path, p, sizeof(e->path) - 1);
			(*env)->ReleaseStringUTFChars(env, path, p);
			e->f = fopen(e->path, "wb");
			if (!e->f)
				return 0;
			unsigned char ftyp[] = { 0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm' };
			fwrite(ftyp, 1, sizeof(ftyp), e->f);
			e->mdat = ftell(e->f);
			unsigned char mdat[8] = { 0, 0, 0, 0, 'm', 'd', 'a', 't' };
			fwrite(mdat, 1, 8, e->f);
			e->w = w;
			e->h = h;
			e->n = 0;
			e->used = 1;
			return i;
		}
	return 0;
}

JNIEXPORT jint FN(MP4_1AddFrame)(JNIEnv *env, jobject o, jint id, jobject bmp, jint duration)
{
	if (id <= 0 || id >= 4 || !g_enc[id].used || !bmp || g_enc[id].n >= MAXFRAMES)
		return -1;
	Enc *e = &g_enc[id];
	jclass bc = (*env)->GetObjectClass(env, bmp);
	jclass oc = (*env)->FindClass(env, "java/io/ByteArrayOutputStream");
	jobject out = (*env)->NewObject(env, oc, (*env)->GetMethodID(env, oc, "<init>", "()V"));
	jclass cf = (*env)->FindClass(env, "android/graphics/Bitmap$CompressFormat");
	jobject fmt = (*env)->GetStaticObjectField(env, cf, (*env)->GetStaticFieldID(env, cf, "JPEG", "Landroid/graphics/Bitmap$CompressFormat;"));
	(*env)->CallBooleanMethod(env, bmp, (*env)->GetMethodID(env, bc, "compress",
			"(Landroid/graphics/Bitmap$CompressFormat;ILjava/io/OutputStream;)Z"), fmt, 85, out);
	jbyteArray bytes = (jbyteArray)(*env)->CallObjectMethod(env, out, (*env)->GetMethodID(env, oc, "toByteArray", "()[B"));
	int n = bytes ? (*env)->GetArrayLength(env, bytes) : 0;
	if (n <= 0)
		return -1;
	jbyte *b = (*env)->GetByteArrayElements(env, bytes, NULL);
	fwrite(b, 1, n, e->f);
	(*env)->ReleaseByteArrayElements(env, bytes, b, JNI_ABORT);
	e->sizes[e->n] = n;
	e->durs[e->n] = duration > 0 ? duration : 1;
	e->n++;
	return 0;
}

JNIEXPORT jint FN(MP4_1UnInit)(JNIEnv *env, jobject o, jint id)
{
	if (id <= 0 || id >= 4 || !g_enc[id].used)
		return -1;
	Enc *e = &g_enc[id];
	long end = ftell(e->f);
	unsigned char size[4];
	be32(size, (unsigned)(end - e->mdat));
	fseek(e->f, e->mdat, SEEK_SET);
	fwrite(size, 1, 4, e->f);
	fseek(e->f, end, SEEK_SET);
	write_moov(e);
	fclose(e->f);
	memset(e, 0, sizeof(Enc));
	return 0;
}

/* the video chat engine this belongs to is not part of this app: there is nothing to process */
JNIEXPORT jint FN(native_1VC_1ProcessEngineEx)(JNIEnv *env, jclass c, jint id, jobject bmp)
{
	return -1;
}
