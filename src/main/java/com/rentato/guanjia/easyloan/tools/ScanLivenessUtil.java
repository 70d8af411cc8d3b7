/*
 * Runs a face liveness scan and sends its first image through a chain of server calls: permission
 * request, scan, image number request, file upload, then face submission. The class is the
 * response handler for both request objects, so onSuccess moves the chain on by request code. Each
 * step reads the fields that the previous step set: scanImg is set on scan success, and imageNo is
 * set from the image number reply. Callers start with applyScanLiveness and must pass activity
 * results to handleActivityResult, which needs the scanner that startScanLiveness creates. The
 * final result reaches the caller through MyScanListener.
 */
package com.rentato.guanjia.easyloan.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.rentato.guanjia.easyloan.base.LoadingDialog;
import com.rentato.guanjia.easyloan.base.LogUtil;
import com.rentato.guanjia.easyloan.http.AuthRequestImp;
import com.rentato.guanjia.easyloan.http.CommRequestImp;
import com.rentato.guanjia.easyloan.http.RequestCode;
import com.rentato.guanjia.easyloan.http.core.IBaseResponse;
import com.rentato.guanjia.easyloan.http.core.ILoadingView;
import com.rentato.guanjia.easyloan.model.UploadInfo;
import com.rentato.guanjia.easyloan.model.resp.ImageNoResp;
import com.rentato.guanjia.easyloan.model.resp.UploadFileResp;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

import today.youcanbe.scansdk.ScanLiveness;
import today.youcanbe.scansdk.ScanSdk;

public class ScanLivenessUtil  implements IBaseResponse {

    private Activity activity;
    private ScanLiveness scanLiveness;
    /**
     * Created when the scan succeeds and cancelled when the upload chain ends, either on final
     * success or on a failure callback.
     */
    private LoadingDialog serviceLoadingDialog;
    /**
     * The first image of the latest successful scan. It stays at its previous value (null at
     * first) when the scan returns no images.
     */
    private byte[] scanImg;
    /**
     * The number the server returns for the image. It names the saved file and goes into the
     * submitted image record.
     */
    private String imageNo;
    private MyScanListener scanListener;
    private final RxPermissions rxPermissions;

    /**
     * Scan output folder in the app's private storage, out of other apps' reach. It is emptied
     * before each scan, and the uploaded image is also written here.
     */
    private String mSavePath;

    private final CommRequestImp commRequestImp;
    private final AuthRequestImp authRequestImp;

    /**
     * Both request objects share the caller's loading view and report back to this instance, so
     * their replies all arrive in onSuccess/onFail.
     */
    public ScanLivenessUtil(Activity activity,ILoadingView iLoadingView, MyScanListener scanListener){
        this.activity=activity;
        this.scanListener =scanListener;
        mSavePath = activity.getFilesDir().getPath() + "/sensetime/";
        rxPermissions = new RxPermissions(activity);
        commRequestImp = new CommRequestImp(iLoadingView, this);
        authRequestImp = new AuthRequestImp(iLoadingView, this);
    }

    /**
     * scanLiveness is set only by startScanLiveness, so calling this before a scan has started
     * throws.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data){
        return scanLiveness.handleActivityResult(requestCode,resultCode,data);
    }

    public void applyScanLiveness() {

        // Camera and storage are requested together. granted is true only when both are granted.
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            // 已经获得授权，可以打开相机
                            LogUtil.i("允许开启人脸认证");
                            startScanLiveness();
                        } else {
                            // 未获得授权
                            DialogUtil.permissionsDialog(activity,"请在权限管理中开启照相机权限");
                        }
                    }
                });
    }

    /**
     * Deletes only the files directly in the folder, not its subfolders, so a new scan does not
     * mix with old output.
     */
    private void startScanLiveness() {
        File file = new File(mSavePath);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File temp : files) {
                    temp.delete();
                }
            }
        }
        ScanLiveness.ScanLivenessPms scanLivenessPms = new ScanLiveness.ScanLivenessPms(mSavePath);
        // Four liveness actions are requested: blink, mouth, nod and yaw.
        scanLivenessPms.scanDetects = new ScanLiveness.ScanLivenessPms.ScanDetect[] {
                ScanLiveness.ScanLivenessPms.ScanDetect.Blink,
                ScanLiveness.ScanLivenessPms.ScanDetect.Mouth,
                ScanLiveness.ScanLivenessPms.ScanDetect.Nod,
                ScanLiveness.ScanLivenessPms.ScanDetect.Yaw
        };

        scanLiveness = new ScanLiveness(activity, new ScanSdk.ScanListener<ScanLiveness.LivenessReuslt>() {
            @Override
            public void onScanSucceed(ScanLiveness.LivenessReuslt scanInfo) {
                List<byte[]> info= scanInfo.images;
                serviceLoadingDialog =new LoadingDialog(activity,false);
                // With an empty image list, scanImg is not replaced, but the chain still goes on
                // to request an image number.
                if(info.size()>0){
                    scanImg= info.get(0);
                }

                getImageNo( );

            }

            @Override
            public void onScanFail(int errorCode, String errorMessage) {
                // On a scan failure no server call is made; the SDK's message is shown and the
                // caller is told.
                ToastManager.showNDebug(errorMessage);

                if(scanListener !=null){
                    scanListener.onScanFail();
                }

            }
        });
        scanLiveness.starScan(scanLivenessPms);
    }


    /**
     * The server is asked for an image number with the fixed argument "GP"; the reply arrives in
     * onSuccess as RequestCode.ImageNo.
     */
    private void getImageNo( ) {
        commRequestImp.requestImageNo("GP");

    }

    private void SubmitPersonFace(String imageList) {
        authRequestImp.requestPersonFaceNew(imageList);
    }

    @Override
    public void onSuccess(int reqCode, String response) {
        switch (reqCode) {
            // image number received: save the scan image and upload it
            case RequestCode.ImageNo:
                // For imageNo "A1", the image is written to mSavePath + "A1.jpg" and that file is
                // uploaded.
                ImageNoResp imageNoResp = JsonUtil.fromJson(response,ImageNoResp.class);
                imageNo=imageNoResp.getImageNo();
                File imgFile=new File(mSavePath+imageNo+".jpg");
                CommUtils.saveByteImageToFile(scanImg,imgFile);

                commRequestImp.requestUploadFile(imgFile);

                break;
            // file uploaded: submit the face image
            case RequestCode.UploadFile:
                UploadFileResp resp= JsonUtil.fromJson(response, UploadFileResp.class);
                UploadInfo uploadInfo= resp.getUploadFile();

                // The submission is a JSON array with one object holding imageNo, the fixed type
                // "P21" and the uploaded file's fid as imageUrl. The key order in the JSON follows
                // HashMap iteration, not insertion order.
                List<Map<String, String>> list = new ArrayList<>();
                Map<String, String> imgMap = new HashMap<>();
                String fid= uploadInfo.getFid();
                imgMap.put( "imageNo", imageNo);
                imgMap.put( "imageType", "P21");
                imgMap.put( "imageUrl", fid);
                list.add(imgMap);
                String s=JsonUtil.toJson(list);

                SubmitPersonFace(s);

                break;
            // face image submitted
            case RequestCode.PersonFaceNew:
                // Last step of the chain: close the loading dialog and report success.
                serviceLoadingDialog.cancel();

                if(scanListener !=null){
                    scanListener.onScanSucceed();
                }

                break;
        }
    }

    @Override
    public void onLogout(String code, String msg) {
        // Logout and failure at any step end the chain the same way: close the dialog and show the
        // message. scanListener is not called.
        serviceLoadingDialog.cancel();
        ToastManager.showNDebug(msg);
    }

    @Override
    public void onFail(int reqCode, String code, String msg) {
        serviceLoadingDialog.cancel();
        ToastManager.showNDebug(msg);
    }

    /**
     * Receives only the final result: success after submission, or failure of the scan itself.
     * Server failures do not reach it.
     */
    public interface MyScanListener{
        void onScanSucceed();
        void onScanFail();
    }
}
