/*
 * Drives the authentication list end to end against the LenderRule server. Each test brings a user
 * up to the list through lender calls made directly: identity, card binding and credit
 * application. It then reads the list's rows through its ExpandableListAdapter. tap finds an item
 * by the name its AuthItemListInfo carries and clicks it as the list would, and open also waits
 * for the screen that click starts. submitAndReview needs the next button enabled, so it must come
 * after the required items are done; it follows home through the checking screen to the lender's
 * decision.
 */
package com.rentato.guanjia.easyloan;

import static com.rentato.guanjia.easyloan.AuthCertTest.call;
import static com.rentato.guanjia.easyloan.AuthCertTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ExpandableListView;
import android.widget.ExpandableListAdapter;

import com.rentato.guanjia.easyloan.fragment.ApplyWithdrawalFragment;
import com.rentato.guanjia.easyloan.fragment.CheckingFragment;
import com.rentato.guanjia.easyloan.fragment.HomeFragment;
import com.rentato.guanjia.easyloan.fragment.RefuseFragment;
import com.rentato.guanjia.easyloan.model.AuthItemListInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The authentication list (AuthListActivity): items and their statuses, each item's screen, the submission and its review. */
@RunWith(RobolectricTestRunner.class)
public class AuthListTest {
    @Rule
    public LenderRule server = new LenderRule();

    /** Identity and card done and an application opened at the lender; then the list, as AuthBankActivity opens it. */
    private Activity list(String mobile, String certNo) throws Exception {
        AuthCertTest.verified(server, mobile, "王五", certNo);
        // Card binding takes two calls: the first asks for an SMS code, and toBind then sends back
        // the code the lender issued, read from server.lender.authCode.
        call(server, mobile, "bindCard/getMobileCodeForBind.do", "accountName", "王五", "certNo", certNo,
                "accountNo", "6217000000000000004", "accountType", "DC", "mobile", mobile);
        call(server, mobile, "bindCard/toBind.do", "mobileCode", server.lender.authCode(mobile));
        // Opens the credit application that the list's items are then filled in for.
        call(server, mobile, "easyLoan/loanCreditApply/userCreditApplyInit.do");
        AuthCertTest.home(server, mobile);
        Activity list = Robolectric.buildActivity(AuthListActivity.class).setup().get();
        ExpandableListView items = list.findViewById(R.id.elv_auth);
        // The items arrive asynchronously, so the list is only returned once the adapter has at
        // least one group, waiting up to 10 s.
        assertTrue(AppDriver.runUntil(() -> items.getExpandableListAdapter().getGroupCount() > 0, 10));
        return list;
    }

    /** The two required items (contacts, operator) done at the lender, as their screens do them. */
    private void requiredItemsDone(String mobile) {
        // The contacts item is completed straight at the lender, with two contacts and province,
        // city and district codes for the address.
        call(server, mobile, "fillInformation/fillContactInformationAuth.do", "homeAddress", "浙江省杭州市西湖区 文三路1号",
                "homeProvinceCode", "330000", "homeCityCode", "330100", "homeDistrictCode", "330106", "companyName", "示例公司",
                "mobileFirst", "13900001111", "personNameFirst", "赵六", "contactTypeFirst", "2",
                "mobileSecond", "13700002222", "personNameSecond", "钱七", "contactTypeSecond", "1");
        // Operator authentication takes three calls in this order: password, then the captcha the
        // lender issued, then the query password.
        call(server, mobile, "authentication/authOperatorOrEC.do", "authType", "01", "mobile", mobile, "pwd", "123456");
        call(server, mobile, "authentication/authOperatorOrEC.do", "authType", "01", "captcha", server.lender.authCode(mobile));
        // Only the last step's processCode of "0000" shows the operator item went through.
        assertEquals("0000", call(server, mobile, "authentication/authOperatorOrEC.do", "authType", "01", "queryPwd", "246810")
                .get("processCode"));
    }

    /** Taps the item of this name. */
    private void tap(Activity list, String name) {
        ExpandableListView items = list.findViewById(R.id.elv_auth);
        ExpandableListAdapter adapter = items.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // Only child rows are searched; a name that matches no child ends in the
                // AssertionError below.
                if (name.equals(((AuthItemListInfo) adapter.getChild(g, c)).getAuthName())) {
                    // The child's packed position is turned into the flat position the view
                    // counts, group rows included, so the click lands on that child.
                    items.performItemClick(null, items.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                    return;
                }
            }
        }
        throw new AssertionError("no item " + name);
    }

    /** Taps the item of this name; returns the screen it opens. */
    private Intent open(Activity list, String name) throws Exception {
        tap(list, name);
        Intent[] started = new Intent[1];
        // Each poll consumes one started intent, and any without a component is dropped, so the
        // first intent naming a screen of this app is returned.
        assertTrue(name, AppDriver.runUntil(() -> (started[0] = AppDriver.nextStarted()) != null && started[0].getComponent() != null, 10));
        return started[0];
    }

    /** Submits; home then shows the review, and after the lender's decision (2 s) what it decided. */
    private Fragment submitAndReview(Activity list) throws Exception {
        // The button enables only once the required items are done, which the list learns
        // asynchronously.
        assertTrue(AppDriver.runUntil(() -> list.findViewById(R.id.btn_next).isEnabled(), 10));
        click(list.findViewById(R.id.btn_next));
        Activity home = AppDriver.follow(10);
        HomeFragment homeFragment = (HomeFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("HomeFragment");
        assertTrue(AppDriver.runUntil(() -> StartTest.homeChild(home) instanceof CheckingFragment, 10));
        // The condition is never true, so this only lets 2 s pass for the lender to decide; the
        // result is ignored.
        AppDriver.runUntil(() -> false, 2);
        // The pull-down refresh makes home ask for the application's state again.
        homeFragment.onPullDownToRefresh(null);
        // The wait is not asserted; the caller checks which fragment came back.
        AppDriver.runUntil(() -> !(StartTest.homeChild(home) instanceof CheckingFragment), 10);
        return StartTest.homeChild(home);
    }

    @Test
    public void itemsShowTheirStatusOpenTheirScreensAndTheDoneListIsSubmittedAndApproved() throws Exception {
        // The 通讯录 item reads the phone's contacts, so the permission is granted before the list
        // opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity list = list("13800000031", "330106198506120023");
        List<String> texts = AppDriver.texts(list);
        assertTrue(texts.toString(), texts.containsAll(List.of("必填认证", "紧急联系人", "手机运营商", "待认证", "可选认证",
                "*补充更多认证，通过审批机率越大，额度更高", "通讯录")));
        // Nothing required is done yet, so submitting is not offered.
        assertFalse(list.findViewById(R.id.btn_next).isEnabled());

        // The contacts intent is kept so its result can be handed back later, as if that screen
        // had finished.
        Intent contacts = open(list, "紧急联系人");
        assertEquals(AuthContactInfoActivity.class.getName(), contacts.getComponent().getClassName());
        assertEquals("紧急联系人", contacts.getStringExtra("title"));
        // Operator and 京东 open the same kind of screen, told apart by authType 01 and 11.
        assertEquals("01", open(list, "手机运营商").getStringExtra("authType"));
        assertEquals("11", open(list, "京东").getStringExtra("authType"));
        assertEquals(AuthFundActivity.class.getName(), open(list, "公积金").getComponent().getClassName());
        assertTrue(open(list, "芝麻信用").getStringExtra("url").contains("zmxy.html"));
        // 通讯录 opens no screen; tapping it authenticates in place.
        tap(list, "通讯录");
        AuthCertTest.expectToast("认证成功");
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(list).contains("已认证"), 10));
        // The optional item alone still leaves submission off.
        assertFalse(list.findViewById(R.id.btn_next).isEnabled());

        requiredItemsDone("13800000031");
        // After both required items are done at the lender, the contacts screen's success result
        // (request code 101) is delivered by hand so the list takes note.
        shadowOf(list).receiveResult(contacts, 101, new Intent().putExtra("authResult", "00000000"));
        assertTrue(submitAndReview(list) instanceof ApplyWithdrawalFragment);
    }

    @Test
    public void applicantOlderThan55IsRefusedAtReview() throws Exception {
        // Here the required items are done before the list opens, and only the certificate number
        // differs from the approved case.
        requiredItemsDone("13800000032");
        Activity list = list("13800000032", "110101195003071235");
        Fragment decided = submitAndReview(list);
        assertTrue(decided instanceof RefuseFragment);
        // The refusal screen asks the applicant to come back after 30 days.
        assertTrue(AppDriver.texts(decided.getActivity()).toString().contains("30天之后再来试吧"));
    }
}
