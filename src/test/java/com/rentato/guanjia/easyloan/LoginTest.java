/*
 * Drives the app from LoadingActivity through home's apply button into LoginActivity, with
 * LenderRule answering as the lender's server and recording the image and SMS codes it issues for
 * each mobile. The helpers must run in order: openLogin, then typeMobileAndOpenImageCode, then
 * submitImageCode, then submitSmsCode. Each one reads the `login` or `dialog` field that the step
 * before it set. Every wait polls through AppDriver.runUntil with a limit of 10, checking server
 * records, view state or the latest toast. The tests cover a full login restored after a new
 * start, the wrong-input paths, a 199 number, and an expired session that sends home logged out.
 */
package com.rentato.guanjia.easyloan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.rentato.guanjia.easyloan.base.CommInfo;
import com.rentato.guanjia.easyloan.base.PreferenceManager;
import com.rentato.guanjia.easyloan.base.SPComm;
import com.rentato.guanjia.easyloan.fragment.ApplyWithdrawalFragment;
import com.rentato.guanjia.easyloan.fragment.HomeFragment;
import com.rentato.guanjia.easyloan.fragment.MainFragment;
import com.rentato.push.linkedAppsLayer.utils.PreferenceDB;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Login by SMS code from the home screen's apply, its mistakes, the saved login, and an expired session. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The only mobile these tests log in with; server.lender looks up its image code, SMS code,
     * client id and status by this key.
     */
    private static final String MOBILE = "13800000003";

    @Rule
    public LenderRule server = new LenderRule();

    /**
     * Set by openLogin and read by every helper below, so openLogin must run before any of them.
     */
    private Activity login;
    /**
     * The image-code dialog, set by typeMobileAndOpenImageCode; submitImageCode and the waits on
     * isShowing read it.
     */
    private Dialog dialog;

    /** Start as Android does, then home's apply opens the login screen. */
    private Activity openLogin() throws Exception {
        Robolectric.buildActivity(LoadingActivity.class).setup();
        Activity home = AppDriver.follow(10);
        // The apply button is clicked only once home's child frame holds MainFragment, so the
        // click reaches the logged-out home.
        assertTrue(AppDriver.runUntil(() -> StartTest.homeChild(home) instanceof MainFragment, 10));
        home.findViewById(R.id.btn_apply).performClick();
        login = AppDriver.follow(10);
        assertTrue(login instanceof LoginActivity);
        return login;
    }

    /** Clicks a view the screen has seen clicked before: its repeat-click filter lets it through after 1 s. */
    private static void clickAgain(View view) throws Exception {
        // 1100 ms leaves a 100 ms margin over the filter window, so the click never lands on its
        // edge.
        Thread.sleep(1100);
        view.performClick();
    }

    private void typeMobileAndOpenImageCode() throws Exception {
        ((EditText) login.findViewById(R.id.et_phone)).setText(MOBILE);
        // A valid mobile alone must enable the code button; the assert fails here if the input was
        // rejected.
        assertTrue(login.findViewById(R.id.bt_auth_code).isEnabled());
        clickAgain(login.findViewById(R.id.bt_auth_code));
        // The latest dialog is the one this click opened; null would mean the click was filtered
        // or refused.
        dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ImageView image = (ImageView) dialog.findViewById(R.id.iv_img_code);
        // Waits both for the server's code for MOBILE and for the dialog's image, so the code read
        // later belongs to the image shown.
        assertTrue(AppDriver.runUntil(() -> server.lender.imageCode(MOBILE) != null && image.getDrawable() != null, 10));
    }

    private void submitImageCode(String code) throws Exception {
        ((EditText) dialog.findViewById(R.id.et_img_code)).setText(code);
        clickAgain(dialog.findViewById(R.id.btn_submit_img_code));
    }

    private void submitSmsCode(String code) throws Exception {
        ((EditText) login.findViewById(R.id.et_msg_code)).setText(code);
        // The login button must be enabled once the code is typed; checking this first keeps a
        // silently ignored click from passing as a failure later.
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        clickAgain(login.findViewById(R.id.btn_login));
    }

    @Test
    public void newUserLogsInBySmsCodeAndTheNextStartRestoresIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceDB.setNewClientId(app, "client-42");
        openLogin();
        typeMobileAndOpenImageCode();
        // The right code is read straight from the server's record, not from the image.
        submitImageCode(server.lender.imageCode(MOBILE));
        // Both must hold: the server issued an SMS code, and the image dialog closed after a
        // successful submit.
        assertTrue(AppDriver.runUntil(() -> server.lender.smsCode(MOBILE) != null && !dialog.isShowing(), 10));
        assertFalse(login.findViewById(R.id.bt_auth_code).isEnabled());   // counting down

        submitSmsCode(server.lender.smsCode(MOBILE));
        assertTrue(AppDriver.runUntil(() -> login.isFinishing(), 10));
        // The result must be LoginActivity.CLOSE. The session cookie must come first in CommInfo's
        // list. The JPush alias saved in the "jpush" preferences must equal the terminal number.
        assertEquals("已登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.CLOSE, shadowOf(login).getResultCode());
        assertEquals(MOBILE, CommInfo.getInstance().getUserInfo().getMobile());
        assertEquals("JSESSIONID", CommInfo.getInstance().getCookieList().get(0).getName());
        assertEquals("client-42", server.lender.clientId(MOBILE));
        String alias = app.getSharedPreferences("jpush", 0).getString("alias", null);
        assertNotNull(alias);
        assertEquals(CommInfo.getInstance().getTerminalNo(), alias);

        // a new process of the app starts logged in
        LenderRule.newProcess();
        Robolectric.buildActivity(LoadingActivity.class).setup();
        assertTrue(AppDriver.follow(10) instanceof HomeActivity);
        assertTrue(CommInfo.getInstance().isLogin());
        assertEquals(MOBILE, CommInfo.getInstance().getUserInfo().getMobile());
    }

    @Test
    public void mistakesAreToldAndLeaveTheScreenOpen() throws Exception {
        openLogin();
        ((EditText) login.findViewById(R.id.et_phone)).setText("12345678901");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // The reset ensures that the next toast check sees only the toast the click produces.
        ShadowToast.reset();
        Dialog before = ShadowDialog.getLatestDialog();
        login.findViewById(R.id.bt_auth_code).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // The same latest dialog as before the click shows that no image-code dialog was opened
        // for the bad number.
        assertSame(before, ShadowDialog.getLatestDialog());

        typeMobileAndOpenImageCode();
        assertFalse(dialog.findViewById(R.id.btn_submit_img_code).isEnabled());
        // performClick calls the listener even on a disabled view, so this checks that the
        // listener itself refuses an empty code with a toast.
        dialog.findViewById(R.id.btn_submit_img_code).performClick();
        assertEquals("请输入图片验证码", ShadowToast.getTextOfLatestToast());

        String code = server.lender.imageCode(MOBILE);
        // A code that always differs from the server's: "1111" if the server issued "0000",
        // otherwise "0000".
        submitImageCode(code.equals("0000") ? "1111" : "0000");
        assertTrue(AppDriver.runUntil(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10));
        // A wrong image code empties the field, fetches a new image and keeps the dialog open for
        // another try.
        assertEquals("", ((EditText) dialog.findViewById(R.id.et_img_code)).getText().toString());
        assertTrue(AppDriver.runUntil(() -> server.lender.imageCode(MOBILE) != null, 10));   // a new image
        assertTrue(dialog.isShowing());

        submitImageCode(server.lender.imageCode(MOBILE));
        assertTrue(AppDriver.runUntil(() -> server.lender.smsCode(MOBILE) != null, 10));
        String sms = server.lender.smsCode(MOBILE);
        // The same trick with six digits gives an SMS code that never matches.
        submitSmsCode(sms.equals("000000") ? "111111" : "000000");
        assertTrue(AppDriver.runUntil(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10));
        // A wrong SMS code leaves the screen open and CommInfo logged out.
        assertFalse(login.isFinishing());
        assertFalse(CommInfo.getInstance().isLogin());
    }

    @Test
    public void a19NumberIsTakenAndATypedSpaceIsDropped() throws Exception {
        openLogin();
        ShadowToast.reset();
        EditText phone = (EditText) login.findViewById(R.id.et_phone);
        phone.setText("19900000003");
        // No toast means the 199 prefix is accepted as a mobile.
        assertNull(ShadowToast.getTextOfLatestToast());
        phone.setText("1990");
        phone.getText().append(" ");
        // The typed space is dropped and the text regrouped: "1990" plus " " reads "199 0", not
        // "1990 ".
        assertEquals("199 0", phone.getText().toString());
    }

    @Test
    public void expiredSessionTakesTheAppHomeLoggedOut() throws Exception {
        server.savedLogin(MOBILE);
        AuthCertTest.verified(server, MOBILE, AuthCertTest.NAME, AuthCertTest.CERT_NO);
        server.lender.setStatus(MOBILE, "20");
        Robolectric.buildActivity(LoadingActivity.class).setup();
        // A one-slot array, because the lambda can only write to an effectively final holder;
        // intents without a component are skipped.
        Intent[] toHome = new Intent[1];
        assertTrue(AppDriver.runUntil(() -> (toHome[0] = AppDriver.nextStarted()) != null
                && toHome[0].getComponent() != null, 10));
        // The controller is kept so that the same home can later be paused and handed a new
        // intent.
        ActivityController<? extends Activity> homeController = AppDriver.startController(toHome[0]);
        Activity home = homeController.get();
        assertTrue(AppDriver.runUntil(() -> StartTest.homeChild(home) instanceof ApplyWithdrawalFragment, 10));

        server.lender.expireSessions(MOBILE);
        HomeFragment homeFragment = (HomeFragment) ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("HomeFragment");
        // With the server's sessions expired, a pull-down refresh sends a request under the dead
        // session.
        homeFragment.onPullDownToRefresh(null);
        Intent next = null;
        assertTrue(AppDriver.runUntil(() -> !CommInfo.getInstance().isLogin(), 10));
        // Drains every started intent and keeps the last one that names a component.
        for (Intent i; (i = AppDriver.nextStarted()) != null; ) {
            next = i.getComponent() != null ? i : next;
        }
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(CommInfo.getInstance().getUserInfo());
        // Logout clears the saved flag too, so the next start begins logged out.
        assertFalse(new PreferenceManager(home, SPComm.LOGIN).getPreferenceBoolean(SPComm.LOGIN_INFO_ISLOGIN));
        homeController.pause().newIntent(next).resume();   // singleTask and on top: Android hands it the intent
        assertTrue(AppDriver.runUntil(() -> StartTest.homeChild(home) instanceof MainFragment, 10));
        // A predicate that never holds just runs the looper for the full limit of 2, giving any
        // late request time to start an activity.
        AppDriver.runUntil(() -> false, 2);
        assertNull(AppDriver.nextStarted());   // the logged-out home asks nothing of the old session, so no re-login again
    }
}
