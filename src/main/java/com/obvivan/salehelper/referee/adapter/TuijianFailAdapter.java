/*
 * Lists failed referrals, one row per ResReferee with its name and property, plus a detail view
 * that opens an alert dialog showing that referral's errorRemark. The dialog's confirm and cancel
 * both just dismiss it.
 */
package com.obvivan.salehelper.referee.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.ResReferee;
import com.obvivan.salehelper.referee.widget.JDialog;

import java.util.List;

public class TuijianFailAdapter extends BaseAdapter {
	private Context context;
	private List<ResReferee> list;
	
	public TuijianFailAdapter(Context context, List<ResReferee> list) {
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null; 
        if (view == null) { 
            LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.item_tuijianinfo_fail, null);  
            holder = new ViewHolder();
            holder.tv_manname = (TextView) view.findViewById(R.id.tv_tuijian_failman);
            holder.tv_tjhousename = (TextView) view.findViewById(R.id.tv_tuijian_failhousename);
            holder.tv_deatil = (TextView) view.findViewById(R.id.tv_tuijian_faildetail);
            view.setTag(holder); 
        }else {
            holder = (ViewHolder)view.getTag(); 
        }
        
        final ResReferee r = list.get(position); 
        holder.tv_manname.setText(r.name);
        holder.tv_tjhousename.setText(r.property);
        // The position is kept in the tag, reset on each bind; the click handler reads it and
        // looks the item up again, so a recycled row shows the remark of the item it currently
        // displays.
        holder.tv_deatil.setTag(position);
        holder.tv_deatil.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int position = (int) v.getTag();
				ResReferee r = list.get(position);
				// The dialog goes through JDialog's static show and dismiss calls, and the result
				// string handed to confirm is ignored.
				JDialog.showAlertView(true, context, Gravity.NO_GRAVITY, "推荐情况", r.errorRemark, "确定", null, new JDialog.OnAlertViewClickListener() {
					
					@Override
					public void confirm(String result) {
						JDialog.dismiss();
						
					}
					
					@Override
					public void cancel() {
						JDialog.dismiss();
					}
				});
			}
		});
		return view;
	}

	static class ViewHolder {
		TextView tv_deatil, tv_manname, tv_tjhousename;
	}
}
