/*
 * Gathers small helpers for sending an SMS, placing a phone call, writing bytes to a file and
 * pulling digits out of text. The SMS and call helpers first ask for a runtime permission and act
 * inside the asynchronous grant callback; on denial they open the shared permission dialog from
 * DialogUtil. The file and digit helpers are plain synchronous calls with no shared state.
 */
package com.rentato.guanjia.easyloan.tools;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.telephony.SmsManager;

import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.functions.Action1;

public class CommUtils {
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 1;
    public static final int REQUEST_CODE_ASK_SEND_MSG = 2;

    /**
     * SMS_PAGE and SMS_SEND are the only flag values sendSMS acts on; any other flag is accepted
     * but does nothing, even when the permission is granted.
     */
    public static final int SMS_PAGE = 0x6E;
    public static final int SMS_SEND = 0x6F;
    /**
     * <p>
     * 发送短信
     * </p>
     *
     * @param activity    activity
     * @param phoneNumber 手机号
     * @param message     短信内容
     * @param flag        短信打开方式
     */
    public static void sendSMS(final Activity activity, final String phoneNumber, final String message, final int flag) {

        RxPermissions rxPermissions = new RxPermissions(activity);
        // The request is asynchronous, so everything below runs in the callback once the user
        // answers, not before sendSMS returns.
        rxPermissions.request(Manifest.permission.SEND_SMS).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {

                    if (flag == SMS_PAGE) {
                        // SMS_PAGE opens the messaging app with the number and the message
                        // prefilled through the sms_body extra; the user still has to send it.
                        Uri smsToUri = Uri.parse("smsto:"+phoneNumber);
                        Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                        mIntent.putExtra("sms_body", message);
                        activity.startActivity(mIntent);
                    } else if (flag == SMS_SEND) {
                        SmsManager smsManager = SmsManager.getDefault();
                        // divideMessage splits text longer than one SMS into parts, so a long
                        // message goes out as several sendTextMessage calls.
                        List<String> divideContents = smsManager.divideMessage(message);
                        // The same action string is used for the PendingIntent and for the
                        // IntentFilter below; they must match for the receiver to hear the sent
                        // result.
                        String SENT_SMS_ACTION = "SENT_SMS_ACTION";
                        Intent sentIntent = new Intent(SENT_SMS_ACTION);
                        // One PendingIntent with request code 0 is shared by all parts. The sent
                        // broadcast can arrive once per part; the receiver unregisters itself on
                        // the first, so each send shows the toast at most once.
                        PendingIntent sentPI = PendingIntent.getBroadcast(activity, 0,
                                sentIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

                        for (String text : divideContents) {
                            smsManager.sendTextMessage(phoneNumber, null, text, sentPI,
                                    null);
                        }

                        activity.registerReceiver(new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context _context, Intent _intent) {
                                // Unregistering first keeps the anonymous receiver from staying
                                // attached to the activity after its one use.
                                activity.unregisterReceiver(this);

                                // Only RESULT_OK shows the toast; any failure code is ignored
                                // without feedback.
                                switch (getResultCode()) {
                                    case Activity.RESULT_OK:
                                        ToastManager.show("验证码已发送至您的手机");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, new IntentFilter(SENT_SMS_ACTION));
                    }

                } else {
                    DialogUtil.permissionsDialog(activity,"请在权限管理中打开权限");
                }

            }
        });

    }

    /**
     * <p>
     * 拨打电话
     * </p>
     *
     * @param phoneno     手机号
     */
    public static void dialCall(final Activity activity,String phoneno) {
        // The call intent is only built inside onGranted, after CALL_PHONE is granted; a denial
        // leads to the same permission dialog as sendSMS.
        PermissionUtil.getInstance().requestPermission(activity, new PermissionUtil.PermissionListener() {
            @Override
            public void onGranted() {
                try {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneno));
                    activity.startActivity(intent);
                } catch (SecurityException e) {
                    DialogUtil.permissionsDialog(activity,"请在权限管理中打开权限");
                }
            }

            @Override
            public void onRevoked() {
                DialogUtil.permissionsDialog(activity,"请在权限管理中打开权限");
            }
        }, Manifest.permission.CALL_PHONE);
    }

    /**
     * 将二进制数据保存到指定文件
     *
     * @param datas
     * @param saveFile
     */
    public static void saveByteImageToFile(byte[] datas, File saveFile) {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {

            // Any existing file is deleted and recreated empty, so the bytes replace its content
            // rather than being appended.
            if (saveFile.exists()) {
                saveFile.delete();
            }
            saveFile.createNewFile();
            fos = new FileOutputStream(saveFile);
            bos = new BufferedOutputStream(fos);
            bos.write(datas);
            bos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }
    /**
     * Returns the first run of digits in content, or an empty string if there is none, because the
     * loop returns on its first match. For example, "code 482913, valid 5 min" gives "482913".
     */
    public static String getNumbers(String content) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()){
            return matcher.group(0);
        }
        return "";
    }
}
