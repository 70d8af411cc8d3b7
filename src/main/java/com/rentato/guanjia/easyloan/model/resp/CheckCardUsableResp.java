package com.rentato.guanjia.easyloan.model.resp;

import com.rentato.guanjia.easyloan.base.BaseResponse;

/**
 * 校验卡日常使用有效性接口
 */
public class CheckCardUsableResp extends BaseResponse {
    /** 是否不可用-1不可用，0可用 */
    private String usable;

    /**
     * @return String return the usable
     */
    public String getUsable() {
        // Returned as the raw String. Null means no value was set, not that the card is usable.
        return usable;
    }

    /**
     * @param usable 要设置的 usable
     */
    public void setUsable(String usable) {
        this.usable = usable;
    }
}
