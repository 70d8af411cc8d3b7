/*
 * Saves and restores only RefuseFragment's process model under the "PROCESSMODEL" key. A null
 * bundle leaves the value that was read from CommInfo at construction.
 */
package com.rentato.guanjia.easyloan.fragment;

import android.os.Bundle;

import com.noober.savehelper.ISaveInstanceStateHelper;
import com.rentato.guanjia.easyloan.model.ProcessModelInfo;

public class RefuseFragment_SaveStateHelper implements ISaveInstanceStateHelper<RefuseFragment> {
    @Override
    public void save(Bundle outState, RefuseFragment save) {
        outState.putParcelable("PROCESSMODEL", save.processModel);
    }

    @Override
    public void recover(Bundle savedInstanceState, RefuseFragment recover) {
        if(savedInstanceState != null){
            recover.processModel = (ProcessModelInfo) savedInstanceState.getParcelable("PROCESSMODEL");
        }
    }
}
