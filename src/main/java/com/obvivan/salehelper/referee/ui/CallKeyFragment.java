/*
 * Fragment form of the same dialer: digit keys build showStr up to 11 characters, the delete key
 * trims it, and the phone key reveals the keypad or, when it is visible, opens the local-call or
 * service-call choice. Unlike the activity version, setCalledPhone can be called before the view
 * exists. In that case it only records the number and sets isShow, and initView replays it once
 * the views are bound. Context-dependent work such as toasts, preferences and starting the call
 * goes through getActivity().
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class CallKeyFragment extends Fragment implements View.OnClickListener {

	public static final int SUCCESS = 1;
	
	private ImageView showBtn;
	private TextView showTv;
	private LinearLayout keylayout;

	/**
	 * The number being entered; also where setCalledPhone keeps a number received before the view
	 * is created.
	 */
	private String showStr = "";

	/**
	 * True while the keypad is visible, or when a number has been set that should be shown as soon
	 * as the view exists.
	 */
	private boolean isShow = false;

	private String number = "";
	private String account = "";
	private String pwd = "";
	
	private ImageView showLayout;

	private SharedPreferences spf;

	private LoadDialog dialog;

	



	public void setCalledPhone(String num) {
		// Trimmed, then every "+86" removed; "+8612345678901" becomes "12345678901".
		String temp = num.trim();
		if(temp.contains("+86")){
			temp = temp.replace("+86", "");
		}
		showStr = temp;
		// The Handler binds to the caller's Looper; even with 0 ms the update runs after the
		// current message, by which point onCreateView may have bound the views.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				isShow = true;
				if (keylayout == null) return; // no view yet: initView shows the number
				keylayout.setVisibility(View.VISIBLE);
				showBtn.setBackgroundResource(R.drawable.key_show_false_btn);
				showTv.setText(showStr);
			}
		}, 0);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the layout's root layout parameters are not applied
		// against a container.
		View view = inflater.inflate(R.layout.fragment_callkey_new, null);
		initView(view);
		return view;
	}

	private void initView(View v) {
		dialog = new LoadDialog(getActivity(),R.style.myDialog);
		spf = getActivity().getSharedPreferences("referee", Context.MODE_PRIVATE);

		showTv = (TextView) v.findViewById(R.id.show_key_tv);
		keylayout = (LinearLayout) v.findViewById(R.id.key_layout);
		// Hidden at start; the replay at the end of this method shows it again when needed.
		keylayout.setVisibility(View.GONE);
		showBtn = (ImageView) v.findViewById(R.id.key_show);
		v.findViewById(R.id.key_1).setOnClickListener(this);
		v.findViewById(R.id.key_2).setOnClickListener(this);
		v.findViewById(R.id.key_3).setOnClickListener(this);
		v.findViewById(R.id.key_4).setOnClickListener(this);
		v.findViewById(R.id.key_5).setOnClickListener(this);
		v.findViewById(R.id.key_6).setOnClickListener(this);
		v.findViewById(R.id.key_7).setOnClickListener(this);
		v.findViewById(R.id.key_8).setOnClickListener(this);
		v.findViewById(R.id.key_9).setOnClickListener(this);
		v.findViewById(R.id.key_0).setOnClickListener(this);
		v.findViewById(R.id.key_phone).setOnClickListener(this);
		
		showLayout = (ImageView) v.findViewById(R.id.key_show);
		ImageView deleteLayout = (ImageView) v.findViewById(R.id.key_delete);
		showLayout.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
		// A number set before the view existed left isShow true and showStr filled, so calling
		// setCalledPhone again posts the update now that keylayout is bound; trimming and removing
		// "+86" again leave the number unchanged.
		if (isShow) setCalledPhone(showStr);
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
			// Toggles the keypad and swaps the button icon to match.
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
			// The first press on a hidden keypad only reveals it; a press while it is visible goes
			// on to validation and the choice dialog.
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
		// Stops adding digits once the number is exactly 11 characters long.
		if (showStr.length() != 11) {
			showStr = showStr + str;
			showTv.setText(showStr);
		}
	}

	private void deleteShow() {
		if (!showStr.equals("") && showStr != null) {
			// One remaining character empties the field; otherwise only the last character is
			// removed.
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
		// Empty input and input under 11 characters get separate toasts; only 11 or more
		// characters open the dialog.
		if (showStr.equals("")) {
			T.showToast(getActivity(), "请输入对方手机号码", Toast.LENGTH_SHORT);
		} else {
			if (showStr.length() < 11) {
				T.showToast(getActivity(), "手机号码格式不对", Toast.LENGTH_SHORT);
			} else {
				// The labels here must match the literals tested in confirm.
				JDialog.ShowDialog(getActivity(), "", new String[] { "本地拨打", "省钱电话" },
						new JDialog.DialogItemClickListener() {
					@Override
					public void confirm(String result) {
						JDialog.dismiss();
						if ("本地拨打".equals(result)) {
							// ACTION_CALL dials immediately and needs the CALL_PHONE permission;
							// it is started through the host activity.
							Intent call_intent = new Intent(
									Intent.ACTION_CALL, Uri
											.parse("tel:" + showStr));
							getActivity().startActivity(call_intent);
						} else if ("省钱电话".equals(result)) {
							call();
						}
					}
				});
			}
		}
	}
	
	private void call() {

		// Same empty and length checks as showCallDialog, shown as long toasts.
		if (showStr.equals("")) {
			T.showToast(getActivity(), "请输入对方手机号码", Toast.LENGTH_LONG);
		} else {
			if (showStr.length() < 11) {
				T.showToast(getActivity(), "手机号码格式不对", Toast.LENGTH_LONG);
			} else {
				Map<String, Object> params = new HashMap<String, Object>();
				// The number goes to the service as the "called" parameter.
				params.put("called", showStr);
				DhNet net = new DhNet(
						"http://app.hfapp.cn/cellphoneservice/call?agent_id=YOUR_AGENT_ID", params);
				net.doPostInDialog("正在拨打…", new NetTask(getActivity()) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						// A code of "1" is success and shows nothing; any other code shows the
						// returned message.
						ResCall res = response.model(ResCall.class);
						if (!res.code.equals("1")) {
							T.showToast(getActivity(), res.msg, Toast.LENGTH_SHORT);
						}
					}
				});
			}
		}
	}
	
	

}
