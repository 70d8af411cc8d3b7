/*
 * Builds the request parameters for shared calls and hands each one, with an HttpUrl endpoint and
 * a RequestCode constant, to the inherited requestToServer or upload helper. These calls are
 * position lookups, image number, product types, file upload, location collection and system
 * parameters. The two fields set at construction go into every call, so one instance reports all
 * of its results to the same IBaseResponse. The RequestCode is what lets that receiver tell which
 * call a result belongs to.
 */
package com.rentato.guanjia.easyloan.http;

import com.amap.api.location.AMapLocation;
import com.rentato.guanjia.easyloan.base.CommInfo;
import com.rentato.guanjia.easyloan.http.core.HttpUrl;
import com.rentato.guanjia.easyloan.http.core.IBaseResponse;
import com.rentato.guanjia.easyloan.http.core.ILoadingView;
import com.rentato.guanjia.easyloan.http.core.OkHttpClientManager.Param;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公共请求
 */
public class CommRequestImp extends BaseRequestImp implements ICommRequest{

    private IBaseResponse iBaseResponse;
    /**
     * Stays null when the one-argument constructor is used, and is still passed along to every
     * request as it is.
     */
    private ILoadingView iLoadingView = null;

    public CommRequestImp(IBaseResponse iBaseResponse) {
        this.iBaseResponse = iBaseResponse;
    }
    /**
     * Takes the loading view first, the reverse of the two-argument constructors in LoanRequestImp
     * and MessageRequestImp.
     */
    public CommRequestImp(ILoadingView iLoadingView, IBaseResponse iBaseResponse) {
        this.iBaseResponse = iBaseResponse;
        this.iLoadingView = iLoadingView;
    }


    /**
     * 根据岗位ID查询岗位信息
     * @param positionId
     */
    @Override
    public void requestPositionInfo(String positionId) {
        List<Param> params = new ArrayList<Param>();
        // Every position query sends the same fixed organizationNo literal; requestPositionInfos
        // repeats it.
        params.add(new Param("organizationNo", "O20180111100888"));
        params.add(new Param("positionId", positionId));
        requestToServer(iLoadingView, iBaseResponse, HttpUrl.getInstance().URL036, params, RequestCode.PositionInfo);
    }

    /**
     * 根据岗位ID查询岗位信息（列表）
     * @param positionId
     */
    @Override
    public void requestPositionInfos(String positionId) {
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("organizationNo", "O20180111100888"));
        params.add(new Param("positionId", positionId));
        // Same keys as requestPositionInfo, but URL036_1 and RequestCode.PositionInfos (407) keep
        // the list result apart from the single one (401).
        requestToServer(iLoadingView, iBaseResponse, HttpUrl.getInstance().URL036_1, params, RequestCode.PositionInfos);
    }

    @Override
    public void requestImageNo(String beginWith) {
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("beginWith", beginWith));
        requestToServer(iLoadingView, iBaseResponse, HttpUrl.getInstance().URL040_1, params, RequestCode.ImageNo);
    }

    /**
     * 查询产品
     */
    @Override
    public void requestProductTypes() {
        List<Param> params = new ArrayList<Param>();
        requestToServer(iLoadingView, iBaseResponse, HttpUrl.getInstance().URL050, params, RequestCode.ProductTypes);
    }

    /**
     * 上传文件
     */
    @Override
    public void requestUploadFile(File file) {
        Map<String, String> params = new HashMap<String, String>();
        // Goes through upload instead of requestToServer, with an empty map in place of the Param
        // list.
        upload(file, iLoadingView, iBaseResponse, HttpUrl.getInstance().URL039, params, RequestCode.UploadFile);
    }

    /**
     * 采集定位
     */
    @Override
    public void requestCollectLocation(AMapLocation location) {
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("terminalId", CommInfo.getInstance().getANDROID_IMEI()));
        params.add(new Param("terminalNo", CommInfo.getInstance().getTerminalNo()));
        params.add(new Param("terminalType", CommInfo.getInstance().getTERMINALTYPE()));

        // The three terminal fields are always sent; coordinates and place names are added only
        // for a non-null location, so a null location still produces a request with just the
        // terminal fields.
        if(location != null) {
            // Concatenating with an empty string turns the double into its decimal text, e.g. 30.5
            // becomes "30.5".
            params.add(new Param("longitude", location.getLongitude()+""));
            params.add(new Param("latitude", location.getLatitude() + ""));
            params.add(new Param("address", location.getAddress()));
            params.add(new Param("nationName", location.getCountry()));
            params.add(new Param("provinceName", location.getProvince()));
            params.add(new Param("cityName", location.getCity()));
        }
        requestToServer(iLoadingView, iBaseResponse, HttpUrl.getInstance().URL037, params, RequestCode.CollectLocation);
    }

    /**
     * 根据分类编码获取系统参数
     */
    @Override
    public void requestParameters(String classCodes) {
        List<Param> params = new ArrayList<Param>();
        params.add(new Param("classCodes", classCodes));
        requestToServer(iLoadingView, iBaseResponse, HttpUrl.getInstance().URL047, params, RequestCode.Parameters);
    }

}
