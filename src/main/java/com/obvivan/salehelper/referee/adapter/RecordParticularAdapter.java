/*
 * Shows a record's stage-change history, one row per entry, with the name, a fixed linking phrase,
 * the new stage name and the update time from each ResRecommendRecordss. Rows are recycled through
 * a ViewHolder kept in the view tag, and updateList swaps in a new list and triggers a redraw.
 */
package com.obvivan.salehelper.referee.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvivan.salehelper.referee.MyApplication;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.ResRecommendRecordss;

import java.util.List;

public class RecordParticularAdapter extends BaseAdapter {
    Context context;
    List<ResRecommendRecordss> recommendRecordsList;
    Drawable drawablePast;
    Drawable drawable;
    int color;
    LayoutInflater inflater;
    String name;
    MyApplication application;

    public RecordParticularAdapter(Context context,
                                   List<ResRecommendRecordss> recommendRecordsList, String name) {
        application=(MyApplication) context.getApplicationContext();
        this.recommendRecordsList = recommendRecordsList;
        this.context = context;
        this.name = name;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the backing list only when a different list object is passed, but always calls
     * notifyDataSetChanged. A caller that changed the current list in place can therefore pass
     * that same list back to refresh the rows.
     */
    public void updateList(List<ResRecommendRecordss> newlist) {
        if (newlist != recommendRecordsList) {
            recommendRecordsList = newlist;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return recommendRecordsList.size();
    }

    @Override
    public ResRecommendRecordss getItem(int i) {
        return recommendRecordsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // The four text views are looked up and cached once per inflated row; a recycled row takes
        // its holder from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_record_client_particular, null);
            holder.tvparticular_l = (TextView) view.findViewById(R.id.tv_particular_l);
            holder.tvparticular_r = (TextView) view.findViewById(R.id.tv_particular_r);
            holder.tvparticular_lr = (TextView) view.findViewById(R.id.tv_particular_lr);
            holder.tvupTime = (TextView) view.findViewById(R.id.tv_uptime);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final ResRecommendRecordss recommendRecords = recommendRecordsList.get(i);
        holder.tvparticular_l.setText(recommendRecords.name);
        // The middle text is fixed, so each row reads as the name, this phrase and then the stage
        // name.
        holder.tvparticular_r.setText("将状态更改为");
        holder.tvparticular_lr.setText(recommendRecords.stageName);
        // updateTime is shown exactly as stored, with no date formatting, unlike the DateUtils
        // call used for dates in the other adapters.
        holder.tvupTime.setText(recommendRecords.updateTime);
        return view;
    }

    static class ViewHolder {
        TextView tvparticular_r, tvparticular_l, tvparticular_lr, tvupTime;
    }
}
