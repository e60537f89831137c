/*
 * Shows invitation records as list rows, each with the reward amount and the registration time
 * formatted by DateUtils.getDate. Inflated rows are recycled through a ViewHolder stored in the
 * view's tag.
 */
package com.obvivan.salehelper.referee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.InvitationInfo;
import com.obvivan.salehelper.referee.utils.DateUtils;

import java.util.List;

public class InvitationAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	/**
	 * Held by reference; getCount and getView read it directly, and nothing here replaces it or
	 * calls notifyDataSetChanged.
	 */
	List<InvitationInfo> invitationInfos;

	public InvitationAdapter(Context context, List<InvitationInfo> invitationInfos) {
		super();
		this.context = context;
		this.invitationInfos = invitationInfos;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return invitationInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return invitationInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			// Inflated without a parent, so the layout root's own layout_ attributes are not
			// applied and the ListView supplies the row's layout params.
			convertView = inflater.inflate(R.layout.item_mywallet_invitation, null);

			holder.tv_invitation_reward = (TextView) convertView.findViewById(R.id.tv_invitation_reward);
			holder.tv_invitation_reg_time = (TextView) convertView.findViewById(R.id.tv_invitation_reg_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		InvitationInfo invitationInfo = invitationInfos.get(position);

		// The reward is wrapped in a currency sign and a unit suffix, e.g. a reward of 50 shows
		// the sign, 50, then the unit.
		holder.tv_invitation_reward.setText("￥"+invitationInfo.reward+"元");
		holder.tv_invitation_reg_time.setText("邀请时间："+DateUtils.getDate(invitationInfo.reg_time));

		return convertView;
	}

	class ViewHolder {
		TextView tv_invitation_reg_time;
		TextView tv_invitation_reward;
	}
}
