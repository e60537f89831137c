/*
 * Shows the name of each Citys item in the applay_region_item row, the same row layout and text
 * view that ProvinceAdapter uses.
 */
package com.obvivan.salehelper.referee.adapter;

import android.content.Context;

import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.Citys;

import java.util.List;

/**
 * 城市列表（来自 region.db），每行显示城市名
 */
public class CityAdapter extends CommonAdapter<Citys> {

	public CityAdapter(Context context, List<Citys> list) {
		super(context, list, R.layout.applay_region_item);
	}

	@Override
	public void convert(ViewHolder holder, Citys item, int position) {
		holder.setText(R.id.applay_region_tv, item.getName());
	}
}
