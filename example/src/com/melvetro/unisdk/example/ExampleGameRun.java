package com.melvetro.unisdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.melvetro.unisdk.testing.SdkTest;
import com.zalnorex.beesdk.utils.ResourceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the example game under Robolectric against the stub server and plays a session: init,
 * login, float button, enter game, create role, pay, track, web page, logout, exit. Each callback
 * the game receives is printed as "[game] ..." (the README's start command runs this class).
 */
public class ExampleGameRun extends SdkTest {

    @Test
    public void play() {
        step("login");
        game.login();
        idle();
        step("float button");
        game.showFloat();
        idle();
        step("enter game");
        game.enterGame();
        idle();
        step("create role");
        game.createRole();
        idle();
        step("pay");
        game.pay("cp-order-1", "0.99", "gem_pack_1", "Gem pack");
        idle();
        Activity prompt = started();
        if (prompt != null) {
            // A guest is asked to upgrade first; the player skips, and the order goes ahead.
            System.out.println("[run]   screen opened: " + prompt.getLocalClassName() + ", skipped");
            prompt.findViewById(ResourceUtil.getViewId(prompt, "btn_back")).performClick();
            idle();
        }
        step("track");
        Map<String, Object> values = new HashMap<>();
        values.put("level", 1);
        game.track("tutorial_done", values);
        idle();
        step("web page");
        game.openUrl(server.url() + "p.php");
        idle();
        step("logout");
        game.logout();
        idle();
        step("exit");
        game.exit();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("[run]   dialog showing: " + (dialog != null && dialog.isShowing()));
        step("done");
        System.out.println("[run] callbacks: " + game.callbacks);
        System.out.println("[run] server saw reports: enterGame=" + server.requests("rpt/enterGame").size()
                + " createRole=" + server.requests("rpt/createRole").size());
    }

    /** Prints the step, after the screens the SDK opened in the step before. */
    private void step(String name) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("[run]   screen opened: " + intent.getComponent().getShortClassName());
        }
        System.out.println("[run] " + name);
    }
}
