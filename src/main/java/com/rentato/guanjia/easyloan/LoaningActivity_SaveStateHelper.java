/*
 * Keeps LoaningActivity's billRecordInfo in the instance-state Bundle under "BILLRECORDINFO" and
 * restores it on recreation, so init can skip reading the intent extra.
 */
package com.rentato.guanjia.easyloan;

import android.os.Bundle;

import com.noober.savehelper.ISaveInstanceStateHelper;
import com.rentato.guanjia.easyloan.model.BillRecordInfo;

public class LoaningActivity_SaveStateHelper implements ISaveInstanceStateHelper<LoaningActivity>{

	@Override
	public void save(Bundle outState, LoaningActivity save) {
		outState.putParcelable( "BILLRECORDINFO", save.billRecordInfo );
	}
	
	@Override
	public void recover(Bundle savedInstanceState, LoaningActivity recover) {
		if(savedInstanceState!=null){
			recover.billRecordInfo = (BillRecordInfo) savedInstanceState.getParcelable( "BILLRECORDINFO" );
		}
	}
	
}
