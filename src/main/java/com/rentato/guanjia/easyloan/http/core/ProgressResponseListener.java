package com.rentato.guanjia.easyloan.http.core;

/**
 * 下载文件的回调的接口类
 */
public interface ProgressResponseListener {

    /**
     * @param bytesRead       当前读取的长度
     * @param contentLength   总文件的大小
     * @param done            是否完成
     */
     void onResponseProgress(long bytesRead, long contentLength, boolean done);
}
