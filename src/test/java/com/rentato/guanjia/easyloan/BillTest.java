/*
 * Exercises the bill list reached from the personal centre. loans() seeds the lender with a card
 * and loans of given amounts and statuses, and bills() walks home, personal centre and bills in
 * that order. Rows are found by their amount text in the pull-to-refresh RecyclerView. The tests
 * cover each status's label and the screen a row opens, an empty list, a reload that gets no
 * answer, and moving a failed payout to another card, which the lender then records.
 */
package com.rentato.guanjia.easyloan;

import static com.rentato.guanjia.easyloan.WithdrawTest.CARD;
import static com.rentato.guanjia.easyloan.WithdrawTest.dialog;
import static com.rentato.guanjia.easyloan.WithdrawTest.row;
import static com.rentato.guanjia.easyloan.WithdrawTest.text;
import static com.rentato.guanjia.easyloan.AppDriver.texts;
import static com.rentato.guanjia.easyloan.AppDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.rentato.guanjia.easyloan.http.core.OkHttpClientManager;
import com.rentato.guanjia.easyloan.pullview.PullToRefreshRecycleView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import lender.LoanApi;

/** Bills from the personal centre: each loan by its status, the empty list, changing the payout card of a failed loan. */
@RunWith(RobolectricTestRunner.class)
public class BillTest {
    private static final String MOBILE = "13800000031";
    private static final String OTHER_CARD = "6222020000000000018";   // 工商银行

    @Rule
    public LenderRule server = new LenderRule();

    /** A user with the credit line and a card; a loan of each amount, then set to its status ("" = paying out). */
    private String[] loans(String[][] loans) {
        // Status "20" gives the user the credit line that bills() needs in order to reach home.
        server.lender.setStatus(MOBILE, "20");
        LoanApi.addCard(server.lender, MOBILE, CARD, WithdrawTest.BANK_MOBILE, true);
        String[] numbers = new String[loans.length];
        for (int i = 0; i < loans.length; i++) {
            // Loan numbers come back in the order the amounts were given, so the tests can index
            // them.
            numbers[i] = LoanApi.addLoan(server.lender, MOBILE, loans[i][0], CARD);
            // An empty status leaves the loan as it was added, shown as paying out.
            if (!loans[i][1].isEmpty()) {
                LoanApi.setLoanStatus(server.lender, MOBILE, numbers[i], loans[i][1]);
            }
        }
        return numbers;
    }

    /** Home, the personal centre, its bills. */
    private Activity bills() throws Exception {
        Activity home = WithdrawTest.home(server, MOBILE, "20");
        // The iv_back button on home opens the personal centre.
        home.findViewById(R.id.iv_back).performClick();
        Activity personal = AppDriver.follow(10);
        assertTrue(personal instanceof PersonalActivity);
        personal.findViewById(R.id.lly_bill).performClick();
        Activity bills = AppDriver.follow(10);
        assertTrue(bills instanceof MyBillActivity);
        return bills;
    }

    private static RecyclerView list(Activity bills) {
        // The rows live in the RecyclerView that the pull-to-refresh view wraps.
        return ((PullToRefreshRecycleView) bills.findViewById(R.id.pullToRefreshRecycleView)).getRefreshableView();
    }

    @Test
    public void billsShowEachLoanByItsStatusAndOpenItsPage() throws Exception {
        // Statuses "", "10", "11" and "30" map to paying out, to repay, payout failed and settled;
        // amounts show with two decimals, so 1000 appears as "1000.00".
        String[] no = loans(new String[][]{{"1000", ""}, {"1500", "10"}, {"800", "11"}, {"600", "30"}});
        RecyclerView list = list(bills());
        assertTrue(texts(row(list, "1000.00")).contains("放款中"));
        assertTrue(texts(row(list, "1500.00")).contains("待还款"));
        assertTrue(texts(row(list, "800.00")).contains("放款失败,\n去换卡"));
        assertTrue(texts(row(list, "600.00")).containsAll(List.of("已结清", "6期")));

        // A loan to repay opens its bill page in a WebActivity, with the loan number passed as the
        // first request parameter.
        row(list, "1500.00").performClick();
        Intent detail = AppDriver.nextStarted();
        assertEquals(WebActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("url").endsWith("/revolving_loan/views/bill_detail.html"));
        OkHttpClientManager.Param loanNo = ((List<OkHttpClientManager.Param>) detail.getSerializableExtra("param")).get(0);
        assertEquals("loanNo=" + no[1], loanNo.key + "=" + loanNo.value);

        row(list, "800.00").performClick();
        assertEquals(ChangeLoanBankcardActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());

        // follow is used here because the test reads the opened screen's own text.
        row(list, "1000.00").performClick();
        Activity loaning = AppDriver.follow(10);
        assertTrue(loaning instanceof LoaningActivity);
        assertEquals("1000.00元", text(loaning, R.id.tv_apply_amount));
    }

    @Test
    public void aReloadTakesTheOldRowsOffAtOnce() throws Exception {
        loans(new String[][]{{"1500", "10"}});
        Activity bills = bills();
        row(list(bills), "1500.00");
        server.lender.stop();   // the reload gets no answer
        ((MyBillActivity) bills).onPullDownToRefresh(null);
        // The lender never answers, so the rows can only go because the reload clears them as soon
        // as it starts.
        assertTrue(AppDriver.runUntil(() -> list(bills).getChildCount() == 0, 5));
    }

    @Test
    public void noLoansShowTheEmptyViewWhichLeadsHome() throws Exception {
        RecyclerView list = list(bills());
        // With no loans, the list's only row is the empty view, and its button starts home with
        // CLEAR_TOP.
        row(list, "暂无借款记录").findViewById(R.id.btn_next).performClick();
        Intent home = AppDriver.nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void failedPayoutGoesOutAgainToAnotherCard() throws Exception {
        String[] no = loans(new String[][]{{"800", "11"}});
        // A second card is added so there is another card to switch the failed payout to.
        LoanApi.addCard(server.lender, MOBILE, OTHER_CARD, WithdrawTest.BANK_MOBILE, true);
        Activity bills = bills();
        row(list(bills), "800.00").performClick();
        Activity change = AppDriver.follow(10);
        assertTrue(change instanceof ChangeLoanBankcardActivity);
        assertEquals("您的借款800.00元放款至建设银行(0004)失败，请更换放款银行卡", text(change, R.id.tv_notice));
        // The screen preselects a card other than the one that failed.
        assertTrue(AppDriver.runUntil(() -> "工商银行(0018)".equals(text(change, R.id.tv_select_bankcard)), 10));

        change.findViewById(R.id.tv_select_bankcard).performClick();
        RecyclerView cards = (RecyclerView) dialog(R.id.ll_addcard).findViewById(R.id.recyclerView);
        row(cards, "建设银行储蓄卡（0004）");   // the failed card, shown apart
        row(cards, "工商银行储蓄卡（0018）").performClick();
        change.findViewById(R.id.btn_sure).performClick();
        assertTrue(AppDriver.runUntil(change::isFinishing, 10));
        assertEquals("换卡成功", toast());
        // The lender now records the second card as the loan's payout account.
        assertEquals(OTHER_CARD, LoanApi.loans(server.lender, MOBILE).get(0).get("loanAccountNo"));

        // The change screen's result is delivered by hand, after which the bills reload and the
        // loan is paying out again.
        shadowOf(bills).receiveResult(change.getIntent(), Activity.RESULT_OK, null);
        assertTrue(AppDriver.runUntil(() -> texts(row(list(bills), "800.00")).contains("放款中"), 10));
    }
}
