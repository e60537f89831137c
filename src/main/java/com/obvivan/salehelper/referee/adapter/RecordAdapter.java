/*
 * Lists records grouped under a heading, each group row holding a nested ListView whose rows come
 * from a RecordDetialAdapter. The drawables and colors passed to the constructor are forwarded
 * unchanged to every nested adapter. refershAdapter and updateList both replace the group list and
 * trigger a redraw.
 */
package com.obvivan.salehelper.referee.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.ResArrayRecordnews;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class RecordAdapter extends BaseAdapter {
	List<ResArrayRecordnews> recordGroups;
	/**
	 * today and yesterday, both formatted as yyyy-MM-dd. They are computed only
	 * once, in the constructor.
	 */
	String today;
	String yesterday;
	Context context;
	LayoutInflater inflater;
	Drawable drawablePast;//录入日等
	Drawable drawable;//带看等
	int color;//带看等 文字颜色
	int colorGray;//已失效 文件颜色 灰色

	public RecordAdapter(Context context, List<ResArrayRecordnews> recordGroups, Drawable drawablePast,Drawable drawable, int color,int colorGray) {
		super();
		this.context = context;
		this.recordGroups=recordGroups;
		this.drawablePast=drawablePast;
		this.color=color;
		this.colorGray=colorGray;
		this.drawable=drawable;
		
		Date dated = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		today = sdf.format(dated);
		// Stepping back one day through the calendar, rather than editing the formatted text, lets
		// the previous day cross month and year boundaries correctly.
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(dated);
		calendar.add(Calendar.DATE, -1);
		dated = calendar.getTime();
		yesterday = sdf.format(dated);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 刷新listview
	 * @param list
	 */
	public void refershAdapter(List<ResArrayRecordnews> list) {
		this.recordGroups = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return recordGroups.size();
	}

	@Override
	public ResArrayRecordnews getItem(int position) {
		return recordGroups.get(position);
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
			convertView = inflater.inflate(R.layout.item_record, null);
			
			holder.listView = (ListView) convertView.findViewById(R.id.jilu_detial_item_list);
			holder.timeTv=(TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.timeTv.setText(recordGroups.get(position).name);
		
		// A new RecordDetialAdapter is built on every bind, even for a recycled row, so the nested
		// list always shows the current group's data.
		holder.listView.setAdapter(new RecordDetialAdapter(context, recordGroups.get(position).data,drawablePast,drawable,color,colorGray));
		
		
		return convertView;
	}
	
	
	/** 更新检索条件集合 */
	public void updateList(List<ResArrayRecordnews> list) {
		// Unlike refershAdapter, this reassigns only on a new reference, but it notifies either
		// way, so in-place edits are redrawn too.
		if (list != recordGroups) {
			 recordGroups = list;
		}
		notifyDataSetChanged();
	}

	/**
	 * Static, so holders keep no reference to the adapter instance.
	 */
	static class ViewHolder {
		ListView listView;
		TextView timeTv;
	}
	
}
