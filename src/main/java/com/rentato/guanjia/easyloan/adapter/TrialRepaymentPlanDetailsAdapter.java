/*
 * Fills a two-level expandable list of repayment periods: each group row shows a period number and
 * its due amount, and each child row shows principal, interest and every fee whose amount is above
 * zero. The base adapter inflates rows through getGroupView/getChildView, wraps them in a single
 * DataHolder type, and then calls the matching bind method. Binding a group also installs a click
 * listener that refreshes the whole list. That refresh is what repaints the expanded or collapsed
 * colours and arrow after a tap.
 */
package com.rentato.guanjia.easyloan.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.R;
import com.rentato.guanjia.easyloan.model.ChargeDetailsInfo;
import com.rentato.guanjia.easyloan.model.PaymentPlanChildInfo;
import com.rentato.guanjia.easyloan.model.PaymentPlanGroupInfo;
import com.rentato.guanjia.easyloan.pullview.expandablerecyclerview.BaseExpandableRecyclerViewAdapter;
import com.rentato.guanjia.easyloan.pullview.expandablerecyclerview.BaseViewHolder;
import com.rentato.guanjia.easyloan.pullview.expandablerecyclerview.OnRecyclerViewListener;
import com.rentato.guanjia.easyloan.pullview.expandablerecyclerview.RecyclerViewData;

import java.math.BigDecimal;
import java.util.List;

/**
 * 试算还款计划详情列表的适配器
 */
public class TrialRepaymentPlanDetailsAdapter extends
		BaseExpandableRecyclerViewAdapter<PaymentPlanGroupInfo, PaymentPlanChildInfo, TrialRepaymentPlanDetailsAdapter.DataHolder> {
	
	/**
	 * Kept so group binding can resolve colour resources.
	 */
	private Context mCtx;
	private LayoutInflater mInflater;

	/**
	 * The data list goes to the base class, which owns the group/child structure and the expand
	 * state.
	 */
	public TrialRepaymentPlanDetailsAdapter(Context ctx, List<RecyclerViewData> datas) {
		super(ctx, datas);
		this.mCtx = ctx;
		this.mInflater = LayoutInflater.from(ctx);
	}

	@Override
	public View getGroupView(ViewGroup parent) {
		// attachToRoot is false because the RecyclerView attaches the row itself; attaching here
		// would give the view a second parent.
		return mInflater.inflate(R.layout.adapter_repayment_plan_group, parent, false);
	}
	
	@Override
	public View getChildView(ViewGroup parent) {
		return mInflater.inflate(R.layout.adapter_repayment_plan_child, parent, false);
	}

	@Override
	public DataHolder createRealViewHolder(Context context, View view, int viewType) {
		return new DataHolder(context, view, viewType);
	}

	@Override
	public void onBindGroupHolder(DataHolder holder, int groupPos, int position, PaymentPlanGroupInfo groupData, boolean isExpand) {  
		// The unit is appended to the raw value, e.g. period 3 with due amount 1050.00 shows "3期"
		// and "1050.00元".
		holder.tv_periodNo.setText(groupData.getPerdNo() + "期");  
		holder.tv_dueAmount.setText(groupData.getDueAmount() + "元");

		// Expanded groups get black text and an up arrow, collapsed ones light gray text and a
		// down arrow; each bind sets both branches so recycled rows never keep stale styling.
		if (isExpand) {
			holder.tv_periodNo.setTextColor(ContextCompat.getColor(mCtx, R.color.color_text_black));
			holder.tv_dueAmount.setTextColor(ContextCompat.getColor(mCtx, R.color.color_text_black));
			holder.iv_dueAmount.setImageResource(R.mipmap.icon_arrow_up);
		} else {
			holder.tv_periodNo.setTextColor(ContextCompat.getColor(mCtx, R.color.color_text_gray_light));
			holder.tv_dueAmount.setTextColor(ContextCompat.getColor(mCtx, R.color.color_text_gray_light));
			holder.iv_dueAmount.setImageResource(R.mipmap.icon_arrow_down);
		}
		
		
		// This replaces the adapter-wide listener on every group bind; each new listener behaves
		// the same, so the latest one simply wins.
		setOnItemClickListener(new OnRecyclerViewListener.OnItemClickListener() {

			@Override
			public void onGroupItemClick(int position, int groupPosition, View view) {
				//只是动态刷新一下合和收起状态的样式
				notifyDataSetChanged();
			}

			@Override
			public void onChildItemClick(int position, int groupPosition, int childPosition, View view) {
			}
		});
	}

	@Override
	public void onBindChildpHolder(DataHolder holder, int groupPos, int childPos, int position, PaymentPlanChildInfo childData) {
		holder.tv_principal.setText(childData.getPrincipal());  
		holder.tv_interest.setText(childData.getInterest());
		List<ChargeDetailsInfo> chargeDetailsInfoList = childData.getChargeDetailList();
		// Names and amounts go into two parallel strings, one line per fee, so the two TextViews
		// line up row by row.
		String str_name = "";
		String str_amount ="";
		//遍历服务费、管理费和各种费用的名称和金额
		for (ChargeDetailsInfo chargeDetailsInfo : chargeDetailsInfoList) {
			String chargeName = chargeDetailsInfo.getChargeName();
			BigDecimal chargeAmount = chargeDetailsInfo.getChargeAmount();
			//金额为0的费用不需要这行显示，大于0时需要这行显示
			if (chargeAmount.floatValue() > 0) {
				str_name += (chargeName + "\n" );
				str_amount += (chargeAmount + "\n");
			}
		}
		holder.tv_chargeName.setText(str_name);
		holder.tv_chargeAmount.setText(str_amount);
	}

	/**
	 * Holds every view id from both row layouts, so one holder type can serve groups and children.
	 */
	public static class DataHolder extends BaseViewHolder {

		TextView tv_periodNo;
		TextView tv_dueAmount;
		ImageView iv_dueAmount;
		TextView tv_principal;
		TextView tv_interest;
		TextView tv_chargeName;
		TextView tv_chargeAmount;

		public DataHolder(Context ctx, View itemView, int viewType) {
			super(ctx, itemView, viewType);

			// Views are looked up once per holder, not on every bind.
			tv_periodNo = (TextView) itemView.findViewById(R.id.tv_periodNo);
			tv_dueAmount = (TextView) itemView.findViewById(R.id.tv_dueAmount);
			iv_dueAmount = (ImageView) itemView.findViewById(R.id.iv_dueAmount);
			tv_principal = (TextView) itemView.findViewById(R.id.tv_principal);
			tv_interest = (TextView) itemView.findViewById(R.id.tv_interest);
			tv_chargeName = (TextView) itemView.findViewById(R.id.tv_chargeName);
			tv_chargeAmount = (TextView) itemView.findViewById(R.id.tv_chargeAmount);
		}

		@Override
		public int getChildViewResId() {
			return R.id.child;
		}

		@Override
		public int getGroupViewResId() {
			return R.id.group;
		}

	}

}
