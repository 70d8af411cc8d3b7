/*
 * Copies MainFragment's process model, login flag and application flag into a Bundle and back
 * under fixed keys, which must match between save and recover. When the saved bundle is null,
 * recover changes nothing, so the fields keep the values taken from CommInfo at construction.
 */
package com.rentato.guanjia.easyloan.fragment;

import android.os.Bundle;

import com.noober.savehelper.ISaveInstanceStateHelper;
import com.rentato.guanjia.easyloan.model.ProcessModelInfo;

public class MainFragment_SaveStateHelper implements ISaveInstanceStateHelper<MainFragment> {

    @Override
    public void save(Bundle outState, MainFragment save) {
        outState.putParcelable("PROCESSMODEL", save.processModel);
        outState.putBoolean("ISLOGIN", save.isLogin);
        outState.putBoolean("ISAPPLYAVAILABLE", save.isApplyAvailable);
    }

    @Override
    public void recover(Bundle savedInstanceState, MainFragment recover) {
        if(savedInstanceState != null){
            recover.processModel = (ProcessModelInfo) savedInstanceState.getParcelable("PROCESSMODEL");
            recover.isLogin = savedInstanceState.getBoolean("ISLOGIN");
            recover.isApplyAvailable = savedInstanceState.getBoolean("ISAPPLYAVAILABLE");
        }
    }
}
