/*
 * Checks that DeviceIdFiles reads the local MAC while BeeCommonUtils holds no current activity,
 * getting either empty text or colon-joined lowercase hex pairs.
 */
package app.device;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalnorex.beesdk.utils.BeeCommonUtils;

import org.junit.Test;

public class LocalMacTest {
    @Test
    public void localMacIsReadWithoutAnActivity() throws Exception {
        assertNull(BeeCommonUtils.currentActivity);
        assertTrue(DeviceIdFiles.getLocalMac().matches("([0-9a-f]{2}(:[0-9a-f]{2})*)?"));
    }
}
