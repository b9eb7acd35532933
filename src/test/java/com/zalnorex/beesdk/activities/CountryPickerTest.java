/*
 * Tests the country picker reached from the register screen. The first test filters the list with
 * a search, picks the only row and hands the picker's result back to the register screen. It then
 * registers a phone, checking that the code without its plus sign goes to both the code request
 * and the register request. The second test touches the letter side bar and checks that the bubble
 * shows a letter and that the list moves to a matching country.
 */
package com.zalnorex.beesdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnorex.beesdk.CountryCode.CountryItem;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** BeeCountryActivity from the register screen: search, pick, the code comes back; then phone registration uses it. */
public class CountryPickerTest extends LoginTestBase {

    @Test
    public void pickedCountryCodeGoesToPhoneRegistration() {
        Activity reg = register();
        Activity country = picker(reg);
        type(country, "country_et_search", "riben");
        ListView list = view(country, "country_lv_list");
        // The search must narrow the list to a single row, so position 0 is the country that gets
        // picked.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        ShadowActivity result = shadowOf(country);
        assertTrue(country.isFinishing());
        // The picker's result code and intent are handed to the register screen through
        // receiveResult, with the picker's own intent standing for the request.
        shadowOf(reg).receiveResult(country.getIntent(), result.getResultCode(), result.getResultIntent());
        assertEquals("+81", ((TextView) view(reg, "register_country_code")).getText().toString());

        type(reg, "register_phonenum_edit", "9012345678");
        click(reg, "register_getcode_bt");
        assertEquals("81", lastRequest("User/randcode").get("country_code"));
        type(reg, "register_code_edit", server.lastCode("9012345678"));
        type(reg, "register_password_edit1", "abc123");
        type(reg, "register_confirm_password_edit", "abc123");
        ((CheckBox) view(reg, "register_agree_box")).setChecked(true);
        click(reg, "register_bt");
        Map<String, String> req = lastRequest("User/reg");
        assertEquals("9012345678", req.get("account"));
        assertEquals("81", req.get("country_code"));
        assertEquals("2", req.get("account_type"));
        assertLoggedIn();
    }

    @Test
    public void sideBarLetterJumpsToItsCountries() {
        Activity country = picker(register());
        View bar = view(country, "country_sidebar");
        assertTrue(bar.getHeight() > 0);
        // A down touch at a fixed point along the bar's height; the height check above makes sure
        // the bar has been laid out, so that the point falls inside it.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, bar.getHeight() * 17.5f / 27, 0));
        assertEquals("R", ((TextView) view(country, "country_dialog")).getText().toString());
        // idle runs the pending main-looper work before the first visible row is read.
        idle();
        ListView list = view(country, "country_lv_list");
        assertEquals("日本", ((CountryItem) list.getItemAtPosition(list.getFirstVisiblePosition())).name);
    }

    /**
     * The register screen is reached through the account login screen's register button.
     */
    private Activity register() {
        Activity login = accountLogin();
        click(login, "register_bt");
        return next(BeeRegisterActivity.class);
    }

    private Activity picker(Activity reg) {
        click(reg, "register_country_code");
        return next(BeeCountryActivity.class);
    }
}
