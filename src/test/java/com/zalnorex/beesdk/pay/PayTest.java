/*
 * Drives UniPay through the Bee channel as the game does. Results are read from the stub server's
 * request log and the game's callback lines. pay() places a fixed purchase for a fixed role.
 * payAsGuest() first logs in as a guest and clears earlier started activities, so started()
 * returns the upgrade prompt, then skips that prompt, which is what places the Bee order. The
 * tests then vary what follows: billing with no purchase, a test purchase, web pay, a base URL
 * whose reply is an HTML page, and paying before login.
 */
package com.zalnorex.beesdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.melvetro.unisdk.base.UniSdkOpenApi;
import com.melvetro.unisdk.data.UniGameData;
import com.melvetro.unisdk.testing.SdkTest;
import com.zalnorex.beesdk.activities.BeeGuestUpdateActivity;
import com.zalnorex.beesdk.activities.BeeH5PaySelectActivity;
import com.zalnorex.beesdk.activities.BeeRazerPayWebView;
import com.zalnorex.beesdk.platform.BeeSdkBasePlatform;
import com.zalnorex.beesdk.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** UniPay from the example game through the uni order and the Bee order to billing or web pay. */
public class PayTest extends SdkTest {

    /** The game pays for "gem_500" as UniPay names its parameters. */
    private void pay() {
        // The role and server ids set here come back on the uni order as game_role_id and
        // server_id.
        UniGameData role = new UniGameData();
        role.setRoleId("r7");
        role.setServerId("s3");
        role.setUniqueRoleId("u7");
        // By the assertions below, "cp-42" arrives as custom_data, "4.99" as amount, "gem_500" as
        // product_id and "Gem pack" as product_name.
        UniSdkOpenApi.GetInstance().UniPay(0, "cp-42", "4.99", "USD", "gem_500", "500 gems", "Gem pack", "Hero", 3, role);
        idle();
    }

    /** A guest pays and skips the upgrade prompt, which places the Bee order. */
    private void payAsGuest() {
        loginAsGuest();
        // Drops the activities the login started, so the next started() is the one this pay opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        pay();
        Activity prompt = started();
        assertTrue(prompt instanceof BeeGuestUpdateActivity);
        // No Bee order exists while the prompt is open; skipping it must place exactly one.
        assertTrue(server.requests("Pay/order").isEmpty());
        click(prompt, "btn_back");
        assertEquals(1, server.requests("Pay/order").size());
    }

    private void click(Activity activity, String id) {
        activity.findViewById(ResourceUtil.getViewId(activity, id)).performClick();
        idle();
    }

    /** The game's callbacks, in order, that start with one of the prefixes. */
    private List<String> heard(String... prefixes) {
        List<String> lines = new ArrayList<>();
        // The outer loop keeps callback order. A line that matches several prefixes is added once
        // per match, but the prefixes passed in any one call here never overlap.
        for (String line : game.callbacks) {
            for (String prefix : prefixes) {
                if (line.startsWith(prefix)) {
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    @Test
    public void ordersCarryTheGamesArguments() {
        payAsGuest();
        // pay/order records the uni order and Pay/order the Bee order; each is checked for the
        // game's arguments.
        Map<String, String> uni = server.requests("pay/order").get(0);
        // Amounts are compared as numbers within 1e-6, so any decimal formatting of 4.99 passes.
        assertEquals(4.99, Double.parseDouble(uni.get("amount")), 1e-6);
        assertEquals("gem_500", uni.get("product_id"));
        assertEquals("Gem pack", uni.get("product_name"));
        assertEquals("cp-42", uni.get("custom_data"));
        assertEquals("r7", uni.get("game_role_id"));
        assertEquals("s3", uni.get("server_id"));
        Map<String, String> bee = server.requests("Pay/order").get(0);
        assertEquals("gem_500", bee.get("product_id"));
        assertEquals("Gem pack", bee.get("product_name"));
        assertEquals(4.99, Double.parseDouble(bee.get("amount")), 1e-6);
    }

    @Test
    public void unpaidBillingGivesOrderIdThenPayFailed() {
        payAsGuest();
        List<String> heard = heard("order ", "pay ");
        assertEquals(2, heard.size());
        // The order callback comes before the pay result. Its text after "order 0 " is the Bee
        // order id, which the assertion expects to start with B.
        assertTrue(heard.get(0).startsWith("order 0 B"));
        assertEquals("pay 4001 Pay Failed", heard.get(1));
        // Without a test purchase, no token is sent for verification.
        assertTrue(server.requests("pay_google.php").isEmpty());
    }

    @Test
    public void orderAnsweredWithAPageThatIsNotJsonFailsThePay() {
        payAsGuest();
        // Takes the Bee order id from the first order callback.
        String beeOrderId = heard("order 0 ").get(0).substring("order 0 ".length());
        // p.php answers with the order's HTML pay page.
        broadcast("SetBeeData", "{\"BeeSdkUrl\":\"" + server.url() + "p.php?plat=f&order_id=" + beeOrderId + "&\"}");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        pay();
        // The second pay opens the guest prompt again, and skipping it is what starts the order.
        click(started(), "btn_back");
        // The failed second pay adds a pay failure but no order callback, so the log keeps the
        // single order line.
        assertEquals(Arrays.asList("order 0 " + beeOrderId, "pay 4001 Pay Failed", "pay 4001 Pay Failed"), heard("order ", "pay "));
    }

    @Test
    public void testPurchaseIsVerifiedConsumedAndSucceeds() {
        BillingClient.setTestPurchase(true);
        payAsGuest();
        String beeOrderId = heard("order 0 ").get(0).substring("order 0 ".length());
        List<Map<String, String>> verifies = server.requests("pay_google.php");
        assertEquals(1, verifies.size());
        // The token gp.<beeOrderId>.<suffix> and the order_id field both tie the verified purchase
        // to the Bee order.
        assertTrue(verifies.get(0).get("token").startsWith("gp." + beeOrderId + "."));
        assertEquals(beeOrderId, verifies.get(0).get("order_id"));
        assertEquals(1, heard("pay 0 ").size());
        assertTrue(heard("pay 0 ").get(0).contains("gem_500"));
        // Consumed: a fresh purchase query finds nothing left to verify.
        BeeSdkBasePlatform.getInstance().getGooglePayManager().forceQueryPurchases();
        idle();
        // The count is still 1 after a forced query, so the purchase is not verified a second
        // time.
        assertEquals(1, server.requests("pay_google.php").size());
    }

    @Test
    public void testPurchaseIsReportedToBothSinks() {
        BillingClient.setTestPurchase(true);
        payAsGuest();
        String beeOrderId = heard("order 0 ").get(0).substring("order 0 ".length());
        // The Airbridge event's values sit in its custom attributes, and the AppsFlyer values are
        // a map, so one loop checks both.
        Map<String, Object> airbridge = lastAirbridge("purchase_success").getCustomAttributes();
        for (Map<String, Object> values : Arrays.asList(lastAppsFlyer("purchase_success"), airbridge)) {
            assertEquals("gem_500", values.get("product_id"));
            assertEquals(beeOrderId, values.get("order_id"));
        }
    }

    @Test
    public void webPayOpensTheSelectScreenWhoseRazerButtonOpensThePayPage() {
        server.setWebPay(true);
        payAsGuest();
        String beeOrderId = heard("order 0 ").get(0).substring("order 0 ".length());
        Activity select = started();
        assertTrue(select instanceof BeeH5PaySelectActivity);
        click(select, "btnRazer");
        Activity page = started();
        assertTrue(page instanceof BeeRazerPayWebView);
        // Razer pay is expected to open the page at p.php for this order with plat=r.
        assertEquals(server.url() + "p.php?order_id=" + beeOrderId + "&plat=r", page.getIntent().getStringExtra("url"));
        // While the web page is open, the game has no pay result yet.
        assertTrue(heard("pay ").isEmpty());
    }

    @Test
    public void payBeforeLoginPlacesNoOrder() {
        // Without a login, neither the uni order nor the order callback may happen.
        pay();
        assertTrue(server.requests("pay/order").isEmpty());
        assertTrue(heard("order ").isEmpty());
    }
}
