/*
 * Lists successful referrals with name and property per row; tapping a row's detail view opens an
 * alert with a fixed success message, which either confirm or cancel dismisses.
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

public class TuijianSuccessAdapter extends BaseAdapter {
	private Context context;
	private List<ResReferee> list;
	
	public TuijianSuccessAdapter(Context context, List<ResReferee> list) {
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
		ViewHolder viewHolder = null; 
        // A row is inflated only when no recycled view is passed in; its three views are looked up
        // once and kept in the tag.
        if (view == null) { 
            LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.item_tuijianinfo_success, null);  
            viewHolder = new ViewHolder();
            viewHolder.tv_manname = (TextView) view.findViewById(R.id.tv_tuijian_man);
            viewHolder.tv_tjhousename = (TextView) view.findViewById(R.id.tv_tuijian_housename);
            viewHolder.tv_deatil = (TextView) view.findViewById(R.id.tv_tuijian_detail);
            
            view.setTag(viewHolder); 
        }else {
            viewHolder = (ViewHolder)view.getTag(); 
        }
        ResReferee r = list.get(position);
        viewHolder.tv_manname.setText(r.name);
        viewHolder.tv_tjhousename.setText(r.property);
        
        // The message does not depend on the row, so no position tag is needed; the listener is
        // still replaced on each bind.
        viewHolder.tv_deatil.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JDialog.showAlertView(true, context, Gravity.NO_GRAVITY, "推荐情况", "推荐成功!", "确定", null, new JDialog.OnAlertViewClickListener() {
					
					@Override
					public void confirm(String result) {
						// Confirm ignores its result string and, like cancel, only dismisses the
						// shared JDialog.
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
