/*
 * Writes PersonalActivity's userInfo and isLogin to the saved-state Bundle under the keys USERINFO
 * and ISLOGIN and reads them back; recover skips a null Bundle, so the values set when the
 * activity was created remain.
 */
package com.rentato.guanjia.easyloan;

import android.os.Bundle;

import com.noober.savehelper.ISaveInstanceStateHelper;
import com.rentato.guanjia.easyloan.model.UserInfo;

public class PersonalActivity_SaveStateHelper implements ISaveInstanceStateHelper<PersonalActivity> {
    @Override
    public void save(Bundle outState, PersonalActivity save) {
        outState.putParcelable("USERINFO", save.userInfo);
        outState.putBoolean("ISLOGIN", save.isLogin);
    }

    @Override
    public void recover(Bundle savedInstanceState, PersonalActivity recover) {
        if (null != savedInstanceState) {
            recover.userInfo = (UserInfo) savedInstanceState.getParcelable("USERINFO");
            recover.isLogin = savedInstanceState.getBoolean("ISLOGIN");
        }
    }
}
