/*
 * Tests the authentication-item screens, each built directly for a logged-in user and driven with
 * AppDriver and click. The contact form is covered with its city wheel, contact picker and field
 * checks. The operator and JD logins are covered with their code dialogs. The fund screen is
 * covered with its city-list activity and per-city login forms. Results are checked on screen and
 * at the test lender through itemStatus, which scans the process model's item list. Helpers find
 * views by type, locate the showing code dialog, fill the fund form's rows, and bring the fund
 * screen to a city by feeding back a pick result.
 */
package com.rentato.guanjia.easyloan;

import static com.rentato.guanjia.easyloan.AppDriver.setText;
import static com.rentato.guanjia.easyloan.AuthCertTest.call;
import static com.rentato.guanjia.easyloan.AuthCertTest.click;
import static com.rentato.guanjia.easyloan.AuthCertTest.expectToast;
import static com.rentato.guanjia.easyloan.AppDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.rentato.guanjia.easyloan.base.UIApplication;
import com.rentato.guanjia.easyloan.dialog.SelectCityDialog;
import com.rentato.guanjia.easyloan.view.WheelPicker;
import com.rentato.guanjia.easyloan.view.sortlist.SelectAreaActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** The authentication items' screens: contact information, operator and JD, provident fund (with its city picker). */
@RunWith(RobolectricTestRunner.class)
public class AuthItemsTest {
    @Rule
    public LenderRule server = new LenderRule();

    /** A verified user at home; returns the mobile. */
    private String verifiedAtHome(String mobile) throws Exception {
        AuthCertTest.verified(server, mobile, "孙八", "330106198506120023");
        AuthCertTest.home(server, mobile);
        return mobile;
    }

    private String itemStatus(String mobile, String authType) {
        // The model is fetched anew on each call, so the status always reflects the lender's
        // latest state.
        Map<?, ?> model = (Map<?, ?>) call(server, mobile, "easyLoan/process/control.do").get("processModel");
        for (Object item : (List<?>) model.get("authItems")) {
            if (authType.equals(((Map<?, ?>) item).get("authType"))) {
                return (String) ((Map<?, ?>) item).get("authStatus");
            }
        }
        // Returned when no item of this type is listed. A missing authItems list would instead
        // make the loop throw NullPointerException.
        return null;
    }

    /**
     * Depth-first and pre-order: the root is tested before its children, and children are visited
     * in index order. The first match wins; null comes back if nothing matches.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void contactInformationIsFilledCheckedSubmittedAndShownAgain() throws Exception {
        String mobile = verifiedAtHome("13800000041");
        // Granted before the screen is built, so reading contacts is not refused when a contact is
        // picked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        System.setProperty("phone.contacts", "stubs/sdk/samples/contacts.txt");   // 李四 first, +86 and dashes
        // Registers AddressBook as the contacts provider, so the picked URI below is answered from
        // the sample file.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthContactInfoActivity.class).putExtra("title", "紧急联系人");
        Activity contact = Robolectric.buildActivity(AuthContactInfoActivity.class, intent).setup().get();
        // Lets the screen's first replies arrive before its fields are edited.
        AppDriver.runUntil(() -> false, 1);

        click(contact.findViewById(R.id.tv_home_city));
        SelectCityDialog cities = (SelectCityDialog) ShadowDialog.getLatestDialog();
        WheelPicker provinces = cities.findViewById(R.id.id_province);
        // Wheel positions, not names, are chosen here, so the expected text below depends on the
        // order of the city data.
        provinces.setSelectedItemPosition(3);
        ((WheelPicker) cities.findViewById(R.id.id_city)).setSelectedItemPosition(1);
        ((WheelPicker) cities.findViewById(R.id.id_district)).setSelectedItemPosition(1);
        cities.findViewById(R.id.tv_submit).performClick();
        assertEquals("浙江省 宁波市 江北区", ((TextView) contact.findViewById(R.id.tv_home_city)).getText().toString());
        setText(contact, R.id.et_home_address, "清泰街1号");
        setText(contact, R.id.et_companyName, "示例公司");

        click(contact.findViewById(R.id.tv_guanxi_0));
        // Picks the first relationship in the dialog's list; no row view or id is needed to
        // dispatch by position.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        click(contact.findViewById(R.id.im_tel0));
        Intent pick = AppDriver.nextStarted();
        // Other intents can be queued before the pick. If no pick was started, pick becomes null
        // and getAction throws NullPointerException.
        while (!Intent.ACTION_PICK.equals(pick.getAction())) {
            pick = AppDriver.nextStarted();
        }
        // Contact 1 is the first entry in the sample file.
        shadowOf(contact).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/1")));
        assertEquals("李四", ((TextView) contact.findViewById(R.id.et_contact_name0)).getText().toString());
        // The sample's number must arrive as eleven bare digits.
        assertEquals("13900001111", ((TextView) contact.findViewById(R.id.et_contact_tel0)).getText().toString());
        click(contact.findViewById(R.id.tv_guanxi_1));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        setText(contact, R.id.et_contact_name1, "王五");
        setText(contact, R.id.et_contact_tel1, "13700002222");

        // Each row holds the field id as text, a wrong value, the right value and the expected
        // toast. Every mistake is undone before the next one, so exactly one check fails per
        // click. The first row makes contact 2 match contact 1.
        String[][] mistakes = {
                {"" + R.id.et_contact_name1, "李四", "王五", "申请人、联系人1、联系人2的姓名、手机号，三者不能一致。"},
                {"" + R.id.et_home_address, "清泰街1号!", "清泰街1号", "输入的地址包含特殊字符"},
                {"" + R.id.et_contact_name0, "Li Si", "李四", "紧急联系人1，请输入有效中文姓名"},
                {"" + R.id.et_contact_tel0, "1390000111", "13900001111", "紧急联系人1，请输入有效手机号"},
                {"" + R.id.et_contact_name1, "Wang Wu", "王五", "紧急联系人2，请输入有效中文姓名"},
                {"" + R.id.et_contact_tel1, "23700002222", "13700002222", "紧急联系人2，请输入有效手机号"}};
        for (String[] mistake : mistakes) {
            setText(contact, Integer.parseInt(mistake[0]), mistake[1]);
            click(contact.findViewById(R.id.bt_contact_auth));
            assertEquals(mistake[3], toast());
            setText(contact, Integer.parseInt(mistake[0]), mistake[2]);
        }
        // Nothing has been submitted yet, so the contact item still has its unsubmitted status.
        assertEquals("01", itemStatus(mobile, "02"));
        click(contact.findViewById(R.id.bt_contact_auth));
        assertTrue(AppDriver.runUntil(contact::isFinishing, 10));
        assertEquals("认证成功", toast());
        assertEquals(101, shadowOf(contact).getResultCode());
        assertEquals("02", itemStatus(mobile, "02"));

        // The same intent on a new instance, so every field shown has to come back from the
        // lender.
        Activity again = Robolectric.buildActivity(AuthContactInfoActivity.class, intent).setup().get();
        TextView city = again.findViewById(R.id.tv_home_city);
        assertTrue(AppDriver.runUntil(() -> city.getText().length() > 0, 10));
        assertEquals("浙江省 宁波市 江北区", city.getText().toString());
        // Confirming the picker without moving any wheel must keep the saved city, so the wheels
        // must open on it.
        click(city);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        assertEquals("浙江省 宁波市 江北区", city.getText().toString());
        assertEquals("清泰街1号", ((TextView) again.findViewById(R.id.et_home_address)).getText().toString());
        assertEquals("李四", ((TextView) again.findViewById(R.id.et_contact_name0)).getText().toString());
        assertEquals("13700002222", ((TextView) again.findViewById(R.id.et_contact_tel1)).getText().toString());
    }

    /** The code dialog on show, or null (the loading dialog may be the latest one). */
    private static Dialog codeDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Identified by holding et_msg_code, so a showing dialog without that field gives null.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.et_msg_code) != null ? dialog : null;
    }

    /** Types into the code dialog that the screen shows and submits it. */
    private static Dialog submitCode(String title, String code) throws Exception {
        // The message text tells the code steps apart, so waiting on the dialog alone could type
        // into the wrong step.
        assertTrue(AppDriver.runUntil(() -> codeDialog() != null
                && title.equals(((TextView) codeDialog().findViewById(R.id.tv_msg)).getText().toString()), 10));
        Dialog dialog = codeDialog();
        ((TextView) dialog.findViewById(R.id.et_msg_code)).setText(code);
        click(dialog.findViewById(R.id.btn_submit_msg_code));
        return dialog;
    }

    @Test
    public void operatorLoginPassesSmsAndQueryPasswordStepsAndAWrongJdCodeIsRefused() throws Exception {
        String mobile = verifiedAtHome("13800000042");
        Intent operatorIntent = new Intent().putExtra("authType", "01");
        Activity operator = Robolectric.buildActivity(AuthOperatorJDActivity.class, operatorIntent).setup().get();
        assertEquals("手机运营商认证", ((TextView) operator.findViewById(R.id.tv_title)).getText().toString());
        // Seven digits, refused before anything is sent.
        setText(operator, R.id.et_jd_name, "1380000");
        setText(operator, R.id.et_jd_pwd, "123456");
        click(operator.findViewById(R.id.bt_operator_auth));
        assertEquals("请输入正确的手机号码", toast());
        setText(operator, R.id.et_jd_name, mobile);
        click(operator.findViewById(R.id.bt_operator_auth));
        // Not asserted; a code that never arrives fails in submitCode instead.
        AppDriver.runUntil(() -> server.lender.authCode(mobile) != null, 10);
        submitCode("短信验证码已发送，请查收", server.lender.authCode(mobile));
        // The second step takes a fixed value rather than a code from the lender.
        submitCode("请输入查询密码", "135790");
        assertTrue(AppDriver.runUntil(operator::isFinishing, 10));
        assertEquals("认证成功", toast());
        assertEquals(101, shadowOf(operator).getResultCode());
        assertEquals("02", itemStatus(mobile, "01"));

        Activity jd = Robolectric.buildActivity(AuthOperatorJDActivity.class, new Intent().putExtra("authType", "11")).setup().get();
        assertEquals("京东认证", ((TextView) jd.findViewById(R.id.tv_title)).getText().toString());
        setText(jd, R.id.et_jd_name, "sunba_jd");
        setText(jd, R.id.et_jd_pwd, "abc123");
        click(jd.findViewById(R.id.bt_jd_auth));
        // The operator step's code is still stored. Waiting until it changes ensures the JD code
        // exists before it is read.
        String code = server.lender.authCode(mobile);
        assertTrue(AppDriver.runUntil(() -> !code.equals(server.lender.authCode(mobile)), 10));
        // A six-digit value that cannot equal the issued code. For example, an issued code 123456
        // gives 200000, and any code not starting with 1 gives 100000.
        String wrong = server.lender.authCode(mobile).startsWith("1") ? "200000" : "100000";
        Dialog dialog = submitCode("短信验证码已发送，请查收", wrong);
        expectToast("短信验证码错误");
        // A wrong code closes the dialog but leaves the screen open and the item unfinished.
        assertFalse(dialog.isShowing());
        assertFalse(jd.isFinishing());
        assertEquals("01", itemStatus(mobile, "11"));
    }

    @Test
    public void operatorLoginAnsweredWithAPageFails() throws Exception {
        // No user is logged in here; the test only checks how the login screen handles the
        // lender's page reply.
        server.answerWithPage();
        Activity operator = Robolectric.buildActivity(AuthOperatorJDActivity.class, new Intent().putExtra("authType", "01")).setup().get();
        setText(operator, R.id.et_jd_name, "13800000044");
        setText(operator, R.id.et_jd_pwd, "123456");
        click(operator.findViewById(R.id.bt_operator_auth));
        expectToast("请求超时请重试");
        assertFalse(operator.isFinishing());
    }

    @Test
    public void fundCityIsPickedAndItsLoginFormPassesTheSmsCodeStep() throws Exception {
        String mobile = verifiedAtHome("13800000043");
        Activity fund = Robolectric.buildActivity(AuthFundActivity.class).setup().get();
        click(fund.findViewById(R.id.tv_city));
        Intent pickCity = AppDriver.nextStarted();
        // A null component compares as null and is skipped. If no pick is queued, pickCity becomes
        // null and the loop throws NullPointerException.
        while (!SelectAreaActivity.class.getName().equals(pickCity.getComponent() == null ? null : pickCity.getComponent().getClassName())) {
            pickCity = AppDriver.nextStarted();
        }
        Activity area = AppDriver.start(pickCity);
        RecyclerView cities = area.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.runUntil(() -> cities.getAdapter() != null && cities.getChildCount() > 0, 10));
        assertEquals(12, cities.getAdapter().getItemCount());

        View sideBar = area.findViewById(R.id.sidebar);
        // The side bar is taken as 27 equal rows, and this aims at the middle of row 22. For
        // example, a height of 270 gives y = 225.
        float y = sideBar.getHeight() * (22 + 0.5f) / 27;   // "W": 武汉 is last
        long now = SystemClock.uptimeMillis();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, sideBar.getWidth() / 2f, y, 0));
        assertEquals("W", ((TextView) area.findViewById(R.id.dialog)).getText().toString());
        LinearLayoutManager rows = (LinearLayoutManager) cities.getLayoutManager();
        // Touching a letter must scroll the list so that its last row, index 11, becomes visible.
        assertTrue(AppDriver.runUntil(() -> rows.findLastVisibleItemPosition() == 11, 5));
        // Released at the same point, ending the touch begun above.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, sideBar.getWidth() / 2f, y, 0));
        AMapLocation nowhere = new AMapLocation("gps");   // a fix the location service names no city for
        nowhere.setCity("");
        // Fed straight to the app's listener, because no location service runs under Robolectric.
        UIApplication.location.myListener.onLocationChanged(nowhere);
        assertEquals("", ((TextView) area.findViewById(R.id.tv_locate_city)).getText().toString());

        // A romanised filter must leave exactly one row, and the row's texts must include the
        // expected city.
        setText(area, R.id.filter_edit, "suzhou");
        assertTrue(AppDriver.runUntil(() -> cities.getAdapter().getItemCount() == 1 && cities.getChildCount() == 1, 5));
        assertTrue(AppDriver.texts(cities.getChildAt(0)).contains("苏州"));
        setText(area, R.id.filter_edit, "hangzhou");
        assertTrue(AppDriver.runUntil(() -> cities.getAdapter().getItemCount() == 1 && cities.getChildCount() == 1, 5));
        cities.getChildAt(0).performClick();
        assertTrue(area.isFinishing());
        assertEquals("杭州", shadowOf(area).getResultIntent().getStringExtra("cityName"));
        // Hands the area screen's result to the fund screen as if the picked activity had
        // returned.
        shadowOf(fund).receiveResult(pickCity, Activity.RESULT_OK, shadowOf(area).getResultIntent());

        assertTrue(AppDriver.runUntil(() -> fund.findViewById(R.id.lly_fund).getVisibility() == View.VISIBLE, 10));
        assertEquals("身份证号", ((TextView) fund.findViewById(R.id.rbt_fund2)).getText().toString());
        fund.findViewById(R.id.rbt_fund2).performClick();
        RecyclerView fields = fund.findViewById(R.id.pull_fields);
        assertTrue(AppDriver.runUntil(() -> fields.getChildCount() == 2, 5));
        TextView idNumber = fields.getChildAt(0).findViewById(R.id.edv_label);
        // Masked to the input class only, so flag bits set on the field do not affect the check.
        assertEquals(InputType.TYPE_CLASS_TEXT, idNumber.getInputType() & InputType.TYPE_MASK_CLASS);
        idNumber.setText("330106198506120023");
        fund.findViewById(R.id.rbt_fund1).performClick();   // another login type and back: the typed number stays
        fund.findViewById(R.id.rbt_fund2).performClick();
        assertTrue(AppDriver.runUntil(() -> fields.getChildCount() == 2 && "330106198506120023".equals(
                ((TextView) fields.getChildAt(0).findViewById(R.id.edv_label)).getText().toString()), 5));
        // Disabled until every field of the form is filled.
        assertFalse(fund.findViewById(R.id.btn_fund).isEnabled());
        ((TextView) fields.getChildAt(1).findViewById(R.id.edv_label)).setText("123456");
        click(fund.findViewById(R.id.btn_fund));

        assertTrue(AppDriver.runUntil(() -> codeDialog() != null, 10));
        Dialog code = codeDialog();
        ((TextView) code.findViewById(R.id.et_msg_code)).setText(server.lender.authCode(mobile));
        click(code.findViewById(R.id.btn_submit_msg_code));
        assertTrue(AppDriver.runUntil(fund::isFinishing, 10));
        assertEquals("认证成功", toast());
        assertEquals("02", itemStatus(mobile, "05"));

        // Restored in finally, so a failure here does not leave later tests without cities.
        server.lender.offerFundCities(false);
        try {
            RecyclerView none = Robolectric.buildActivity(SelectAreaActivity.class).setup().get().findViewById(R.id.recyclerView);
            assertTrue(AppDriver.runUntil(() -> none.getAdapter() != null, 10));
            assertEquals(0, none.getAdapter().getItemCount());
        } finally {
            server.lender.offerFundCities(true);
        }
    }

    @Test
    public void aPickedContactWithANumberTooShortIsRefusedAsNoMobile() throws Exception {
        verifiedAtHome("13800000044");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        File book = File.createTempFile("contacts", ".txt");
        book.deleteOnExit();
        // One contact whose number is a single digit.
        Files.write(book.toPath(), "钱七,5\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty("phone.contacts", book.getPath());
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthContactInfoActivity.class).putExtra("title", "紧急联系人");
        Activity contact = Robolectric.buildActivity(AuthContactInfoActivity.class, intent).setup().get();
        click(contact.findViewById(R.id.im_tel0));
        Intent pick = AppDriver.nextStarted();
        while (!Intent.ACTION_PICK.equals(pick.getAction())) {
            pick = AppDriver.nextStarted();
        }
        shadowOf(contact).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/1")));
        // The refusal is shown in a dialog rather than a toast.
        assertEquals("您选的手机号码格式错误\n请重新选择", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_contact)).getText().toString());
    }

    /** The fund screen with 深圳 (three login types, no code step) picked as its city. */
    private static ActivityController<AuthFundActivity> fundInShenzhen() throws Exception {
        ActivityController<AuthFundActivity> controller = Robolectric.buildActivity(AuthFundActivity.class).setup();
        click(controller.get().findViewById(R.id.tv_city));
        Intent pickCity = AppDriver.nextStarted();
        while (pickCity.getComponent() == null || !SelectAreaActivity.class.getName().equals(pickCity.getComponent().getClassName())) {
            pickCity = AppDriver.nextStarted();
        }
        // The city result is fed in directly, skipping the area screen.
        shadowOf(controller.get()).receiveResult(pickCity, Activity.RESULT_OK, new Intent().putExtra("cityName", "深圳").putExtra("cityCode", "440300"));
        assertTrue(AppDriver.runUntil(() -> controller.get().findViewById(R.id.lly_fund).getVisibility() == View.VISIBLE, 10));
        return controller;
    }

    private static void fill(Activity fund, String... values) throws Exception {
        RecyclerView fields = fund.findViewById(R.id.pull_fields);
        // Waits until the form shows exactly one row per value; values are then typed into the
        // rows in order.
        assertTrue(AppDriver.runUntil(() -> fields.getChildCount() == values.length, 5));
        for (int i = 0; i < values.length; i++) {
            ((TextView) fields.getChildAt(i).findViewById(R.id.edv_label)).setText(values[i]);
        }
    }

    @Test
    public void fundLoginSendsTheChosenTypesFieldsAsTheyAreTypedAndStopsPollingWhenLeft() throws Exception {
        String mobile = verifiedAtHome("13800000045");
        // Recorded first, so a login that was left must leave this status unchanged.
        String before = itemStatus(mobile, "05");
        ActivityController<AuthFundActivity> left = fundInShenzhen();
        fill(left.get(), "12345678", "123456");
        click(left.get().findViewById(R.id.btn_fund));
        for (int i = 0; i < 50; i++) {   // the login and its first status reply ("processing"), the clock held
            // idle runs only tasks already due and never moves the clock, so a delayed status poll
            // cannot fire. The loop gives worker threads about a second.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        click(left.get().findViewById(R.id.iv_back));
        // The controller destroys the screen, so any poll that is still scheduled must not go on
        // to finish the login.
        left.pause().stop().destroy();
        // Two seconds of clock for any remaining poll to run.
        AppDriver.runUntil(() -> false, 2);
        assertEquals(before, itemStatus(mobile, "05"));

        Activity switched = fundInShenzhen().get();
        fill(switched, "12345678", "123456");
        // Switching type shows a fresh form for type 3. The switch back below must send the values
        // typed for type 1.
        switched.findViewById(R.id.rbt_fund3).performClick();
        fill(switched, "13800000045", "654321");
        switched.findViewById(R.id.rbt_fund1).performClick();   // back to the type filled first
        Activity quoted = fundInShenzhen().get();
        // A quote and a backslash must reach the lender exactly as typed.
        fill(quoted, "12\"34\\5", "123456");
        // Both screens are submitted one after another, and each must finish with success.
        for (Activity fund : new Activity[]{switched, quoted}) {
            click(fund.findViewById(R.id.btn_fund));
            assertTrue(AppDriver.runUntil(fund::isFinishing, 10));
            assertEquals("认证成功", toast());
        }
        assertEquals("02", itemStatus(mobile, "05"));
    }
}
