/*
 * Lists cash withdrawal records, one row each with a fixed bank-card withdrawal label, the amount
 * between a currency sign and a unit, the formatted time and the result text coloured by its
 * value.
 */
package com.obvivan.salehelper.referee.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.TakeCashRecordInfo;
import com.obvivan.salehelper.referee.utils.DateUtils;

import java.util.List;

public class TakeCashRecordAdapter extends BaseAdapter{

    /**
     * The inflater is obtained once in the constructor and reused for every new row.
     */
    Context context;
    List<TakeCashRecordInfo> takeCashRecordInfos;
    LayoutInflater inflater;
    public TakeCashRecordAdapter (Context context,List<TakeCashRecordInfo> takeCashRecordInfos){
		this.context=context;
		this.takeCashRecordInfos=takeCashRecordInfos;
		inflater=LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return takeCashRecordInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return takeCashRecordInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 /** * 判断convertView是否已经存在，如果不存在就创建，如果存在则改变其内容  **/
		ViewHolder holder=null;
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_take_cash_record, null);
			holder.tv_withdraw_type=(TextView) convertView.findViewById(R.id.tv_withdraw_type);
			holder.tv_withdraw_sum=(TextView) convertView.findViewById(R.id.tv_withdraw_sum);
			holder.tv_withdraw_time=(TextView) convertView.findViewById(R.id.tv_withdraw_time);
			holder.tv_withdraw_result=(TextView) convertView.findViewById(R.id.tv_withdraw_result);
			convertView.setTag(holder);
		}
		else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		// withdraw_result must be non-null, since equals is called on it below.
		TakeCashRecordInfo takeCashRecordInfo=takeCashRecordInfos.get(position);
		holder.tv_withdraw_type.setText("银行卡提现");
		// Built by concatenation, so the amount appears exactly as stored: a stored 100.5 gives
		// ￥100.5元.
		holder.tv_withdraw_sum.setText("￥"+takeCashRecordInfo.withdraw_sum+"元");
		holder.tv_withdraw_time.setText(DateUtils.getDate(takeCashRecordInfo.withdraw_time));
		// Every branch sets a colour because rows are recycled: one result string gives red (255,
		// 0, 0), another gives #4c97db, and any other value gives gray_dark_1; without the last
		// branch a reused row would keep the previous row's red or blue.
		if (takeCashRecordInfo.withdraw_result.equals("交易失败")) {
			holder.tv_withdraw_result.setTextColor(Color.rgb(255, 0, 0));
		}
		else if (takeCashRecordInfo.withdraw_result.equals("处理中")) {
			holder.tv_withdraw_result.setTextColor(Color.parseColor("#4c97db"));
		}
		else {
			holder.tv_withdraw_result.setTextColor(context.getResources().getColor(R.color.gray_dark_1));
		}
		holder.tv_withdraw_result.setText(takeCashRecordInfo.withdraw_result);
		
		
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_withdraw_type;
		TextView tv_withdraw_sum;
		TextView tv_withdraw_time;
		TextView tv_withdraw_result;
	}

}
