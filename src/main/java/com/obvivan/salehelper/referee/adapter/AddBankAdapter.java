package com.obvivan.salehelper.referee.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.MyAccount;

import java.util.List;

/**
 * 已绑定的银行卡列表：银行图标、银行名、卡号尾号
 */
public class AddBankAdapter extends BaseAdapter {
	private Context mContext;
	private List<MyAccount> mList;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_img)
			.showImageOnFail(R.drawable.default_img)
			.cacheInMemory(true).cacheOnDisk(true).build();

	public AddBankAdapter(Context context, List<MyAccount> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public MyAccount getItem(int position) {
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
			convertView = View.inflate(mContext, R.layout.item_my_bankcard, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_bank_icon);
			holder.bank = (TextView) convertView.findViewById(R.id.tv_bank);
			holder.num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyAccount m = mList.get(position);
		holder.bank.setText(m.bank);
		// 只显示卡号后四位
		holder.num.setText("尾号" + m.account.substring(m.account.length() - 4));
		ImageLoader.getInstance().displayImage(m.bank_icon, holder.icon, options);
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView bank;
		TextView num;
	}
}
