/*
 * Produces a device ID kept in both an ID file and preferences. initDevice restores the file from
 * preferences when only preferences hold an ID. If neither holds one, it hashes the telephony ID
 * and MAC address, or a random UUID when neither is readable, and writes the hash to the file.
 * Every path ends by storing the ID in preferences under "sp_devices_id", which getDeviceId reads
 * through prefs.
 */
package app.device

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID

/**
 * initDevice must run before getDeviceId, because reading an unset lateinit property throws.
 */
class DeviceIdManager {
    lateinit var context: Context
    lateinit var prefs: DeviceIdPrefs

    fun initDevice(context: Context){
        Log.d("DeviceID", "initDevice start")
        this.context = context
        this.prefs = DeviceIdPrefs(context)
        var deviceID2: String? = DeviceIdFiles.readId(this.context)
        val spDeviceID = prefs.getValue(deviceID2)
        Log.d("DeviceID", "initDevice save before："+ deviceID2 + ",spDeviceID:" + spDeviceID)
        // Restores the file from preferences only when the file gave no ID but preferences hold a
        // different non-empty one; deviceID2 then takes that value, so no new ID is generated.
        if (!(spDeviceID == null || spDeviceID == deviceID2) && TextUtils.isEmpty(deviceID2) && !TextUtils.isEmpty(spDeviceID)) {
            val location = DeviceIdFiles.idFile(this.context)
            try {
                val fos = FileOutputStream(location)
                val out = OutputStreamWriter(fos, "UTF-8")
                out.use { it.write(spDeviceID) }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            deviceID2 = spDeviceID
        }
        // If neither of 2 places above has deviceId, generate deviceId and save to both places
        if (TextUtils.isEmpty(deviceID2)) {
            // The file is read again, and a non-empty value found here skips generation and is
            // used as it is.
            var deviceId = DeviceIdFiles.readId(this.context)
            val UUIDBuilder = StringBuffer()
            Log.d("DeviceUtils", "getDeviceId start" + UUIDBuilder.toString())
            if (deviceId == null || "" == deviceId) {
                try {
                    val tm = this.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    // Reading the telephony ID may throw without permission; the catch still lets
                    // the MAC address be tried.
                    @SuppressLint("MissingPermission") val device_code = tm.deviceId
                    if (device_code != null) {
                        UUIDBuilder.append(device_code)
                    }
                    Log.d("DeviceUtils", "getDeviceId DeviceId:" + UUIDBuilder.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    UUIDBuilder.append(DeviceIdFiles.getLocalMac().replace(":", ""))
                    Log.d("DeviceUtils", "getDeviceId getLocalMac:" + UUIDBuilder.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // When neither source added anything, a random UUID with its dashes removed is
                // hashed instead, so that ID cannot be rebuilt once both stored copies are lost.
                if (UUIDBuilder.isNotEmpty()) {
                    Log.d("DeviceUtils", "get UUID:" + UUIDBuilder.toString())
                } else {
                    UUIDBuilder.append(UUID.randomUUID().toString().replace("-", ""))
                    Log.d("DeviceUtils", "randomUUID:" + UUIDBuilder.toString())
                }
                try {
                    val md5 = MessageDigest.getInstance("MD5")
                    val md5Bytes = md5.digest(UUIDBuilder.toString().toByteArray())
                    val hexValue = StringBuffer()
                    for (i in md5Bytes.indices) {
                        // Masking with 0xff maps a signed byte to 0..255, so -1 becomes 255 and
                        // gives "ff"; values below 16 get a leading zero, so 10 gives "0a", and
                        // the 16 digest bytes always make 32 hex characters.
                        val value = md5Bytes[i].toInt() and 0xff
                        if (value < 16) {
                            hexValue.append("0")
                        }
                        hexValue.append(Integer.toHexString(value))
                    }
                    deviceId = hexValue.toString().lowercase(Locale.getDefault())
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    // A failed digest leaves an empty ID, which is still written to the file and
                    // to preferences.
                    deviceId = ""
                }

                //Save the deviceId to file
                if (UUIDBuilder.isNotEmpty()) {
                    val location = DeviceIdFiles.idFile(this.context)
                    try {
                        val fos = FileOutputStream(location)
                        val out = OutputStreamWriter(fos, "UTF-8")
                        out.use { it.write(deviceId) }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                Log.d("DeviceUtils", "getDeviceId md5:$deviceId")
            }
            deviceID2 = deviceId
        }
        // deviceID2 is non-null here because each branch above ends with a non-null string.
        with(prefs.editor) {
            putString("sp_devices_id", deviceID2)
            commit()
        }
        Log.d("DeviceID", "initDevice end")
    }

    companion object{
        private var instance:DeviceIdManager? = null
        /**
         * Creates the manager on the first call and returns that same instance afterwards;
         * initDevice still has to be called on it.
         */
        @JvmStatic fun getInstance(): DeviceIdManager {
            if(instance == null) {
                instance = DeviceIdManager()
            }
            return instance as DeviceIdManager
        }
    }

    /**
     * Reads the stored ID through prefs with an empty-string argument, without touching the file
     * or generating a new ID.
     */
    fun getDeviceId():String?{
        return prefs.getValue("")
    }
}
