/*
 * Drives the card-binding screen for a user already verified at the test lender. The user is first
 * brought home, then the screen is built directly. The test checks the supported-bank dialog,
 * fills the card field from the sample file named by the ocr.bankcard property, and triggers the
 * card and phone checks before a real code request. It then reads the code the lender issued,
 * submits the bind, and checks both the next activity and the account number in the lender's
 * process model.
 */
package com.rentato.guanjia.easyloan;

import static com.rentato.guanjia.easyloan.AuthCertTest.call;
import static com.rentato.guanjia.easyloan.AuthCertTest.click;
import static com.rentato.guanjia.easyloan.AppDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Binding the payout card in the apply flow (AuthBankActivity): bank list, card checks, SMS code, bind. */
@RunWith(RobolectricTestRunner.class)
public class AuthBankTest {
    private static final String MOBILE = "13800000021";

    @Rule
    public LenderRule server = new LenderRule();

    @After
    public void noCard() {
        // System properties are shared by the whole JVM, so clearing this keeps the card sample
        // from reaching tests run later in the same process.
        System.clearProperty("ocr.bankcard");
    }

    @Test
    public void verifiedUserBindsTheScannedCardWithItsSmsCodeAndGoesToTheList() throws Exception {
        System.setProperty("ocr.bankcard", AuthCertTest.SAMPLES + "bankcard.properties");
        AuthCertTest.verified(server, MOBILE, AuthCertTest.NAME, AuthCertTest.CERT_NO);
        AuthCertTest.home(server, MOBILE);
        Activity bank = Robolectric.buildActivity(AuthBankActivity.class).setup().get();
        TextView cardNo = bank.findViewById(R.id.et_accountno);
        TextView phone = bank.findViewById(R.id.et_bound_phone);
        assertTrue(((TextView) bank.findViewById(R.id.tv_name)).getText().toString().startsWith(AuthCertTest.NAME));

        // The condition never holds, so this simply runs the looper for one second and lets the
        // bank list reply be handled before the dialog opens.
        AppDriver.runUntil(() -> false, 1);   // the bank list arrives
        click(bank.findViewById(R.id.tv_support_bank));
        Dialog banks = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) banks.findViewById(R.id.tv_support_bank)).getText().toString().contains("中国建设银行，交通银行"));
        banks.cancel();

        // The card field is still empty here, so the card-number check must refuse before any code
        // is requested.
        click(bank.findViewById(R.id.btn_auth_code));
        assertEquals("请输入银行卡号", toast());
        click(bank.findViewById(R.id.tv_picture));
        assertTrue(AppDriver.runUntil(() -> cardNo.getText().toString().equals("6217000000000000004"), 10));
        // Ten digits, one short of a mobile, so the phone check refuses it even though a card
        // number is now present.
        phone.setText("1380000002");
        click(bank.findViewById(R.id.btn_auth_code));
        assertEquals("请输入预留手机号", toast());

        phone.setText(MOBILE);
        click(bank.findViewById(R.id.btn_auth_code));
        // The code request runs asynchronously, so reading the lender's code before this wait
        // could return null.
        assertTrue(AppDriver.runUntil(() -> server.lender.authCode(MOBILE) != null, 10));
        ((TextView) bank.findViewById(R.id.et_msg_code)).setText(server.lender.authCode(MOBILE));
        click(bank.findViewById(R.id.btn_authbank));
        // follow runs until the app starts an activity and builds it, so a bind that failed would
        // leave null and fail this assert.
        assertTrue(AppDriver.follow(10) instanceof AuthListActivity);
        Map<?, ?> model = (Map<?, ?>) call(server, MOBILE, "easyLoan/process/control.do").get("processModel");
        assertEquals("6217000000000000004", ((Map<?, ?>) model.get("accountResult")).get("accountNo"));
    }
}
