// Stand-in for AppsFlyer's AppsFlyerConversionListener (the SDK is not served as a jar on Maven
// Central): what the app is told about the install's conversion data and app-open attribution.
// Servers send nothing here, so nothing calls it unless a test does.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {

    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
