/*
 * Shows contacts as rows of name and mobile number, with a header over the first row whose sort
 * key starts with each character and a check box whose state comes from the contact. A row tap is
 * forwarded to the onItemSelectListener with the row's CheckBox and position; checking the box and
 * updating the model are left to that listener. updateListView swaps in a new list and redraws.
 */
package com.obvivan.salehelper.referee.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.MyContacts;

import java.util.List;

@SuppressLint("UseSparseArrays") public class SortAdapter extends BaseAdapter implements SectionIndexer{
	private static final String TAG = "SortAdapter";
	private List<MyContacts> list = null;
	private Context mContext;
	
	public SortAdapter(Context mContext, List<MyContacts> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public List<MyContacts> getList() {
		return list;
	}

	public void updateListView(List<MyContacts> list){
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		MyContacts mContent = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sort_listview, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			holder.rlName = (RelativeLayout) convertView.findViewById(R.id.rl_name);
			holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			holder.cb = (CheckBox) convertView.findViewById(R.id.iv_contacts_item_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ViewHolder vHolder = holder;
		// The section is the character code of the upper-cased first sort-key letter. With keys
		// "a", "b", "bc", position 2 gives 'B' (66) and getPositionForSection(66) returns 1, so
		// only position 1 shows a header, whose text is its full sort key; headers group correctly
		// only when rows sharing a first letter are adjacent.
		int section = getSectionForPosition(position);
		if(position == getPositionForSection(section)){
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(mContent.getContacts_sort_key());
		}else{
			holder.tvLetter.setVisibility(View.GONE);
		}
		
		holder.tvTitle.setText(this.list.get(position).getContacts_name()+"\n"+this.list.get(position).getContacts_mobilePhone());
		// The position goes in a tag that is reset on every bind and read back on click, so a
		// recycled row reports its current position.
		holder.rlName.setTag(position);
		holder.rlName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int position = (int) v.getTag();
				if (listener != null) {
					listener.onItemSelect(vHolder.cb, position);
				}
			}
		});
		// Set in both branches because a recycled row's CheckBox keeps the last state it showed.
		if (mContent.isChecked()) {
			holder.cb.setChecked(true);
		}else {
			holder.cb.setChecked(false);
		}
		return convertView;
	}
	
	public static class ViewHolder {
		public TextView tvLetter;
		public TextView tvTitle;
		public RelativeLayout rlName;
		public CheckBox cb;
	}
	
	private onItemSelectListener listener;
	
	public void setOnItemSelectListener(onItemSelectListener listener){
		this.listener = listener;
	}
	
	public interface onItemSelectListener{
		void onItemSelect(CheckBox checkBox, int position);
	}

	/**
	 * An empty sort key makes charAt(0) throw StringIndexOutOfBoundsException, here and in
	 * getPositionForSection.
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).getContacts_sort_key().toUpperCase().charAt(0);
	}

	/**
	 * Linear scan for the first row whose key starts with the section character; -1 when none
	 * matches.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getContacts_sort_key();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	public Object[] getSections() {
		return null;
	}

}
