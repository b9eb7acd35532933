package sdk.unisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvetro.unisdk.testing.SdkTest;

import org.json.JSONObject;
import org.junit.Test;

public class UniSdkChannelTest extends SdkTest {

    @Test
    public void loginResultBecomesOnSdkLoginSuccessWithTheUniUser() throws Exception {
        UniSdkChannel channel = new UniSdkChannel();
        channel.init(game, game);
        channel.login();
        idle();
        String line = last("event OnSDKLoginSuccess ");
        assertTrue(String.valueOf(game.callbacks), line != null);
        JSONObject payload = new JSONObject(line.substring("event OnSDKLoginSuccess ".length()));
        assertEquals(com.melvetro.unisdk.base.UniSdkOpenApi.GetInstance().getUniUid(), payload.getString("uniUserId"));
        assertTrue(payload.getString("userId").length() > 0);
        assertTrue(payload.getString("ticket").length() > 0);
    }

    @Test
    public void failedLoginBecomesOnSdkLoginFail() {
        UniSdkChannel channel = new UniSdkChannel();
        channel.init(game, game);
        broadcast("SetBeeData", "{\"BeeSdkUrl\":\"http://127.0.0.1:1/\"}");
        channel.login();
        idle();
        assertEquals("event OnSDKLoginFail ", last("event "));
    }
}
