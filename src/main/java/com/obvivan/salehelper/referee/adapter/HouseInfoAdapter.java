/*
 * Renders house listings as rows with an image, a name, the average price, a subsidy, remark text,
 * a deposit badge, the referral count and two label strips built at run time. Each bind clears the
 * XJ and reward strips and refills them from the house's lists, creating a TextView for each entry
 * with a colour parsed from a hex string. An optional checked mode, switched with setCheckedMode,
 * reveals a non-clickable check box that mirrors each house's isChecked(). updateList and
 * setCheckedMode both trigger a full rebind through notifyDataSetChanged.
 */
package com.obvivan.salehelper.referee.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.HouseInfo;
import com.obvivan.salehelper.referee.entity.RewardModel;
import com.obvivan.salehelper.referee.entity.XJModel;
import com.obvivan.salehelper.referee.utils.Environments;
import com.obvivan.salehelper.referee.utils.ShowImageUtils;

import java.util.List;

public class HouseInfoAdapter extends BaseAdapter {
	private Context mContext;
	private List<HouseInfo> mList;
	private boolean isCheckedMode = false;
	/**
	 * Shows default_img while an image loads and when loading fails, and keeps loaded images in
	 * memory and on disk; every row reuses this one options object.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.default_img)
			.showImageOnLoading(R.drawable.default_img).cacheOnDisk(true)
			.cacheInMemory(true).build();

	public HouseInfoAdapter(Context context, List<HouseInfo> list) {
		mContext = context;
		mList = list;
	}

	public void updateList(List<HouseInfo> list) {
		// The adapter notifies even when the same list is passed, so callers can change mList in
		// place and then call this to refresh the rows.
		if (list != mList) {
			mList = list;
		}
		notifyDataSetChanged();
	}

	public void setCheckedMode(boolean checkedMode) {
		this.isCheckedMode = checkedMode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public HouseInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.house_info_item_layout, null);
			holder = new ViewHolder();
			holder.houseImage = $(convertView, R.id.info_item_house_image);
			holder.authenticationImg = $(convertView, R.id.info_item_authentication);
			holder.newView = $(convertView, R.id.info_item_new);
			holder.recommend = $(convertView, R.id.info_item_recommend);
			holder.essence = $(convertView, R.id.info_item_essence);
			holder.recommendCount = $(convertView, R.id.info_item_recommend_count);
			holder.name = $(convertView, R.id.info_item_name);
			holder.avgPrice = $(convertView, R.id.info_item_avg_price);
			holder.subsidy = $(convertView, R.id.info_item_subsidy);
			holder.affirm = $(convertView, R.id.info_item_affirm);
			holder.viewAward = $(convertView, R.id.info_item_view_award);
			holder.validAward = $(convertView, R.id.info_item_valid_award);
			holder.formAward = $(convertView, R.id.info_item_form_award);
			holder.brokerage = $(convertView, R.id.info_item_brokerage);
			holder.checked = $(convertView, R.id.info_item_check);
			holder.xjLayout = $(convertView, R.id.info_item_x_j_layout);
			holder.rewardLayout = $(convertView, R.id.info_item_reward_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HouseInfo info = getItem(position);

		ShowImageUtils.show(info.imageUrl, holder.houseImage, options);
		holder.name.setText(info.name);
		holder.avgPrice.setText(getAvgPrice(info.price));
		holder.subsidy.setText(getSubsidy(info.discountPrice));
		holder.brokerage.setText(info.priceRemark);
		holder.brokerage.setTextColor(Color.RED);

		// Outside checked mode the box is hidden with GONE, so it takes no space and its checked
		// state is left as it was.
		if (isCheckedMode) {
			holder.checked.setChecked(info.isChecked());
			holder.checked.setVisibility(View.VISIBLE);
		} else {
			holder.checked.setVisibility(View.GONE);
		}

		// With clicks turned off, the box takes no taps itself and only mirrors info.isChecked().
		holder.checked.setClickable(false);
		// The badge is shown only when isDeposit equals 1; any other value hides it.
		holder.authenticationImg.setVisibility(info.isDeposit == 1?View.VISIBLE:View.GONE);
		holder.recommendCount.setText("已推荐"+info.refereeSum+"人");
		
		// The strip is cleared first because a recycled row still holds the labels of the house it
		// showed before; without this, labels would pile up across binds.
		holder.xjLayout.removeAllViews();
		if(info.XJList != null) {
			for (int i = 0; i < info.XJList.size(); i++) {
				XJModel model = info.XJList.get(i);
				
				TextView tv = new TextView(mContext);
				tv.setText(model.name);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(0xFFFFFFFF);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				// The colour must be hex digits in ARGB order without a '#'. Long.parseLong
				// accepts values above 0x7FFFFFFF, which Integer.parseInt would reject, and the
				// cast keeps the low 32 bits: "FFFF0000" gives 4294901760, which becomes -65536,
				// opaque red.
				tv.setBackgroundColor((int) Long.parseLong(model.color, 16));
				// Each label is a fixed 20 by 20 dp square, converted to pixels by
				// Environments.dip2px.
				holder.xjLayout.addView(tv, new LinearLayout.LayoutParams(Environments.dip2px(mContext, 20), Environments.dip2px(mContext, 20)));
			}
		}
		
		holder.rewardLayout.removeAllViews();
		if(info.RewardList != null) {
			for (int i = 0; i < info.RewardList.size(); i++) {
				RewardModel model = info.RewardList.get(i);
				
				TextView tv = new TextView(mContext);
				tv.setText(model.name);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				tv.setBackgroundResource(R.drawable.info_item_rectangle_blue);
				// This cast requires the background resource to inflate as a GradientDrawable; mutate() keeps the stroke to this label.
				GradientDrawable dra = (GradientDrawable) tv.getBackground().mutate();
				int color = (int) Long.parseLong(model.color, 16);
				// The 0.5 dp border and the text use the same colour, parsed the same way as for
				// the XJ labels.
				dra.setStroke(Environments.dip2px(mContext, 0.5f), color);
				tv.setTextColor(color);
				
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// A 5 dp right margin separates each reward label from the next one.
				llp.rightMargin = Environments.dip2px(mContext, 5);
				holder.rewardLayout.addView(tv, llp);
			}
		}
		

		return convertView;
	}

	/**
	 * The red span starts at 2, the length of "均价", and ends at str.length(), before the unit:
	 * "15000" gives "均价15000元/平米" with indices 2 to 7, the digits, in red.
	 */
	private SpannableString getAvgPrice(String price) {
		String str = "均价" + price;
		SpannableString ss = new SpannableString(str + "元/平米");
		ss.setSpan(new ForegroundColorSpan(Color.RED), 2, str.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * The cast truncates toward zero, so 2000.9 shows as 2000. "补贴购房基金" is 6 characters long, so
	 * for 2000 the span covers indices 6 to 10, the number only.
	 */
	private SpannableString getSubsidy(double price) {
		String str = "补贴购房基金" + (int) price;
		SpannableString ss = new SpannableString(str + "元");
		ss.setSpan(new ForegroundColorSpan(Color.RED), 6, str.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * Colours the whole string red, from index 0 to its length.
	 */
	private SpannableString getBrokerage(String price) {
		SpannableString ss = new SpannableString(price);
		ss.setSpan(new ForegroundColorSpan(Color.RED), 0, price.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * This is an unchecked generic cast: T is inferred from the assignment target, and a view of
	 * another type throws ClassCastException at that assignment.
	 */
	private <T extends View> T $(View parent, int id) {
		return (T) parent.findViewById(id);
	}

	private class ViewHolder {
		public ImageView houseImage;
		public ImageView authenticationImg;
		public TextView newView;
		public TextView recommend;
		public TextView essence;
		public TextView recommendCount;
		public TextView name;
		public TextView avgPrice;
		public TextView subsidy;
		public TextView affirm;
		public TextView viewAward;
		public TextView validAward;
		public TextView formAward;
		public TextView brokerage;
		public CheckBox checked;
		public LinearLayout xjLayout;
		public LinearLayout rewardLayout;
	}
}
