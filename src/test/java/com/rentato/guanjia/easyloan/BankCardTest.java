/*
 * Adds a payout card from the withdrawal screen's card picker, with BoundBankCardActivity's input
 * checks, SMS confirmation and returned result. The result is handed back to the withdrawal screen
 * by hand, and the test then checks that the screen selects the new card and lists it in the
 * picker.
 */
package com.rentato.guanjia.easyloan;

import static com.rentato.guanjia.easyloan.WithdrawTest.dialog;
import static com.rentato.guanjia.easyloan.WithdrawTest.text;
import static com.rentato.guanjia.easyloan.AppDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lender.LoanApi;

/** Adding a payout card from the withdrawal's card picker. */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest {
    private static final String MOBILE = "13800000021";

    @Rule
    public LenderRule server = new LenderRule();

    @Test
    public void cardAddedFromThePickerIsBoundBySmsAndListed() throws Exception {
        // The withdrawal screen for a user whose lender status is "20".
        Activity w = WithdrawTest.withdraw(WithdrawTest.home(server, MOBILE, "20"), false);
        w.findViewById(R.id.lly_select_bankcard).performClick();
        // The picker is a dialog, so its add-card row is found inside that dialog.
        dialog(R.id.ll_addcard).findViewById(R.id.ll_addcard).performClick();
        Activity add = AppDriver.follow(10);
        assertTrue(add instanceof BoundBankCardActivity);
        assertEquals("添加银行卡", text(add, R.id.tv_title));

        View sure = add.findViewById(R.id.btn_sure);
        // With both fields empty, the card number is checked first.
        sure.performClick();
        assertEquals("请输入银行卡号", toast());
        ((EditText) add.findViewById(R.id.et_accountno)).setText(WithdrawTest.CARD);
        ((EditText) add.findViewById(R.id.et_bound_phone)).setText("1390000");
        Thread.sleep(1100);   // the screen ignores a second tap within a second
        sure.performClick();
        // An incomplete reserved phone number fails the phone check.
        assertEquals("请输入预留手机号", toast());
        ((EditText) add.findViewById(R.id.et_bound_phone)).setText(WithdrawTest.BANK_MOBILE);
        Thread.sleep(1100);
        sure.performClick();

        Dialog sms = dialog(R.id.tv_mobile);
        // The SMS dialog shows the reserved phone masked, with its first three and last four
        // digits left visible.
        assertEquals("验证码接收手机号139****0011", ((TextView) sms.findViewById(R.id.tv_mobile)).getText().toString());
        // The bind code exists only after the screen's SMS request reaches the lender, so the test
        // waits for it.
        assertTrue(AppDriver.runUntil(() -> LoanApi.bindCode(server.lender, MOBILE) != null, 10));
        ((EditText) sms.findViewById(R.id.et_msg_code)).setText(LoanApi.bindCode(server.lender, MOBILE));
        sms.findViewById(R.id.btn_submit_msg_code).performClick();
        assertTrue(AppDriver.runUntil(add::isFinishing, 10));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // The result is delivered by hand, as the withdrawal screen would receive it from the
        // finished screen.
        shadowOf(w).receiveResult(add.getIntent(), Activity.RESULT_OK, shadowOf(add).getResultIntent());
        // The selected card is labelled with its bank and the last four digits of CARD.
        assertTrue(AppDriver.runUntil(() -> "建设银行(0004)".equals(text(w, R.id.tv_select_bankcard)), 10));
        w.findViewById(R.id.lly_select_bankcard).performClick();
        // The new card must now also appear in the picker's list.
        WithdrawTest.row((RecyclerView) dialog(R.id.ll_addcard).findViewById(R.id.recyclerView), "建设银行储蓄卡（0004）");
    }
}
