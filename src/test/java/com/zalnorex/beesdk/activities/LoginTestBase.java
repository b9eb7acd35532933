package com.zalnorex.beesdk.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melvetro.unisdk.testing.SdkTest;
import com.zalnorex.beesdk.net.Constants;
import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.BeeCrypto;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowToast;

/** Shared steps of the login-screen tests: reaching the screens the way the game does, and reading what they did. */
abstract class LoginTestBase extends SdkTest {

    /** The game logs in (the first time silently, as a guest), logs out and logs in again: the choose screen opens. */
    Activity chooseLogin() {
        if (game.callbacks.stream().noneMatch(c -> c.startsWith("login "))) {
            loginAsGuest();
        }
        game.logout();
        idle();
        BeeCommonUtils.resetClickTime();
        game.login();
        idle();
        return next(BeeChooseLoginActivity.class);
    }

    Activity accountLogin() {
        Activity choose = chooseLogin();
        click(choose, "text_use_vip");
        return next(BeeLoginActivity.class);
    }

    /** The next started activity of that class, skipping others (such as the guest prompt). */
    Activity next(Class<? extends Activity> type) {
        for (int i = 0; i < 5; i++) {
            Activity a = started();
            if (type.isInstance(a)) {
                return a;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not opened");
    }

    /** Registers a mail account on the stub server directly, as another device would. */
    void registerOnServer(String mail, String password) throws Exception {
        post("randcode", "account=" + mail + "&todo=reg&account_type=1&country_code=0");
        post("reg", "account=" + mail + "&account_type=1&country_code=0&code=" + server.lastCode(mail)
                + "&pass=" + hash(password) + "&os=android");
    }

    private void post(String f, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "json.php?_c=User&_f=" + f).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(c.getResponseCode() == 200 && new String(c.getInputStream().readAllBytes()).contains("\"ret\":0"));
    }

    static String hash(String password) {
        return BeeCrypto.encrypt(password, Constants.GAME_ID, Constants.CHARSET);
    }

    void click(Activity a, String name) {
        a.findViewById(id(a, name)).performClick();
        idle();
    }

    void type(Activity a, String name, String text) {
        ((TextView) a.findViewById(id(a, name))).setText(text);
    }

    static <T extends View> T view(Activity a, String name) {
        return a.findViewById(id(a, name));
    }

    static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    static String string(Activity a, String name) {
        return a.getString(a.getResources().getIdentifier(name, "string", a.getPackageName()));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Asserts the game's last callback is a successful login with the uni data. */
    void assertLoggedIn() {
        String line = game.callbacks.get(game.callbacks.size() - 1);
        assertTrue(line, line.startsWith("login 0 ") && line.contains("uni_user_id"));
    }

    static <T> T last(List<T> list) {
        assertFalse("no request", list.isEmpty());
        return list.get(list.size() - 1);
    }

    Map<String, String> lastRequest(String endpoint) {
        return last(server.requests(endpoint));
    }
}
