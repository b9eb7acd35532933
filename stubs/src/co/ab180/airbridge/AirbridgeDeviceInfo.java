// Stand-in for Airbridge's device-info object (the Airbridge SDK is served only from its maker's repository).
// The device UUID is a random one kept for the app's install; there are no Google Play services here, so
// the advertising id query fails.
package co.ab180.airbridge;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AirbridgeDeviceInfo {
    private final Context context;

    AirbridgeDeviceInfo(Context context) {
        this.context = context;
    }

    public void getUUID(AirbridgeCallback<String> callback) {
        SharedPreferences prefs = context.getSharedPreferences("airbridge_stand_in", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        callback.onSuccess(uuid);
    }

    public void getGoogleAdvertisingIdInfo(AirbridgeCallback<AdvertisingIdInfo> callback) {
        callback.onFailure(new IllegalStateException("Google Play services are not available"));
    }
}
