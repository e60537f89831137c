/*
 * Binds houses to selectable rows that show the name, the source, the commission, the average
 * price, the sign-up count and an image loaded through Universal Image Loader. Each row's checked
 * state comes from the house's isChecked(). A tap on the row's layout only forwards that row's
 * check box and position to the registered onItemSelectListener, which has to update the house and
 * the box itself. A static map from position to flag is shared by every instance and is rebuilt
 * each time an instance is constructed.
 */
package com.obvivan.salehelper.referee.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.HouseInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Silences the lint hint to use SparseArray for the map keyed by Integer.
 */
@SuppressLint("UseSparseArrays")
public class HouseByChooseAdapter extends BaseAdapter {
	private List<HouseInfo> list;
	private Context context;
	ImageLoader imageLoader;
	private onItemSelectListener listener;
	/**
	 * The map is static, so every instance and every caller of getIsSelected sees the map made by
	 * the most recent constructor call or setIsSelected call.
	 */
	private static Map<Integer, Boolean> isSelected;
	private static final String TAG = "HouseByChooseAdapter";

	public HouseByChooseAdapter(Context context, List<HouseInfo> list) {
		super();
		this.context = context;
		this.list = list;
		// getInstance returns the library's shared singleton, which must be initialised with a
		// configuration before displayImage is called.
		this.imageLoader = ImageLoader.getInstance();
		isSelected = new HashMap<Integer, Boolean>();
		// One false entry is added for each index from 0 to size-1: a list of 3 gives {0=false,
		// 1=false, 2=false}, and an empty list leaves the map empty.
		for (int i = 0; i < list.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	public List<HouseInfo> getList() {
		return list;
	}

	public static Map<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(Map<Integer, Boolean> isSelected) {
		HouseByChooseAdapter.isSelected = isSelected;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		HouseInfo h = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_choice, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_houses);
			holder.tvHouseSource = (TextView) convertView.findViewById(R.id.tv_house_source);
			holder.tvAward = (TextView) convertView.findViewById(R.id.tv_award);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tvRefereeNum = (TextView) convertView.findViewById(R.id.tv_siguped);
			holder.cb = (CheckBox) convertView.findViewById(R.id.check_choice);
			holder.rl = (RelativeLayout) convertView.findViewById(R.id.content_re);
			holder.ivHouse = (ImageView) convertView.findViewById(R.id.iv_house);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A final copy lets the anonymous click listener capture it, so the listener can hand this
		// row's check box to the callback.
		final ViewHolder vHolder = holder;
		// Type "0" shows a fixed amount in yuan and "1" shows a percentage. Any other value shows
		// no commission, so a recycled row does not keep the previous house's.
		if ("0".equals(h.brokerage_type)) {
			holder.spAward = Html.fromHtml("佣金 <font color='red'>" + h.brokerage + "</font>元");
		} else if ("1".equals(h.brokerage_type)) {
			holder.spAward = Html.fromHtml("佣金 <font color='red'>" + h.brokerage_percent + "</font>");
		} else {
			holder.spAward = null;
		}
		holder.tvAward.setText(holder.spAward);
		holder.tvName.setText(h.property_name);
		holder.tvHouseSource.setText("房源：" + h.house_resources);
		// The price "待定" is shown without a unit; any other price gets "元/平米" appended, so "12000"
		// shows as 均价 12000元/平米 with 12000 in red. The price must be non-null for equals.
		if (h.price.equals("待定")) {
			holder.spPrice = Html.fromHtml("均价 <font color='red'>" + h.price + "</font>");
		} else {
			holder.spPrice = Html.fromHtml("均价 <font color='red'>" + h.price + "</font>元/平米");
		}
		holder.tvPrice.setText(holder.spPrice);
		holder.tvRefereeNum.setText("已报名" + h.referee_sum + "人");
		imageLoader.displayImage(h.image_url, holder.ivHouse);
		// The box is set in both branches, so a recycled row never keeps the previous house's
		// checked state.
		if (h.isChecked()) {
			holder.cb.setChecked(true);
		} else{
			holder.cb.setChecked(false);
		}
		holder.rl.setTag(position);
		holder.rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is read from the tag set on this bind, so it matches the house now
				// shown in the recycled row.
				int position = (Integer) v.getTag();

				if (listener != null) {
					listener.onItemSelect(vHolder.cb, position);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView tvName, tvHouseSource, tvAward, tvPrice, tvRefereeNum;
		CheckBox cb;
		RelativeLayout rl;
		ImageView ivHouse;
		Spanned spAward, spPrice;
	}

	public void setOnItemSelectListener(onItemSelectListener listener) {
		this.listener = listener;
	}

	public interface onItemSelectListener {
		void onItemSelect(CheckBox cb, int position);
	}
}
