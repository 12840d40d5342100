/* Stand-in for the app's native library "native-lib" that CryptoUtil loads: built by the
   build with the machine's gcc. It holds no key: getDefaultUniqueKey returns null, so a key
   comes only from the remote config. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_config_util_CryptoUtil_getDefaultUniqueKey(JNIEnv *env, jclass cls) {
    return NULL;
}
