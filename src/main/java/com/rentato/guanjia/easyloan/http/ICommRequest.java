/*
 * Declares the shared calls that CommRequestImp implements; each returns void, so results arrive
 * only through the IBaseResponse it holds.
 */
package com.rentato.guanjia.easyloan.http;

import com.amap.api.location.AMapLocation;

import java.io.File;

/**
 * 公共接口
 */
public interface ICommRequest {
    void requestPositionInfo(String positionId);
    void requestImageNo(String beginWith);
    void requestProductTypes();
    void requestUploadFile(File file);
    void requestCollectLocation(AMapLocation location);
    void requestParameters(String classCodes);
    void requestPositionInfos(String positionIds);
}
