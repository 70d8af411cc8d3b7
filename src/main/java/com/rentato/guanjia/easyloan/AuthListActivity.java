/*
 * Shows the auth items of a credit application in a two-group list that stays expanded, opens the
 * matching auth flow when an item is tapped, and submits the application. init sets up the list
 * and requests the items. Every reply comes back in onSuccess, which either redraws the list
 * through showAuthItems, opens the returned web URL, reloads after a contact upload, or calls
 * backToMain after a submit. Any screen started with REFRESH also triggers a new item request on
 * return, so the list and the submit button follow the server's latest statuses. applyNo is the
 * key sent with both the item request and the submit.
 */
package com.rentato.guanjia.easyloan;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.adapter.AuthListAdapter1;
import com.rentato.guanjia.easyloan.base.ActivityJumpManager;
import com.rentato.guanjia.easyloan.base.BaseCommActivity;
import com.rentato.guanjia.easyloan.base.CommInfo;
import com.rentato.guanjia.easyloan.http.AuthRequestImp;
import com.rentato.guanjia.easyloan.http.RequestCode;
import com.rentato.guanjia.easyloan.model.AuthItemListInfo;
import com.rentato.guanjia.easyloan.model.resp.AuthItemListResp;
import com.rentato.guanjia.easyloan.model.resp.ZmxyAuthUrlResp;
import com.rentato.guanjia.easyloan.tools.AnalyticsUtils;
import com.rentato.guanjia.easyloan.tools.DialogUtil;
import com.rentato.guanjia.easyloan.tools.JsonUtil;
import com.rentato.guanjia.easyloan.tools.PermissionUtil;
import com.rentato.guanjia.easyloan.tools.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的认证：认证项清单（必填 / 可选），逐项进入认证页，完成后提交授信申请。
 * Items come from getAuthenticationItems.do (101); an item whose status is "1" is required, the
 * rest form the group "可选认证". The kind of an item is told by its authName.
 */
public class AuthListActivity extends BaseCommActivity {

    /**
     * Request code of every auth screen opened from here; the list reloads on any return.
     */
    private static final int REFRESH = 100;
    /**
     * Group titles; a group whose item list would be empty is never added.
     */
    private static final String GROUP_REQUIRED = "必填认证";
    private static final String GROUP_OPTIONAL = "可选认证";

    /**
     * Read from CommInfo at construction; the save helper keeps it across recreation and
     * restoreData writes it back.
     */
    String applyNo = CommInfo.getInstance().getApplyNo();

    private AuthRequestImp authRequestImp;
    private ExpandableListView elv_auth;
    private Button btn_next;
    private AuthListAdapter1 adapter;
    /**
     * showAuthItems replaces this with a new list on each reload and passes it to the adapter
     * through refresh, so the initial empty list only seeds the adapter.
     */
    private List<AuthGroup> groupList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_list;
    }

    @Override
    protected void init(View v) {
        authRequestImp = new AuthRequestImp(this, this);

        ImageView iv_back = (ImageView) v.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText("我的认证");

        btn_next = (Button) v.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        // Stays disabled until showAuthItems finds that no required item still has authStatus
        // "01".
        btn_next.setEnabled(false);

        elv_auth = (ExpandableListView) v.findViewById(R.id.elv_auth);
        // The group rows have no indicator and always stay open.
        elv_auth.setGroupIndicator(null);
        adapter = new AuthListAdapter1(this, groupList);
        elv_auth.setAdapter(adapter);
        elv_auth.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                // Returning true consumes the tap on a header, so the default expand or collapse
                // never runs.
                return true;
            }
        });
        elv_auth.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                // Children of the adapter are AuthItemListInfo. Returning true marks the tap as
                // handled.
                AuthItemListInfo item = (AuthItemListInfo) adapter.getChild(groupPosition, childPosition);
                onAuthItemClick(item);
                return true;
            }
        });

        // The list stays empty until the reply reaches onSuccess under AuthenticationItems.
        getAuthItems();
    }

    @Override
    protected void restoreData() {
        // Only a non-empty saved number is written back, so an empty value cannot clear the shared
        // applyNo.
        if (!TextUtils.isEmpty(applyNo)) {
            CommInfo.getInstance().setApplyNo(applyNo);
        }
    }

    @Override
    protected void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                ActivityJumpManager.finish(this);
                break;
            case R.id.btn_next:
                AnalyticsUtils.event(this, 6);
                // The button is enabled only when every required item is past "01". The SubmitData
                // reply in onSuccess calls backToMain.
                authRequestImp.requestSubmitData(applyNo);
                break;
        }
    }

    private void getAuthItems() {
        // The reply is parsed in onSuccess and handed to showAuthItems. Calling this again redraws
        // the whole list.
        authRequestImp.requestAuthenticationItems(applyNo);
    }

    /**
     * Only 待认证 ("01") and updatable ("02" with authAgain "1") items open their auth flow.
     */
    private void onAuthItemClick(AuthItemListInfo item) {
        boolean isNew = TextUtils.equals(item.getAuthStatus(), "01");
        // For example, status "02" with authAgain "0" or null, or any other status, makes the tap
        // do nothing.
        boolean isUpdate = TextUtils.equals(item.getAuthStatus(), "02") && TextUtils.equals(item.getAuthAgain(), "1");
        if (!isNew && !isUpdate) {
            return;
        }
        // A null name becomes empty so contains cannot throw. Such an item matches no branch, so
        // nothing opens.
        String authName = item.getAuthName() == null ? "" : item.getAuthName();
        Bundle bundle = new Bundle();
        // Branches are tried in this order and the first keyword found in the name wins; a name
        // containing none of them opens nothing. Each branch logs a different analytics event
        // depending on whether the item is new or being updated.
        if (authName.contains("联系人")) {
            AnalyticsUtils.event(this, isNew ? 14 : 20);
            bundle.putString("title", authName);
            ActivityJumpManager.gotoActivityForResult(this, AuthContactInfoActivity.class, false, bundle, REFRESH);
        } else if (authName.contains("芝麻")) {
            AnalyticsUtils.event(this, isNew ? 15 : 21);
            // No screen opens yet. The URL arrives in onSuccess under ZmxyAuthUrl and is then
            // opened in WebActivity with REFRESH.
            authRequestImp.requestZmxyAuthUrl();
        } else if (authName.contains("通讯录")) {
            AnalyticsUtils.event(this, isNew ? 16 : 22);
            // Unlike the other branches, no screen is started. Success reloads the list from
            // onSuccess instead of from onActivityResult.
            authPhoneContact();
        } else if (authName.contains("运营商")) {
            AnalyticsUtils.event(this, isNew ? 17 : 23);
            // The operator and JD branches both open AuthOperatorJDActivity; only the authType
            // value tells them apart.
            bundle.putString("authType", "01");
            ActivityJumpManager.gotoActivityForResult(this, AuthOperatorJDActivity.class, false, bundle, REFRESH);
        } else if (authName.contains("公积金")) {
            AnalyticsUtils.event(this, isNew ? 18 : 24);
            ActivityJumpManager.gotoActivityForResult(this, AuthFundActivity.class, false, REFRESH);
        } else if (authName.contains("京东")) {
            AnalyticsUtils.event(this, isNew ? 19 : 25);
            bundle.putString("authType", "11");
            ActivityJumpManager.gotoActivityForResult(this, AuthOperatorJDActivity.class, false, bundle, REFRESH);
        }
    }

    /**
     * 通讯录认证：读取全部联系人，以 JSON 数组 [{"personName","mobile"}] 上传。
     */
    private void authPhoneContact() {
        // The query and upload run only after READ_CONTACTS is granted. A refusal shows a dialog
        // and uploads nothing.
        PermissionUtil.getInstance().requestPermission(this, new PermissionUtil.PermissionListener() {
            @Override
            public void onGranted() {
                List<Map<String, String>> list = new ArrayList<>();
                // Rows come from the phone-number table, so a contact with two numbers gives two
                // entries with the same personName.
                Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                        null, null, null);
                // If the query returns a null cursor, an empty JSON array is still uploaded.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        Map<String, String> contact = new HashMap<>();
                        // Column indexes 0 and 1 follow the projection order: display name, then
                        // number.
                        contact.put("personName", cursor.getString(0));
                        contact.put("mobile", cursor.getString(1));
                        list.add(contact);
                    }
                    cursor.close();
                }
                authRequestImp.requestAuthPhoneContact(JsonUtil.toJson(list));
            }

            @Override
            public void onRevoked() {
                DialogUtil.permissionsDialog(AuthListActivity.this, "请在权限管理中设置通讯录权限");
            }
        }, Manifest.permission.READ_CONTACTS);
    }

    /**
     * Splits the items into the required group and "可选认证" (empty groups are left out), and
     * enables the submit button once no required item is still 待认证.
     */
    private void showAuthItems(List<AuthItemListInfo> items) {
        // An item is required only when status equals "1" exactly; a null or any other value puts
        // it in the optional group.
        List<AuthItemListInfo> required = new ArrayList<>();
        List<AuthItemListInfo> optional = new ArrayList<>();
        if (items != null) {
            for (AuthItemListInfo item : items) {
                if (TextUtils.equals(item.getStatus(), "1")) {
                    required.add(item);
                } else {
                    optional.add(item);
                }
            }
        }
        groupList = new ArrayList<>();
        if (required.size() > 0) {
            groupList.add(new AuthGroup(GROUP_REQUIRED, required));
        }
        if (optional.size() > 0) {
            groupList.add(new AuthGroup(GROUP_OPTIONAL, optional));
        }
        adapter.refresh(groupList);
        // Each group that exists is expanded after the adapter is refreshed, so all items stay
        // visible.
        for (int i = 0; i < groupList.size(); i++) {
            elv_auth.expandGroup(i);
        }

        // Only required items count, and with none of them the button is enabled. For example,
        // required statuses "02" and "03" enable it, while a single "01" among them disables it.
        boolean requiredDone = true;
        for (AuthItemListInfo item : required) {
            if (TextUtils.equals(item.getAuthStatus(), "01")) {
                requiredDone = false;
            }
        }
        btn_next.setEnabled(requiredDone);
    }

    @Override
    public void onSuccess(int reqCode, String str) {
        switch (reqCode) {
            case RequestCode.AuthenticationItems:
                AuthItemListResp authItemListResp = JsonUtil.fromJson(str, AuthItemListResp.class);
                // A null item list is treated as empty by showAuthItems, which leaves no groups
                // and enables submit.
                showAuthItems(authItemListResp.getAuthItemList());
                break;
            case RequestCode.SubmitData:
                // The application is submitted; home then shows the review state.
                backToMain();
                break;
            case RequestCode.ZmxyAuthUrl:
                ZmxyAuthUrlResp zmxyAuthUrlResp = JsonUtil.fromJson(str, ZmxyAuthUrlResp.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", zmxyAuthUrlResp.getZmxyAuthenticateUrl());
                ActivityJumpManager.gotoActivityForResult(this, WebActivity.class, false, bundle, REFRESH);
                break;
            case RequestCode.AuthPhoneContact:
                ToastManager.showNDebug("认证成功");
                // After the contact upload succeeds, the items are reloaded so the address-book
                // item shows its new status.
                getAuthItems();
                break;
        }
    }

    @Override
    public void onLogout(String code, String msg) {
        ToastManager.showNDebug(msg);
        // The server message is shown first, then reLogin is called.
        reLogin();
    }

    @Override
    public void onFail(int reqCode, String code, String msg) {
        // Failures only show the message; the list and the button keep their last state.
        ToastManager.showNDebug(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads for every result code, including a cancel, so it reflects whatever the
        // auth screen changed.
        if (requestCode == REFRESH) {
            getAuthItems();
        }
    }

    /**
     * 认证分组：组名与组内认证项（AuthItemListInfo），供 AuthListAdapter1 展示。
     */
    public static class AuthGroup {
        private String pname;
        private List<AuthItemListInfo> authItems;

        /**
         * Stores the given list reference itself, not a copy.
         */
        public AuthGroup(String pname, List<AuthItemListInfo> authItems) {
            this.pname = pname;
            this.authItems = authItems;
        }

        public String getPname() {
            return pname;
        }

        public List<AuthItemListInfo> getAuthItems() {
            return authItems;
        }
    }
}
