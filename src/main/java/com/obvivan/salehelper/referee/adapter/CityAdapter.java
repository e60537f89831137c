package com.obvivan.salehelper.referee.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.Citys;

import java.util.List;

/**
 * 城市列表（来自 region.db），每行显示城市名
 */
public class CityAdapter extends BaseAdapter {
	private Context mContext;
	private List<Citys> mList;

	public CityAdapter(Context context, List<Citys> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Citys getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.applay_region_item, null);
		}
		((TextView) convertView.findViewById(R.id.applay_region_tv)).setText(mList.get(position).getName());
		return convertView;
	}
}
