/*
 * Copies AuthCertActivity's five CommInfo snapshot fields into a Bundle under fixed keys and reads
 * them back, so they survive recreation; save and recover must use the same keys.
 */
package com.rentato.guanjia.easyloan;

import android.os.Bundle;

import com.noober.savehelper.ISaveInstanceStateHelper;
import com.rentato.guanjia.easyloan.model.ProcessModelInfo;
import com.rentato.guanjia.easyloan.model.UserInfo;

public class AuthCertActivity_SaveStateHelper implements ISaveInstanceStateHelper<AuthCertActivity> {
    @Override
    public void save(Bundle bundle, AuthCertActivity act) {
        bundle.putBoolean("REALNAMEAUTHCOMPLETE", act.realNameAuthComplete);
        bundle.putParcelable("PROCESSMODEL", act.processModel);
        bundle.putBoolean("ISNEEDAUTHBANKCARD", act.isNeedAuthBankCard);
        bundle.putBoolean("ISAPPLYAVAILABLE", act.isApplyAvailable);
        bundle.putParcelable("USERINFO", act.userInfo);
    }

    @Override
    public void recover(Bundle bundle, AuthCertActivity act) {
        // A null bundle leaves every field unchanged.
        if (bundle != null) {
            // With a bundle present each field is overwritten, a missing key giving false for the
            // flags and null for the parcelables.
            act.realNameAuthComplete = bundle.getBoolean("REALNAMEAUTHCOMPLETE");
            act.processModel = (ProcessModelInfo) bundle.getParcelable("PROCESSMODEL");
            act.isNeedAuthBankCard = bundle.getBoolean("ISNEEDAUTHBANKCARD");
            act.isApplyAvailable = bundle.getBoolean("ISAPPLYAVAILABLE");
            act.userInfo = (UserInfo) bundle.getParcelable("USERINFO");
        }
    }
}
