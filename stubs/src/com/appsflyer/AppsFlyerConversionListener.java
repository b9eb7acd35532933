// Stand-in for AppsFlyer's AppsFlyerConversionListener (the AppsFlyer Android SDK is not on Maven Central):
// the attribution callbacks that billing/AttributionTracker implements.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
