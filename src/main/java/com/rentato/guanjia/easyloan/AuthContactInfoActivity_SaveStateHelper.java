/*
 * Saves AuthContactInfoActivity's userInfo into a Bundle under "USERINFO" and puts it back on
 * recovery; a null bundle leaves the field unchanged, and a bundle without the key sets it to
 * null.
 */
package com.rentato.guanjia.easyloan;

import android.os.Bundle;

import com.noober.savehelper.ISaveInstanceStateHelper;
import com.rentato.guanjia.easyloan.model.UserInfo;

public class AuthContactInfoActivity_SaveStateHelper implements ISaveInstanceStateHelper<AuthContactInfoActivity> {
    @Override
    public void save(Bundle bundle, AuthContactInfoActivity act) {
        bundle.putParcelable("USERINFO", act.userInfo);
    }

    @Override
    public void recover(Bundle bundle, AuthContactInfoActivity act) {
        if (bundle != null) {
            act.userInfo = (UserInfo) bundle.getParcelable("USERINFO");
        }
    }
}
