/*
 * Builds the device and app JSON sent with requests. It combines fixed SDK version values, Build
 * fields, connection type, package details, requested permissions and an advertising or Android
 * identifier. Carrier details are added only when the SIM is ready. gaid, adIdOptedOut and
 * mobileJsVersion are set by other code before getParameters is called, and each call reads their
 * current values. Failures to look up package info or permissions are caught, and the affected key
 * is simply left out.
 */
package f.a.a.a.params

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.security.NetworkSecurityPolicy
import android.telephony.TelephonyManager
import android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT
import android.telephony.TelephonyManager.NETWORK_TYPE_CDMA
import android.telephony.TelephonyManager.NETWORK_TYPE_EDGE
import android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B
import android.telephony.TelephonyManager.NETWORK_TYPE_GPRS
import android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP
import android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA
import android.telephony.TelephonyManager.NETWORK_TYPE_IDEN
import android.telephony.TelephonyManager.NETWORK_TYPE_LTE
import android.telephony.TelephonyManager.NETWORK_TYPE_UMTS
import android.telephony.TelephonyManager.SIM_STATE_READY
import android.text.TextUtils
import app.imagecache.GaidRepository
import app.imagecache.getRequestedPermissions
import app.media.image.DeviceInfoSource
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.model.ParameterCollectorIf
import com.draratix.android.sdk.utility.DraraTixConnection
import com.draratix.android.sdk.utility.DraraTixLog
import org.json.JSONArray
import org.json.JSONObject

@SuppressLint("HardwareIds")
class DeviceParameterCollector(
    private val context: Context,
    private val distributorID: String,
    private val userID: String,
    private val gaidController: DeviceInfoSource = GaidRepository,
    internal val threadAssert: ThreadAssert
) : ParameterCollectorIf {

    /**
     * Volatile, so a value written on another thread is seen by getParameters, which may run on a
     * different coroutine thread.
     */
    @Volatile
    internal var gaid: String? = null

    @Volatile
    internal var adIdOptedOut = false

    internal var mobileJsVersion: Int? = null

    /**
     * Read once when the object is constructed. If the system returns null, an empty string is
     * stored instead.
     */
    var androidId =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    override suspend fun getParameters(): JSONObject {
        val ret = JSONObject().apply {
            put("distributor_id", distributorID)
            put("uid", userID)
            put("msdkv", 234)
            put("sdk_version", "5.1.0")
            put("device_os_version", Build.VERSION.RELEASE)
            put("device_type", "android")
            put("device_model", Build.MODEL)
            put("device_fingerprint", Build.FINGERPRINT)
            put("device_manufacturer", Build.MANUFACTURER)
            put("device_brand", Build.BRAND)
            put("device", Build.DEVICE)
            put("device_product", Build.PRODUCT)
            put(
                "connection_type",
                DraraTixConnection.getConnectionTypeForRequest(context)
            )
            put("bundle_id", context.packageName)
            put(
                "cleartext_traffic_permitted",
                if (Build.VERSION.SDK_INT >= 23) {
                    NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted
                } else {
                    true
                }
            )
            // If the package cannot be found, the target_sdk_version key is left out of the
            // result.
            try {
                val info = context.packageManager.getApplicationInfo(context.packageName, 0)
                info?.let { put("target_sdk_version", it.targetSdkVersion) }
            } catch (e: PackageManager.NameNotFoundException) {
                // no-op
            }
            try {
                val permissionsList = context.getRequestedPermissions()
                put("permissions", JSONArray(permissionsList))
            } catch (e: PackageManager.NameNotFoundException) {
                DraraTixLog.d("Unable to get list of permissions from Android Manifest")
            }
            // With an advertising ID, that ID is also sent as persistent_id together with its
            // opt-out flag. Without one, the Android ID is sent. Android's org.json removes a key
            // when put receives null, so persistent_id is then absent rather than set to null.
            if(this@DeviceParameterCollector.gaid != null) {
                put("gaid", this@DeviceParameterCollector.gaid)
                put("ad_id_opted_out", this@DeviceParameterCollector.adIdOptedOut)
                put("persistent_id", this@DeviceParameterCollector.gaid)
            } else {
                put("android_id", androidId)
                put("persistent_id", null)
            }
            // Copying to a local val lets the null check smart-cast a mutable property.
            val mcJsVer = mobileJsVersion
            if (mcJsVer != null) {
                put("mobile_js_version", mcJsVer)
            }
        }

        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        // Carrier data is added only when the SIM is ready, so it is omitted for missing or locked
        // SIMs.
        if (telephonyManager.simState == SIM_STATE_READY) {
            var mobileCountryCode: String? = null
            var mobileNetworkCode: String? = null
            val networkOperatorName = telephonyManager.networkOperatorName
            val networkOperator = telephonyManager.networkOperator
            // networkOperator is the MCC followed by the MNC. For example, "123456" splits into
            // MCC "123" and MNC "456". An empty value leaves both codes null.
            if (!TextUtils.isEmpty(networkOperator)) {
                mobileCountryCode = networkOperator.substring(0, 3)
                mobileNetworkCode = networkOperator.substring(3)
            }
            // Any type not listed here, including newer radios such as NR, is reported as
            // "UNKNOWN".
            val networkType = when (telephonyManager.networkType) {
                NETWORK_TYPE_1xRTT -> "CDMA - 1xRTT"
                NETWORK_TYPE_CDMA -> "CDMA"
                NETWORK_TYPE_EDGE -> "EDGE"
                NETWORK_TYPE_EHRPD -> "CDMA - eHRPD"
                NETWORK_TYPE_EVDO_0 -> "CDMA - EvDo rev. 0"
                NETWORK_TYPE_EVDO_A -> "CDMA - EvDo rev. A"
                NETWORK_TYPE_EVDO_B -> "CDMA - EvDo rev. B"
                NETWORK_TYPE_GPRS -> "GPRS"
                NETWORK_TYPE_HSDPA -> "HSDPA"
                NETWORK_TYPE_HSPA -> "HSPA"
                NETWORK_TYPE_HSPAP -> "HSPA+"
                NETWORK_TYPE_HSUPA -> "HSUPA"
                NETWORK_TYPE_IDEN -> "iDEN"
                NETWORK_TYPE_LTE -> "LTE"
                NETWORK_TYPE_UMTS -> "UMTS"
                else -> "UNKNOWN"
            }
            val carrierData = JSONObject().apply {
                put("carrier_name", networkOperatorName)
                // Null codes are dropped by put, so these keys appear only when an operator string
                // was present.
                put("mobile_country_code", mobileCountryCode)
                put("mobile_network_code", mobileNetworkCode)
                put("cellular_radio_type", networkType)
            }
            ret.put("carrier_data", carrierData)
        }
        return ret
    }
}
