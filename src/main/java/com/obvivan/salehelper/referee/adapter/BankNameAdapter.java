/*
 * Lists banks (House items) with a check mark on selectPosition. Tapping a row moves the mark
 * there, redraws the list and reports the position to the hosting ChooseBCardActivity.
 */
package com.obvivan.salehelper.referee.adapter;

import android.content.Context;
import android.view.View;

import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.House;
import com.obvivan.salehelper.referee.ui.ChooseBCardActivity;

import java.util.List;

/**
 * 选择银行列表，选中的银行打勾，点击一行把位置交给 ChooseBCardActivity
 */
public class BankNameAdapter extends CommonAdapter<House> {
	private Context mContext;
	/**
	 * Updated on each tap, so the mark follows the last row tapped.
	 */
	private int selectPosition;

	/**
	 * @param selectPosition 已选中的位置，-1 表示未选
	 */
	public BankNameAdapter(Context context, List<House> list, int selectPosition) {
		super(context, list, R.layout.item_bank_name);
		mContext = context;
		this.selectPosition = selectPosition;
	}

	@Override
	public void convert(ViewHolder holder, House bank, final int position) {
		holder.setText(R.id.tv_bank, bank.name);
		holder.disPlayImg(R.id.iv_bank_icon, bank.icon);
		// Set in both branches because a recycled row still carries the previous row's visibility.
		holder.setVisibility(R.id.iv_checked, position == selectPosition ? View.VISIBLE : View.INVISIBLE);
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context passed to the constructor must be a ChooseBCardActivity, since the
				// click handler casts it to that type.
				selectPosition = position;
				notifyDataSetChanged();
				((ChooseBCardActivity) mContext).setSelect(position);
			}
		});
	}
}
