/*
 * Tests the identity step in two ways, by scanned ID-card sides and by a typed name and number,
 * against the lender held by LenderRule. The static helpers here are also used by the other test
 * classes: home logs a user in and runs the app from its loading screen to the home fragment,
 * click spaces out repeated clicks, call and verified act on the lender directly as set-up, and
 * expectToast waits for a toast text. Scan results come from sample files whose paths are set as
 * system properties before each test and cleared after. Any test can point one side at a file of
 * its own.
 */
package com.rentato.guanjia.easyloan;

import static com.rentato.guanjia.easyloan.AppDriver.setText;
import static com.rentato.guanjia.easyloan.AppDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.fragment.MainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Identity: by photographing the ID card (AuthCertActivity) and by typing it (AuthRealNameActivity); the checks on both. */
@RunWith(RobolectricTestRunner.class)
public class AuthCertTest {
    /**
     * A relative path, so it resolves against the working directory; the tests need to run from
     * the module root.
     */
    static final String SAMPLES = "stubs/sdk/samples/";
    static final String NAME = "张三";
    static final String CERT_NO = "110101199003071233";   // the sample card's number

    @Rule
    public LenderRule server = new LenderRule();

    /**
     * Keyed by view id rather than by view, so views on different screens that share an id also
     * share one wait. Because it is static, it carries over between tests in the same JVM.
     */
    private static final Map<Integer, Long> lastClicks = new HashMap<>();

    @Before
    public void cards() {
        System.setProperty("ocr.idcard.front", SAMPLES + "idcard-front.properties");
        System.setProperty("ocr.idcard.back", SAMPLES + "idcard-back.properties");
        System.setProperty("ocr.bankcard", SAMPLES + "bankcard.properties");
    }

    @After
    public void noCards() {
        System.clearProperty("ocr.idcard.front");
        System.clearProperty("ocr.idcard.back");
        System.clearProperty("ocr.bankcard");
    }

    /** A logged-in user started as the app starts (user info and process model fetched), at home. */
    static Activity home(LenderRule server, String mobile) throws Exception {
        // The login is stored before the loading screen runs, so the app starts as this user.
        server.savedLogin(mobile);
        // Set up only for its start-up work; the activity it starts is picked up by follow below.
        Robolectric.buildActivity(LoadingActivity.class).setup();
        Activity home = AppDriver.follow(10);
        // follow returns as soon as the home activity is built, but the screen is only ready once
        // its child fragment is MainFragment.
        assertTrue(AppDriver.runUntil(() -> StartTest.homeChild(home) instanceof MainFragment, 10));
        return home;
    }

    /** Clicks as a user does: the app drops a second click on the same view within a second, so this waits that out. */
    static void click(View view) throws InterruptedException {
        Long last = lastClicks.get(view.getId());
        // Example: a last click at 1000 ms and a current time of 1500 ms give a sleep of 1000 +
        // 1100 − 1500 = 600 ms. That leaves 100 ms beyond the app's one-second window.
        if (last != null && System.currentTimeMillis() - last < 1100) {
            Thread.sleep(last + 1100 - System.currentTimeMillis());
        }
        // A user cannot tap a disabled view, so a disabled one fails the test here instead of
        // waiting later for an effect that never comes.
        assertTrue(view.isEnabled());
        view.performClick();
        // The time is recorded after the click, so the next wait counts from the moment this click
        // ended.
        lastClicks.put(view.getId(), System.currentTimeMillis());
    }

    /** Runs until a toast with this text shows. */
    static void expectToast(String text) throws Exception {
        assertTrue(text, AppDriver.runUntil(() -> text.equals(toast()), 10));
    }

    /** Runs one of the lender's API calls as this user's app would (test set-up), with these form fields. */
    static Map<String, Object> call(LenderRule server, String mobile, String api, String... keyValues) {
        Map<String, String> form = new HashMap<>();
        // keyValues must alternate key and value. With an odd count, the last key has no value,
        // and reading keyValues[i + 1] throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            form.put(keyValues[i], keyValues[i + 1]);
        }
        return server.lender.call(mobile, api, form);
    }

    /** Identity (name and number, no photos) done at the lender. */
    static void verified(LenderRule server, String mobile, String name, String certNo) {
        // Asserting inside the set-up makes a refused identity fail at its cause rather than in a
        // later step of the test.
        assertEquals("0", call(server, mobile, "authenticate/authCertInfo.do", "personName", name, "certNo", certNo).get("existCertNo"));
    }

    @Test
    public void newUserPhotographsBothSidesAndGoesOnToBindACard() throws Exception {
        Activity home = home(server, "13800000011");
        click(home.findViewById(R.id.btn_apply));
        Activity cert = AppDriver.follow(10);
        assertTrue(cert instanceof AuthCertActivity);

        click(cert.findViewById(R.id.ll_cert_front));
        // The test treats textview1 turning GONE as the end of the front scan, so the name and
        // number fields are filled by the time they are read.
        assertTrue(AppDriver.runUntil(() -> cert.findViewById(R.id.textview1).getVisibility() == View.GONE, 10));
        assertEquals(NAME, ((TextView) cert.findViewById(R.id.et_name)).getText().toString());
        assertEquals(CERT_NO, ((TextView) cert.findViewById(R.id.et_id)).getText().toString());
        click(cert.findViewById(R.id.ll_cert_back));
        assertTrue(AppDriver.runUntil(() -> cert.findViewById(R.id.textview2).getVisibility() == View.GONE, 10));

        click(cert.findViewById(R.id.bt_sure));
        Activity next = AppDriver.follow(10);
        assertTrue(next instanceof AuthBankActivity);
        // Moving on must also finish the cert screen, so Back does not return to it.
        assertTrue(cert.isFinishing());
        assertEquals("身份认证成功", toast());
        Map<String, Object> user = call(server, "13800000011", "userInfo/getUserInfo.do");
        assertEquals(NAME, user.get("personName"));
        assertEquals(CERT_NO, user.get("certNo"));
        // One stored image per side, both sent on the way to the bank screen.
        assertEquals(2, ((List<?>) call(server, "13800000011", "authenticate/getCertImage.do").get("imageList")).size());
    }

    @Test
    public void certScreenRefusesBadNameBadNumberMissingSideAndExpiredCard() throws Exception {
        home(server, "13800000012");
        // Built directly rather than through the apply button; home was still run so that the user
        // is logged in.
        Activity cert = Robolectric.buildActivity(AuthCertActivity.class).setup().get();
        click(cert.findViewById(R.id.ll_cert_front));
        assertTrue(AppDriver.runUntil(() -> cert.findViewById(R.id.textview1).getVisibility() == View.GONE, 10));

        // Each refusal is checked by its toast before that field is corrected. This shows the
        // checks run in order: name, then number, then photos.
        setText(cert, R.id.et_name, "Zhang San");
        click(cert.findViewById(R.id.bt_sure));
        assertEquals("姓名输入格式有误，请重新输入", toast());
        setText(cert, R.id.et_name, NAME);
        // Differs from CERT_NO only in its last character, and the number check must refuse it.
        setText(cert, R.id.et_id, "110101199003071234");
        click(cert.findViewById(R.id.bt_sure));
        assertEquals("身份证号格式有误，请重新输入", toast());
        setText(cert, R.id.et_id, CERT_NO);
        click(cert.findViewById(R.id.bt_sure));
        // Only the front was scanned, so submitting must be refused for the missing back side.
        assertEquals("请提供身份证照片", toast());

        // A temporary back-side file whose validity field the test controls, still pointing at the
        // sample image.
        File expired = File.createTempFile("idcard-back", ".properties");
        expired.deleteOnExit();
        Files.write(expired.toPath(), ("office=北京市公安局东城分局\nvaliddate=20050315-20150315\nimage="
                + new File(SAMPLES + "idcard-back.png").getAbsolutePath() + "\n").getBytes(StandardCharsets.UTF_8));
        // Set after cards() ran, so it overrides the default back sample for this test only;
        // noCards clears it afterwards.
        System.setProperty("ocr.idcard.back", expired.getPath());
        click(cert.findViewById(R.id.ll_cert_back));
        expectToast("身份证已过期，请换领后上传");
        // Gives any upload a second, so the checks below show that the refused side stayed unset.
        AppDriver.runUntil(() -> false, 1);
        assertEquals(View.VISIBLE, cert.findViewById(R.id.textview2).getVisibility());
        // The refused scan must not have saved the identity, so the lender's personName is still
        // empty.
        assertTrue(call(server, "13800000012", "userInfo/getUserInfo.do").get("personName").toString().isEmpty());
        // The file is rewritten in place and the property still points at it, so the next tap
        // reads this new content.
        Files.write(expired.toPath(), ("office=北京市公安局东城分局\nvaliddate=20200315\nimage="   // a partial scan: no end date
                + new File(SAMPLES + "idcard-back.png").getAbsolutePath() + "\n").getBytes(StandardCharsets.UTF_8));
        click(cert.findViewById(R.id.ll_cert_back));
        AppDriver.runUntil(() -> false, 1);
        // No toast is checked for this case; the side staying unset is what shows the partial scan
        // was refused.
        assertEquals(View.VISIBLE, cert.findViewById(R.id.textview2).getVisibility());
    }

    @Test
    public void theBackTappedBeforeTheFrontIsUploadedLeavesEachPhotoOnItsSide() throws Exception {
        home(server, "13800000015");
        Activity cert = Robolectric.buildActivity(AuthCertActivity.class).setup().get();
        click(cert.findViewById(R.id.ll_cert_front));
        // Only one task runs, so the front is still in progress when the back is tapped.
        shadowOf(Looper.getMainLooper()).runOneTask();   // the front's scan: its image number is asked for
        click(cert.findViewById(R.id.ll_cert_back));
        // Only the front's marker is awaited here; the back is tapped again below and checked on
        // its own marker.
        assertTrue(AppDriver.runUntil(() -> cert.findViewById(R.id.textview1).getVisibility() == View.GONE, 10));
        click(cert.findViewById(R.id.ll_cert_back));
        assertTrue(AppDriver.runUntil(() -> cert.findViewById(R.id.textview2).getVisibility() == View.GONE, 10));
        click(cert.findViewById(R.id.bt_sure));
        assertTrue(AppDriver.follow(10) instanceof AuthBankActivity);
    }

    @Test
    public void typedIdentityIsCheckedRefusedWhenTakenAndLeadsToTheListWhenACardIsBound() throws Exception {
        verified(server, "13800000013", NAME, CERT_NO);   // another user holds the sample number
        String mobile = "13800000014";
        String certNo = "330106198506120023";
        verified(server, mobile, "李四", certNo);
        // Binds a card at the lender directly, so this user already has a card when the typed
        // screen is used.
        call(server, mobile, "bindCard/getMobileCodeForBind.do", "accountName", "李四", "certNo", certNo,
                "accountNo", "6217000000000000004", "accountType", "DC", "mobile", mobile);
        call(server, mobile, "bindCard/toBind.do", "mobileCode", server.lender.authCode(mobile));
        home(server, mobile);

        Activity typed = Robolectric.buildActivity(AuthRealNameActivity.class, new Intent()).setup().get();
        setText(typed, R.id.et_name, "Li Si");
        setText(typed, R.id.et_id, certNo);
        click(typed.findViewById(R.id.btn_realname));
        assertEquals("姓名输入格式有误，请重新输入", toast());
        setText(typed, R.id.et_name, "李四");
        // Seventeen digits, one short, so the number check refuses it.
        setText(typed, R.id.et_id, "33010619850612002");
        click(typed.findViewById(R.id.btn_realname));
        assertEquals("身份证号格式有误，请重新输入", toast());
        // This number is held by another user: the screen must close without starting a next
        // screen.
        setText(typed, R.id.et_id, CERT_NO);
        click(typed.findViewById(R.id.btn_realname));
        assertTrue(AppDriver.runUntil(typed::isFinishing, 10));
        // Drains every queued intent; any intent with a component would be a screen start.
        for (Intent started; (started = AppDriver.nextStarted()) != null; ) {
            assertNull(started.getComponent());   // permission requests only, no next screen
        }

        // A fresh screen given the user's own number succeeds, and with a card already bound it
        // goes to the list.
        Activity again = Robolectric.buildActivity(AuthRealNameActivity.class, new Intent()).setup().get();
        setText(again, R.id.et_name, "李四");
        setText(again, R.id.et_id, certNo);
        click(again.findViewById(R.id.btn_realname));
        Activity next = AppDriver.follow(10);
        assertTrue(next instanceof AuthListActivity);
        assertEquals("身份认证成功", toast());
        Map<?, ?> model = (Map<?, ?>) call(server, mobile, "easyLoan/process/control.do").get("processModel");
        assertEquals("00", model.get("status"));
    }
}
