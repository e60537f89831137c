/*
 * Shows the name of each ProvinceInfo item in the applay_region_item row, the same layout and text
 * view that CityAdapter uses. The id field is not displayed.
 */
package com.obvivan.salehelper.referee.adapter;

import android.content.Context;

import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.ProvinceInfo;

import java.util.List;

/**
 * 服务城市列表，每行显示名称
 */
public class ProvinceAdapter extends CommonAdapter<ProvinceInfo> {

	public ProvinceAdapter(Context context, List<ProvinceInfo> list) {
		super(context, list, R.layout.applay_region_item);
	}

	@Override
	public void convert(ViewHolder holder, ProvinceInfo item, int position) {
		holder.setText(R.id.applay_region_tv, item.name);
	}
}
