/* Stand-in for the game's native library (libcocos2dcpp.so): the JNI side of CommunicationUtil. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_lantatra_utils_CommunicationUtil_nativeInteractionSuccess(JNIEnv *env, jclass cls)
{
    printf("cocos2dcpp: the game is told the purchase went through\n");
    fflush(stdout);
}
