/*
 * Lists share rewards, one row per ShareDetailInfo, with the title, the share time formatted
 * through DateUtils.getDate, and the reward amount wrapped in currency text. Rows are recycled
 * through a ViewHolder stored in the view tag.
 */
package com.obvivan.salehelper.referee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.ShareDetailInfo;
import com.obvivan.salehelper.referee.utils.DateUtils;

import java.util.List;

public class ShareDetailAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<ShareDetailInfo> shareDetailInfos;

    public ShareDetailAdapter(Context context, List<ShareDetailInfo> shareDetailInfos) {
        this.context = context;
        this.shareDetailInfos = shareDetailInfos;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return shareDetailInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return shareDetailInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflate the row and cache its three text views only when no recycled view is passed in;
        // otherwise reuse the holder from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_mywallet_share, null);
            holder.tv_share_title = (TextView) view.findViewById(R.id.tv_share_title);
            holder.tv_share_time = (TextView) view.findViewById(R.id.tv_share_time);
            holder.tv_share_reward = (TextView) view.findViewById(R.id.tv_share_reward);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ShareDetailInfo shareDetailInfo = shareDetailInfos.get(i);
        holder.tv_share_title.setText(shareDetailInfo.share_title);
        holder.tv_share_time.setText(DateUtils.getDate(shareDetailInfo.share_time));
        // The amount is concatenated as it is between the two characters, so a share_reward of 5
        // becomes "￥5元"; no rounding or number formatting is applied.
        holder.tv_share_reward.setText("￥" + shareDetailInfo.share_reward + "元");
        return view;
    }

    class ViewHolder {
        TextView tv_share_title, tv_share_time, tv_share_reward;
    }

}
