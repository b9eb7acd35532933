/*
 * Drives social sign-in end to end under Robolectric: a guest login followed by a logout makes the
 * game's login open BeeChooseLoginActivity, a tap on a row starts the sign-in activity, and
 * finishSignIn hands that activity's result back to the host by hand. The token each sign-in
 * returns comes from the static signInToken fields on SignInActivity and FacebookActivity, which
 * must be set before the tap. Each test then checks the last request the server recorded and the
 * lines in game.callbacks. BeeCommonUtils.resetClickTime is called between taps that must both
 * count.
 */
package com.zalnorex.beesdk.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.identity.SignInActivity;
import com.melvetro.unisdk.testing.SdkTest;
import com.zalnorex.beesdk.BeeThirdManager.SocialLoginManager;
import com.zalnorex.beesdk.activities.BeeChooseLoginActivity;
import com.zalnorex.beesdk.platform.BeeSdkBasePlatform;
import com.zalnorex.beesdk.utils.BeeCommonUtils;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Google / Facebook sign-in from the choose-login screen, sign-out on logout, Facebook binding from the user centre. */
public class SocialLoginTest extends SdkTest {

    @Test
    public void googleLoginFromChooseScreenLogsIn() {
        String guestLogin = socialLogin("line_google", "g-token-1", null);
        Map<String, String> req = lastReq(server.requests("User/login"));
        assertEquals("google", req.get("plat"));
        assertEquals("g-token-1", req.get("token"));
        String login = lastLogin();
        // The second space-separated field of the login line stays the guest's, while the line as
        // a whole changes with the Google sign-in.
        assertEquals(code(guestLogin), code(login));
        assertNotEquals(guestLogin, login);
    }

    @Test
    public void facebookLoginFromChooseScreenLogsIn() {
        String guestLogin = socialLogin("line_facebook", null, "fb-token-1");
        Map<String, String> req = lastReq(server.requests("User/login"));
        assertEquals("facebook", req.get("plat"));
        assertEquals("fb-token-1", req.get("token"));
        assertEquals(code(guestLogin), code(lastLogin()));
        assertNotEquals(guestLogin, lastLogin());
        // The Facebook access token is set by the sign-in and cleared again by game.logout.
        assertNotNull(AccessToken.getCurrentAccessToken());
        game.logout();
        idle();
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void signInWithoutTokenIsCancelledAndSendsNothing() {
        Activity choose = socialLoginScreen();
        // Both counts are taken before the taps, so the checks below see only what these taps
        // caused.
        int before = server.requests("User/login").size();
        int callbacks = game.callbacks.size();
        click(choose, "line_google");
        finishSignIn(choose, SocialLoginManager.REQUEST_CODE_GOOGLE_SIGN_IN);
        BeeCommonUtils.resetClickTime(); // a later tap, not a double click
        click(choose, "line_facebook");
        finishSignIn(choose, LoginManager.REQUEST_CODE_LOGIN);
        // Neither sign-in sent a login request or raised a callback, and the choose screen stays
        // open for another try.
        assertEquals(before, server.requests("User/login").size());
        assertEquals(callbacks, game.callbacks.size());
        assertFalse(choose.isFinishing());
    }

    @Test
    public void bindingFacebookFromUserCentreMarksItBound() {
        loginAsGuest();
        BeeSdkBasePlatform.getInstance().bindings(game);
        idle();
        Activity centre = started();
        // Set before the tap so the Facebook sign-in hands back this token for the bind.
        FacebookActivity.signInToken = "fb-bind-1";
        click(centre, "text_bind_facebook");
        finishSignIn(centre, LoginManager.REQUEST_CODE_LOGIN);
        Map<String, String> req = lastReq(server.requests("User/guestbind"));
        assertEquals("facebook", req.get("plat"));
        assertEquals("fb-bind-1", req.get("token"));
        TextView fb = centre.findViewById(id(centre, "edit_facebook"));
        // The Facebook field of the user centre is filled once the bind has gone through.
        assertFalse(fb.getText().toString().isEmpty());
    }

    /** Logs in as a guest, opens the choose screen, signs in through a row; returns the guest's login line. */
    private String socialLogin(String row, String googleToken, String facebookToken) {
        loginAsGuest();
        String guestLogin = lastLogin();
        Activity choose = socialLoginScreen();
        // Both static tokens are written on every call, so a token left by an earlier call cannot
        // carry over.
        SignInActivity.signInToken = googleToken;
        FacebookActivity.signInToken = facebookToken;
        assertEquals(View.VISIBLE, choose.findViewById(id(choose, row)).getVisibility());
        click(choose, row);
        // A Google token picks Google's request code, otherwise Facebook's:
        // socialLogin("line_facebook", null, "fb-token-1") passes LoginManager.REQUEST_CODE_LOGIN.
        finishSignIn(choose, googleToken != null ? SocialLoginManager.REQUEST_CODE_GOOGLE_SIGN_IN
                : LoginManager.REQUEST_CODE_LOGIN);
        return guestLogin;
    }

    /** The choose-login screen, as the game's login opens it after a logout. */
    private Activity socialLoginScreen() {
        // A logout needs a session, so a guest login comes first when no login line has been seen
        // yet.
        if (lastLogin() == null) {
            loginAsGuest();
        }
        game.logout();
        idle();
        BeeCommonUtils.resetClickTime(); // a later tap, not a double click
        game.login();
        idle();
        Activity choose = started();
        // The failure message names whatever activity opened instead.
        assertTrue(String.valueOf(choose), choose instanceof BeeChooseLoginActivity);
        return choose;
    }

    /** Runs the sign-in screen the stand-in started and hands its result back to the host, as Android does. */
    private void finishSignIn(Activity host, int requestCode) {
        // Idling first lets the sign-in activity the tap started run and set its result.
        idle();
        ShadowActivity signIn = shadowOf(started());
        // Robolectric does not deliver the result by itself, so the host's onActivityResult gets
        // it here with the request code of the flow that was started.
        shadowOf(host).callOnActivityResult(requestCode, signIn.getResultCode(), signIn.getResultIntent());
        idle();
    }

    private void click(Activity a, String name) {
        a.findViewById(id(a, name)).performClick();
        idle();
    }

    /**
     * Looks the view id up by name at run time; an unknown name gives 0, so the following
     * findViewById returns null and the click throws.
     */
    private static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    private String lastLogin() {
        return last("login ");
    }

    /**
     * Second space-separated field: "a b c" gives "b"; a line of one word throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String code(String line) {
        return line.split(" ")[1];
    }

    private static <T> T lastReq(List<T> list) {
        // An empty list fails with "no request" rather than with an index error.
        assertFalse("no request", list.isEmpty());
        return list.get(list.size() - 1);
    }
}
