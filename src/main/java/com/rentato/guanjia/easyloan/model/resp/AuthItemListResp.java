/*
 * Response model for the authorization item list. It carries two yes/no flags, the list of auth
 * items, and the code and name of the current process step. Its only constructor takes the step
 * name and item list, so every instance must be built with those two values.
 */
package com.rentato.guanjia.easyloan.model.resp;

import com.rentato.guanjia.easyloan.base.BaseResponse;
import com.rentato.guanjia.easyloan.model.AuthItemListInfo;

import java.util.List;

public class AuthItemListResp extends BaseResponse {

    /**
     * String flag, with values documented on the getter; it stays null until setIsMobileAuth is
     * called, because the constructor does not set it.
     */
    private String isMobileAuth;

    private String isPersonAuth;

    private List<AuthItemListInfo> authItemList;
    
    /**
     * The constructor does not set this, so it stays null until setProcessCode is called.
     */
    private String processCode; // 当前流程code
    
    private String pname;       // 当前流程名称
    


    /**
     * Sets only pname and authItemList. The flags and processCode keep their null defaults, and
     * the list reference is stored without copying.
     */
    public AuthItemListResp(String pname, List<AuthItemListInfo> authItemList) {
		super();
		this.pname = pname;
		this.authItemList = authItemList;
	}

	/**
     * @encoding：{是否进行运营商认证|isMobileAuth}
     * @see {进行|1;不进行|0}
     */
    public String getIsMobileAuth() {
        return this.isMobileAuth;
    }

    public void setIsMobileAuth(String isMobileAuth) {
        this.isMobileAuth = isMobileAuth;
    }

    /**
     * @encoding：{是否进行人行征信|isPersonAuth}
     * @see {进行|1;不进行|0}
     */
    public String getIsPersonAuth() {
        return this.isPersonAuth;
    }

    public void setIsPersonAuth(String isPersonAuth) {
        this.isPersonAuth = isPersonAuth;
    }

    /**
     * @encoding：{认证项列表|authItemList}
     */
    public List<AuthItemListInfo> getAuthItemList() {
        return this.authItemList;
    }

    public void setAuthItemList(List<AuthItemListInfo> authItemList) {
        this.authItemList = authItemList;
    }

	public String getProcessCode() {
		return processCode;
	}

	public void setProcessCode(String processCode) {
		this.processCode = processCode;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

}
