/*
 * Collects a bank card for the logged-in user and saves it on the server. The bank is picked on a
 * separate chooser screen, whose result fills the bank name, id and icon, and the card number
 * field is reformatted into groups of four as the user types. On confirm, vertify checks the bank
 * choice, the number's length and a Chinese-only holder name; then addBankCard posts the token,
 * bank id, name and number. A successful reply returns RESULT_OK to the caller and closes the
 * screen.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.MyApplication;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.House;
import com.obvivan.salehelper.referee.entity.ResAddAccount;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.ClearEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.net.cache.CachePolicy;
import net.duohuo.dhroid.util.L;

/**
 * @Title:AddBankCardActivity.java
 * @Description:添加银行卡
 */
public class AddBankCardActivity extends BaseFragmentActivity implements View.OnClickListener {

	private static final String TAG = "AddBankCardActivity";

	private ClearEditText etCardNum, etName;
	private ImageView ivBank;
	private TextView tvCardName;

	/**
	 * Set only when the chooser returns OK; vertify refuses to submit until then.
	 */
	private boolean isSelect = false;
	/**
	 * Index of the last chosen bank, sent to the chooser on the next open; it is -1 until a choice
	 * comes back.
	 */
	private int selectPosition = -1;

	private MyApplication application;
	private List<House> bankLs;
	private ImageLoader imageLoader;

	private SharedPreferences spf;
	private String user_id;
	private String bankName;
	private String bankId;
	private String cardNum;
	private String cardName;
	private String bankIcUrl;

	@Override
	public void refershNetData() {
		super.refershNetData();

	}

	@Override
	public void setContentView() {
		imageLoader = ImageLoader.getInstance();
		setContentView(R.layout.activity_add_bankcard);
		spf = getSharedPreferences("referee", Context.MODE_PRIVATE);
		application = (MyApplication) getApplicationContext();
		// Read once here; it is an empty string when no user id is stored.
		user_id = spf.getString("user_id", "");
	}

	@Override
	public void initView() {
		this.findViewById(R.id.ll_head_left).setOnClickListener(this);// 逻辑处理
		this.findViewById(R.id.ll_head_right).setOnClickListener(this);// 逻辑处理

		etCardNum = (ClearEditText) findViewById(R.id.et_card_num);
		etName = (ClearEditText) findViewById(R.id.et_name);
		tvCardName = (TextView) findViewById(R.id.tv_bankcard_type);
		ivBank = (ImageView) findViewById(R.id.iv_bank);
		TextView tvTitle = (TextView) findViewById(R.id.tv_head_title);
		TextView tvLeft = (TextView) findViewById(R.id.tv_head_left);
		TextView tvRight = (TextView) findViewById(R.id.tv_head_right);

		Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tvLeft.setCompoundDrawables(drawable, null, null, null);

		tvTitle.setText("添加银行卡");
		tvLeft.setText("");
		this.findViewById(R.id.btn_sure).setOnClickListener(this);// 逻辑处理
		this.findViewById(R.id.rl_choose).setOnClickListener(this);// 逻辑处理

		tvRight.setVisibility(View.INVISIBLE);

		// 银行卡号空格处理
		bankCardNumAddSpace(etCardNum);
	}

	@Override
	protected void initData() {
		super.initData();
	}

	// start Activity的回调函数
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result is taken as a bank choice, whatever the request code, so data must then
		// carry the bank extras.
		if (resultCode == RESULT_OK) {
			isSelect = true;
			bankName = data.getStringExtra("bankname");
			bankId = data.getStringExtra("bankid");
			selectPosition = data.getIntExtra("position", -1);
			bankIcUrl = data.getStringExtra("bankurl");

			tvCardName.setText(bankName);
			// The bank icon view may start hidden; it is shown once a bank is known.
			if (ivBank.getVisibility() == View.GONE) {
				ivBank.setVisibility(View.VISIBLE);
			}
			imageLoader.displayImage(bankIcUrl, ivBank);
			L.e(TAG, "bankId=" + bankId);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.rl_choose:
			intent = new Intent(this, ChooseBCardActivity.class);
			intent.putExtra("position", selectPosition);
			startActivityForResult(intent, 100);
			break;
		case R.id.btn_sure:
			vertify();
			break;
		case R.id.ll_head_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 验证输入
	 */
	private void vertify() {

		cardName = etName.getText().toString().trim();
		cardNum = etCardNum.getText().toString().trim();

		if (!isSelect) {
			T.showToast(mContext, "请选择银行卡类型", Toast.LENGTH_SHORT);
		} else if ("".equals(cardNum)) {
			T.showToast(mContext, "卡号不能为空", Toast.LENGTH_SHORT);
		} else if (cardNum.length() < 19 || cardNum.length() > 23) {
			T.showToast(mContext, "请填入正确的银行卡号", Toast.LENGTH_SHORT);
		} else if ("".equals(cardName)) {
			T.showToast(mContext, "我的姓名不能为空", Toast.LENGTH_SHORT);
		} else {
			// Matches only text made entirely of characters in U+4E00 to U+9FA5, so a name
			// containing letters, digits, spaces or a middle dot is rejected.
			Pattern p = Pattern.compile("^[\u4E00-\u9FA5]+$");
			Matcher m = p.matcher(cardName);
			if (m.find()) {
				addBankCard();
			} else {
				T.showToast(mContext, "姓名必须为中文!", Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * 添加银行卡
	 */
	private void addBankCard() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", spf.getString("token", ""));
		map.put("bankId", bankId);
		map.put("name", cardName.trim());
		// trim removes only the ends, so the grouping spaces inside the card number are sent as
		// typed.
		map.put("bankNumber", cardNum.trim());

		DhNet dhNet = new DhNet("https://api.example/SalesServers1_0/withdrawToken/saveRefereeUserBank.do?key=YOUR_API_KEY", map);
		// With no caching, a save request is never answered from a stored reply.
		dhNet.useCache(CachePolicy.POLICY_NOCACHE);
		dhNet.doPostInDialog("正在加载...", new NetTask(this) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				if (response.success) {
					ResAddAccount account = response.modelData(ResAddAccount.class);
					/* 跳转 */
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				} else {
					// On a server-side failure the server's message is shown and the screen stays
					// open for correction.
					T.showToast(AddBankCardActivity.this, response.msg, Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onError(Response response) {
				super.onError(response);
				T.showToast(mContext, "网络异常", Toast.LENGTH_LONG);
			}
		});
	}

	/**
	 * 
	 * @Title: bankCardNumAddSpace
	 * @Description: 银行卡卡号输入空格处理
	 */
	private void bankCardNumAddSpace(ClearEditText mEditText) {

		mEditText.addTextChangedListener(new TextWatcher() {

			/**
			 * 当前输入字符串长度
			 */
			int beforeTextLength = 0;
			/**
			 * 输入结束的字符串长度
			 */
			int onTextLength = 0;
			// True only while a reformat is pending. afterTextChanged's own setText re-enters the
			// watcher while this is still true, so onTextChanged sets it back to false and the
			// nested pass skips formatting instead of recursing without end.
			boolean isChanged = false;

			int location = 0;// 记录光标的位置
			private char[] tempChar;
			
			private StringBuffer buffer = new StringBuffer();

			// Number of spaces in the text before the edit; afterTextChanged compares it with the
			// spaces it inserts to shift the cursor.
			int konggeNumberB = 0;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// s 编辑框中原有的内容<String>
				beforeTextLength = s.length();
				// The buffer is rebuilt on every edit: it is cleared here and filled with the new
				// text in onTextChanged.
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ') {
						konggeNumberB++;
					}
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				onTextLength = s.length();

				buffer.append(s.toString());
				// Formatting runs only when the length changed and the text is longer than 3
				// characters; for example, typing a fifth digit into "1234" gives "12345", which
				// becomes "1234 5".
				if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
					isChanged = true;
				} else {
					isChanged = false;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isChanged) {

					location = mEditText.getSelectionEnd();
					int index = 0;

					// Strips every space first, so the groups are recounted from the bare digits.
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ') {
							buffer.deleteCharAt(index);
						} else {
							index++;
						}
					}
					// 每四位插入一个空格
					index = 0;
					int konggeNumberC = 0;
					while (index < buffer.length()) {

						// These indexes refer to the text with spaces, so each later index already
						// allows for the spaces inserted before it; 16 digits end as four groups
						// with 3 spaces.
						if (index == 4 || index == 9 || index == 14 || index == 19) {
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}

					// When spaces were added, the cursor moves right by the difference. For
					// example, "1234" plus a typed 5 leaves the cursor at 5, one space is added
					// (B=0, C=1), and the cursor moves to 6, just after the 5. When the count
					// drops, the cursor is not moved back.
					if (konggeNumberC > konggeNumberB) {
						location += (konggeNumberC - konggeNumberB);
					}

					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					
					// Clamps the position so setSelection stays within the new text.
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}

					// Replacing the whole text resets the cursor, so the computed position is
					// restored right after.
					mEditText.setText(str);
					Editable etable = mEditText.getText();
					Selection.setSelection(etable, location);
					isChanged = false;
				}
			}
		});
	}
}
