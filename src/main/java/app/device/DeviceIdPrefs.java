package app.device;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device id kept in SharedPreferences (key "sp_devices_id").
 */
public class DeviceIdPrefs {
    private final SharedPreferences sp;

    public DeviceIdPrefs(Context context) {
        sp = context.getSharedPreferences("uni_device", Context.MODE_PRIVATE);
    }

    /** The stored id, or defValue when none is stored. */
    public String getValue(String defValue) {
        return sp.getString("sp_devices_id", defValue);
    }

    public SharedPreferences.Editor getEditor() {
        return sp.edit();
    }
}
