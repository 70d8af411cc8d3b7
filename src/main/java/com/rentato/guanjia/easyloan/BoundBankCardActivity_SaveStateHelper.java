/*
 * Saves the bind-form strings and userInfo of BoundBankCardActivity into a Bundle and reads them
 * back under the same uppercase keys. A recreated activity therefore keeps the entered card
 * number, mobile, identity data, SMS code and the number the code went to. recover leaves every
 * field untouched when the Bundle is null. In a non-null Bundle, a missing key sets the string
 * field to null instead of its empty default.
 */
package com.rentato.guanjia.easyloan;

import android.os.Bundle;

import com.noober.savehelper.ISaveInstanceStateHelper;
import com.rentato.guanjia.easyloan.model.UserInfo;

public class BoundBankCardActivity_SaveStateHelper implements ISaveInstanceStateHelper<BoundBankCardActivity> {

    @Override
    public void save(Bundle outState, BoundBankCardActivity save) {
        outState.putString("ACCOUNTNO", save.accountNo);
        outState.putString("MOBILE", save.mobile);
        outState.putString("PERSONNAME", save.personName);
        outState.putString("CERTNO", save.certNo);
        outState.putString("MSGCODE", save.msgCode);
        outState.putString("CURMOBILE", save.curMobile);
        outState.putParcelable("USERINFO", save.userInfo);
    }

    @Override
    public void recover(Bundle savedInstanceState, BoundBankCardActivity recover) {
        if (savedInstanceState != null) {
            recover.accountNo = savedInstanceState.getString("ACCOUNTNO");
            recover.mobile = savedInstanceState.getString("MOBILE");
            recover.personName = savedInstanceState.getString("PERSONNAME");
            recover.certNo = savedInstanceState.getString("CERTNO");
            recover.msgCode = savedInstanceState.getString("MSGCODE");
            recover.curMobile = savedInstanceState.getString("CURMOBILE");
            recover.userInfo = (UserInfo) savedInstanceState.getParcelable("USERINFO");
        }
    }
}
