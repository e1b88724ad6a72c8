/* Stand-in for the game's native core, libbasketball.so (engine and game in C++, not rebuilt):
   it holds only PayHandle.nativePayFinish, which prints the result and the order number. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_velvoto_game_basketball_PayHandle_nativePayFinish(
        JNIEnv *env, jclass cls, jint pay_result, jstring order_no)
{
    const char *order = (*env)->GetStringUTFChars(env, order_no, NULL);
    fprintf(stderr, "nativePayFinish result=%d order=%s\n", (int) pay_result, order);
    fflush(stderr);
    (*env)->ReleaseStringUTFChars(env, order_no, order);
}
