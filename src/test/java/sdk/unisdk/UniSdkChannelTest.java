/*
 * Drives UniSdkChannel as a game would: init with the game as both arguments, then login,
 * enterGame, trackEvent, logout and exit, idling after each so the results arrive. Results come
 * back as lines in game.callbacks that start with "event " and the event name; a login success
 * line carries a JSON payload with the uni user id, user id and ticket.
 */
package sdk.unisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvetro.unisdk.testing.SdkTest;

import com.appsflyer.AppsFlyerLib;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

public class UniSdkChannelTest extends SdkTest {

    @Test
    public void loginResultBecomesOnSdkLoginSuccessWithTheUniUser() throws Exception {
        UniSdkChannel channel = new UniSdkChannel();
        channel.init(game, game);
        channel.login();
        idle();
        String line = last("event OnSDKLoginSuccess ");
        // The message shows every callback line when no success event arrived.
        assertTrue(String.valueOf(game.callbacks), line != null);
        // Everything after the prefix is parsed as the JSON payload.
        JSONObject payload = new JSONObject(line.substring("event OnSDKLoginSuccess ".length()));
        assertEquals(com.melvetro.unisdk.base.UniSdkOpenApi.GetInstance().getUniUid(), payload.getString("uniUserId"));
        assertTrue(payload.getString("userId").length() > 0);
        assertTrue(payload.getString("ticket").length() > 0);
    }

    @Test
    public void failedLoginBecomesOnSdkLoginFail() {
        UniSdkChannel channel = new UniSdkChannel();
        channel.init(game, game);
        // Port 1 on the loopback address is given as the SDK URL so the login request fails.
        broadcast("SetBeeData", "{\"BeeSdkUrl\":\"http://127.0.0.1:1/\"}");
        channel.login();
        idle();
        // The whole line equals the prefix: a failed login carries no payload.
        assertEquals("event OnSDKLoginFail ", last("event "));
    }

    @Test
    public void channelCallsReachTheSdkAndComeBackAsEvents() {
        UniSdkChannel channel = new UniSdkChannel();
        channel.init(game, game);
        channel.login();
        idle();
        channel.enterGame();
        Map<String, Object> values = new HashMap<>();
        values.put("level", 3);
        channel.trackEvent(game, "level_up", values);
        idle();
        // Exactly one enterGame report was sent.
        assertEquals(1, server.requests("rpt/enterGame").size());
        assertTrue(AppsFlyerLib.getInstance().getLoggedEvents().toString().contains("level_up"));
        channel.logout();
        idle();
        assertEquals("event OnSDKLogoutSuccess ", last("event "));
        channel.exit();
        idle();
        // Exit opens a dialog instead of quitting at once.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
