package com.rentato.guanjia.easyloan.http.core;

/**
 * 请求回调的接口
 */
public interface ProgressRequestListener {

    /**
     * @param bytesRead       当前读取的长度
     * @param contentLength   总文件的大小
     * @param done            是否完成
     */
    abstract void onRequestProgress(long bytesRead, long contentLength, boolean done);
}
