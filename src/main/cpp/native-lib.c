/*
 * native-lib: the settings that MCapitaApp reads through JNI. API_URL (the server's base URL) and
 * API_NONCE (the zender_nonce the server checks) are build settings (pom.xml), passed by
 * android-build.sh.
 */
#include <jni.h>

#define JNI_STRING(name, value) \
    JNIEXPORT jstring JNICALL Java_com_pridalor_moneycapita_MCapitaApp_##name(JNIEnv *env, jobject thiz) { \
        return (*env)->NewStringUTF(env, value); \
    }

JNI_STRING(JNIApiUrl, API_URL)

JNI_STRING(JNIZenderNounce, API_NONCE)

/* Payout tiers (SpiinerItem): the credits a tier costs, those credits as shown, the payout. */
JNI_STRING(JNISPI1, "[{\"crdt\":5000000,\"credit_string\":\"5,000,000\",\"payout\":\"5$\"},"
                    "{\"crdt\":10000000,\"credit_string\":\"10,000,000\",\"payout\":\"10$\"},"
                    "{\"crdt\":20000000,\"credit_string\":\"20,000,000\",\"payout\":\"20$\"}]")

/* The day's scratch cards: card value -> how many cards of that value (50 in all). */
JNI_STRING(JNISLS, "{\"100\":20,\"200\":15,\"500\":10,\"1000\":5}")

/* The ledger database's password. */
JNI_STRING(JNISALT, "mcapita-ledger-key")

/* The name of the app's SharedPreferences. */
JNI_STRING(JNIPREF, "mcapita_prefs")
