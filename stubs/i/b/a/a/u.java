// Part of the stand-in for the Play Billing library's obfuscated internals (outside code not
// available here): the client's own results.
package i.b.a.a;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;

/**
 * Fixed BillingResult constants, each built once at class load by of from a response code and a
 * debug message; n carries OK.
 */
public class u {
    public static final BillingResult b = of(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Client doesn't support acknowledging purchases.");
    public static final BillingResult f = of(BillingResponseCode.DEVELOPER_ERROR, "SKU type can't be empty.");
    public static final BillingResult g = of(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Client doesn't support extra params for buy intent.");
    public static final BillingResult h = of(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Client doesn't support subscriptions.");
    public static final BillingResult j = of(BillingResponseCode.DEVELOPER_ERROR, "Invalid purchase token.");
    public static final BillingResult l = of(BillingResponseCode.DEVELOPER_ERROR, "SKU can't be null.");
    public static final BillingResult m = of(BillingResponseCode.DEVELOPER_ERROR, "SKU type can't be null.");
    public static final BillingResult n = of(BillingResponseCode.OK, "");
    public static final BillingResult o = of(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
    public static final BillingResult p = of(BillingResponseCode.SERVICE_TIMEOUT, "Timeout communicating with service.");
    public static final BillingResult q = of(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Client doesn't support subscriptions.");
    public static final BillingResult r = of(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Client doesn't support subscriptions update.");

    public static BillingResult of(int responseCode, String debugMessage) {
        BillingResult.Builder builder = BillingResult.newBuilder();
        builder.a = responseCode;
        builder.b = debugMessage;
        return builder.build();
    }
}
