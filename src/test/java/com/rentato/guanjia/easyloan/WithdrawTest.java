package com.rentato.guanjia.easyloan;

import static com.rentato.guanjia.easyloan.AppDriver.texts;
import static com.rentato.guanjia.easyloan.AppDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.base.CommInfo;
import com.rentato.guanjia.easyloan.fragment.ApplyWithdrawalFragment;
import com.rentato.guanjia.easyloan.model.BillRecordInfo;
import com.rentato.guanjia.easyloan.model.ProductInfo;
import com.rentato.guanjia.easyloan.tools.JsonUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import lender.LoanApi;

/** Withdrawing from the credit line: the first withdrawal's face check, the withdrawal with its rules and checks, the info pages. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
    /**
     * `MOBILE` is the login. `BANK_MOBILE` is the card's phone, which the SMS dialog shows masked
     * to its first three and last four digits: 139****0011.
     */
    static final String MOBILE = "13800000011";
    /**
     * The last four digits, 0004, are what the card labels and the loaning notice show.
     */
    static final String CARD = "6217000000000000004";        // 建设银行
    static final String BANK_MOBILE = "13900000011";
    /**
     * The same toast is expected for every broken amount, whether it is under the minimum, over
     * the quota or not a multiple of 100.
     */
    static final String RULE = "借款金额需在额度范围内，最少借款500元，金额需为100的整数倍";

    /**
     * Each test gets its own lender, so cards, codes and loans added in one test never reach
     * another.
     */
    @Rule
    public LenderRule server = new LenderRule();

    /** Home of a logged-in user in this process status, once it shows the credit line. */
    static Activity home(LenderRule server, String mobile, String status) throws Exception {
        // Stores a login for this number so the app starts already signed in.
        server.savedLogin(mobile);
        // The status decides where 下一步 leads: "205" goes to the face scan and "20" goes straight
        // to the withdrawal.
        server.lender.setStatus(mobile, status);
        // Set before the activity is built, because `setup()` runs the activity's whole start-up
        // at once.
        CommInfo.getInstance().setLogin(true);
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Fails the test if the credit-line fragment has not replaced the other home children
        // within the wait.
        assertTrue(AppDriver.runUntil(() -> StartTest.homeChild(home) instanceof ApplyWithdrawalFragment, 10));
        return home;
    }

    /** The credit line's 下一步: the screen it opens, once loaded (products, purposes, quota, the cards if any). */
    static Activity withdraw(Activity home, boolean card) throws Exception {
        // `follow` returns the activity that the click started, once it is running.
        StartTest.homeChild(home).getView().findViewById(R.id.btn_next).performClick();
        Activity next = AppDriver.follow(10);
        // Only the withdrawal screen is waited on; any other screen, such as the scan screen, is
        // returned as it is.
        if (next instanceof ApplyWithdrawalActivity) {
            // The screen counts as loaded once the period, purpose and notice are filled. With
            // `card` set, the card label must also hold a "(", as in the label ending "(0004)".
            // Without a card the label never gets one, so the caller must pass false.
            assertTrue(AppDriver.runUntil(() -> text(next, R.id.tv_periodValue).length() > 0
                    && text(next, R.id.tv_loan_use).length() > 0 && text(next, R.id.tv_notice).length() > 0
                    && (!card || text(next, R.id.tv_select_bankcard).contains("(")), 10));
            // A condition that is never true just runs the app's loopers for the whole second,
            // letting late responses land before the test goes on.
            AppDriver.runUntil(() -> false, 1);
        }
        return next;
    }

    /**
     * Throws a ClassCastException if the id is not a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row of the list that shows this text, once laid out. */
    static View row(RecyclerView list, String text) throws Exception {
        // A one-element array lets the lambda hand back the row it found. When several rows match,
        // the last one wins.
        View[] found = new View[1];
        assertTrue(text, AppDriver.runUntil(() -> {
            // Only children that are laid out are searched, so a row scrolled off screen is never
            // found.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        }, 5));
        return found[0];
    }

    /** The dialog on screen, last shown first, that holds this view. */
    static Dialog dialog(int id) throws Exception {
        // The search runs from the newest shown dialog down, so a picker opened over another
        // dialog is found first. Dialogs already dismissed are skipped.
        Dialog[] found = new Dialog[1];
        assertTrue(AppDriver.runUntil(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                    found[0] = shown.get(i);
                }
            }
            return found[0] != null;
        }, 10));
        return found[0];
    }

    /**
     * Each picker (period, purpose and card) is a dialog with a `recyclerView`.
     */
    static RecyclerView dialogList() throws Exception {
        return (RecyclerView) dialog(R.id.recyclerView).findViewById(R.id.recyclerView);
    }

    /** A tap on a plus/minus button (its repeat steps once within a tap), then the time the step takes. */
    private static void press(View button) throws Exception {
        // Both events share a down time. The up comes 100 ms later in event time and after a real
        // 100 ms sleep, so the button sees a short hold that steps exactly once.
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(100);
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 0, 0, 0));
        AppDriver.runUntil(() -> false, 1);
    }

    @Test
    public void firstWithdrawalChecksTheFaceThenOpensTheWithdrawal() throws Exception {
        // Points the scan stub at a sample image. The finally clears it, so no other test picks it
        // up.
        System.setProperty("scan.liveness.images", "stubs/sdk/samples/liveness-face.png");
        try {
            Activity scan = withdraw(home(server, MOBILE, "205"), false);
            assertTrue(scan instanceof ScanPrepareActivity);
            // Camera and storage are granted before the click, so starting the scan meets no
            // permission request.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            scan.findViewById(R.id.btn_start).performClick();
            assertTrue(AppDriver.follow(10) instanceof ApplyWithdrawalActivity);
            // The scan screen finishes as the withdrawal opens, so back does not return to it.
            assertTrue(scan.isFinishing());
            // the lender kept the face: the credit line no longer asks for a scan
            assertTrue(AppDriver.runUntil(() -> "20".equals(CommInfo.getInstance().getProcessModel().getStatus()), 10));
            // the face images were kept in the app's own storage, none on the shared storage
            assertFalse(new File(Environment.getExternalStorageDirectory(), "sensetime").exists());
        } finally {
            System.clearProperty("scan.liveness.images");
        }
    }

    @Test
    public void withdrawalPassesTheSmsCheckAndHomeShowsTheLowerQuota() throws Exception {
        // The last argument marks the card as still usable. With false, as in the re-bind test,
        // 下一步 asks to bind the card again.
        LoanApi.addCard(server.lender, MOBILE, CARD, BANK_MOBILE, true);
        Activity w = withdraw(home(server, MOBILE, "20"), true);
        // A fresh withdrawal starts at the whole quota and 6 months.
        assertEquals("5000", text(w, R.id.edit_apply_amount));
        assertEquals("6个月", text(w, R.id.tv_periodValue));
        assertEquals("建设银行(0004)", text(w, R.id.tv_select_bankcard));
        ((EditText) w.findViewById(R.id.edit_apply_amount)).setText("3000");
        // The product goes straight into the activity's list before the picker opens, so the
        // picker is built from it. The 12-month row must still be found.
        ProductInfo weeks = new ProductInfo();   // a period neither in days nor in months gets no row
        weeks.setPeriodType("W");
        weeks.setPeriodValue("2");
        ((ApplyWithdrawalActivity) w).periodList.add(0, weeks);
        w.findViewById(R.id.lly_periodValue).performClick();
        row(dialogList(), "12个月").performClick();
        w.findViewById(R.id.lly_loan_use).performClick();
        row(dialogList(), "旅游出行").performClick();
        w.findViewById(R.id.lly_select_bankcard).performClick();
        row(dialogList(), "建设银行储蓄卡（0004）").performClick();
        ((CheckBox) w.findViewById(R.id.cb_add_insurance)).setChecked(false);
        assertEquals("12个月", text(w, R.id.tv_periodValue));
        assertEquals("旅游出行", text(w, R.id.tv_loan_use));

        w.findViewById(R.id.lly_repay_details).performClick();
        Dialog plan = dialog(R.id.btn_next);
        // A 12-month period gives 12 instalment rows, the first shown as "01期".
        assertEquals(12, ((RecyclerView) plan.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        row((RecyclerView) plan.findViewById(R.id.recyclerView), "01期");
        plan.findViewById(R.id.btn_next).performClick();

        w.findViewById(R.id.btn_next).performClick();
        Dialog sms = dialog(R.id.tv_mobile);
        // The lender holds the business code only once the SMS has been sent. Reading it earlier
        // would type null.
        assertTrue(AppDriver.runUntil(() -> LoanApi.businessCode(server.lender, MOBILE) != null, 10));
        assertEquals("验证码接收手机号139****0011", ((TextView) sms.findViewById(R.id.tv_mobile)).getText().toString());
        ((EditText) sms.findViewById(R.id.et_msg_code)).setText(LoanApi.businessCode(server.lender, MOBILE));
        sms.findViewById(R.id.btn_submit_msg_code).performClick();
        Activity success = AppDriver.follow(10);
        assertTrue(success instanceof ApplyWithdrawalSuccessActivity);
        Map<String, String> loan = LoanApi.loans(server.lender, MOBILE).get(0);
        // The typed 3000 is stored with two decimals, and the chosen purpose is stored as "03".
        assertEquals("3000.00", loan.get("amount"));
        assertEquals("12", loan.get("periodValue"));
        assertEquals("03", loan.get("purpose"));
        assertEquals("0", loan.get("buyInsurance"));
        assertEquals(CARD, loan.get("loanAccountNo"));

        success.findViewById(R.id.btn_back).performClick();
        Activity home = AppDriver.follow(10);
        assertTrue(home instanceof HomeActivity);
        // After the loan the usable quota drops from 5000 to 5000 − 3000 = 2000.00, once home has
        // reloaded it.
        assertTrue(AppDriver.runUntil(() -> StartTest.homeChild(home) instanceof ApplyWithdrawalFragment
                && "2000.00".equals(text(home, R.id.tv_usableQuota)), 10));
    }

    @Test
    public void amountButtonsKeepTheRulesAndNoCardIsRefused() throws Exception {
        Activity w = withdraw(home(server, MOBILE, "20"), false);
        EditText amount = (EditText) w.findViewById(R.id.edit_apply_amount);
        assertEquals("请输入100的整数倍，最高可借5000", text(w, R.id.tv_notice));
        // From 5000, minus gives 4000, plus gives 5000 back, and a second plus stays at the 5000
        // quota.
        press(w.findViewById(R.id.ibtn_minus));
        assertEquals("4000", amount.getText().toString());
        press(w.findViewById(R.id.ibtn_plus));
        assertEquals("5000", amount.getText().toString());
        press(w.findViewById(R.id.ibtn_plus));
        assertEquals("5000", amount.getText().toString());
        // Even a press that ends in a cancel rather than an up steps once, so the amount goes from
        // 5000 to 4000.
        long now = SystemClock.uptimeMillis();   // a hold that the scrolling parent takes over ends in a cancel
        w.findViewById(R.id.ibtn_minus).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(100);
        w.findViewById(R.id.ibtn_minus).dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        AppDriver.runUntil(() -> false, 1);
        assertEquals("4000", amount.getText().toString());
        // Each pair is the typed amount and the amount after a plus press. 250 is raised to the
        // 500 minimum, 9000 is cut to the 5000 quota, and 1250 drops to 1200, the multiple of 100
        // below it. None of them steps up, and each one shows the rule toast.
        String[][] broken = {{"250", "500"}, {"9000", "5000"}, {"1250", "1200"}};
        for (String[] c : broken) {
            amount.setText(c[0]);
            press(w.findViewById(R.id.ibtn_plus));
            assertEquals(c[1], amount.getText().toString());
            assertEquals(RULE, toast());
        }
        amount.setText("800");
        // 全部 sets the whole quota whatever is typed: 800 becomes 5000.
        w.findViewById(R.id.tv_apply_all).performClick();
        assertEquals("5000", amount.getText().toString());
        // No card was added in this test, so 下一步 stops at the card check.
        w.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择放款银行卡", toast());
    }

    @Test
    public void cardNoLongerUsableIsBoundAgainBySmsThenTheWithdrawalGoesIn() throws Exception {
        LoanApi.addCard(server.lender, MOBILE, CARD, BANK_MOBILE, false);
        Activity w = withdraw(home(server, MOBILE, "20"), true);
        w.findViewById(R.id.btn_next).performClick();
        Dialog rebind = dialog(R.id.tv_mobile);
        // `equals` is called on this code, so a bind code must already exist when the re-bind
        // dialog shows. The wait below then needs a new one.
        String first = LoanApi.bindCode(server.lender, MOBILE);
        rebind.findViewById(R.id.btn_get_msg_code).performClick();
        assertTrue(AppDriver.runUntil(() -> !first.equals(LoanApi.bindCode(server.lender, MOBILE)), 10));
        ((EditText) rebind.findViewById(R.id.et_msg_code)).setText(LoanApi.bindCode(server.lender, MOBILE));
        rebind.findViewById(R.id.btn_submit_msg_code).performClick();
        // Submitting the new code re-binds the card and puts in the default 5000 withdrawal
        // without a second SMS step.
        assertTrue(AppDriver.follow(10) instanceof ApplyWithdrawalSuccessActivity);
        assertEquals("5000.00", LoanApi.loans(server.lender, MOBILE).get(0).get("amount"));
    }

    @Test
    public void depositoryAccountIsOpenedOnTheGatewayPageWhichMakesTheLoan() throws Exception {
        LoanApi.addCard(server.lender, MOBILE, CARD, BANK_MOBILE, true);
        // When the lender needs an account opened, 下一步 leads to the gateway page instead of the
        // SMS dialog, and no loan exists yet.
        LoanApi.setNeedOpenAccount(server.lender, MOBILE, true);
        Activity w = withdraw(home(server, MOBILE, "20"), true);
        w.findViewById(R.id.btn_next).performClick();
        Activity web = AppDriver.follow(10);
        assertTrue(web instanceof WebActivity);
        WebView page = (WebView) web.findViewById(R.id.webview);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://wap.lender.example/loan/depository/gateway.do?serviceName="));
        assertTrue(LoanApi.loans(server.lender, MOBILE).isEmpty());

        // the web view's part: load the page, which then leads back to the app
        String html;
        // The web view only records the URL, so the test loads the page itself.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains("开户成功"));
        // Cuts out the app callback link that comes before the page's 返回 link, then passes it to
        // the web view client as a tap on that link would.
        String callback = html.substring(html.indexOf("app:openAccountCallback"), html.indexOf("\">返回"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback);
        assertTrue(web.isFinishing());
        // The gateway screen's result reaches the withdrawal screen as canceled. The withdrawal
        // still finishes, and the loan is already there because the gateway made it.
        shadowOf(w).receiveResult(web.getIntent(), Activity.RESULT_CANCELED, null);
        assertTrue(w.isFinishing());
        assertEquals("5000.00", LoanApi.loans(server.lender, MOBILE).get(0).get("amount"));
    }

    @Test
    public void infoPagesShowTheirContent() throws Exception {
        Activity fail = Robolectric.buildActivity(ApplyWithdrawalFailActivity.class).setup().get();
        assertTrue(AppDriver.texts(fail).containsAll(List.of("申请提现", "提现申请失败")));
        fail.findViewById(R.id.btn_back).performClick();
        // The fail screen's back button starts HomeActivity rather than only closing.
        assertEquals(HomeActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());

        Activity notice = Robolectric.buildActivity(AddInsuranceNoticeActivity.class).setup().get();
        assertEquals("借款人意外险", text(notice, R.id.tv_title));
        assertTrue(text(notice, R.id.tv_insurance_notice).startsWith("借款人意外险说明"));

        // The bill reaches `LoaningActivity` as an extra. Its `createTime`'s first eight digits
        // show split by dashes, and the card's last four show in the notice.
        BillRecordInfo bill = JsonUtil.fromJson("{\"amount\":\"3000.00\",\"loanAccountNo\":\"" + CARD
                + "\",\"createTime\":\"20260105093000\",\"status\":\"00\"}", BillRecordInfo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoaningActivity.class).putExtra("BillRecordInfo", bill);
        Activity loaning = Robolectric.buildActivity(LoaningActivity.class, intent).setup().get();
        // The amount is shown as stored, with 元 added.
        assertEquals("3000.00元", text(loaning, R.id.tv_apply_amount));
        assertEquals("预计1个工作日内到账，请留意\n银行卡(0004)资金动向", text(loaning, R.id.tv_notice));
        assertEquals("2026-01-05", text(loaning, R.id.tv_createTime));
    }
}
