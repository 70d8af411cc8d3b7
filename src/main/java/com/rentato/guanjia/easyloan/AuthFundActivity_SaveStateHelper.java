/*
 * Keeps AuthFundActivity's apply number and user info across recreation by writing them to a
 * Bundle and reading them back under the same keys. A null bundle changes nothing; a bundle
 * lacking a key sets that field to null.
 */
package com.rentato.guanjia.easyloan;

import android.os.Bundle;

import com.noober.savehelper.ISaveInstanceStateHelper;
import com.rentato.guanjia.easyloan.model.UserInfo;

public class AuthFundActivity_SaveStateHelper implements ISaveInstanceStateHelper<AuthFundActivity> {
    @Override
    public void save(Bundle bundle, AuthFundActivity act) {
        bundle.putString("APPLYNO", act.applyNo);
        bundle.putParcelable("USERINFO", act.userInfo);
    }

    @Override
    public void recover(Bundle bundle, AuthFundActivity act) {
        if (bundle != null) {
            act.applyNo = bundle.getString("APPLYNO");
            act.userInfo = (UserInfo) bundle.getParcelable("USERINFO");
        }
    }
}
