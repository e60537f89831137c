/*
 * Binds each MyAccount to a bank-card row: the bank name, the last four characters of account and
 * the icon from bank_icon. account must hold at least four characters or substring throws; for
 * example 6222000011112345 is shown as 尾号2345.
 */
package com.obvivan.salehelper.referee.adapter;

import android.content.Context;

import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.MyAccount;

import java.util.List;

/**
 * 已绑定的银行卡列表：银行图标、银行名、卡号尾号
 */
public class AddBankAdapter extends CommonAdapter<MyAccount> {

	public AddBankAdapter(Context context, List<MyAccount> list) {
		super(context, list, R.layout.item_my_bankcard);
	}

	@Override
	public void convert(ViewHolder holder, MyAccount account, int position) {
		holder.setText(R.id.tv_bank, account.bank);
		// 只显示卡号后四位
		holder.setText(R.id.tv_num, "尾号" + account.account.substring(account.account.length() - 4));
		holder.disPlayImg(R.id.iv_bank_icon, account.bank_icon);
	}
}
