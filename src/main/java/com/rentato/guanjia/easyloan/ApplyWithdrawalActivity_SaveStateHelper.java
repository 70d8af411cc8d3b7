/*
 * Copies ApplyWithdrawalActivity's processModel and applyNo into a Bundle and back, under fixed
 * keys that save and recover must keep identical.
 */
package com.rentato.guanjia.easyloan;

import android.os.Bundle;

import com.noober.savehelper.ISaveInstanceStateHelper;
import com.rentato.guanjia.easyloan.model.ProcessModelInfo;

public class ApplyWithdrawalActivity_SaveStateHelper implements ISaveInstanceStateHelper<ApplyWithdrawalActivity> {
    @Override
    public void save(Bundle outState, ApplyWithdrawalActivity save) {
        outState.putParcelable("PROCESSMODEL", save.processModel);
        outState.putString("APPLYNO", save.applyNo);
    }

    @Override
    public void recover(Bundle savedInstanceState, ApplyWithdrawalActivity recover) {
        // A null Bundle, as on a first launch, leaves both fields as they were.
        if (savedInstanceState != null) {
            recover.processModel = (ProcessModelInfo) savedInstanceState.getParcelable("PROCESSMODEL");
            recover.applyNo = savedInstanceState.getString("APPLYNO");
        }
    }
}
