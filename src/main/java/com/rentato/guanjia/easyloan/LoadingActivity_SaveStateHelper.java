/*
 * Writes LoadingActivity's userInfo into the instance-state Bundle under "USERINFO" and reads it
 * back on recreation, so restoreData can hand it to CommInfo again.
 */
package com.rentato.guanjia.easyloan;

import android.os.Bundle;

import com.noober.savehelper.ISaveInstanceStateHelper;
import com.rentato.guanjia.easyloan.model.UserInfo;

public class LoadingActivity_SaveStateHelper implements ISaveInstanceStateHelper<LoadingActivity>{

	@Override
	public void save(Bundle outState, LoadingActivity save) {
		outState.putParcelable( "USERINFO", save.userInfo );
	}
	
	@Override
	public void recover(Bundle savedInstanceState, LoadingActivity recover) {
		if(savedInstanceState!=null){
			recover.userInfo = (UserInfo) savedInstanceState.getParcelable( "USERINFO" );
		}
	}
	
}
