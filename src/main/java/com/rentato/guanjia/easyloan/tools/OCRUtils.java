/*
 * Runs identity card and bank card recognition through the EXOCR engine and hands results to
 * callbacks posted on the main thread. The engine call runs on the calling thread; only the
 * callbacks are posted. Front and back scans fill the same IdInfo held by this instance, so after
 * both sides the object in the callback carries both. A null engine result or an image that cannot
 * be decoded is reported as a failure together with a dialog. Each instance serves one callback
 * kind, chosen by its constructor.
 */
package com.rentato.guanjia.easyloan.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import exocr.exocrengine.EXOCREngine;

/**
 * 身份证、银行卡识别。识别引擎直接返回结果，回调在主线程发出；
 * 身份证正反面的结果合在同一个 IdInfo 中（type 1 正面，2 反面）。
 */
public class OCRUtils {

    private static final int TYPE_ID_FRONT = 1;
    private static final int TYPE_ID_BACK = 2;

    /**
     * 识别失败的错误码
     */
    private static final int ERROR_RECOGNIZE = 1;
    private static final String ERROR_RECOGNIZE_MSG = "识别失败，请重新拍摄";

    private Activity activity;
    private OcrIDResult ocrIDResult;
    private OcrBankResult ocrBankResult;
    /**
     * Shared across calls, so a later scan of the same side overwrites that side's fields.
     */
    private IdInfo idInfo = new IdInfo();
    /**
     * Posting to the main looper lets the engine be called from a background thread while
     * callbacks can still update views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public OCRUtils(Activity activity, OcrIDResult ocrIDResult) {
        this.activity = activity;
        this.ocrIDResult = ocrIDResult;
    }

    public OCRUtils(Activity activity, OcrBankResult ocrBankResult) {
        this.activity = activity;
        this.ocrBankResult = ocrBankResult;
    }

    /**
     * 识别身份证
     *
     * @param front true 正面（人像面），false 反面（国徽面）
     */
    public void startIDCardIdentify(boolean front) {
        // The last array element is read as the saved image's file path; the text fields are read
        // by fixed index.
        String[] result = EXOCREngine.recogniseIdCard(front);
        Bitmap image = null;
        if (result != null) {
            image = BitmapFactory.decodeFile(result[result.length - 1]);
        }
        // No decodable image counts as failure even when text came back.
        if (image == null) {
            deliverFail();
            return;
        }
        final int type;
        if (front) {
            type = TYPE_ID_FRONT;
            // Front scans read indices 0 to 5 and back scans 6 and 7, so the engine's array must
            // be long enough for the side scanned.
            idInfo.name = result[0];
            idInfo.cardnum = result[1];
            idInfo.sex = result[2];
            idInfo.nation = result[3];
            idInfo.birth = result[4];
            idInfo.address = result[5];
            idInfo.frontImage = image;
        } else {
            type = TYPE_ID_BACK;
            idInfo.office = result[6];
            idInfo.validdate = result[7];
            idInfo.backImage = image;
        }
        // The callback receives the shared IdInfo itself, not a copy.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ocrIDResult.onOcrSuccess(type, idInfo);
            }
        });
    }

    /**
     * 识别银行卡
     */
    public void startBankCardIdentify() {
        String cardNo = EXOCREngine.recogniseBankCard();
        // Null means no card number was recognised.
        if (cardNo == null) {
            deliverFail();
            return;
        }
        // A new BcInfo is made per scan, unlike the shared IdInfo.
        final BcInfo bcInfo = new BcInfo();
        bcInfo.cardNo = cardNo;
        handler.post(new Runnable() {
            @Override
            public void run() {
                ocrBankResult.onOcrSuccess(bcInfo);
            }
        });
    }

    /**
     * 识别失败：提示失败弹框并回调
     */
    private void deliverFail() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The failure dialog is shown before the callback, both on the main thread.
                DialogUtil.showOcrFail(activity, null);
                // The bank callback is used only when no ID callback was set, which matches the
                // constructor that was used.
                if (ocrIDResult != null) {
                    ocrIDResult.onOcrFail(ERROR_RECOGNIZE, ERROR_RECOGNIZE_MSG);
                } else {
                    ocrBankResult.onOcrFail(ERROR_RECOGNIZE, ERROR_RECOGNIZE_MSG);
                }
            }
        });
    }

    /**
     * 页面的 onActivityResult 转交到这里。识别引擎直接返回结果，不经过其他页面，所以这里没有要处理的结果。
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 身份证识别回调
     */
    public interface OcrIDResult {
        /**
         * @param type 1 正面，2 反面
         */
        void onOcrSuccess(int type, IdInfo info);

        /**
         * From this class the code is always ERROR_RECOGNIZE with its fixed message.
         */
        void onOcrFail(int errorCode, String errorMessage);
    }

    /**
     * 银行卡识别回调
     */
    public interface OcrBankResult {
        void onOcrSuccess(BcInfo info);

        void onOcrFail(int errorCode, String errorMessage);
    }

    /**
     * 身份证信息
     */
    public static class IdInfo {
        /**
         * Filled only by OCRUtils; there are no setters.
         */
        private String name;
        private String cardnum;
        private String sex;
        private String nation;
        private String birth;
        private String address;
        private String office;
        /**
         * 有效期，yyyyMMdd-yyyyMMdd 或 yyyyMMdd-长期
         */
        private String validdate;
        /**
         * Decoded scan of each side, null until that side succeeds.
         */
        private Bitmap frontImage;
        private Bitmap backImage;

        public String getName() {
            return name;
        }

        public String getCardnum() {
            return cardnum;
        }

        public String getSex() {
            return sex;
        }

        public String getNation() {
            return nation;
        }

        public String getBirth() {
            return birth;
        }

        public String getAddress() {
            return address;
        }

        public String getOffice() {
            return office;
        }

        public String getValiddate() {
            return validdate;
        }

        public Bitmap getFrontImage() {
            return frontImage;
        }

        public Bitmap getBackImage() {
            return backImage;
        }
    }

    /**
     * 银行卡信息
     */
    public static class BcInfo {
        private String cardNo;

        public String getCardNo() {
            return cardNo;
        }
    }
}
