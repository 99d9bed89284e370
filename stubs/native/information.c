/*
 * Stand-in for the native library "information", which hides the app's keys (database
 * passphrase, mailing-list SDK and store keys). It exports the same JNI functions and every one
 * returns NULL: no key is known here, so a purchase signature never verifies.
 */
#include <jni.h>

#define NO_KEY(cls, name, self) \
    JNIEXPORT jstring JNICALL Java_com_ixnovik_##cls##_##name(JNIEnv *env, self obj) { return NULL; }

NO_KEY(GlobalVariables, getRef1, jclass)
NO_KEY(GlobalVariables, getRef2, jclass)
NO_KEY(GlobalVariables, getRef3, jclass)
NO_KEY(GlobalVariables, getRef5, jclass)
NO_KEY(SignUpActivity, getmcSignupRef, jobject)
NO_KEY(SignUpActivity, getmcMyMarketing, jobject)
NO_KEY(SignUpActivity, getmcThirdPartyMarketing, jobject)
NO_KEY(UpgradeSplashActivity, getPlayKeyPilot, jobject)
NO_KEY(UpgradeSplashActivity, getPlayKeyEngineer, jobject)
NO_KEY(UpgradeSplashActivity, getPlayKeyGeneral, jobject)
NO_KEY(UpgradeSplashActivity, getPlayKeyTimer, jobject)
NO_KEY(UpgradeSplashActivity, getPlayA320flashcards, jobject)
NO_KEY(UpgradeSplashActivity, getmcSignupRef, jobject)
