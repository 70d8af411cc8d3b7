/*
 * Collects a home region, street address, company name and two emergency contacts, then submits
 * them through AuthRequestImp. init binds the views and asks the server for saved data, and
 * onSuccess uses the reply to pre-fill the form. Contacts can also be picked from the device
 * address book once READ_CONTACTS is granted; onActivityResult cleans up the picked number and
 * writes it into the slot selected by indext. The type, name, mobile and region-code fields are
 * shared state: server pre-fill, the picker and the dialogs write them, and the submit path reads
 * them. MyTextWatcher tracks the length of nine fields and enables the submit button only when
 * every one of them is non-empty.
 */
package com.rentato.guanjia.easyloan;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.base.ActivityJumpManager;
import com.rentato.guanjia.easyloan.base.BaseCommActivity;
import com.rentato.guanjia.easyloan.base.BaseResponse;
import com.rentato.guanjia.easyloan.base.CommInfo;
import com.rentato.guanjia.easyloan.base.LogUtil;
import com.rentato.guanjia.easyloan.dialog.SelectCityDialog;
import com.rentato.guanjia.easyloan.dialog.SelectContactDialog;
import com.rentato.guanjia.easyloan.http.AuthRequestImp;
import com.rentato.guanjia.easyloan.http.RequestCode;
import com.rentato.guanjia.easyloan.model.ContactInfo;
import com.rentato.guanjia.easyloan.model.UserInfo;
import com.rentato.guanjia.easyloan.model.resp.ContactResp;
import com.rentato.guanjia.easyloan.tools.AnalyticsUtils;
import com.rentato.guanjia.easyloan.tools.DialogUtil;
import com.rentato.guanjia.easyloan.tools.JsonUtil;
import com.rentato.guanjia.easyloan.tools.MatchesTool;
import com.rentato.guanjia.easyloan.tools.PermissionUtil;
import com.rentato.guanjia.easyloan.tools.ToastManager;
import com.rentato.guanjia.easyloan.view.CommAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AuthContactInfoActivity extends BaseCommActivity implements View.OnTouchListener  {
    /**
     * Result code given to setResult after a successful submit, so the caller can tell it apart
     * from the standard RESULT_OK and RESULT_CANCELED codes.
     */
    private static final int RESULT_AUTH=101;
    private ImageView iv_back;
    private TextView tv_title;
    private SelectCityDialog selectCityDialog;
    private ImageView im_tel0;
    private ImageView im_tel1;
    private TextView tv_guanxi_0, tv_guanxi_1, tv_home_city;
    private EditText et_contact_name0,et_companyName, et_contact_tel0, et_contact_name1, et_contact_tel1, et_home_address;
    private Button bt_contact_auth;
    private AuthContactInfoActivity ctx;
    private AuthRequestImp authRequestImp;

    /**
     * Holds the contact persons from the most recent ShowContactInformationAuth reply; onSuccess
     * replaces it, and the reply may leave it null.
     */
    private List<ContactInfo> list = new ArrayList<>();
    /**
     * Contact type strings are keys of ContactInfo.contactMap1 or contactMap2, and an empty string
     * means none has been chosen, which validation rejects. The contactName values are set only
     * from the device picker, while the personName values are read back from the edit texts before
     * submit.
     */
    private String contactTypeFirst="", personNameFirst="",contactNameFirst="", mobileFirst="";
    private String contactTypeSecond="", mobileSecond="", personNameSecond="", contactNameSecond="";
    /**
     * The region codes come either from SelectCityDialog or from the server reply and are sent
     * unchanged; mHomeAddress becomes the region text without spaces, then one space, then the
     * street address.
     */
    private String mHomeAddress,mCompanyName, mCurProviceCode, mCurCityCode, mCurDistCode;
    /**
     * Current text lengths of the nine watched fields, kept by MyTextWatcher; this int companyName
     * is separate from the string mCompanyName.
     */
    private int homeCity=0, homeAddress=0, companyName=0, nameFirst=0, telFirst=0,  nameSecond=0, telSecond=0,  typeFirst=0,typeSecond=0;
    /**
     * Selects which contact slot (0 or 1) the picker result fills; onActivityResult only accepts a
     * result whose request code equals this value.
     */
    private int indext=0;
    /**
     * Makes sure only the first server contact whose type matches contactMap1 fills slot 1;
     * contactFillSecond does the same for slot 2 and contactMap2.
     */
    private boolean contactFillFirst=false;
    private boolean contactFillSecond=false;

    /**
     * Captured from the CommInfo singleton when the activity is constructed; read at submit for
     * the duplicate check and written back in restoreData.
     */
    UserInfo userInfo= CommInfo.getInstance().getUserInfo();
    @Override
    protected int getLayoutId() {
        return R.layout.act_auth_contactinfo;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void init(View v) {
        ctx=this;
        authRequestImp=new AuthRequestImp(this, this);
        tv_title=(TextView)findViewById(R.id.tv_title);
        // Appending an empty string means a missing extra shows as the text "null" instead of
        // passing null to setText.
        tv_title.setText(getIntent().getStringExtra("title")+"");
        iv_back=(ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        im_tel0=(ImageView)findViewById(R.id.im_tel0);
        im_tel0.setOnClickListener(this);
        im_tel1=(ImageView)findViewById(R.id.im_tel1);
        im_tel1.setOnClickListener(this);
        bt_contact_auth=(Button)findViewById(R.id.bt_contact_auth);
        bt_contact_auth.setOnClickListener(this);
        tv_guanxi_0 =(TextView)findViewById(R.id.tv_guanxi_0);
        tv_guanxi_0.setOnClickListener(this);
        tv_guanxi_1=(TextView)findViewById(R.id.tv_guanxi_1);
        tv_guanxi_1.setOnClickListener(this);
        et_contact_name0=(EditText)findViewById(R.id.et_contact_name0);
        // Touch listeners go only on the name, address and company fields so onTouch can keep the
        // parent from stealing their scroll gestures; the phone fields get none.
        et_contact_name0.setOnTouchListener(this);
        et_contact_tel0=(EditText)findViewById(R.id.et_contact_tel0);
        et_contact_name1=(EditText)findViewById(R.id.et_contact_name1);
        et_contact_name1.setOnTouchListener(this);
        et_contact_tel1=(EditText)findViewById(R.id.et_contact_tel1);
        tv_home_city=(TextView)findViewById(R.id.tv_home_city);
        tv_home_city.setOnClickListener(this);
        et_home_address=(EditText)findViewById(R.id.et_home_address);
        et_home_address.setOnTouchListener(this);
        et_companyName=(EditText)findViewById(R.id.et_companyName);
        et_companyName.setOnTouchListener(this);
        // Each watcher keeps the id of its own field, so checkTextWatcher knows which length
        // counter to update.
        tv_home_city.addTextChangedListener(new MyTextWatcher(R.id.tv_home_city));
        et_home_address.addTextChangedListener(new MyTextWatcher(R.id.et_home_address));
        et_contact_name0.addTextChangedListener(new MyTextWatcher(R.id.et_contact_name0));
        et_contact_tel0.addTextChangedListener(new MyTextWatcher(R.id.et_contact_tel0));
        et_contact_name1.addTextChangedListener(new MyTextWatcher(R.id.et_contact_name1));
        et_contact_tel1.addTextChangedListener(new MyTextWatcher(R.id.et_contact_tel1));
        tv_guanxi_0.addTextChangedListener(new MyTextWatcher(R.id.tv_guanxi_0));
        tv_guanxi_1.addTextChangedListener(new MyTextWatcher(R.id.tv_guanxi_1));
        et_companyName.addTextChangedListener(new MyTextWatcher(R.id.et_companyName));
        // The server query is issued last because its reply, handled in onSuccess, writes into the
        // views bound above.
        getShowContactInformationAuth();
    }

    /**
     * 恢复数据
     */
    @Override
    protected void restoreData() {
        // Puts the UserInfo captured at construction back into the CommInfo singleton, and only
        // when it is non-null.
        if(userInfo!=null){
            CommInfo.getInstance().setUserInfo(userInfo);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The reply comes back through onSuccess with RequestCode.ShowContactInformationAuth and
     * pre-fills the form.
     */
    private void getShowContactInformationAuth() {
        authRequestImp.requestShowContactInformationAuth();
    }

    private void getFillContactInformationAuth() {
        // Spaces are stripped from the region text, the address and the company name, but not from
        // the names or mobiles. For example, region "P C D" and address "No 5" give mHomeAddress
        // "PCD No5".
        String mHomeCity  = tv_home_city .getText().toString().replace(" ", "");
        String address = et_home_address.getText().toString().replace(" ", "");
        // If the address fails the character check, a toast is shown and nothing else is read or
        // sent.
        if(!MatchesTool.isAddrssMatches(address)){
            ToastManager.showNDebug("输入的地址包含特殊字符");
        }else{
            mHomeAddress=mHomeCity+" "+address;
            mCompanyName  = et_companyName .getText().toString().replace(" ", "");
            mobileFirst  = et_contact_tel0 .getText().toString();
            personNameFirst  = et_contact_name0 .getText().toString();
            personNameSecond  = et_contact_name1 .getText().toString();
            mobileSecond  = et_contact_tel1 .getText().toString();
        // Checks run in a fixed order and only the first failure is reported: type, Chinese name
        // and mobile for contact 1, the same three for contact 2, then the two mobiles must
        // differ.
        if (TextUtils.isEmpty(contactTypeFirst)) {
            ToastManager.showNDebug("紧急联系人1，请选择关系类型");
        } else if (!MatchesTool.isChinese(personNameFirst)) {
            ToastManager.showNDebug("紧急联系人1，请输入有效中文姓名");
        }else if (!MatchesTool.isMobile(mobileFirst)) {
            ToastManager.showNDebug("紧急联系人1，请输入有效手机号");
        } else if (TextUtils.isEmpty(contactTypeSecond)) {
            ToastManager.showNDebug("紧急联系人2，请选择关系类型");
        }else if (!MatchesTool.isChinese(personNameSecond)) {
            ToastManager.showNDebug("紧急联系人2，请输入有效中文姓名");
        }else if (!MatchesTool.isMobile(mobileSecond)) {
            ToastManager.showNDebug("紧急联系人2，请输入有效手机号");
        } else if (mobileFirst.equals(mobileSecond)) {
            ToastManager.showNDebug("两个手机号相同，请重新输入");
        }else {
        // The analytics event is recorded only when every check has passed, just before the
        // request is sent.
        AnalyticsUtils.event(ctx, 5);
        // The region codes may still be null if neither the server nor the city dialog supplied
        // them; contactName values stay empty unless the device picker filled them.
        authRequestImp.requestFillContactInformationAuth(mHomeAddress,mCurProviceCode,mCurCityCode, mCurDistCode,
                mCompanyName, mobileFirst,  personNameFirst,  contactTypeFirst, contactNameFirst,
                mobileSecond, personNameSecond,  contactTypeSecond, contactNameSecond);
            }
        }
    }

    /**
     * 申请通讯录权限，获得后打开联系人选择
     */
    private void applyDevicePermission(final int indext) {
        // The indext parameter hides the field and becomes the picker's request code. On grant,
        // ACTION_PICK opens the contact list and the choice returns to onActivityResult; on
        // refusal, a dialog points the user to the permission settings.
        PermissionUtil.getInstance().requestPermission(this, new PermissionUtil.PermissionListener() {
            @Override
            public void onGranted() {
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), indext);
            }

            @Override
            public void onRevoked() {
                permissionsDialog("请在权限管理中设置通讯录权限");
            }
        }, Manifest.permission.READ_CONTACTS);
    }

    /**
     * Shared by the permission-refused path and by onActivityResult when the contact cursor has no
     * rows.
     */
    public void permissionsDialog(String title) {
        DialogUtil.permissionsDialog(ctx, title);
    }

    /**
     * Shows a modal with a fixed message and one button that cancels it; used when a picked
     * contact has no number that passes MatchesTool.isMobile.
     */
    private  void isMobileDialog(){
        View v = getLayoutInflater().inflate(R.layout.dialog_contact, null);
        final CommAlertDialog.Builder dialog=new CommAlertDialog.Builder(this,v);
        dialog.build();
        TextView tv_contact=(TextView)v.findViewById(R.id.tv_contact);
        tv_contact.setText("您选的手机号码格式错误\n请重新选择");
        Button btn_submit=(Button)v.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Hold the name and number of the last picked contact; they stay set between picks and while
     * the phone rows are scanned.
     */
    private String phoneName;
    private String phoneNumber;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is handled only when its request code matches the current slot, the user
        // confirmed a choice and an Intent came back.
        if (requestCode == indext && resultCode == RESULT_OK && data != null) {
            final Uri uri = data.getData();
            if (uri != null) {
                // Reads the display name, the has-number flag and the _ID from the picked
                // contact's row; the _ID is then used to find that contact's phone rows.
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                Log.i("slack", cursor.moveToFirst() + " " + cursor.getColumnCount() + " " + cursor.getCount());
                if (cursor.moveToFirst()) {
                    phoneName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));//获取联系人姓名
                    Log.i("slack", "phoneName:" + phoneName);
                    String hasPhoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    // HAS_PHONE_NUMBER is turned into "true" only when it is "1", so
                    // Boolean.parseBoolean below gives true only in that case.
                    if (hasPhoneNumber.equalsIgnoreCase("1")) {
                        hasPhoneNumber = "true";
                    } else {
                        hasPhoneNumber = "false";
                    }
                    // Both mobiles are cleared before the scan, so the empty checks after the loop
                    // show whether a valid number was found for the active slot.
                    mobileFirst="";
                    mobileSecond="";
                    if (Boolean.parseBoolean(hasPhoneNumber)) {
                        // Scans only this contact's phone rows, in the order the query returns
                        // them, and stops at the first number that passes isMobile.
                        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                        while (phones.moveToNext()) {
                            phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            // A contact saved without a name shows its number as the display name;
                            // clearing it keeps the number out of the name field.
                            if(phoneNumber.equals(phoneName)){
                                phoneName="";
                            }
                            //去除空格、- 及+86
                            phoneNumber = phoneNumber.replaceAll(" ", "").replaceAll("-", "").replace("+86", "");
                            // Math.min keeps substring from failing on numbers shorter than two
                            // characters. For example, "+86 138-0000-0000" becomes "13800000000"
                            // above, while "8613800000000" has strSub "86" and is cut to
                            // "13800000000".
                            String strSub=phoneNumber.substring(0,Math.min(2,phoneNumber.length()));
                            //去除开头的86
                            LogUtil.d("=========="+strSub);
                            if(strSub.equals("86")){
                                phoneNumber=phoneNumber.substring(2,phoneNumber.length());
                            }
                            LogUtil.d("=========="+phoneNumber);
                            // Numbers that fail the mobile check are skipped and the next phone
                            // row is tried.
                            if(!MatchesTool.isMobile(phoneNumber)){
                                continue;
                            }else{
                                if(indext==0){
                                    // The stored person name is replaced only when it is empty,
                                    // but the name field itself is always overwritten, and submit
                                    // reads names back from the fields.
                                    if(personNameFirst.equals("")){
                                        personNameFirst=phoneName;
                                    }
                                    contactNameFirst = phoneName;
                                    mobileFirst = phoneNumber;
                                    et_contact_name0.setText(phoneName);
                                    et_contact_tel0.setText(phoneNumber);
                                }
                                if(indext==1){
                                    if(personNameSecond.equals("")){
                                        personNameSecond=phoneName;
                                    }
                                    contactNameSecond = phoneName;
                                    mobileSecond = phoneNumber;
                                    et_contact_name1.setText(phoneName);
                                    et_contact_tel1.setText(phoneNumber);
                                }
                                break;
                            }
                        }
                        // An empty mobile for the active slot after the loop means no row held a
                        // valid number, so the format dialog is shown.
                        if(indext==0 && mobileFirst.equals("")){
                            isMobileDialog();
                        }
                        if(indext==1 && mobileSecond.equals("")){
                            isMobileDialog();
                        }
                        // The phone cursor is closed only on the has-number path; the contact
                        // cursor is closed below on every path where it was opened.
                        phones.close();
                    }else{
                        isMobileDialog();
                    }
                } else {
                    permissionsDialog("请在权限管理中设置通讯录权限");
                }
                cursor.close();
            }
        }
    }

    /**
     * 联系类型
     * @param lists
     */
    private void showContactDialog(final int viewId, List<String> lists, String contactType) {
        // The options are the keys of one contact map, with the slot's current key passed as the
        // preselection. The onCancel callback returns the chosen key, and viewId decides which
        // slot stores it and which map supplies the text shown.
        final SelectContactDialog  dialog = new SelectContactDialog(ctx,lists,contactType);
        dialog.setOnDialogCancel(new SelectContactDialog.OnDialogtContactCancel() {
            @Override
            public void onCancel( String contactType) {
                switch (viewId) {
                    case R.id.tv_guanxi_0:
                        contactTypeFirst=contactType;
                        tv_guanxi_0.setText(ContactInfo.contactMap1.get(contactType));
                        break;
                    case R.id.tv_guanxi_1:
                        contactTypeSecond=contactType;
                        tv_guanxi_1.setText(ContactInfo.contactMap2.get(contactType));
                        break;
                    default:
                        break;
                }

                // The dialog closes itself only after the key and the label have been stored.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    @Override
    public void onNoDoubleClick(final View v) {
        // Dispatches on the clicked view's id; submit, both picker icons, both relation fields,
        // the region field and back are handled, and other ids are ignored.
        switch(v.getId()){
            case R.id.tv_home_city:
                // The city dialog is created lazily here, but onSuccess may already have replaced
                // it with one seeded from saved codes; the listener is reattached on every click.
                if (selectCityDialog == null) {
                    selectCityDialog = new SelectCityDialog(ctx);
                }
                selectCityDialog.setOnDialogCancel(new SelectCityDialog.OnCityDialogCancel() {
                    @Override
                    public void onSelected(String curProviceCode, String curProviceName, String curCityCode, String curCityName, String curDistCode, String curDistName) {
                        mCurProviceCode = curProviceCode;
                        mCurCityCode = curCityCode;
                        mCurDistCode = curDistCode;
                        // Region names are joined with single spaces for display;
                        // getFillContactInformationAuth strips those spaces again before submit.
                        tv_home_city.setText(curProviceName + " " + curCityName + " " + curDistName);
                    }

                    @Override
                    public void cancel() {
                    }
                });

                selectCityDialog.show();
                break;
            case R.id.tv_guanxi_0:
                // The relation options are the keys of contactMap1, in the order its keySet
                // iterates.
                List<String>  guanxi0= new ArrayList<String>();
                Set<String> set1 = ContactInfo.contactMap1.keySet();
                for (String string:set1){
                    guanxi0.add(string);
                }
                showContactDialog(v.getId(),guanxi0,contactTypeFirst);
                break;
            case R.id.im_tel0:
                // The picker request code comes from the argument, and indext is set to the same
                // value right after, so onActivityResult's comparison matches this slot.
                applyDevicePermission(0);
                indext=0;
                break;
            case R.id.tv_guanxi_1:
                List<String>  guanxi1= new ArrayList<String>();
                Set<String> set2 = ContactInfo.contactMap2.keySet();
                for (String string:set2){
                    guanxi1.add(string);
                }
                showContactDialog(v.getId(),guanxi1,contactTypeSecond);
                break;
            case R.id.im_tel1:
                applyDevicePermission(1);
                indext=1;
                break;
            case R.id.bt_contact_auth:
                // Runs only when userInfo is non-null. The four contact fields are reread, and any
                // equal pair among the applicant, contact 1 and contact 2 names or mobiles blocks
                // submit; TextUtils.equals also counts two nulls as equal. For example, if contact
                // 2 has the applicant's mobile, a toast is shown and no request is sent.
                if(userInfo!=null) {
                    String personName= userInfo.getPersonName();
                    String mobile= userInfo.getMobile();
                    mobileFirst  = et_contact_tel0 .getText().toString();
                    personNameFirst  = et_contact_name0 .getText().toString();
                    personNameSecond  = et_contact_name1 .getText().toString();
                    mobileSecond  = et_contact_tel1 .getText().toString();
                    if (TextUtils.equals(personName, personNameFirst) || TextUtils.equals(personName, personNameSecond)|| TextUtils.equals(personNameSecond, personNameFirst)
                            ||TextUtils.equals(mobile, mobileFirst) || TextUtils.equals(mobile, mobileSecond) || TextUtils.equals(mobileFirst, mobileSecond)) {
                        ToastManager.showNDebug("申请人、联系人1、联系人2的姓名、手机号，三者不能一致。");
                    }else{
                        // The pair check runs before the field-by-field validation and request in
                        // getFillContactInformationAuth.
                        getFillContactInformationAuth();
                    }
                }

                break;
            case R.id.iv_back:
                ActivityJumpManager.finish(ctx);
                break;
            default:
                break;
        }
    }
    @Override
    public void onSuccess(int reqCode, String str) {
        // Handles the replies for submit and pre-fill only; other request codes fall through with
        // no action.
        switch (reqCode) {
            case RequestCode.FillContactInformationAuth:
                BaseResponse resp=JsonUtil.fromJson(str,BaseResponse.class);
                Intent intent=new Intent();
                // The server result code is returned to the caller under "authResult", together
                // with RESULT_AUTH, and then the activity finishes.
                intent.putExtra("authResult",resp.getResultCode());
                setResult(RESULT_AUTH,intent);
                ToastManager.showNDebug("认证成功");
                ActivityJumpManager.finish(ctx);
                break;
            case RequestCode.ShowContactInformationAuth:
                list.clear();
                ContactResp contactResp = JsonUtil.fromJson(str, ContactResp.class);
                String homeProvinceCode=contactResp.getHomeProvinceCode();
                mCurProviceCode=homeProvinceCode;
                String homeProvinceName=contactResp.getHomeProvinceName();
                String homeCityCode=contactResp.getHomeCityCode();
                mCurCityCode=homeCityCode;
                String homeCityName=contactResp.getHomeCityName();
                String homeDistrictCode=contactResp.getHomeDistrictCode();
                mCurDistCode=homeDistrictCode;
                String homeDistrictName=contactResp.getHomeDistrictName();
                // Setting the address and company texts also fires their watchers, so pre-filled
                // values count toward enabling the submit button.
                mHomeAddress=contactResp.getHomeAddress();
                et_home_address.setText(mHomeAddress);
                mCompanyName=contactResp.getCompanyName();
                et_companyName.setText(mCompanyName);
                // A new city dialog is built for each reply, and it is seeded, with the region
                // text filled in, only when all three codes are non-empty.
                selectCityDialog = new SelectCityDialog(ctx);
                if(!TextUtils.isEmpty(homeProvinceCode)&&!TextUtils.isEmpty(homeCityCode)&&!TextUtils.isEmpty(homeDistrictCode)){
                    selectCityDialog.setFirstCode(homeProvinceCode,homeCityCode,homeDistrictCode);
                    tv_home_city.setText(homeProvinceName+" "+homeCityName+" "+homeDistrictName);
                }
                list=contactResp.getContactPersonList();
                if (list!=null&&list.size()>0) {
                    // Each saved contact is checked against both maps: the first whose type is a
                    // contactMap1 key fills slot 1, and the first whose type is a contactMap2 key
                    // fills slot 2. One contact can fill both slots if its type is in both maps.
                    // The flags are never reset, so a later reply would not refill the slots.
                    for (ContactInfo f : list) {
                        String contactType = f.getContactType();
                        if(!contactFillFirst &&ContactInfo.contactMap1.containsKey(contactType)) {
                            contactTypeFirst = contactType;
                            personNameFirst = f.getPersonName();
                            mobileFirst = f.getMobile();
                            String contactValue=ContactInfo.contactMap1.get(contactType);
                            tv_guanxi_0.setText(contactValue);
                            et_contact_name0.setText(personNameFirst);
                            et_contact_tel0.setText(mobileFirst);
                            contactFillFirst=true;
                        }
                        if(!contactFillSecond && ContactInfo.contactMap2.containsKey(contactType)){
                            contactTypeSecond = contactType;
                            personNameSecond = f.getPersonName();
                            mobileSecond = f.getMobile();
                            String contactValue=ContactInfo.contactMap2.get(contactType);
                            tv_guanxi_1.setText(contactValue);
                            et_contact_name1.setText(personNameSecond);
                            et_contact_tel1.setText(mobileSecond);
                            contactFillSecond=true;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onLogout(String code, String msg) {
        ToastManager.showNDebug(msg);
        reLogin();
    }

    @Override
    public void onFail(int reqCode, String code, String msg) {
        ToastManager.showNDebug(msg);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only the four fields with touch listeners reach here, and each is checked with
        // canVerticalScroll against itself.
        if ((view.getId() == R.id.et_home_address && canVerticalScroll(et_home_address))||
                       (view.getId() == R.id.et_contact_name0 && canVerticalScroll(et_contact_name0)) ||
                        (view.getId() == R.id.et_contact_name1 && canVerticalScroll(et_contact_name1))||
                                 (view.getId() == R.id.et_companyName && canVerticalScroll(et_companyName))) {
            //禁止父控件拦截触摸事件，让输入框自己处理滚动
            view.getParent().requestDisallowInterceptTouchEvent(true);
            //对ACTION_UP事件的特殊处理，确保ACTION_DOWN和ACTION_UP处理一致
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // Returning false lets the EditText handle the touch itself, so focus, cursor placement
        // and scrolling still work.
        return false;
    }
    /**
     * Despite its name, this compares horizontal sizes: the width of the text layout against the
     * width visible between the compound paddings. For example, with layout width 600 and visible
     * width 500 the difference is 100, and scrollX 0 gives 0 < 99, so it returns true. When the
     * content is narrower, the difference is negative and scrollX 0 gives false.
     */
    private boolean canVerticalScroll(EditText editText) {
        //横向滚动的距离
        int scrollX = editText.getScrollX();
        //控件内容的总宽度
        int scrollRange = editText.getLayout().getWidth();
        //控件实际显示的宽度
        int scrollExtent = editText.getWidth() - editText.getCompoundPaddingLeft() - editText.getCompoundPaddingRight();
        //控件内容总宽度与实际显示宽度的差值
        int scrollDifference = scrollRange - scrollExtent;
        // A zero difference means the text exactly fits, so there is nothing to scroll.
        if (scrollDifference == 0) {
            return false;
        }
        return (scrollX > 0) || (scrollX < scrollDifference - 1);
    }

    /**
     * One instance is attached per watched field and updates that field's length counter and then
     * the button state on every edit.
     */
    class MyTextWatcher implements TextWatcher {
        private int id;
        public MyTextWatcher(int id) {
            this.id = id;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Here s is the text before the change; the call in onTextChanged comes later with the
            // new text and leaves the counter current.
            checkTextWatcher(id, s);
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before,int count) {
            checkTextWatcher(id, s);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

        /**
         * Records the new length for the matching field, then rechecks all nine counters; unknown
         * ids only trigger the recheck.
         */
        private void checkTextWatcher(int viewId, CharSequence s) {
            switch (viewId) {
                case R.id.tv_home_city:
                    homeCity = s.toString().length();
                    break;
                case R.id.et_home_address:
                    homeAddress = s.toString().length();
                    break;
                case R.id.et_companyName:
                    companyName = s.toString().length();
                    break;
                case R.id.tv_guanxi_0:
                    typeFirst = s.toString().length();
                    break;
                case R.id.et_contact_name0:
                    nameFirst = s.toString().length();
                    break;
                case R.id.et_contact_tel0:
                    telFirst = s.toString().length();
                    break;
                case R.id.tv_guanxi_1:
                    typeSecond = s.toString().length();
                    break;
                case R.id.et_contact_name1:
                    nameSecond = s.toString().length();
                    break;
                case R.id.et_contact_tel1:
                    telSecond = s.toString().length();
                    break;

                default:
                    break;
            }
            checkEditText(homeCity,homeAddress,companyName,nameFirst,telFirst,nameSecond,telSecond, typeFirst, typeSecond);
        }

        /**
         * The button is enabled only when all nine lengths are positive. Every counter starts at
         * 0, so each field must have received text once, whether typed, picked or pre-filled,
         * before submit is possible.
         */
        private void checkEditText(int homecity,int homeaddress,int companyName,int name0,int tel0,int name1,int tel1, int typefirst,int  typesecond) {
            boolean flag = false;
            if (homecity > 0 && homeaddress > 0&& companyName>0&&name0>0&&tel0>0&&name1>0&&tel1>0 && typefirst > 0 && typesecond > 0) {
                flag = true;

            }
            bt_contact_auth.setEnabled(flag);
        }
    }
}
