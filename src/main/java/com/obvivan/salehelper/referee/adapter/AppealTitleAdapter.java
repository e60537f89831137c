/*
 * Shows a numbered list of appeal titles, each with a check box, where at most one row is checked.
 * The index field holds the checked row. A tap on a row's layout stores that row's position and
 * calls notifyDataSetChanged, so every visible row rebinds and only that row is checked. It then
 * reports the row's check box and position to the listener, which uses the interface declared in
 * HouseByChooseAdapter.
 */
package com.obvivan.salehelper.referee.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvivan.salehelper.referee.R;

import java.util.List;

public class AppealTitleAdapter extends BaseAdapter{
	private int index = -1;
	private Context context;
	private List<String> list;
	private static final String TAG = AppealTitleAdapter.class.getSimpleName();
	private HouseByChooseAdapter.onItemSelectListener itemSelectListener;
	
	/**
	 * checkedIndex is the row checked from the start. Pass -1 for no preselection.
	 */
	public AppealTitleAdapter(Context context, List<String> list,int checkedIndex) {
		super();
		this.context = context;
		this.list = list;
		// A value of -1 matches no position, so no row starts checked.
		this.index = checkedIndex;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHodler holder;
		if(convertView == null){
			holder = new ViewHodler();
			convertView = View.inflate(context, R.layout.item_appleal_title, null);
			convertView.setTag(holder);
		}else{
			holder = (ViewHodler) convertView.getTag();
		}
		// The child views are looked up again on every bind; the holder only carries them into the
		// click listener below.
		holder.tv = (TextView) convertView.findViewById(R.id.tv_appleal_title);
		holder.cb = (CheckBox) convertView.findViewById(R.id.cb_appleal_title);
		holder.ll = (LinearLayout) convertView.findViewById(R.id.ll_appleal);
		// Evaluation runs left to right, so position+1 is integer addition before string
		// concatenation: position 0 shows as "1、" followed by the title.
		holder.tv.setText(position+1+"、"+list.get(position));
		// On click the position is read from this tag rather than from the captured parameter, so
		// a recycled row reports the position of its latest bind.
		holder.ll.setTag(position);
		holder.ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				index = position;
				notifyDataSetChanged();
				if(itemSelectListener != null){
					itemSelectListener.onItemSelect(holder.cb,position);}
			}
		});
		if (position == index) {
			holder.cb.setChecked(true);
		} else {
			holder.cb.setChecked(false);
		}
		return convertView;
	}
	static class ViewHodler{
		TextView tv;
		CheckBox cb;
		LinearLayout ll;
	}
	
	public void setOnItemSelectListener(HouseByChooseAdapter.onItemSelectListener listener){
		this.itemSelectListener = listener;
	}

}
