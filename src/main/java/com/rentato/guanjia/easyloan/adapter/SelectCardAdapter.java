/*
 * Lists bank cards for picking one. Each row shows the bank name, the card type and the last four
 * digits, a bank logo loaded with Glide, and a tick on the card whose account number matches the
 * card given at construction. That current card is final, so the tick stays on the same account
 * for the adapter's whole lifetime.
 */
package com.rentato.guanjia.easyloan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.rentato.guanjia.easyloan.R;
import com.rentato.guanjia.easyloan.base.LogUtil;
import com.rentato.guanjia.easyloan.base.UIApplication;
import com.rentato.guanjia.easyloan.model.BankCardInfo;
import com.rentato.guanjia.easyloan.pullview.BaseRecyclerAdapter;
import com.rentato.guanjia.easyloan.pullview.BaseRecyclerHolder;

import java.util.List;

/**
 * <p>
 * Description:选择银行卡
 * </p>
 */

public class SelectCardAdapter extends BaseRecyclerAdapter<BankCardInfo> {

    private final String TAG = SelectCardAdapter.class.getSimpleName();
    private Context context;
    /**
     * The card shown as selected. It may be null, in which case convert leaves the tick at its
     * layout default.
     */
    private final BankCardInfo curBankCardInfo;

    public SelectCardAdapter(Context context, List<BankCardInfo> list, BankCardInfo bankCardInfo) {
        super(context, list, R.layout.adapter_select_card);
        this.context = context;
        curBankCardInfo = bankCardInfo;
    }

    /**
     * Neither comparison callback ever reports a match, so the base class treats every card as a
     * different, changed item.
     */
    @Override
    protected boolean areItemsTheSame(BankCardInfo oldItem, BankCardInfo newItem) {
        return false;
    }

    @Override
    protected boolean areContentsTheSame(BankCardInfo oldItem, BankCardInfo newItem) {
        return false;
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, BankCardInfo item, int position, boolean payload) {
        TextView tv_cardname = holder.getView(R.id.tv_cardname);
        ImageView iv_card_logo = holder.getView(R.id.iv_card_logo);
        ImageView iv_selected = holder.getView(R.id.iv_selected);
        // The tick is matched by account number, not by object identity, so a card object built
        // anew for the same account still shows as selected.
        if (curBankCardInfo != null) {
            if (TextUtils.equals(curBankCardInfo.getAccountNo(), item.getAccountNo())) {
                iv_selected.setVisibility(View.VISIBLE);
            } else {
                iv_selected.setVisibility(View.INVISIBLE);
            }
        }
        String bankname = item.getBankName();
        String bankno = item.getAccountNo();
        String accounttype = item.getAccountType();
        String accounttypeString = "";
        if (!TextUtils.isEmpty(accounttype)) {
            // Type codes are compared ignoring case: DC adds 储蓄卡 (debit card), CC adds 信用卡 (credit
            // card), and any other code adds no type text.
            if (accounttype.equalsIgnoreCase("DC")) {
                accounttypeString = "储蓄卡";
            } else if (accounttype.equalsIgnoreCase("CC")) {
                accounttypeString = "信用卡";
            }
            // The label is name, type and the last four digits in full-width brackets; for
            // example, a DC card numbered ...6789 gives the name followed by 储蓄卡（6789）. The
            // account number needs at least four characters for substring to succeed. When the
            // name or number is empty, the label is not set.
            if (!TextUtils.isEmpty(bankname) && !TextUtils.isEmpty(bankno)) {
                // Show only the last four digits of the card number
                tv_cardname.setText(bankname + accounttypeString + "（" + bankno.substring(bankno.length() - 4, bankno.length()) + "）");
            }
        } else {
            // A missing card type is only logged, and the label is not set in that case.
            Log.e(TAG, "accounttype银行卡类型为null");
        }

        iv_card_logo.setScaleType(ImageView.ScaleType.FIT_XY);
        // The logo URL is IMAGE_SERVER joined directly to the card's small logo path.
        final String imageurl = UIApplication.IMAGE_SERVER + item.getBankSmallLogo();
        Glide.with(context).load(imageurl).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                if (e != null) {
                    LogUtil.e("onException:e=" + e.toString() + ";target:" + target + ";isFirstResource=" + b + ";imageurl=" + imageurl);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                return false;
            }
        }).into(iv_card_logo);

    }
}
