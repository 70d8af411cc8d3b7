/*
 * Saves AuthBankActivity's userInfo and isNeedAuthBankCard into a Bundle and restores them under
 * the same keys, so restoreData can push them back to CommInfo.
 */
package com.rentato.guanjia.easyloan;

import android.os.Bundle;

import com.noober.savehelper.ISaveInstanceStateHelper;
import com.rentato.guanjia.easyloan.model.UserInfo;

public class AuthBankActivity_SaveStateHelper implements ISaveInstanceStateHelper<AuthBankActivity> {
    @Override
    public void save(Bundle outState, AuthBankActivity save) {
        outState.putParcelable("USERINFO", save.userInfo);
        outState.putBoolean("ISNEEDAUTHBANKCARD", save.isNeedAuthBankCard);
    }

    @Override
    public void recover(Bundle savedInstanceState, AuthBankActivity recover) {
        if (savedInstanceState != null) {
            recover.userInfo = (UserInfo) savedInstanceState.getParcelable("USERINFO");
            // getBoolean returns false when the key is missing.
            recover.isNeedAuthBankCard = savedInstanceState.getBoolean("ISNEEDAUTHBANKCARD");
        }
    }
}
