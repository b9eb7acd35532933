/*
 * Reads a device id file in the root of external storage and builds the wlan0 MAC address string.
 * readId finds the file through idFile, so both use the same path.
 */
package app.device;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.NetworkInterface;

/**
 * Device id file helpers for DeviceIdManager: readId reads the id file, idFile is its path, getLocalMac the local MAC address of wlan0, "" where there is none.
 */
public class DeviceIdFiles {

    public static String readId(Context context) {
        File file = idFile(context);
        if (!file.exists()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Reads UTF-8 in 64-char chunks. Any read error returns null, as a missing file does, and
        // the text is trimmed.
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            char[] buf = new char[64];
            int n;
            while ((n = in.read(buf)) > 0) {
                sb.append(buf, 0, n);
            }
        } catch (Exception e) {
            return null;
        }
        return sb.toString().trim();
    }

    public static File idFile(Context context) {
        return new File(Environment.getExternalStorageDirectory(), ".sp_devices_id");
    }

    public static String getLocalMac() throws Exception {
        NetworkInterface wlan = NetworkInterface.getByName("wlan0");
        byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
        StringBuilder sb = new StringBuilder();
        // Each byte becomes two lowercase hex digits joined by colons, e.g. bytes 0x0a, 0x1b give
        // "0a:1b". With no interface or no address, the result is "".
        for (int i = 0; mac != null && i < mac.length; i++) {
            sb.append(i == 0 ? "" : ":").append(String.format("%02x", mac[i]));
        }
        return sb.toString();
    }
}
