/*
 * Keeps AuthListActivity's apply number across recreation under the "APPLYNO" key; a null bundle
 * leaves it as it is, and a bundle without the key sets it to null.
 */
package com.rentato.guanjia.easyloan;

import android.os.Bundle;

import com.noober.savehelper.ISaveInstanceStateHelper;

public class AuthListActivity_SaveStateHelper implements ISaveInstanceStateHelper<AuthListActivity> {
    @Override
    public void save(Bundle bundle, AuthListActivity act) {
        bundle.putString("APPLYNO", act.applyNo);
    }

    @Override
    public void recover(Bundle bundle, AuthListActivity act) {
        if (bundle != null) {
            act.applyNo = bundle.getString("APPLYNO");
        }
    }
}
