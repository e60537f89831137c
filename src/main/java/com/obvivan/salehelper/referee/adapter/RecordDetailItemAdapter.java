/*
 * Binds recommendation-progress entries to simple rows that show when each step was processed, its
 * status and its property. getView reuses rows through a ViewHolder stored as the view tag. It
 * reads all three values from each record's nested obj, which must be non-null.
 */
package com.obvivan.salehelper.referee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.ResObject;
import com.obvivan.salehelper.referee.entity.ResRecommendRecords;
import com.obvivan.salehelper.referee.utils.DateUtils;

import java.util.List;

public class RecordDetailItemAdapter extends BaseAdapter {
	List<ResRecommendRecords> recommendRecordsList;
	LayoutInflater inflater;

	/**
	 * The list is stored by reference and must be non-null, since getCount reads its size
	 * directly; an empty list gives no rows.
	 */
	public RecordDetailItemAdapter(Context context, List<ResRecommendRecords> list) {
		this.recommendRecordsList = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return recommendRecordsList.size();
	}

	@Override
	public ResRecommendRecords getItem(int position) {
		return recommendRecordsList.get(position);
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
			convertView = inflater.inflate(R.layout.item_record_detail_detail, null);
			holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.statusTv = (TextView) convertView.findViewById(R.id.tv_status);
			holder.placeTv = (TextView) convertView.findViewById(R.id.place_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// process_time is formatted by DateUtils.getDate, while status and property are shown as
		// given.
		final ResRecommendRecords recommendRecords = recommendRecordsList.get(position);
		ResObject obj = recommendRecords.obj;
		holder.timeTv.setText(DateUtils.getDate(obj.process_time));
		holder.statusTv.setText(obj.status);
		holder.placeTv.setText(obj.property);

		return convertView;
	}

	/**
	 * Holds the three text views found once when a row is inflated, so rebinding a reused row
	 * skips the lookups.
	 */
	static class ViewHolder {
		TextView statusTv;
		TextView timeTv;
		TextView placeTv;
	}

}
