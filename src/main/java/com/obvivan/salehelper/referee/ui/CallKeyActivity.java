/*
 * Phone dialer screen: digit keys append to showStr, the delete key removes its last character,
 * and the phone key either reveals the hidden keypad or, when the keypad is visible, checks the
 * number and offers either a direct system call or a request to a call service. isShow records
 * whether the keypad is visible and is shared by the show toggle, the phone key and
 * setCalledPhone. setCalledPhone prefills a number with any "+86" removed and reveals the keypad
 * on the next main-loop pass. The empty and length checks appear in both showCallDialog and call.
 */
package com.obvivan.salehelper.referee.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.ResCall;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.JDialog;
import com.obvivan.salehelper.referee.widget.LoadDialog;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

public class CallKeyActivity extends Activity implements View.OnClickListener {

	public static final int SUCCESS = 1;
	
	private ImageView showBtn;
	private TextView showTv;
	private LinearLayout keylayout;

	/**
	 * The number being entered; show stops appending once it reaches exactly 11 characters.
	 */
	private String showStr = "";

	/**
	 * True while the keypad is visible; starts false to match initView hiding the keypad.
	 */
	private boolean isShow = false;

	private String number = "";
	private String account = "";
	private String pwd = "";
	
	private ImageView showLayout;

	private SharedPreferences spf;

	private LoadDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_callkey_new);
		initView();
	}

	public void setCalledPhone(String num) {
		// Trimmed, then every "+86" is removed, e.g. "+8612345678901" becomes "12345678901".
		String temp = num.trim();
		if(temp.contains("+86")){
			temp = temp.replace("+86", "");
		}
		showStr = temp;
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// with one; a 0 ms delay still defers the view update until after the current message.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				isShow = true;
				keylayout.setVisibility(View.VISIBLE);
				showBtn.setBackgroundResource(R.drawable.key_show_false_btn);
				showTv.setText(showStr);
			}
		}, 0);
	}
	
	private void initView() {
		dialog = new LoadDialog(this,R.style.myDialog);
		spf = getSharedPreferences("referee", Context.MODE_PRIVATE);

		showTv = (TextView) findViewById(R.id.show_key_tv);
		keylayout = (LinearLayout) findViewById(R.id.key_layout);
		// Hidden at start, consistent with isShow being false.
		keylayout.setVisibility(View.GONE);
		showBtn = (ImageView) findViewById(R.id.key_show);
		findViewById(R.id.key_1).setOnClickListener(this);
		findViewById(R.id.key_2).setOnClickListener(this);
		findViewById(R.id.key_3).setOnClickListener(this);
		findViewById(R.id.key_4).setOnClickListener(this);
		findViewById(R.id.key_5).setOnClickListener(this);
		findViewById(R.id.key_6).setOnClickListener(this);
		findViewById(R.id.key_7).setOnClickListener(this);
		findViewById(R.id.key_8).setOnClickListener(this);
		findViewById(R.id.key_9).setOnClickListener(this);
		findViewById(R.id.key_0).setOnClickListener(this);
		findViewById(R.id.key_phone).setOnClickListener(this);
		
		// Refers to the same key_show view as showBtn, so icon changes through either field affect
		// one button.
		showLayout = (ImageView) findViewById(R.id.key_show);
		ImageView deleteLayout = (ImageView) findViewById(R.id.key_delete);
		showLayout.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.key_1:
			show("1");
			break;
		case R.id.key_2:
			show("2");
			break;
		case R.id.key_3:
			show("3");
			break;
		case R.id.key_4:
			show("4");
			break;
		case R.id.key_5:
			show("5");
			break;
		case R.id.key_6:
			show("6");
			break;
		case R.id.key_7:
			show("7");
			break;
		case R.id.key_8:
			show("8");
			break;
		case R.id.key_9:
			show("9");
			break;
		case R.id.key_0:
			show("0");
			break;
		case R.id.key_show:
			// Toggles keypad visibility and swaps the button icon to match the new state.
			if (isShow) {
				isShow = false;
				keylayout.setVisibility(View.GONE);
				showBtn.setImageResource(R.drawable.key_show_true_btn);
			} else {
				isShow = true;
				keylayout.setVisibility(View.VISIBLE);
				showBtn.setImageResource(R.drawable.key_show_false_btn);
			}
			break;
		case R.id.key_phone:
			// With the keypad hidden, the first press only reveals it; the number is dialed only
			// when the keypad is already visible.
			if(!isShow){
				isShow = true;
				keylayout.setVisibility(View.VISIBLE);
				showBtn.setImageResource(R.drawable.key_show_false_btn);
			}else{
				showCallDialog();
			}
			break;
		case R.id.key_delete:
			deleteShow();
			break;

		default:
			break;
		}
	}

	private void show(String str) {
		// Once the number is exactly 11 characters long, further digit presses change nothing.
		if (showStr.length() != 11) {
			showStr = showStr + str;
			showTv.setText(showStr);
		}
	}

	private void deleteShow() {
		if (!showStr.equals("") && showStr != null) {
			// A single character leaves an empty string; longer numbers lose only their last
			// character.
			if (showStr.length() == 1) {
				showStr = "";
				showTv.setText(showStr);
			} else {
				showStr = showStr.substring(0, showStr.length()
						- 1);
				showTv.setText(showStr);
			}
		}
	}
	
	private void showCallDialog(){
		// Empty input and input shorter than 11 characters each get their own toast; only 11 or
		// more characters open the choice dialog.
		if (showStr.equals("")) {
			T.showToast(this, "请输入对方手机号码", Toast.LENGTH_SHORT);
		} else {
			if (showStr.length() < 11) {
				T.showToast(this, "手机号码格式不对", Toast.LENGTH_SHORT);
			} else {
				// The two labels here must match the literals compared in confirm.
				JDialog.ShowDialog(this, "", new String[] { "本地拨打", "省钱电话" },
						new JDialog.DialogItemClickListener() {
					@Override
					public void confirm(String result) {
						JDialog.dismiss();
						if ("本地拨打".equals(result)) {
							// ACTION_CALL places the call without showing the system dialer and
							// needs the CALL_PHONE permission.
							Intent call_intent = new Intent(
									Intent.ACTION_CALL, Uri
											.parse("tel:" + showStr));
							startActivity(call_intent);
						} else if ("省钱电话".equals(result)) {
							call();
						}
					}
				});
			}
		}
	}
	
	private void call() {

		// Repeats the same empty and length checks as showCallDialog, with long toasts.
		if (showStr.equals("")) {
			T.showToast(this, "请输入对方手机号码", Toast.LENGTH_LONG);
		} else {
			if (showStr.length() < 11) {
				T.showToast(this, "手机号码格式不对", Toast.LENGTH_LONG);
			} else {
				Map<String, Object> params = new HashMap<String, Object>();
				// The number is sent as the "called" parameter of the POST.
				params.put("called", showStr);
				DhNet net = new DhNet(
						"http://app.hfapp.cn/cellphoneservice/call?agent_id=YOUR_AGENT_ID", params);
				net.doPostInDialog("正在拨打…",new NetTask(this) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						// Only a code of "1" counts as success; any other code shows the server's
						// message, and success shows nothing.
						ResCall res = response.model(ResCall.class);
						if (!res.code.equals("1")) {
							T.showToast(CallKeyActivity.this,
									res.msg, Toast.LENGTH_SHORT);
						}
					}
				});
			}
		}
	}
	
	

}
