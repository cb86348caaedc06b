/* Stand-in for the host's native side of the ad SDK (afadunitnative), which can't be had. When the
 * host has enabled the SDK's JNI features, the SDK reports its events here by code; this side keeps
 * how often each code came. */
#include <jni.h>

static jint event_counts[32];

JNIEXPORT void JNICALL Java_com_norvinex_adUnitJAR_sdkimpl_afadunitnative_onSdkEvent(JNIEnv *env, jclass cls, jint code)
{
	if (code >= 0 && code < 32)
		event_counts[code]++;
}
