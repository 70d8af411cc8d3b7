/*
 * Shows two dialogs that help a user reset a carrier service password from a MobileResetPwdInfo:
 * one dials the service number, the other sends it an SMS built from a template. Both methods
 * follow the same steps: inflate a layout, wrap it in a CommAlertDialog.Builder and build it, fill
 * in the tip text, then wire one button that does the action and cancels the builder. Nothing is
 * stored in fields; the listeners use only the final locals they capture.
 */
package com.rentato.guanjia.easyloan.tools;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.R;
import com.rentato.guanjia.easyloan.base.CommInfo;
import com.rentato.guanjia.easyloan.base.NoDoubleClickListener;
import com.rentato.guanjia.easyloan.model.MobileResetPwdInfo;
import com.rentato.guanjia.easyloan.model.UserInfo;
import com.rentato.guanjia.easyloan.view.CommAlertDialog;

public class ResetServicePswUtil {

    /**
     * Builds and shows the dialog at once, so the button label must be set after build() on the
     * already inflated view.
     */
    public static void showDialDialog(final Activity activity, final MobileResetPwdInfo mobileResetPwdInfo) {
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_service_phone, null);

        final CommAlertDialog.Builder builder = new CommAlertDialog.Builder(activity, v);
        builder.build();

        String mobileType = mobileResetPwdInfo.getMobileType();
        final String serviceNo = mobileResetPwdInfo.getServiceNo();

        // Codes "01", "02" and "03" each select a fixed carrier name; any other or null code
        // leaves it empty, and the label then has no name.
        String servicename="";
        if(TextUtils.equals(mobileType,"01")){
            servicename="移动";
        }else if(TextUtils.equals(mobileType,"02")){
            servicename="联通";
        }else if(TextUtils.equals(mobileType,"03")){
            servicename="电信";
        }

        TextView tv_tips_msg = (TextView) v.findViewById(R.id.tv_tips_msg);
        tv_tips_msg.setText(mobileResetPwdInfo.getTipsMessage());

        Button btn1 = (Button) v.findViewById(R.id.btn1);
        // For code "01" and service number "12345", the label is "拨打" plus the first carrier name
        // plus "客服12345".
        btn1.setText("拨打"+servicename+"客服"+serviceNo);

        btn1.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Dials first and only then closes the dialog, so the dialog stays on screen until
                // the dial call returns.
                CommUtils.dialCall(activity, serviceNo);
                builder.cancel();
            }
        });
    }


    /**
     * The password row appears only when the template asks for a password, and the typed password
     * is then spliced into the SMS text.
     */
    public static void showSMSDialog(final Activity activity, final MobileResetPwdInfo mobileResetPwdInfo) {
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_service_msg, null);

        final CommAlertDialog.Builder builder = new CommAlertDialog.Builder(activity, v);
        builder.build();

        final String servicephone = mobileResetPwdInfo.getServiceNo();
        final String messageTemplate = mobileResetPwdInfo.getMessageTemplate();

        // The placeholders are found once, when the dialog opens, and are reused on every click. A
        // null template throws here.
        final boolean hasRealName = messageTemplate.contains("{$realName}");
        final boolean hasIdCard = messageTemplate.contains("{$idCard}");
        final boolean hasPwd = messageTemplate.contains("{$pwd}");

        LinearLayout ll_new_password = (LinearLayout) v.findViewById(R.id.ll_new_password);
        final EditText et_new_password = (EditText) v.findViewById(R.id.et_new_password);
        // Without {$pwd}, the row keeps whatever visibility the layout gives it, and the field's
        // text is ignored.
        if (hasPwd) {
            ll_new_password.setVisibility(View.VISIBLE);
        }

        TextView tv_tips_msg = (TextView) v.findViewById(R.id.tv_tips_msg);
        tv_tips_msg.setText(mobileResetPwdInfo.getTipsMessage());

        Button btn_send_msg = (Button) v.findViewById(R.id.btn_send_msg);

        btn_send_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String servicepsw = et_new_password.getText().toString();
                // A missing password blocks sending only when the template needs one. The dialog
                // then stays open for another try.
                if (hasPwd && TextUtils.isEmpty(servicepsw)) {
                    ToastManager.showNDebug("请输入您的新密码");
                } else {
                    // String.replace swaps every match. For the template "R {$idCard} {$pwd}",
                    // with cert number "X1" and password "ab", the text becomes "R X1 ab".
                    String message = messageTemplate;
                    // The user data is read at click time, not when the dialog opens, so the
                    // current CommInfo user is used.
                    UserInfo userInfo = CommInfo.getInstance().getUserInfo();
                    if (hasRealName) {
                        message = message.replace("{$realName}", userInfo.getPersonName());
                    }
                    if (hasIdCard) {
                        message = message.replace("{$idCard}", userInfo.getCertNo());

                    }
                    if (hasPwd) {
                        message = message.replace("{$pwd}", servicepsw);
                    }
                    // The dialog closes only on this sending path.
                    CommUtils.sendSMS(activity, servicephone, message, CommUtils.SMS_PAGE);
                    builder.cancel();
                }

            }
        });

    }

}
