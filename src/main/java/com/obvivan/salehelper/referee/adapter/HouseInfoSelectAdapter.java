/*
 * Binds a list of HouseInfo records to list rows, reusing each inflated row through a ViewHolder
 * kept in the view's tag. getView fills in the image, name, price, subsidy and commission texts.
 * It rebuilds the tag and reward label strips from each record's XJList and RewardList, and shows
 * the CheckBox only while checked mode is on. updateList and setCheckedMode both end in
 * notifyDataSetChanged, so the list view calls getView again for the visible rows. Clicks on the
 * content_linly area go to the registered onItemSelectListener with that row's CheckBox and
 * position.
 */
package com.obvivan.salehelper.referee.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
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

/**
 * 楼盘信息
 */
public class HouseInfoSelectAdapter extends BaseAdapter {
    /**
     * Toggled by setCheckedMode; while false, getView hides every row's CheckBox.
     */
    private boolean isCheckedMode = false;
    /**
     * Held by reference; getCount and getItem read it directly, so a null list fails as soon as
     * the adapter is asked for its count.
     */
    private List<HouseInfo> mList;
    private Context mContext;
    /**
     * Set through setOnItemSelectListener; while null, row clicks are ignored.
     */
    private onItemSelectListener listener; //item选择

    /**
     * Shared by every row: the default image covers both loading and failed loads, and results are
     * cached in memory and on disk.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder() //图片显示配置
            .showImageOnFail(R.drawable.default_img)
            .showImageOnLoading(R.drawable.default_img)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .build();

    public HouseInfoSelectAdapter(Context context, List<HouseInfo> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Reassigns only when a different list object is passed, but notifies in both cases, so a
     * caller that edited the same list in place can also call this to redraw.
     */
    public void updateList(List<HouseInfo> list) {
        if (list != mList) {
            mList = list;
        }
        notifyDataSetChanged();
    }

    /**
     * Redraws all rows so the CheckBox visibility follows the new mode at once.
     */
    public void setCheckedMode(boolean checkedMode){
        isCheckedMode = checkedMode;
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
        // The position doubles as the id, so an id belongs to a slot in the list, not to a
        // particular house.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;

        // A null convertView means no recycled row is available: inflate a new one and look up its
        // children once into a ViewHolder stored as the tag; a recycled row reuses that holder.
        if (view == null) {
            view = View.inflate(mContext, R.layout.house_info_item_layout, null);
            holder = new ViewHolder();
            holder.houseImage = findChildView(view, R.id.info_item_house_image);
            holder.authenticationImg = findChildView(view, R.id.info_item_authentication); //认证图标
            holder.newView = findChildView(view, R.id.info_item_new);
            holder.recommend = findChildView(view, R.id.info_item_recommend);
            holder.essence = findChildView(view, R.id.info_item_essence);
            holder.recommendCount = findChildView(view, R.id.info_item_recommend_count); //已推荐的数量
            holder.name = findChildView(view, R.id.info_item_name);
            holder.avgPrice = findChildView(view, R.id.info_item_avg_price);
            holder.subsidy = findChildView(view, R.id.info_item_subsidy);
            holder.affirm = findChildView(view, R.id.info_item_affirm);
            holder.viewAward = findChildView(view, R.id.info_item_view_award); //带看奖
            holder.validAward = findChildView(view, R.id.info_item_valid_award); //有效奖
            holder.formAward = findChildView(view, R.id.info_item_form_award); //成交奖
            holder.brokerage = findChildView(view, R.id.info_item_brokerage); //佣金
            holder.checked = findChildView(view, R.id.info_item_check); //选择
            holder.xjLayout = findChildView(view, R.id.info_item_x_j_layout); //显示标记的布局
            holder.rewardLayout = findChildView(view, R.id.info_item_reward_layout);
            holder.rewardLayout1 = findChildView(view, R.id.content_linly); //图标赏ITEM
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Final copy so the click listener below can reach this row's CheckBox.
        final ViewHolder vHolder = holder;
        HouseInfo info = getItem(position);
        ShowImageUtils.show(info.imageUrl, holder.houseImage, options);
        holder.name.setText(info.name); //房子名称
        holder.avgPrice.setText(getAvgPrice(info.price)); //均价
        holder.subsidy.setText(getSubsidy(info.discountPrice)); //基金
        holder.brokerage.setText(getBrokerage(info.yreward)); //佣金
        // The checked state is read from the HouseInfo record, so a recycled CheckBox is reset to
        // the current item's state before being shown.
        if (isCheckedMode){
            holder.checked.setChecked(info.isChecked());
            holder.checked.setVisibility(View.VISIBLE);
        } else
            holder.checked.setVisibility(View.GONE);

        // Only isDeposit equal to 1 shows the badge; any other value hides it.
        holder.authenticationImg.setVisibility(info.isDeposit == 1 ? View.VISIBLE : View.GONE);
        holder.recommendCount.setText("已推荐" + info.refereeSum + "人");

        // Recycled rows still hold the labels of the previous item, so both label strips are
        // emptied before being rebuilt from the current record.
        holder.xjLayout.removeAllViews();   // 防止出现views在控件里面
        // A null XJList leaves the strip empty.
        if (info.XJList != null) {
            for (int i = 0; i < info.XJList.size(); i++) {
                XJModel xjModel = info.XJList.get(i);

                TextView textView = new TextView(mContext);
                textView.setText(xjModel.name);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(0xffffffff);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                // The hex string is parsed through Long because an eight-digit ARGB value such as
                // ff3399cc (0xff3399cc) exceeds the int range; the cast keeps the low 32 bits,
                // giving the ARGB int with alpha ff. A string that is not hex throws
                // NumberFormatException.
                textView.setBackgroundColor((int) Long.parseLong(xjModel.color, 16));
                // Each tag label is a fixed 20dp square, converted to pixels for the screen
                // density.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Environments.dip2px(mContext, 20), Environments.dip2px(mContext, 20));
                holder.xjLayout.addView(textView, params);
            }
        }
        holder.rewardLayout.removeAllViews();
        if (info.RewardList != null){
            for (int i =0; i<info.RewardList.size(); i++){
                RewardModel reward = info.RewardList.get(i);
                TextView rewardText = new TextView(mContext);
                rewardText.setText(reward.name);
                rewardText.setGravity(Gravity.CENTER);
                rewardText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                rewardText.setBackgroundResource(R.drawable.info_item_rectangle_blue);
                // The cast assumes info_item_rectangle_blue is a shape drawable. The stroke and
                // the text both take the reward's color; mutate() keeps the stroke to this label.
                GradientDrawable drawable = (GradientDrawable) rewardText.getBackground().mutate();
                // Same hex parsing as the tag colors above.
                int color = (int) Long.parseLong(reward.color, 16);
                drawable.setStroke(Environments.dip2px(mContext, 0.5f), color);
                rewardText.setTextColor(color);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A 5dp right margin separates adjacent reward labels.
                params.rightMargin = Environments.dip2px(mContext, 5);
                holder.rewardLayout.addView(rewardText, params);
            }
        }
        // The position is stored on the view, and the handler reads it back at click time, so it
        // reports the position most recently bound to this recycled row.
        holder.rewardLayout1.setTag(position);
        holder.rewardLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local shadows the getView parameter and comes from the tag set above.
                int position = (int) v.getTag();
                if (listener != null){
                    listener.onItemSelect(vHolder.checked, position);
                }
            }
        });
        return view;
    }


    /**
     * E.g. price "8000" gives the two-character prefix, then 8000, then the unit suffix; the red
     * span runs from index 2 to the end of prefix plus price, so only the digits are red.
     */
    private SpannableString getAvgPrice(String price){
        String str = "均价" + price;
        SpannableString spannableString = new SpannableString(str + "元/平米");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFF0000);
        spannableString.setSpan(colorSpan, 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * The prefix is six characters, so the red span starting at 6 covers just the amount; the int
     * cast drops any fraction, e.g. 2000.9 shows as 2000.
     */
    private SpannableString getSubsidy(double price) {
        String str = "补贴购房基金" + (int)price;
        SpannableString spannableString = new SpannableString(str + "元");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFF0000);
        spannableString.setSpan(colorSpan, 6, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * E.g. 1500.0 becomes "1500" plus a one-character suffix: indexes 0 to 4 are red, and the last
     * character alone is drawn at 12dp converted to pixels.
     */
    private SpannableString getBrokerage(double price) {
        String str = (int)price + "起";
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFF0000);
        spannableString.setSpan(colorSpan, 0, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(Environments.dip2px(mContext, 12));
        spannableString.setSpan(textSize, str.length() - 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Unchecked generic cast so callers can assign the result to any View subtype; a mismatched
     * type surfaces as ClassCastException at the assignment.
     */
    private <T extends View> T findChildView(View parent, int id){
        return (T) parent.findViewById(id);
    }

    /**
     * One per inflated row, kept in the row's tag so children are looked up only at inflation.
     */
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
        public LinearLayout rewardLayout1;   //图标赏item
    }


    /**
     * Receives the row's CheckBox itself, letting the listener read or toggle it, along with the
     * adapter position.
     */
    public interface onItemSelectListener{
        void onItemSelect(CheckBox isChecked, int position);
    }

    /**
     * Replaces any earlier listener; passing null stops click delivery.
     */
    public void setOnItemSelectListener(onItemSelectListener listener){
        this.listener = listener;
    }
}
