/*
 * Draws a vertical status timeline in which each row shows a status wrapped in 【】 and its
 * formatted process time. The last entry is drawn in red with a red image, earlier entries in
 * gray, and view_1 and view_2 are hidden at the first and last rows respectively.
 */
package com.obvivan.salehelper.referee.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.ResStatus;
import com.obvivan.salehelper.referee.utils.DateUtils;

import java.util.List;

public class TimelineAdapter extends BaseAdapter {
	
	private Context context;
	private List<ResStatus> list;
	
	public TimelineAdapter(Context context, List<ResStatus> list) {
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null; 
        if (convertView == null) { 
            LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_timeline_process, null);  
            holder = new ViewHolder();
            // The holder is stored empty; its views are looked up again on every call below, for
            // new and recycled rows alike.
            convertView.setTag(holder); 
        }else {
            holder = (ViewHolder)convertView.getTag(); 
        }
        holder.process = (TextView) convertView.findViewById(R.id.tv_processexplain);
        holder.processdate = (TextView) convertView.findViewById(R.id.tv_processdate);
        holder.image = (ImageView) convertView.findViewById(R.id.image);
        holder.view_1 = convertView.findViewById(R.id.view_1);
        holder.view_2 = convertView.findViewById(R.id.view_2);
        ResStatus status = list.get(position);
        holder.process.setText("【"+status.status+"】");
        holder.processdate.setText(DateUtils.getDate(status.process_time));
        // Both branches set colours, image and view_2 visibility so a recycled row drops its
        // previous styling. With three entries: position 0 is gray with view_1 hidden, position 1
        // is gray with both views shown, position 2 is red with view_2 hidden.
        if (position == list.size()-1) {
        	holder.image.setImageResource(R.drawable.redbigc2_red);
        	holder.view_2.setVisibility(View.INVISIBLE);
        	holder.process.setTextColor(Color.RED);
        	holder.processdate.setTextColor(Color.RED);
		}else {
			holder.process.setTextColor(context.getResources().getColor(R.color.fontcolor_gray));
			holder.processdate.setTextColor(context.getResources().getColor(R.color.fontcolor_gray));
			holder.image.setImageResource(R.drawable.bigcir2x_gray);
			holder.view_2.setVisibility(View.VISIBLE);
		}
        // Decided independently of the branch above, so a list of one entry hides both view_1 and
        // view_2.
        if (position == 0) {
        	holder.view_1.setVisibility(View.INVISIBLE);
		}else {
			holder.view_1.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView process,processdate;
		public View view_1,view_2;
		public ImageView image;
	}
}
