/*
 * Lazily created singleton holding an enabled flag, which starts false, and a ThinkingAnalyticsSDK
 * reference, plus a nested holder for a JSONObject of properties.
 */
package app.session;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import org.json.JSONObject;

/**
 * ThinkingAnalytics 单例对象
 */
public final class ThinkingAnalyticsHolder {

    public static ThinkingAnalyticsHolder instance = null;

    public boolean enabled = false;
    public ThinkingAnalyticsSDK analytics;

    public static ThinkingAnalyticsHolder getInstance() {
        // The instance is created on the first call and reused by every later call.
        if (null == instance) {
            instance = new ThinkingAnalyticsHolder();
        }
        return instance;
    }

    public static final class PropertiesBuilder {
        public final JSONObject properties = new JSONObject();
    }
}
