/*
 * Exercises the SDK's open API against the stub server that SdkTest starts and points the SDK at
 * before each test: init and its resource-load report, config parsing from a game's own uni_config
 * asset, config look-ups, the role and register reports, exit, and moving reports to a new host.
 * Results are read two ways: as callback lines the example game records, found by prefix through
 * last and initLines, and as the requests the stub server received, keyed by endpoint path. Tests
 * that need another config build a second game through gameWithConfig, whose ConfigGame serves its
 * assets from the static configAssets.
 */
package com.melvetro.unisdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;

import com.melvetro.unisdk.example.ExampleGameActivity;
import com.melvetro.unisdk.testing.SdkTest;
import com.melvetro.unisdk.utils.UniErrCode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.StubServer;

public class UniSdkOpenApiTest extends SdkTest {
    private final UniSdkOpenApi api = UniSdkOpenApi.GetInstance();

    @Test
    public void initWithShippedConfigReachesInitCallbackAndReportsResourceLoad() {
        // SdkTest's setup has already run init, so only the last init line is checked; it holds
        // the error code and then the message.
        assertEquals("init " + UniErrCode.COMMON_SUCCESS + " Bee Init Success", last("init "));
        // The single init must give exactly one resource-load report, carrying the config's
        // game_id and the same device id the API hands out.
        List<Map<String, String>> loads = server.requests("rpt/updateResource");
        assertEquals(1, loads.size());
        assertEquals("101", loads.get(0).get("game_id"));
        assertEquals(api.getUniDeviceID(), loads.get(0).get("device_id"));
    }

    @Test
    public void configThatFailsToParseGivesPlatformInitErr() throws Exception {
        // The JSON stops after its first pair, so parsing fails; the broken game's own callback
        // list must then hold exactly one init line, with the platform-init error.
        ExampleGameActivity broken = gameWithConfig("{\"game_id\": \"101\", ");
        idle();
        assertEquals(Arrays.asList("init " + UniErrCode.PLATFORM_INIT_ERR + " 平台模块初始化失败"), initLines(broken));
    }

    @Test
    public void configWithANumberValueInitsAndReadsItAsText() throws Exception {
        // The shipped asset is read from the standard game, and its coda value is turned from a
        // string into a bare number before it is packaged into a new game.
        String config = new String(game.getAssets().open("uni_config").readAllBytes(), "UTF-8");
        ExampleGameActivity g = gameWithConfig(config.replace("\"coda\": \"1\"", "\"coda\": 1"));
        idle();
        // getUniConfig must still give the number back as the text "1".
        assertEquals("1", api.getUniConfig(g, "coda"));
    }

    /**
     * Robolectric builds ConfigGame itself through buildActivity, so the assets reach it through
     * this static field, which gameWithConfig sets just before building; a game built earlier also
     * sees the assets of the latest call.
     */
    private static AssetManager configAssets;

    /** A game shipped with its own uni_config. */
    public static class ConfigGame extends ExampleGameActivity {
        @Override
        public AssetManager getAssets() {
            return configAssets;
        }
    }

    /**
     * Writes config as assets/uni_config into a temporary zip named .apk, opens it with a new
     * AssetManager made through its reflected no-argument constructor and addAssetPath, then
     * builds and sets up a ConfigGame that reads from it.
     */
    private static ExampleGameActivity gameWithConfig(String config) throws Exception {
        File apk = File.createTempFile("config", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/uni_config"));
            zip.write(config.getBytes("UTF-8"));
        }
        configAssets = AssetManager.class.getConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(configAssets, apk.getPath());
        return Robolectric.buildActivity(ConfigGame.class).setup().get();
    }

    /**
     * Filters the given game's callbacks rather than the base game's, because last only reads
     * SdkTest's game.
     */
    private static List<String> initLines(ExampleGameActivity g) {
        List<String> lines = new ArrayList<>();
        for (String line : g.callbacks) {
            if (line.startsWith("init ")) {
                lines.add(line);
            }
        }
        return lines;
    }

    @Test
    public void showLogoCallsBack() {
        // startSdk has already waited for the logo line, so this usually holds at once; the next
        // check demands the success code.
        assertTrue(waitFor(() -> last("logo ") != null, 5000));
        assertTrue(last("logo ").startsWith("logo " + UniErrCode.COMMON_SUCCESS + " "));
    }

    @Test
    public void configLookUpsGiveTheConfigValuesAndEmptyForMissingKeys() {
        // Game-key look-ups give the config text, and a missing key gives empty text, not null;
        // the pay-SDK-data look-ups read a separate set of keys, where appid is absent.
        assertEquals("3001", api.getChannelId());
        assertEquals("101", api.getUniConfig(game, "game_id"));
        assertEquals("1001", api.getUniConfig(game, "appid"));
        assertEquals("", api.getUniConfig(game, "no_such_key"));
        assertEquals("com.melvetro.unisdk.channel.beeimpl.BeeToUniSdkImpl", api.getUniConfigByPaySdkData(game, "jar_name"));
        assertEquals("3001", api.getUniConfigByPaySdkData(game, "channel_id"));
        assertEquals("", api.getUniConfigByPaySdkData(game, "appid"));
    }

    @Test
    public void enterGameCreateRoleAndRegisterFinishReachTheReportLog() {
        // All three events fire first, and idle then lets the background report tasks finish
        // before the server's requests are read.
        game.enterGame();
        game.createRole();
        UniSdkOpenApi.GetInstance().onRegisterFinish(game.gameData);
        idle();
        assertEquals(1, server.requests("rpt/registerAccount").size());
        Map<String, String> enter = server.requests("rpt/enterGame").get(0);
        // The enter report carries the unique role id and the same channel id 3001 that
        // getChannelId gives.
        assertEquals("1_1001", enter.get("unique_role_id"));
        assertEquals("3001", enter.get("channel_id"));
        Map<String, String> role = server.requests("rpt/createRole").get(0);
        assertEquals("Hero", role.get("role_name"));
        assertEquals("1", role.get("server_id"));
        assertNotNull(role.get("device_id"));
    }

    @Test
    public void exitReachesTheChannelsQuitDialog() {
        // Exit must end in a dialog, found as the latest one Robolectric has recorded.
        game.exit();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void setUniDataMovesTheReportsToTheNewHost() {
        // A second stub server is started the way SdkTest starts its own. Its url goes out in the
        // same SetUniData broadcast startSdk sends, so the later enterGame report must reach only
        // the new server.
        StubServer other = StubServer.start(0);
        try {
            broadcast("SetUniData", "{\"UniSdkUrl\":\"" + other.url() + "\"}");
            game.enterGame();
            idle();
            assertEquals(1, other.requests("rpt/enterGame").size());
            assertEquals(0, server.requests("rpt/enterGame").size());
        } finally {
            other.stop();
        }
    }
}
