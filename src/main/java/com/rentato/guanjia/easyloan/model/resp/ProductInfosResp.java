/*
 * Result of the loan term list call: the selectable terms as ProductInfo entries plus code and
 * value parameters as ParamsInfo, added to the common BaseResponse fields.
 */
package com.rentato.guanjia.easyloan.model.resp;

import com.rentato.guanjia.easyloan.base.BaseResponse;
import com.rentato.guanjia.easyloan.model.ParamsInfo;
import com.rentato.guanjia.easyloan.model.ProductInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 借款产品(期限)列表接口返回结果
 */
public class ProductInfosResp extends BaseResponse {

    /** 可选借款期限 */
    private ArrayList<ProductInfo> productList;

    /** 产品参数, e.g. PERIOD_DEFAULT */
    private List<ParamsInfo> parameterList;

    /**
     * Returns the ArrayList held by the response, not a copy, so edits made by the caller change
     * this object.
     */
    public ArrayList<ProductInfo> getProductList() {
        return productList;
    }

    public void setProductList(ArrayList<ProductInfo> productList) {
        this.productList = productList;
    }

    public List<ParamsInfo> getParameterList() {
        return parameterList;
    }

    public void setParameterList(List<ParamsInfo> parameterList) {
        this.parameterList = parameterList;
    }
}
