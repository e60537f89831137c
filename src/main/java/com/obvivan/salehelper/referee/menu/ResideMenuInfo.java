/*
 * A menu header view that inflates the residemenu_info layout into itself and shows an icon with a
 * title. Every constructor calls initViews before touching iv_icon, tv_username or the loader,
 * because those fields are only set there. The icon comes either from a drawable resource or from
 * a URL loaded by Universal Image Loader. A URL image is drawn with rounded corners, and a
 * placeholder drawable shows while it loads or if it fails.
 */
package com.obvivan.salehelper.referee.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.obvivan.salehelper.referee.R;

public class ResideMenuInfo extends LinearLayout{
	
	private ImageLoader loader;
	private DisplayImageOptions options;
	private ImageView iv_icon;
	private TextView tv_username;

	public ResideMenuInfo(Context context) {
		super(context);
		initViews(context);
	}
	
	
	public ResideMenuInfo(Context context,int icon,int title){
		super(context);
		initViews(context);
		
		this.iv_icon.setImageResource(icon);
		// The int title is used as a string resource id, not as text.
		this.tv_username.setText(title);
	}
	
public ResideMenuInfo(Context context, int icon, String title) {
	super(context);
	initViews(context);
	
	this.iv_icon.setImageResource(icon);
	this.tv_username.setText(title);
}
	
	
	public ResideMenuInfo(Context context, String userIconUrl, String title) {
		super(context);
		initViews(context);
		
		// Loading is asynchronous, so the placeholder stays until the image arrives, and it
		// remains if the URL is empty or the load fails.
		this.loader.displayImage(userIconUrl,iv_icon,options);
		this.tv_username.setText(title);
		
	}
	
	/**
	 * Inflating with this view as root attaches the layout's children here, which is why the
	 * findViewById calls below can find them.
	 */
	private void initViews(Context context){
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.toux2x)          // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.toux2x)  // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.toux2x)       // 设置图片加载或解码过程中发生错误显示的图片
		.displayer(new RoundedBitmapDisplayer(100))// 设置成圆角图片
		.build();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.residemenu_info, this);
		
		this.iv_icon = (ImageView) findViewById(R.id.iv_appleal_head);
		this.tv_username = (TextView) findViewById(R.id.tv_username);
	}
	
	public void setIcon(int resid){
		this.iv_icon.setImageResource(resid);
	}
	
	public void displayImg(String path){
		loader.displayImage(path,iv_icon,options);
	}

	/**
	 * The argument must be a string resource id; setTitle(String) takes literal text.
	 */
	public void setTitle(int resid){
		this.tv_username.setText(resid);
	}
	
	public void setTitle(String title){
		this.tv_username.setText(title);
	}
}
