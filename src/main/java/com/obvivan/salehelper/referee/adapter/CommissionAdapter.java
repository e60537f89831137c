/*
 * Fills list rows with commission records: the reward on a button, the type followed by a
 * full-width colon, a name, and two dates formatted by DateUtils. Rows are inflated through a
 * LayoutInflater built once from the context. Their child views are cached in a ViewHolder stored
 * in the row's tag for reuse.
 */
package com.obvivan.salehelper.referee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.CommissionInfo;
import com.obvivan.salehelper.referee.utils.DateUtils;

import java.util.List;

public class CommissionAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	List<CommissionInfo> commissionInfos;


	@Override
	public int getCount() {

		return commissionInfos.size();
	}

	@Override
	public Object getItem(int position) {

		return commissionInfos.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent returns the row unattached; the list view attaches it
			// after getView returns.
			convertView = inflater.inflate(R.layout.item_commissiondetail_listview, null);
			holder.bt_commission_money = (Button) convertView.findViewById(R.id.bt_commission_money);
			holder.tv_commission_type = (TextView) convertView.findViewById(R.id.tv_commission_type);
			holder.tv_commision_name = (TextView) convertView.findViewById(R.id.tv_commision_name);
			holder.tv_tuijian_date = (TextView) convertView.findViewById(R.id.tv_tuijian_date);
			holder.tv_qianyue_date = (TextView) convertView.findViewById(R.id.tv_qianyue_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommissionInfo commissionInfo = commissionInfos.get(position);
		holder.bt_commission_money.setText(commissionInfo.reward);
		// The colon is a full-width character, so a type "A" shows as "A：" in front of the name.
		holder.tv_commission_type.setText(commissionInfo.type+"：");
		holder.tv_commision_name.setText(commissionInfo.name);
		// The referral time and the signing time both go through the same DateUtils.getDate
		// conversion.
		holder.tv_tuijian_date.setText(DateUtils.getDate(commissionInfo.referee_time));
		holder.tv_qianyue_date.setText(DateUtils.getDate(commissionInfo.sign_time));
		return convertView;
	}

	public CommissionAdapter(Context context, List<CommissionInfo> commissionInfos) {
		this.context = context;
		this.commissionInfos = commissionInfos;
		// LayoutInflater.from takes the inflater service from this context, and getView uses it
		// for every new row.
		this.inflater = LayoutInflater.from(context);
	}

	class ViewHolder {
		Button bt_commission_money;//佣金
		TextView tv_commission_type,tv_commision_name,tv_tuijian_date,tv_qianyue_date;//类型，名称
	}

}
