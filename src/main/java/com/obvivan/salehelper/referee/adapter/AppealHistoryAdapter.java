/*
 * Binds a list of appeal-history records to list rows: each row shows the appeal title, its
 * formatted time, a name, the property name and a status label. Row views are inflated once, and
 * their child views are cached in a ViewHolder kept in the view's tag, so recycled rows skip the
 * findViewById lookups.
 */
package com.obvivan.salehelper.referee.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.AppealHistoryInfo;
import com.obvivan.salehelper.referee.utils.DateUtils;

import java.util.List;

public class AppealHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<AppealHistoryInfo> list;
	public AppealHistoryAdapter(Context context, List<AppealHistoryInfo> list) {
		super();
		this.context = context;
		this.list = list;
	}
	/**
	 * Only the backing list reference is swapped; getCount, getItem and getView read whichever
	 * list is current the next time the list view asks for them.
	 */
	public void updateList(List<AppealHistoryInfo> list) {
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
		// The position is used as the id, so the id follows the row slot rather than the record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no row is available for reuse; otherwise the holder stored on
		// an earlier pass is read back from the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.ite_appealhistory_lv, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_appealhistory_title);
			holder.time = (TextView) convertView.findViewById(R.id.tv_appealhistory_time);
			holder.tjr = (TextView) convertView.findViewById(R.id.tv_appealhistory_tjr);
			holder.houses = (TextView) convertView.findViewById(R.id.tv_appealhistory_houses);
			holder.status = (TextView) convertView.findViewById(R.id.tv_waiting_workout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		AppealHistoryInfo info = list.get(position);
		
		holder.title.setText(info.appeal_title);
		holder.time.setText(DateUtils.getDate(info.appeal_time));
		holder.tjr.setText(info.name);
		holder.houses.setText(info.property_name);
		// 0：处理中；其余：处理完毕
		holder.status.setText(info.status.equals("0")?"处理中":"处理完毕");

		return convertView;
	}
	
	class ViewHolder{
		TextView title;
		TextView time;
		TextView tjr;
		TextView houses;
		TextView status;
	}

}
