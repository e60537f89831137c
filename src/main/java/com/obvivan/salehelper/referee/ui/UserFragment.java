/*
 * User-centre fragment with profile header and menu rows. initView builds the avatar display
 * options and wires every menu row; all rows except union go through onClick, which opens a screen
 * via enterNext. If ORG_TYPE is still 0 when the view is built, it launches registration for a
 * result. onResume re-reads the "referee" preferences each time the fragment resumes. It reloads
 * the avatar when faceurl has changed, sets the name, and picks the icon, subtitle and visible
 * rows from ORG_TYPE. Only ORG_TYPE values 1 and 2 get their own layout.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.ui.wallet.MyWalletActivity;
import com.obvivan.salehelper.referee.utils.Environments;

public class UserFragment extends Fragment implements OnClickListener {
	private ImageView llSetting;
	private ImageView ivLeft;
	private SharedPreferences spf;
	/**
	 * The avatar path last loaded; onResume compares it with the stored faceurl to skip reloading
	 * an unchanged image.
	 */
	private String face;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private TextView userName;
	private TextView userPhone;
	private LinearLayout ll_menu_union;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
		loader = ImageLoader.getInstance();
		// Inflated without a parent container, so the root takes no layout params from one.
		View view = inflater.inflate(R.layout.fragment_user_centered, null);
		initView(view); 
		return view;
	}

	private LinearLayout ll_menu_invite_new;

	private void initView(View view) {
		spf = getActivity().getSharedPreferences("referee", Context.MODE_PRIVATE);

		// One placeholder image is used while loading, for an empty URI and on failure; the corner
		// radius is 35dp converted to pixels for the screen.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.toux2x)
		.showImageForEmptyUri(R.drawable.toux2x)
		.showImageOnFail(R.drawable.toux2x)
		.displayer(new RoundedBitmapDisplayer(Environments.dip2px(getActivity(), 35))).build();
		LinearLayout llPerson = (LinearLayout) view
		.findViewById(R.id.ll_menu_person_new);
		view.findViewById(R.id.ll_menu_wallet_new)
		.setOnClickListener(this);
		view.findViewById(R.id.ll_menu_share_new)
		.setOnClickListener(this);
		view.findViewById(R.id.ll_menu_apply_new)
		.setOnClickListener(this);
		ll_menu_invite_new = (LinearLayout) view
		.findViewById(R.id.ll_menu_invite_new);
		ll_menu_invite_new.setOnClickListener(this);
		view.findViewById(R.id.ll_menu_test)
		.setOnClickListener(this);
		llSetting = (ImageView) view.findViewById(R.id.ll_setting_new);
		ivLeft = (ImageView) view.findViewById(R.id.iv_head_new);
		userName = (TextView) view.findViewById(R.id.tv_username_new);
		userPhone = (TextView) view.findViewById(R.id.tv_userphone);
		
		view.findViewById(R.id.ll_notice_new).setOnClickListener(this);
		llPerson.setOnClickListener(this);
        llSetting.setOnClickListener(this);
		 
		
		ll_menu_union =(LinearLayout) view
		.findViewById(R.id.ll_menu_union);
		// The union row has its own listener rather than a case in onClick.
		ll_menu_union.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),MyUnionActivity.class));
			}
		});
		// 未设置机构类型时弹出注册页面
		int orgType=spf.getInt("ORG_TYPE", 0);
		// Zero is the default for a missing key. The registration screen therefore opens each time
		// the view is created while no organisation type has been stored.
		if(orgType==0){
			Intent intent=new Intent(getActivity(),RegisterActivity1.class);
			intent.putExtra("type", true);
			startActivityForResult(intent,1234);
		}
	}
	/**
	 * Every request code, 1234 included, falls through to a plain return; preference changes show
	 * up through onResume once the fragment resumes.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    switch (requestCode) { 
	    default:
	    	return;
	    } 
	}
	@Override
	public void onClick(View v) {
		// Each menu id maps to one screen opened through enterNext; any other id does nothing.
		switch (v.getId()) {
			case R.id.ll_setting_new:
				enterNext(PersonSettingActivity.class);
				break;

			case R.id.ll_notice_new:
                enterNext(LastNoticeActivity.class);
				break;

			case R.id.ll_menu_person_new:
				enterNext(PersonInfoActivity.class);
				break;

			case R.id.ll_menu_wallet_new:
                enterNext(MyWalletActivity.class);
				break;

			case R.id.ll_menu_invite_new:
                enterNext(InviteMakeMoneyActivity.class);
				break;

			case R.id.ll_menu_share_new:
                enterNext(ShareMakeMoneyActivity.class);
				break;

			case R.id.ll_menu_apply_new:
                enterNext(AppealActivity.class);
				break;

			case R.id.ll_menu_test:
                enterNext(CallKeyActivity.class);
				break;
		default:
			break;
		}
	}
	
	@Override
    public void onResume() {
		
    	super.onResume();
    	// face starts as null, so the first resume always loads the avatar; after that the image
    	// is reloaded only when faceurl differs from the last value loaded.
    	if(!spf.getString("faceurl", "").equals(face)){
	    	face= spf.getString("faceurl", "");
			// The stored faceurl is a path appended to a fixed host.
			loader.displayImage("http://service.example/" +face, ivLeft, options);
    	}
    	String name = spf.getString("name", "匿名");
    	// A stored empty name also falls back to the default placeholder text.
    	userName.setText(name.length() > 0 ? name : "匿名");

		int orgType=spf.getInt("ORG_TYPE", 0);
    	// Both rows are made visible first, so they come back when ORG_TYPE changes away from 2,
    	// which hides them.
    	ll_menu_union.setVisibility(View.VISIBLE);
    	ll_menu_invite_new.setVisibility(View.VISIBLE);
		switch (orgType) {//1个人,2机构经纪人
		case 1:
			userName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.person, 0);
	    	String phone = spf.getString("username", "");
	    	userPhone.setText(phone);
			break;
		case 2:
			String orgname = spf.getString("orgname", "");
	    	userPhone.setText(orgname);
	    	ll_menu_union.setVisibility(View.GONE);
	    	ll_menu_invite_new.setVisibility(View.GONE);
			userName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.organization, 0);
			break;
		default:
			// Any other type clears the name icon and leaves userPhone showing whatever it had
			// before.
			userName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			break;
		}
    }

	/**
	 * Opens the given activity class with no extras.
	 */
	public void enterNext(Class c){
		Intent intent=new Intent(getActivity(),c);
        startActivity(intent);
	}

     /**刷新头像数据*/
    public void refreshAvatar(){
		// Loads the avatar unconditionally without updating face, and shows username in the name
		// view, whereas onResume shows the name key.
		loader.displayImage("http://service.example/" + spf.getString("faceurl", ""), ivLeft, options);
        userName.setText(spf.getString("username", ""));
    }
}
