/*
 * Backs a ListView of referral records. Each row shows the person's name, or a placeholder when it
 * is empty, the current step name, and the referral time as formatted by DateUtils. Rows reuse
 * their child views through a ViewHolder kept in the view tag, so inflation and view lookups
 * happen only once per row view.
 */
package com.obvivan.salehelper.referee.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.UnionDeatilEntity;
import com.obvivan.salehelper.referee.utils.DateUtils;
import com.obvivan.salehelper.referee.utils.Environments;

import java.util.List;

public class UnionDetailAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Stored by reference and read directly by getCount, getItem and getView, so it must not be
     * null. Changes to it show after notifyDataSetChanged.
     */
    private List<UnionDeatilEntity> mList;
    private DisplayImageOptions options;

    public UnionDetailAdapter(Context mContext, List<UnionDeatilEntity> mList) {
        this.mContext = mContext;
        this.mList = mList;
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.toux2x)
                .showImageForEmptyUri(R.drawable.toux2x)
                .showImageOnFail(R.drawable.toux2x)
                .displayer(new RoundedBitmapDisplayer(Environments.dip2px(mContext, 35)))
                .build();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public UnionDeatilEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift whenever items are inserted, removed or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A fresh row is inflated only when the ListView has none to reuse. Otherwise the holder
        // saved in the tag is taken back, so each view is looked up only once.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_union_detail_item, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.tv_union_item_name);
            holder.status = (TextView) convertView.findViewById(R.id.tv_union_item_status);
            holder.time = (TextView) convertView.findViewById(R.id.tv_union_item_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final UnionDeatilEntity entity = mList.get(position);

        // A null or empty name falls back to the placeholder label.
        holder.name.setText(TextUtils.isEmpty(entity.name)?"匿名":entity.name);
        holder.status.setText(entity.stepName);
        // The raw refereeTime value is converted by DateUtils before it is shown, rather than
        // displayed as stored.
        holder.time.setText(DateUtils.getDate(entity.refereeTime));

        return convertView;
    }

    /**
     * Caches the three text views bound in getView, stored with setTag so recycled rows skip
     * findViewById.
     */
    class ViewHolder {

        TextView name;  // 用户名
        TextView status; // 状态
        TextView time; // 时间

    }
}
