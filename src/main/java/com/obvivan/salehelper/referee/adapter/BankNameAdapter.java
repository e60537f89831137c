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
import com.obvivan.salehelper.referee.entity.House;
import com.obvivan.salehelper.referee.ui.ChooseBCardActivity;

import java.util.List;

/**
 * 选择银行列表，选中的银行打勾，点击一行把位置交给 ChooseBCardActivity
 */
public class BankNameAdapter extends BaseAdapter {
	private Context mContext;
	private List<House> mList;
	private int selectPosition;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_img)
			.showImageOnFail(R.drawable.default_img)
			.cacheInMemory(true).cacheOnDisk(true).build();

	/**
	 * @param selectPosition 已选中的位置，-1 表示未选
	 */
	public BankNameAdapter(Context context, List<House> list, int selectPosition) {
		mContext = context;
		mList = list;
		this.selectPosition = selectPosition;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public House getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_bank_name, null);
		}
		House bank = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_bank)).setText(bank.name);
		ImageLoader.getInstance().displayImage(bank.icon, (ImageView) convertView.findViewById(R.id.iv_bank_icon), options);
		convertView.findViewById(R.id.iv_checked).setVisibility(position == selectPosition ? View.VISIBLE : View.INVISIBLE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPosition = position;
				notifyDataSetChanged();
				((ChooseBCardActivity) mContext).setSelect(position);
			}
		});
		return convertView;
	}
}
