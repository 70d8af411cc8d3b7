/*
 * Drives the personal centre, opened from home's iv_back, through AppDriver and a LenderRule
 * server, both logged out and after a saved login. The click helper returns the next started
 * intent that names a component. assertWeb checks that intent for WebActivity, its "url" extra and
 * its optional "param" list. Other checks read the centre's texts, the visibility of the logout
 * button, and the login state in CommInfo and saved preferences.
 */
package com.rentato.guanjia.easyloan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;

import com.rentato.guanjia.easyloan.base.CommInfo;
import com.rentato.guanjia.easyloan.base.PreferenceManager;
import com.rentato.guanjia.easyloan.base.SPComm;
import com.rentato.guanjia.easyloan.http.core.HttpUrl;
import com.rentato.guanjia.easyloan.http.core.OkHttpClientManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The personal centre, opened from home's top-left icon, logged out and logged in. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
    /**
     * The mobile saved as logged in for the logged-in test; the centre must show it among its
     * texts.
     */
    private static final String MOBILE = "13800000004";

    @Rule
    public LenderRule server = new LenderRule();

    private Activity personal;

    /**
     * Sets `personal`, which click reads, so a test calls this before any click.
     */
    private Activity openPersonal() throws Exception {
        Robolectric.buildActivity(LoadingActivity.class).setup();
        Activity home = AppDriver.follow(10);
        home.findViewById(R.id.iv_back).performClick();
        personal = AppDriver.follow(10);
        assertTrue(personal instanceof PersonalActivity);
        return personal;
    }

    /** Clicks the row and returns the activity it started. */
    private Intent click(int id) throws Exception {
        personal.findViewById(id).performClick();
        Intent next = AppDriver.nextStarted();
        // Skips started intents that carry no component; the result is null if none follows the
        // click.
        while (next != null && next.getComponent() == null) {
            next = AppDriver.nextStarted();
        }
        return next;
    }

    @SuppressWarnings("unchecked")
    private static void assertWeb(Intent intent, String url, String source) {
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
        // The unchecked cast is why the method carries @SuppressWarnings.
        List<OkHttpClientManager.Param> params = (List<OkHttpClientManager.Param>) intent.getSerializableExtra("param");
        // A null source means the intent must carry no param list at all, as the customer-service
        // row shows.
        if (source == null) {
            assertNull(params);
        } else {
            // Only the list's first entry is checked: key "source" with the expected value.
            assertEquals("source", params.get(0).key);
            assertEquals(source, params.get(0).value);
        }
    }

    @Test
    public void loggedOutCentreSendsAvatarAndBillsToLoginAndRowsToTheirPages() throws Exception {
        openPersonal();
        assertTrue(AppDriver.texts(personal).contains("点击头像登录账号"));
        // Logged out, the logout button is hidden, not just disabled.
        assertEquals(View.GONE, personal.findViewById(R.id.btn_logout).getVisibility());
        // Logged out, both the avatar and the bills row lead to LoginActivity.
        assertEquals(LoginActivity.class.getName(), click(R.id.tv_personal_logo).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), click(R.id.lly_bill).getComponent().getClassName());
        assertWeb(click(R.id.lly_qa), HttpUrl.getInstance().PROBLEMS, "app");
        assertWeb(click(R.id.lly_about), HttpUrl.getInstance().ABOUT, "app");
        assertWeb(click(R.id.lly_customer_service), HttpUrl.getInstance().CUSTOMER_SERVICE, null);
    }

    @Test
    public void eachOfTwoCentresShowsItsOwnLoading() throws Exception {
        PersonalActivity first = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        Robolectric.buildActivity(PersonalActivity.class).setup().destroy();
        first.showLoading();
        // The dialog's context is a ContextWrapper around the first activity. This shows that the
        // loading dialog belongs to the centre that asked for it, not to the second centre, which
        // was built later and destroyed.
        assertSame(first, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loggedInCentreShowsTheMobileOpensBillsAndLogsOut() throws Exception {
        server.savedLogin(MOBILE);
        openPersonal();
        assertTrue(AppDriver.texts(personal).contains(MOBILE));
        // Logged in, the same bills row opens MyBillActivity instead of the login screen.
        assertEquals(MyBillActivity.class.getName(), click(R.id.lly_bill).getComponent().getClassName());

        personal.findViewById(R.id.btn_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm dialog has its own btn_logout; searching within the dialog finds that one,
        // not the screen's.
        dialog.findViewById(R.id.btn_logout).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(personal).contains("点击头像登录账号"), 10));
        assertEquals(View.GONE, personal.findViewById(R.id.btn_logout).getVisibility());
        assertFalse(CommInfo.getInstance().isLogin());
        assertNull(CommInfo.getInstance().getUserInfo());
        // The saved login flag is cleared as well, so a later start does not restore the session.
        assertFalse(new PreferenceManager(personal, SPComm.LOGIN).getPreferenceBoolean(SPComm.LOGIN_INFO_ISLOGIN));
    }
}
