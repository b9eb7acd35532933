/*
 * Checks the order-list screen against real orders made on the stub server over HTTP, with one of
 * them marked paid. The test logs in as a guest to get a session id, places twelve orders,
 * verifies a Google Play token for the first, and passes the first Pay/plist reply to the activity
 * as its "result" extra. It then reads the adapter's rows and their status text, and drives the
 * scroll callbacks to load page 2. The private post sends a raw form body and returns the reply
 * text, and text reads a row's TextView by resource name.
 */
package com.zalnorex.beesdk.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalnorex.beesdk.platform.BeeSdkBasePlatform;
import com.zalnorex.beesdk.utils.BeeCommonUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** BeeOrderListActivity, started with the first page of Pay/plist as its "result" extra. */
public class OrderListTest extends AccountTestBase {

    @Test
    public void listsThePageWithEachOrdersStatusAndLoadsTheNextPageAtTheEnd() throws Exception {
        loginAsGuest();
        // The session id saved by the guest login, plus the game id, is the prefix of every Pay
        // request here, so the stub server files the orders under this account.
        String sid = "sid=" + BeeCommonUtils.getSharedString(game, BeeCommonUtils.KEY_SESSION_ID)
                + "&game_id=" + BeeSdkBasePlatform.getInstance().getGameId();
        String firstId = null;
        // Twelve orders run past one page: the assertions expect 10 rows from page 1 and 12 once
        // page 2 is appended.
        for (int i = 1; i <= 12; i++) {
            String id = new JSONObject(post("json.php?_c=Pay&_f=order", sid + "&product_id=gem&amount=" + i))
                    .getJSONObject("data").getString("order_id");
            // Only the first order id is kept; later ids are dropped.
            firstId = firstId == null ? id : firstId;
        }
        // A token of the form gp.<orderId>.x marks the first order paid, so row 0 shows the
        // success status while row 1 stays unpaid.
        post("pay_google.php", "token=gp." + firstId + ".x");
        String page = post("json.php?_c=Pay&_f=plist", sid + "&pageNum=1");

        // setup() runs the activity through create, start and resume, so the adapter is filled
        // before it is read.
        BeeOrderListActivity screen = Robolectric.buildActivity(BeeOrderListActivity.class,
                new Intent(game, BeeOrderListActivity.class).putExtra("result", page)).setup().get();
        ListView list = view(screen, "order_listview");
        ListAdapter rows = list.getAdapter();
        assertEquals(10, rows.getCount());
        View first = rows.getView(0, null, list);
        // Row 0 must be the first order placed, so the page is expected to list orders oldest
        // first.
        assertEquals(string(screen, "tip_order_num") + firstId, text(first, "bee_orderlist_order"));
        assertEquals(string(screen, "tip_recharg_success"), text(first, "bee_orderlist_status"));
        assertEquals(string(screen, "tip_recharg_unpaid"), text(rows.getView(1, null, list), "bee_orderlist_status"));

        // scrolled to its last row, the list asks for page 2 once, even when it stops there twice, and appends it
        screen.onScroll(list, 0, 10, 10);
        screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Lets the page-2 request and the list update finish before the asserts.
        idle();
        assertEquals("2", lastRequest("Pay/plist").get("pageNum"));
        // 12 is the 10 rows of page 1 plus the 2 remaining orders; a second page-2 load would have
        // appended them again and given 14.
        assertEquals(12, rows.getCount());
    }

    private String text(View row, String name) {
        // The id is resolved against the row's own context package, not the activity's.
        return ((android.widget.TextView) row.findViewById(row.getResources().getIdentifier(name, "id", row.getContext().getPackageName()))).getText().toString();
    }

    private String post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The reply body is read first so that it becomes the message of the status assertion.
        String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(reply, 200, c.getResponseCode());
        return reply;
    }
}
