/*
 * Saves userInfo and isAuthRealNameComplete of AuthRealNameActivity into a Bundle and reads them
 * back under the same fixed keys, which save and recover must keep identical; recover does nothing
 * when the Bundle is null.
 */
package com.rentato.guanjia.easyloan;

import android.os.Bundle;

import com.noober.savehelper.ISaveInstanceStateHelper;
import com.rentato.guanjia.easyloan.model.UserInfo;

public class AuthRealNameActivity_SaveStateHelper implements ISaveInstanceStateHelper<AuthRealNameActivity> {

    @Override
    public void save(Bundle outState, AuthRealNameActivity save) {
        outState.putParcelable("USERINFO", save.userInfo);
        outState.putBoolean("ISAUTHREALNAMECOMPLETE", save.isAuthRealNameComplete);
    }

    @Override
    public void recover(Bundle savedInstanceState, AuthRealNameActivity recover) {
        if (savedInstanceState != null) {
            recover.userInfo = (UserInfo) savedInstanceState.getParcelable("USERINFO");
            recover.isAuthRealNameComplete = savedInstanceState.getBoolean("ISAUTHREALNAMECOMPLETE");
        }
    }
}
