/*
 * Stand-in for the game's native engine library, "criminalcase" (the engine is not available
 * here). Every native method that the Java side declares has a function below that makes its call
 * visible: the name and the arguments are printed to stdout (through System.out) as
 * "native: name(args)" and kept in a log that org.cocos2dx.lib.NativeCallLog.take() hands to a
 * test. Each returns its type's default, or for a String the first String argument (an empty
 * string when there is none); a native returning a number, boolean or String returns instead the
 * answer a test set for its name with NativeCallLog.answer.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char *log_text;
static size_t log_len, log_cap;

static __thread char *pending[32];
static __thread int pending_count;

/* The value as NativeCallLog.describe shows it: String.valueOf, Arrays.deepToString for an
 * array, the public fields of a plain data object. */
static const char *describe(JNIEnv *env, jobject value)
{
    if (value == NULL)
        return "null";
    jclass log = (*env)->FindClass(env, "org/cocos2dx/lib/NativeCallLog");
    jmethodID describe = (*env)->GetStaticMethodID(env, log, "describe", "(Ljava/lang/Object;)Ljava/lang/String;");
    jstring text = (jstring)(*env)->CallStaticObjectMethod(env, log, describe, value);
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, text, chars);
    if (pending_count < 32)
        pending[pending_count++] = copy;
    return copy;
}

/* The String a test set for this native with NativeCallLog.answer, else the first String
 * argument, else "". */
static jstring answer_string(JNIEnv *env, const char *name, jstring first)
{
    jclass log = (*env)->FindClass(env, "org/cocos2dx/lib/NativeCallLog");
    jmethodID text = (*env)->GetStaticMethodID(env, log, "text", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring)(*env)->CallStaticObjectMethod(env, log, text, (*env)->NewStringUTF(env, name));
    return value != NULL ? value : first != NULL ? first : (*env)->NewStringUTF(env, "");
}

static void record(JNIEnv *env, const char *format, ...)
{
    char line[8192];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    while (pending_count > 0)
        free(pending[--pending_count]);

    pthread_mutex_lock(&lock);
    size_t n = strlen(line);
    if (log_len + n + 2 > log_cap) {
        log_cap = (log_len + n + 2) * 2;
        log_text = realloc(log_text, log_cap);
    }
    memcpy(log_text + log_len, line, n);
    log_len += n;
    log_text[log_len++] = '\n';
    log_text[log_len] = '\0';
    pthread_mutex_unlock(&lock);

    /* Printed through System.out, so it lands in order with what the Java side prints. */
    char text[8300];
    snprintf(text, sizeof text, "native: %s", line);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system, (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jclass stream = (*env)->GetObjectClass(env, out);
    (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, stream, "println", "(Ljava/lang/String;)V"), (*env)->NewStringUTF(env, text));
}

/* Hands over the calls recorded since the last take, one a line, and forgets them. */
JNIEXPORT jstring JNICALL Java_org_cocos2dx_lib_NativeCallLog_take(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&lock);
    jstring text = (*env)->NewStringUTF(env, log_len ? log_text : "");
    log_len = 0;
    pthread_mutex_unlock(&lock);
    return text;
}

/* The answers tests set: name of a native returning a number or boolean, and its value. */
static struct { char name[128]; jlong value; } answers[64];
static int answer_count;

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_NativeCallLog_answer(JNIEnv *env, jclass cls, jstring name, jlong value)
{
    const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
    pthread_mutex_lock(&lock);
    int i = 0;
    while (i < answer_count && strcmp(answers[i].name, chars) != 0)
        i++;
    if (i < 64) {
        if (i == answer_count) {
            snprintf(answers[i].name, sizeof answers[i].name, "%s", chars);
            answer_count++;
        }
        answers[i].value = value;
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, name, chars);
}

/* The answer set for this native, 0 when none was. */
static jlong answer(const char *name)
{
    jlong value = 0;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < answer_count; i++)
        if (strcmp(answers[i].name, name) == 0)
            value = answers[i].value;
    pthread_mutex_unlock(&lock);
    return value;
}

/* ---- generated ---- */

JNIEXPORT jstring JNICALL Java_com_lorritix_ads_AdNativeInterface_nativeGetTagForVideoPlacementId(JNIEnv *env, jclass cls, jstring adPlacementId, jstring providerName)
{
    record(env, "nativeGetTagForVideoPlacementId(%s, %s)", describe(env, adPlacementId), describe(env, providerName));
    return answer_string(env, "nativeGetTagForVideoPlacementId", adPlacementId);
}

JNIEXPORT jstring JNICALL Java_com_lorritix_ads_AdNativeInterface_nativeGetVideoAdPlacementIdForTag(JNIEnv *env, jclass cls, jstring adTag)
{
    record(env, "nativeGetVideoAdPlacementIdForTag(%s)", describe(env, adTag));
    return answer_string(env, "nativeGetVideoAdPlacementIdForTag", adTag);
}

JNIEXPORT void JNICALL Java_com_lorritix_ads_AdNativeInterface_nativeOnVideoEnd(JNIEnv *env, jclass cls)
{
    record(env, "nativeOnVideoEnd()");
}

JNIEXPORT void JNICALL Java_com_lorritix_ads_AdNativeInterface_nativeRewardUser(JNIEnv *env, jclass cls)
{
    record(env, "nativeRewardUser()");
}

JNIEXPORT void JNICALL Java_com_lorritix_ads_AdNativeInterface_nativeSetVideoAdAvailabe(JNIEnv *env, jclass cls, jstring adTag, jboolean availabe)
{
    record(env, "nativeSetVideoAdAvailabe(%s, %s)", describe(env, adTag), availabe ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_lorritix_ads_BuyNoAdsDialog_noAdsBuy(JNIEnv *env, jclass cls)
{
    record(env, "noAdsBuy()");
}

JNIEXPORT void JNICALL Java_com_lorritix_ads_BuyNoAdsDialog_noAdsClose(JNIEnv *env, jclass cls)
{
    record(env, "noAdsClose()");
}

JNIEXPORT jstring JNICALL Java_com_lorritix_ads_interstitials_InterstitialAdsNativeInterface_nativeGetInterstitialPlacementIdForTag(JNIEnv *env, jclass cls, jstring adNetworkKey_)
{
    record(env, "nativeGetInterstitialPlacementIdForTag(%s)", describe(env, adNetworkKey_));
    return answer_string(env, "nativeGetInterstitialPlacementIdForTag", adNetworkKey_);
}

JNIEXPORT jstring JNICALL Java_com_lorritix_ads_interstitials_InterstitialAdsNativeInterface_nativeGetTagForInterstitialPlacementId(JNIEnv *env, jclass cls, jstring adNetworkKey_, jstring placementId_)
{
    record(env, "nativeGetTagForInterstitialPlacementId(%s, %s)", describe(env, adNetworkKey_), describe(env, placementId_));
    return answer_string(env, "nativeGetTagForInterstitialPlacementId", adNetworkKey_);
}

JNIEXPORT void JNICALL Java_com_lorritix_ads_interstitials_InterstitialAdsNativeInterface_nativeOnInterstitialClosed(JNIEnv *env, jclass cls, jstring adName_)
{
    record(env, "nativeOnInterstitialClosed(%s)", describe(env, adName_));
}

JNIEXPORT void JNICALL Java_com_lorritix_ads_interstitials_InterstitialAdsNativeInterface_nativeSetNetworkAdAvailable(JNIEnv *env, jclass cls, jstring adNetworkKey_, jboolean isAvailable_)
{
    record(env, "nativeSetNetworkAdAvailable(%s, %s)", describe(env, adNetworkKey_), isAvailable_ ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_lorritix_ads_nativeads_GoogleNativeAdHelper_nativeOnNativeAdLoaded(JNIEnv *env, jclass cls, jstring headline, jstring body, jstring videoUrl, jstring imageUrl, jstring callToAction, jstring store, jstring adUnitId, jstring key, jstring advertiser, jstring rating)
{
    record(env, "nativeOnNativeAdLoaded(%s, %s, %s, %s, %s, %s, %s, %s, %s, %s)", describe(env, headline), describe(env, body), describe(env, videoUrl), describe(env, imageUrl), describe(env, callToAction), describe(env, store), describe(env, adUnitId), describe(env, key), describe(env, advertiser), describe(env, rating));
}

JNIEXPORT void JNICALL Java_com_lorritix_billing_BillingInterface_nativeAbortTransactions(JNIEnv *env, jclass cls)
{
    record(env, "nativeAbortTransactions()");
}

JNIEXPORT void JNICALL Java_com_lorritix_billing_BillingInterface_nativeDeliverConsumedPurchase(JNIEnv *env, jclass cls, jstring purchaseID)
{
    record(env, "nativeDeliverConsumedPurchase(%s)", describe(env, purchaseID));
}

JNIEXPORT void JNICALL Java_com_lorritix_billing_BillingInterface_nativeOnBuyProductCancelled(JNIEnv *env, jclass cls)
{
    record(env, "nativeOnBuyProductCancelled()");
}

JNIEXPORT void JNICALL Java_com_lorritix_billing_BillingInterface_nativeOnBuyProductError(JNIEnv *env, jclass cls)
{
    record(env, "nativeOnBuyProductError()");
}

JNIEXPORT void JNICALL Java_com_lorritix_billing_BillingInterface_nativeOnBuyProductSuccessful(JNIEnv *env, jclass cls, jstring productID, jstring purchaseToken, jstring orderID, jstring signedData, jstring signature)
{
    record(env, "nativeOnBuyProductSuccessful(%s, %s, %s, %s, %s)", describe(env, productID), describe(env, purchaseToken), describe(env, orderID), describe(env, signedData), describe(env, signature));
}

JNIEXPORT void JNICALL Java_com_lorritix_billing_BillingInterface_nativeOnConsumePurchasesFailed(JNIEnv *env, jclass cls, jboolean productsToDeliver)
{
    record(env, "nativeOnConsumePurchasesFailed(%s)", productsToDeliver ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_lorritix_billing_BillingInterface_nativeOnPizzaSubInactive(JNIEnv *env, jclass cls)
{
    record(env, "nativeOnPizzaSubInactive()");
}

JNIEXPORT void JNICALL Java_com_lorritix_billing_BillingInterface_nativeOnProductInfoReceived(JNIEnv *env, jclass cls, jstring productID, jstring title, jstring description, jdouble price, jstring currencyCode)
{
    record(env, "nativeOnProductInfoReceived(%s, %s, %s, %g, %s)", describe(env, productID), describe(env, title), describe(env, description), price, describe(env, currencyCode));
}

JNIEXPORT void JNICALL Java_com_lorritix_billing_BillingInterface_nativeOnRestoreFailed(JNIEnv *env, jclass cls)
{
    record(env, "nativeOnRestoreFailed()");
}

JNIEXPORT void JNICALL Java_com_lorritix_billing_BillingInterface_nativeOnRestoreNoProductsToRestore(JNIEnv *env, jclass cls)
{
    record(env, "nativeOnRestoreNoProductsToRestore()");
}

JNIEXPORT void JNICALL Java_com_lorritix_billing_BillingInterface_nativeOnRestoreSuccessful(JNIEnv *env, jclass cls, jobjectArray productIDs, jobjectArray purchaseDatas)
{
    record(env, "nativeOnRestoreSuccessful(%s, %s)", describe(env, productIDs), describe(env, purchaseDatas));
}

JNIEXPORT void JNICALL Java_com_lorritix_billing_BillingInterface_nativeOnUserInitiatedRetrySuccessful(JNIEnv *env, jclass cls)
{
    record(env, "nativeOnUserInitiatedRetrySuccessful()");
}

JNIEXPORT void JNICALL Java_com_lorritix_billing_BillingInterface_nativeSetGoogleAccountAddress(JNIEnv *env, jclass cls, jstring accountAddress)
{
    record(env, "nativeSetGoogleAccountAddress(%s)", describe(env, accountAddress));
}

JNIEXPORT void JNICALL Java_com_lorritix_billing_BillingInterface_nativeVerifyAndConsumeOnRetry(JNIEnv *env, jclass cls, jstring orderID, jstring purchaseToken, jstring signedData, jstring signature, jboolean verifyOnly)
{
    record(env, "nativeVerifyAndConsumeOnRetry(%s, %s, %s, %s, %s)", describe(env, orderID), describe(env, purchaseToken), describe(env, signedData), describe(env, signature), verifyOnly ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_lorritix_core_CriminalCase_nativeDestroy(JNIEnv *env, jclass cls)
{
    record(env, "nativeDestroy()");
}

JNIEXPORT void JNICALL Java_com_lorritix_core_CriminalCase_nativeLowMemory(JNIEnv *env, jclass cls)
{
    record(env, "nativeLowMemory()");
}

JNIEXPORT void JNICALL Java_com_lorritix_core_CriminalCase_nativePause(JNIEnv *env, jclass cls)
{
    record(env, "nativePause()");
}

JNIEXPORT void JNICALL Java_com_lorritix_core_CriminalCase_nativeResume(JNIEnv *env, jclass cls)
{
    record(env, "nativeResume()");
}

JNIEXPORT void JNICALL Java_com_lorritix_core_CriminalCase_nativeStop(JNIEnv *env, jclass cls)
{
    record(env, "nativeStop()");
}

JNIEXPORT void JNICALL Java_com_lorritix_core_CriminalCase_setMainClassLoader(JNIEnv *env, jclass cls, jobject classLoader)
{
    record(env, "setMainClassLoader(%s)", describe(env, classLoader));
}

JNIEXPORT jstring JNICALL Java_com_lorritix_facebook_FacebookAdsNativeInterface_nativeGetNativeAdsPlacementId(JNIEnv *env, jclass cls, jstring network, jstring size, jstring index)
{
    record(env, "nativeGetNativeAdsPlacementId(%s, %s, %s)", describe(env, network), describe(env, size), describe(env, index));
    return answer_string(env, "nativeGetNativeAdsPlacementId", network);
}

JNIEXPORT void JNICALL Java_com_lorritix_facebook_FacebookAdsNativeInterface_nativeOnNativeAdLoaded(JNIEnv *env, jclass cls, jstring placementId)
{
    record(env, "nativeOnNativeAdLoaded(%s)", describe(env, placementId));
}

JNIEXPORT jboolean JNICALL Java_com_lorritix_facebook_FacebookNativeInterface_nativeLoginStatusPointerExpired(JNIEnv *env, jclass cls, jlong pointer)
{
    record(env, "nativeLoginStatusPointerExpired(%lld)", (long long)pointer);
    return (jboolean)answer("nativeLoginStatusPointerExpired");
}

JNIEXPORT jboolean JNICALL Java_com_lorritix_facebook_FacebookNativeInterface_nativeUseStructuredRequests(JNIEnv *env, jclass cls)
{
    record(env, "nativeUseStructuredRequests()");
    return (jboolean)answer("nativeUseStructuredRequests");
}

JNIEXPORT jint JNICALL Java_com_lorritix_facebook_FacebookNativeInterface_nativeGetInviteFilter(JNIEnv *env, jclass cls)
{
    record(env, "nativeGetInviteFilter()");
    return (jint)answer("nativeGetInviteFilter");
}

JNIEXPORT jint JNICALL Java_com_lorritix_facebook_FacebookNativeInterface_nativeGetMaxFriendsPerRequest(JNIEnv *env, jclass cls)
{
    record(env, "nativeGetMaxFriendsPerRequest()");
    return (jint)answer("nativeGetMaxFriendsPerRequest");
}

JNIEXPORT jstring JNICALL Java_com_lorritix_facebook_FacebookNativeInterface_nativeGetFBAppNamespace(JNIEnv *env, jclass cls)
{
    record(env, "nativeGetFBAppNamespace()");
    return answer_string(env, "nativeGetFBAppNamespace", NULL);
}

JNIEXPORT void JNICALL Java_com_lorritix_facebook_FacebookNativeInterface_nativeAddAppFriend(JNIEnv *env, jclass cls, jobject user)
{
    record(env, "nativeAddAppFriend(%s)", describe(env, user));
}

JNIEXPORT void JNICALL Java_com_lorritix_facebook_FacebookNativeInterface_nativeAddGameRequestSentFbIds(JNIEnv *env, jclass cls, jobjectArray fbIds)
{
    record(env, "nativeAddGameRequestSentFbIds(%s)", describe(env, fbIds));
}

JNIEXPORT void JNICALL Java_com_lorritix_facebook_FacebookNativeInterface_nativeDeleteLoginStatusPointer(JNIEnv *env, jclass cls, jlong pointer)
{
    record(env, "nativeDeleteLoginStatusPointer(%lld)", (long long)pointer);
}

JNIEXPORT void JNICALL Java_com_lorritix_facebook_FacebookNativeInterface_nativeFulfillRequestPromise(JNIEnv *env, jclass cls, jlong requestPointer)
{
    record(env, "nativeFulfillRequestPromise(%lld)", (long long)requestPointer);
}

JNIEXPORT void JNICALL Java_com_lorritix_facebook_FacebookNativeInterface_nativeSetHasRequiredPermissionsForLogin(JNIEnv *env, jclass cls)
{
    record(env, "nativeSetHasRequiredPermissionsForLogin()");
}

JNIEXPORT void JNICALL Java_com_lorritix_facebook_FacebookNativeInterface_nativeSetLaunchUrl(JNIEnv *env, jclass cls, jstring url)
{
    record(env, "nativeSetLaunchUrl(%s)", describe(env, url));
}

JNIEXPORT void JNICALL Java_com_lorritix_facebook_FacebookNativeInterface_nativeSetPlayerData(JNIEnv *env, jclass cls, jobject user)
{
    record(env, "nativeSetPlayerData(%s)", describe(env, user));
}

JNIEXPORT void JNICALL Java_com_lorritix_facebook_FacebookNativeInterface_nativeSetRequestException(JNIEnv *env, jclass cls, jlong requestPointer, jstring errorCode)
{
    record(env, "nativeSetRequestException(%lld, %s)", (long long)requestPointer, describe(env, errorCode));
}

JNIEXPORT void JNICALL Java_com_lorritix_facebook_FacebookNativeInterface_nativeSetRetrievedUser(JNIEnv *env, jclass cls, jobject user)
{
    record(env, "nativeSetRetrievedUser(%s)", describe(env, user));
}

JNIEXPORT void JNICALL Java_com_lorritix_helpers_CrashUtilsJNI_logForCrash(JNIEnv *env, jclass cls, jstring message)
{
    record(env, "logForCrash(%s)", describe(env, message));
}

JNIEXPORT void JNICALL Java_com_lorritix_helpers_OsUtilsHelper_nativeCancel(JNIEnv *env, jclass cls)
{
    record(env, "nativeCancel()");
}

JNIEXPORT void JNICALL Java_com_lorritix_helpers_OsUtilsHelper_nativeOK(JNIEnv *env, jclass cls)
{
    record(env, "nativeOK()");
}

JNIEXPORT void JNICALL Java_com_lorritix_helpers_OsUtilsHelper_nativeOnMailError(JNIEnv *env, jclass cls)
{
    record(env, "nativeOnMailError()");
}

JNIEXPORT jstring JNICALL Java_com_lorritix_notification_LocalNotificationNativeInterface_nativeGetTextForKey(JNIEnv *env, jclass cls, jstring key)
{
    record(env, "nativeGetTextForKey(%s)", describe(env, key));
    return answer_string(env, "nativeGetTextForKey", key);
}

JNIEXPORT jstring JNICALL Java_com_lorritix_notification_LocalNotificationNativeInterface_nativeGetTextForKeyWithRankAndName(JNIEnv *env, jclass cls, jstring rankAndNameKey)
{
    record(env, "nativeGetTextForKeyWithRankAndName(%s)", describe(env, rankAndNameKey));
    return answer_string(env, "nativeGetTextForKeyWithRankAndName", rankAndNameKey);
}

JNIEXPORT void JNICALL Java_com_lorritix_notification_LocalNotificationNativeInterface_nativeAppStartedFromNotification(JNIEnv *env, jclass cls, jstring type, jstring group, jstring id, jstring title, jstring message, jlong fireTs)
{
    record(env, "nativeAppStartedFromNotification(%s, %s, %s, %s, %s, %lld)", describe(env, type), describe(env, group), describe(env, id), describe(env, title), describe(env, message), (long long)fireTs);
}

JNIEXPORT void JNICALL Java_com_lorritix_supertracker_SupertrackerSDK_setMainClassLoader(JNIEnv *env, jclass cls, jobject classLoader)
{
    record(env, "setMainClassLoader(%s)", describe(env, classLoader));
}

JNIEXPORT void JNICALL Java_com_lorritix_xpromo_XPromoNativeInterface_nativeOnStoreClosed(JNIEnv *env, jclass cls)
{
    record(env, "nativeOnStoreClosed()");
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_Cocos2dxIMEManager_nativeResumeIMEAttached(JNIEnv *env, jclass cls)
{
    record(env, "nativeResumeIMEAttached()");
}

JNIEXPORT jstring JNICALL Java_org_cocos2dx_lib_Cocos2dxRenderer_nativeGetContentText(JNIEnv *env, jclass cls)
{
    record(env, "nativeGetContentText()");
    return answer_string(env, "nativeGetContentText", NULL);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_Cocos2dxRenderer_nativeDeleteBackward(JNIEnv *env, jclass cls)
{
    record(env, "nativeDeleteBackward()");
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_Cocos2dxRenderer_nativeInsertText(JNIEnv *env, jclass cls, jstring text)
{
    record(env, "nativeInsertText(%s)", describe(env, text));
}
