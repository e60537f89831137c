/*
 * Adds one contact by hand. The header's right button validates that the name and phone are
 * non-empty, builds a single MyContacts and inserts it through ContactsUtil. A positive insert
 * count reports success, returns RESULT_OK to the caller and closes the screen; otherwise the user
 * stays to retry. The keyboard is closed both when leaving by the back button and after each
 * insert attempt.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.MyContacts;
import com.obvivan.salehelper.referee.utils.ContactsUtil;
import com.obvivan.salehelper.referee.utils.InputMethodUtil;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: AddContactsActivity.java
 * @Description: 新增联系人
 */
public class AddContactsActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private static final String TAG = "AddContactsActivity";

	private TextView left, title, right;

	// 姓名,电话
	private ClearEditText etXingming, etPhone;

	/**
	 * Trimmed field values captured by vertify and read by addContact, so vertify must run first.
	 */
	private String name, phone;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_contacts_addcustomer);
	}

	@Override
	public void initView() {
		
		this.findViewById(R.id.ll_head_left).setOnClickListener(this);
		this.findViewById(R.id.ll_head_right).setOnClickListener(this);
		
		title = (TextView) findViewById(R.id.tv_head_title);
		left = (TextView) findViewById(R.id.tv_head_left);
		right = (TextView) findViewById(R.id.tv_head_right);

		Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		left.setCompoundDrawables(drawable, null, null, null);
		title.setText("添加联系人");
		// The right-hand header view becomes the save button; its click reaches vertify through
		// ll_head_right.
		right.setText("保存");

		etXingming = (ClearEditText) findViewById(R.id.et_xingming);
		etPhone = (ClearEditText) findViewById(R.id.et_phone);
	}

	@Override
	protected void initData(){
		super.initData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_head_left:
			//关闭输入键盘
			InputMethodUtil.closeInputMethod(this);
			finish();
			break;
		case R.id.ll_head_right:
			vertify();
			break;
		default:
			break;
		}
	}

	/**
	 * 验证输入
	 */
	private void vertify() {
		name = etXingming.getText().toString().trim();
		phone = etPhone.getText().toString().trim();

		// Both values are trimmed, so input made only of spaces counts as empty.
		if ("".equals(name) || "".equals(phone)) {
			T.showToast(this, "姓名或号码不能为空!", Toast.LENGTH_SHORT);
		} else {
			addContact();
		}
		
	}

	private void addContact(){
		List<MyContacts> list = new ArrayList<MyContacts>();
		MyContacts m = new MyContacts();
		m.setContacts_mobilePhone(phone);
		m.setContacts_name(name);
		m.setContacts_contactId(phone);// 手动添加的联系人以手机号作 contactId，插入时据此查重
		list.add(m);
		
		ContactsUtil con = new ContactsUtil();
		// The result is the count returned by insertContacts; only a value above zero counts as
		// success, so zero or a negative value shows the failure toast.
		int result = con.insertContacts(this, list);
		//关闭输入键盘
		InputMethodUtil.closeInputMethod(this);
		if (result > 0) {
			T.showToast(mContext, "添加联系人成功!", Toast.LENGTH_SHORT);
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		} else {
			T.showToast(mContext, "添加联系人失败,请重试!", Toast.LENGTH_SHORT);
		}
	}

}
