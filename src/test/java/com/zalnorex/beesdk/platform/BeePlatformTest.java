/*
 * Exercises the Bee channel's jobs against the stub server: init, silent and refreshed login,
 * logout, the float bar and its menu, the web browser with its JS bridge, exit, and account
 * cancellation with its calm-period dialog. Tests set up state by posting to the server directly
 * and by writing the SDK's shared preferences before a login. Results are read from the server's
 * request log, the game's callback lines through last(prefix), and the activities and dialogs
 * Robolectric records. startedOf drains the started-activity queue up to the class asked for and
 * builds it. Some tests send a SetBeeData broadcast to point BeeSdkUrl at an address that fails or
 * answers with HTML.
 */
package com.zalnorex.beesdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvetro.unisdk.base.UniSdkOpenApi;
import com.melvetro.unisdk.channel.beeimpl.BeeSdk;
import com.melvetro.unisdk.testing.SdkTest;
import com.zalnorex.beesdk.activities.BeeChooseLoginActivity;
import com.zalnorex.beesdk.activities.BeeServiceCenterActivity;
import com.zalnorex.beesdk.activities.BeeUserCenterActivity;
import com.zalnorex.beesdk.activities.BeeWebBrowerActivity;
import com.zalnorex.beesdk.floatbar.BeeFloatBarContentLayout;
import com.zalnorex.beesdk.js.JsBridge;
import com.zalnorex.beesdk.utils.BeeAccountStorage;
import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.FloatNotifier;
import com.zalnorex.beesdk.utils.ResourceUtil;
import com.zalnorex.beesdk.widgets.TipDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Bee channel's jobs driven the way the game drives them: init, login, logout, float bar, web view, exit, account cancel. */
public class BeePlatformTest extends SdkTest {

    @Test
    public void firstLoginOfARunLogsInANewGuestAndShowsTheBanner() {
        // Init has already reported 0 before the test's first login.
        assertTrue(last("init ").startsWith("init 0 "));
        loginAsGuest();
        assertEquals(1, server.requests("User/guest").size());
        // The first guest request sends an empty guest field, so the server creates a new guest.
        assertEquals("", server.requests("User/guest").get(0).get("guest"));
        String account = BeeCommonUtils.getSharedString(game, BeeCommonUtils.KEY_ACCOUNT);
        assertTrue(account.startsWith("guest"));
        assertTrue(uniData().has("uni_user_id"));
        View banner = FloatNotifier.getFloatView(FloatNotifier.getInstance());
        // The banner text begins with the stored account name.
        assertTrue(((TextView) banner.findViewById(id("notifi_text"))).getText().toString().startsWith(account));
        // The banner is attached straight to the game's decor view.
        assertEquals(game.getWindow().getDecorView(), banner.getParent());
    }

    @Test
    public void storedAccountIsLoggedInSilently() throws Exception {
        // This 32-character value is stored as the password and must be sent unchanged, so stored
        // passwords are already in the form the server takes.
        String pass = "0123456789abcdef0123456789abcdef";
        post("User/randcode", "account=ann@example.com&account_type=1");
        post("User/reg", "account=ann@example.com&account_type=1&pass=" + pass + "&code=" + server.lastCode("ann@example.com"));
        game.getSharedPreferences(BeeCommonUtils.SHARED_PREFS_NAME, 0).edit()
                .putString(BeeCommonUtils.KEY_ACCOUNT, "ann@example.com").putString(BeeCommonUtils.KEY_PASSWORD, pass).commit();
        // With an account and password stored, this login must use User/login and never ask for a
        // guest.
        loginAsGuest();
        Map<String, String> req = server.requests("User/login").get(0);
        assertEquals("ann@example.com", req.get("account"));
        assertEquals(pass, req.get("pass"));
        assertTrue(server.requests("User/guest").isEmpty());
    }

    @Test
    public void longNonAsciiAccountNameArrivesWhole() throws Exception {
        // Long enough that some three-byte character of the login reply spans two 1024-byte reads.
        String name = "\u5b9d".repeat(1200) + "@example.com";
        // The form body carries the encoded name, while lastCode is looked up by the raw name.
        String who = URLEncoder.encode(name, "UTF-8"), pass = "0123456789abcdef0123456789abcdef";
        post("User/randcode", "account=" + who + "&account_type=1");
        post("User/reg", "account=" + who + "&account_type=1&pass=" + pass + "&code=" + server.lastCode(name));
        game.getSharedPreferences(BeeCommonUtils.SHARED_PREFS_NAME, 0).edit()
                .putString(BeeCommonUtils.KEY_ACCOUNT, name).putString(BeeCommonUtils.KEY_PASSWORD, pass).commit();
        loginAsGuest();
        View banner = FloatNotifier.getFloatView(FloatNotifier.getInstance());
        // startsWith(name) fails if any character split between reads is decoded wrongly.
        assertTrue(((TextView) banner.findViewById(id("notifi_text"))).getText().toString().startsWith(name));
    }

    @Test
    public void savedSessionIsRefreshed() throws Exception {
        // A guest session is made on the server, then saved as logged in with login type "3". The
        // SDK must refresh that sid instead of logging in anew.
        JSONObject data = new JSONObject(post("User/guest", "guest=&uni_tag=1")).getJSONObject("data");
        game.getSharedPreferences(BeeCommonUtils.SHARED_PREFS_NAME, 0).edit().putBoolean(BeeCommonUtils.KEY_LOGIN_STATUS, true)
                .putString(BeeCommonUtils.KEY_SESSION_ID, data.getString("sid")).putString(BeeCommonUtils.KEY_LOGIN_TYPE, "3").commit();
        loginAsGuest();
        assertEquals(data.getString("sid"), server.requests("User/refresh").get(0).get("sid"));
        // The account stored after login comes from the refresh reply.
        assertEquals(data.getString("account"), BeeCommonUtils.getSharedString(game, BeeCommonUtils.KEY_ACCOUNT));
    }

    @Test
    public void refusedSilentLoginOpensTheChooserAndNoServerFailsTheLogin() {
        game.getSharedPreferences(BeeCommonUtils.SHARED_PREFS_NAME, 0).edit()
                .putString(BeeCommonUtils.KEY_ACCOUNT, "nobody@example.com").putString(BeeCommonUtils.KEY_PASSWORD, "x").commit();
        // game.login() is called directly because this login must fail: the stored password is
        // refused, no login callback follows, and the chooser opens instead.
        game.login();
        idle();
        assertEquals(1, server.requests("User/login").size());
        assertNull(last("login "));
        assertNotNull(startedOf(BeeChooseLoginActivity.class));

        // The new base URL has no stub server behind it, so the refresh below cannot reach any
        // server.
        broadcast("SetBeeData", "{\"BeeSdkUrl\":\"http://127.0.0.1:1/\"}");
        game.getSharedPreferences(BeeCommonUtils.SHARED_PREFS_NAME, 0).edit().putBoolean(BeeCommonUtils.KEY_LOGIN_STATUS, true)
                .putString(BeeCommonUtils.KEY_SESSION_ID, "s1").putString(BeeCommonUtils.KEY_LOGIN_TYPE, "3").commit();
        // login was called just before, so without this reset the second call would be ignored.
        BeeCommonUtils.resetClickTime();
        game.login();
        idle();
        // The failed refresh ends in a login callback with code 2002.
        assertTrue(last("login ").startsWith("login 2002 "));
    }

    @Test
    public void loginReplyWithoutDataFailsTheLogin() {
        loginAsGuest();
        // Logging out first clears the login status, so the false read below shows that the bad
        // reply did not set it.
        game.logout();
        idle();
        // A reply with ret 0 but no data object must give a positive retCode.
        assertTrue(BeeAccountStorage.login("{\"ret\":0}", "").retCode > 0);
        idle();
        assertFalse(BeeCommonUtils.getSharedBoolean(game, BeeCommonUtils.KEY_LOGIN_STATUS));
    }

    @Test
    public void logoutCallsBackAndTheNextLoginOpensTheChooser() {
        loginAsGuest();
        game.logout();
        idle();
        assertTrue(last("logout ").startsWith("logout 0 "));
        assertEquals(1, server.requests("User/logout").size());
        // After a logout, the next login opens the chooser instead of logging in silently.
        assertNotNull(loginAgain());
    }

    @Test
    public void logoutAnsweredWithAPageThatIsNotJsonFails() throws Exception {
        loginAsGuest();
        String sid = BeeCommonUtils.getSharedString(game, BeeCommonUtils.KEY_SESSION_ID);
        // An order is placed so that p.php has a page to return for it.
        String order = new JSONObject(post("Pay/order", "sid=" + sid + "&product_id=p&amount=1"))
                .getJSONObject("data").getString("order_id");
        // p.php answers with the order's HTML pay page.
        broadcast("SetBeeData", "{\"BeeSdkUrl\":\"" + server.url() + "p.php?plat=f&order_id=" + order + "&\"}");
        game.logout();
        idle();
        assertTrue(last("logout ").startsWith("logout 3001 "));
        // A failed logout leaves the is-login flag set.
        assertTrue(BeeCommonUtils.getSharedBoolean(game, BeeCommonUtils.KEY_IS_LOGIN));
    }

    @Test
    public void floatBarMovesDocksAndItsLogoutEntryAsksFirst() {
        // The height rate sets the bar's top margin: with a display 800 high, the rate 0.25 gives
        // 200.
        UniSdkOpenApi.GetInstance().setHeightRate(0.25);
        loginAsGuest();
        game.showFloat();
        idle();
        View bar = game.getWindow().getDecorView().findViewById(id("float_icon"));
        assertNotNull(bar);
        View barView = (View) bar.getParent();
        int height = game.getWindowManager().getDefaultDisplay().getHeight();
        int width = game.getWindowManager().getDefaultDisplay().getWidth();
        assertEquals((int) (height * 0.25), ((FrameLayout.LayoutParams) barView.getLayoutParams()).topMargin);

        // Dragging to width - 60 and releasing docks the bar to the right edge, so its left margin
        // becomes the display width minus the bar's own width.
        touch(barView, MotionEvent.ACTION_DOWN, 10, 100);
        touch(barView, MotionEvent.ACTION_MOVE, width - 60, 300);
        touch(barView, MotionEvent.ACTION_UP, width - 60, 300);
        assertEquals(width - barView.getLayoutParams().width, ((FrameLayout.LayoutParams) barView.getLayoutParams()).leftMargin);

        View menu = game.getWindow().getDecorView().findViewById(id("bee_float_logout_layout"));
        // A down and an up with no move between them count as a tap, which opens the menu.
        touch(barView, MotionEvent.ACTION_DOWN, 0, 0);
        touch(barView, MotionEvent.ACTION_UP, 0, 0);
        assertTrue(menu.isShown());
        menu.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TipDialog && dialog.isShowing());
        // Clicking the logout entry only asks. Nothing is sent until the dialog is confirmed.
        assertTrue(server.requests("User/logout").isEmpty());
        dialog.findViewById(id("btnConfire")).performClick();
        idle();
        assertTrue(last("logout ").startsWith("logout 0 "));
        // After the logout, the float bar is removed from the decor view.
        assertNull(game.getWindow().getDecorView().findViewById(id("float_icon")));
    }

    @Test
    public void setMeanListPicksTheMenuEntriesWhichOpenTheirScreens() {
        loginAsGuest();
        game.showFloat();
        idle();
        View decor = game.getWindow().getDecorView();
        // With the list 1, 3 the services entry shows and the security entry is gone; with 1, 2 it
        // is the other way round.
        UniSdkOpenApi.GetInstance().setMeanList(Arrays.asList(1, 3));
        idle();
        assertEquals(View.VISIBLE, decor.findViewById(id("bee_float_services_layout")).getVisibility());
        assertEquals(View.GONE, decor.findViewById(id("bee_float_security_layout")).getVisibility());
        decor.findViewById(id("bee_float_services_layout")).performClick();
        // Used only as an assertion, since startedIntent throws when that activity was not
        // started.
        startedIntent(BeeServiceCenterActivity.class);
        UniSdkOpenApi.GetInstance().setMeanList(Arrays.asList(1, 2));
        idle();
        assertEquals(View.GONE, decor.findViewById(id("bee_float_services_layout")).getVisibility());
        assertEquals(View.VISIBLE, decor.findViewById(id("bee_float_security_layout")).getVisibility());
        decor.findViewById(id("bee_float_security_layout")).performClick();
        startedIntent(BeeUserCenterActivity.class);
        game.hideFloat();
        idle();
        assertNull(decor.findViewById(id("float_icon")));
    }

    @Test
    public void floatMenuTakesAScroll() {
        loginAsGuest();
        game.showFloat();
        idle();
        View view = game.getWindow().getDecorView().findViewById(id("bee_float_logout_layout"));
        // Climbs from the logout entry to the BeeFloatBarContentLayout that holds it.
        while (!(view instanceof BeeFloatBarContentLayout)) {
            view = (View) view.getParent();
        }
        // The test passes as long as scrollBy throws nothing; no assertion follows.
        view.scrollBy(0, 10);
    }

    @Test
    public void showUrlWebViewOpensTheBrowserWithItsBridgeForTheSdkServerOnly() {
        // The page sits under the stub server's URL, so it is a page of the SDK server and gets
        // the bridge.
        String url = server.url() + "notice.html";
        game.openUrl(url);
        idle();
        Activity browser = startedOf(BeeWebBrowerActivity.class);
        assertEquals(url, browser.getIntent().getStringExtra("url"));
        View webView = browser.findViewById(id("webView"));
        assertEquals(url, shadowOf((android.webkit.WebView) webView).getLastLoadedUrl());
        // The bridge is registered under the name "UniAndroid".
        assertTrue(shadowOf((android.webkit.WebView) webView).getJavascriptInterface("UniAndroid") instanceof JsBridge);

        // a page of another site gets no bridge
        game.openUrl("http://other.example/notice.html");
        idle();
        webView = startedOf(BeeWebBrowerActivity.class).findViewById(id("webView"));
        assertNull(shadowOf((android.webkit.WebView) webView).getJavascriptInterface("UniAndroid"));
    }

    @Test
    public void exitAsksBeforeQuitting() {
        game.exit();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TipDialog && dialog.isShowing());
        // Exit shows a TipDialog with the quit text instead of quitting at once.
        assertEquals(game.getString(ResourceUtil.getStringId(game, "tip_quit_game_content")),
                ((TextView) dialog.findViewById(id("tvContent"))).getText().toString());
    }

    @Test
    public void cancelAccountLogsOutAndTheCalmPeriodDialogUnCancels() throws Exception {
        loginAsGuest();
        final List<String> results = new ArrayList<>();
        // The listener records each outcome, so exactly one "success" must appear.
        BeeSdk.getInstance().doCancelAccount(new BeeSdk.CancelAccountListener() {
            @Override
            public void success(String dataString) {
                results.add("success");
            }

            @Override
            public void fail() {
                results.add("fail");
            }
        });
        idle();
        assertEquals(Arrays.asList("success"), results);
        // Cancelling the account also logs the game out.
        assertTrue(last("logout ").startsWith("logout 0 "));

        Dialog dialog = calmDialogOnGuestLogin();
        dialog.findViewById(id("btnConfire")).performClick();
        idle();
        assertEquals(1, server.requests("User/unCancelAccount").size());
        assertTrue(last("login ").startsWith("login 0 "));
        // After the cancel is undone, the login's uni data carries in_calm_date 1.
        assertEquals(1, uniData().getInt("in_calm_date"));
    }

    @Test
    public void leavingTheCalmPeriodDialogLogsOutWithAFailedLogin() {
        loginAsGuest();
        // A null listener must not stop the cancel.
        BeeSdk.getInstance().doCancelAccount(null);
        idle();
        Dialog dialog = calmDialogOnGuestLogin();
        // The logout count is taken before the dialog, so the +1 below comes from its cancel
        // button alone.
        int logouts = server.requests("User/logout").size();
        dialog.findViewById(id("btnCancel")).performClick();
        idle();
        assertTrue(server.requests("User/unCancelAccount").isEmpty());
        assertEquals(logouts + 1, server.requests("User/logout").size());
        // Leaving the dialog ends in a failed login callback, code 2002, and no uncancel request.
        assertTrue(last("login ").startsWith("login 2002 "));
    }

    /** A guest login from the chooser (the account is now in its calm period) shows the calm-period dialog. */
    private Dialog calmDialogOnGuestLogin() {
        Activity chooser = loginAgain();
        chooser.findViewById(id("line_guest")).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TipDialog && dialog.isShowing());
        // In the calm-period dialog, the confirm button carries the enter-game label.
        assertEquals(game.getString(ResourceUtil.getStringId(game, "tip_btn_enter_game")),
                ((TextView) dialog.findViewById(id("btnConfire"))).getText().toString());
        return dialog;
    }

    /** A later login of the run (past the double-tap guard) opens the chooser. */
    private Activity loginAgain() {
        BeeCommonUtils.resetClickTime();
        game.login();
        idle();
        return startedOf(BeeChooseLoginActivity.class);
    }

    private JSONObject uniData() {
        try {
            // Parses the JSON after "login 0 " in the latest such callback. When there is none,
            // the NullPointerException is rethrown as an AssertionError.
            return new JSONObject(last("login 0 ").substring("login 0 ".length()));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private int id(String name) {
        return ResourceUtil.getViewId(game, name);
    }

    private void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, and the meta state is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // idle after each event lets the handlers it posted run before the next event.
        idle();
    }

    /** The started activity of that class (others started before it are skipped), built and resumed. */
    private Activity startedOf(Class<? extends Activity> cls) {
        Activity activity = Robolectric.buildActivity(cls, startedIntent(cls)).setup().get();
        idle();
        return activity;
    }

    private Intent startedIntent(Class<? extends Activity> cls) {
        Intent intent;
        // Each getNextStartedActivity call takes its intent off the queue, so skipped activities
        // are gone for later calls.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    private String post(String endpoint, String body) throws Exception {
        // An endpoint such as "User/login" is split into the _c and _f parameters of json.php.
        String[] cf = endpoint.split("/");
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "json.php?_c=" + cf[0] + "&_f=" + cf[1]).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        // The "\\A" delimiter makes the Scanner return the whole body as one token; an empty body
        // makes next() throw NoSuchElementException.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.next();
        }
    }
}
