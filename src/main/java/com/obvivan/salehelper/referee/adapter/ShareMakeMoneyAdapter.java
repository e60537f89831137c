/*
 * Binds a list of shareable items to rows showing a title, a highlighted reward, a highlighted
 * share count and an image, and lets the user share an item to the WechatMoments platform. A tap
 * on a row's share button checks that the package com.tencent.mm is installed, stores the item in
 * mInfo and opens the share dialog. The share callbacks post message codes to handler, and only
 * the success code leads to reportShare, which posts the stored item and the saved token to the
 * server. Images load through the shared ImageLoader with options built once in the constructor.
 */
package com.obvivan.salehelper.referee.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.ResBase;
import com.obvivan.salehelper.referee.entity.ShareListInfo;
import com.obvivan.salehelper.referee.http.HttpUrl;
import com.obvivan.salehelper.referee.utils.Environments;
import com.obvivan.salehelper.referee.utils.T;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

public class ShareMakeMoneyAdapter extends BaseAdapter {
	
	private List<ShareListInfo> list;
	private DisplayImageOptions options;
	/**
	 * One listener serves every row; its memory of displayed images is static, so it is shared by
	 * all adapters of this type.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ImageLoader loader;
	private int index = 0;
	/**
	 * Holds the item whose share button was tapped last. The share callback and reportShare both
	 * read it, so a new tap before the callback arrives changes which item gets reported.
	 */
	private ShareListInfo mInfo;
	
	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that creates
	 * the adapter, normally the main thread. The share callbacks only send codes 100 (cancel), 200
	 * (complete) and 300 (error); the toasts and reportShare run here on that thread, and any
	 * other code is ignored.
	 */
	private Handler handler = new Handler() {
		@Override public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 100:
					T.showToast(context, "取消分享", 1000);
					break;
				case 200:
					T.showToast(context, "分享成功", 1000);
					reportShare();
					break;
				case 300:
					T.showToast(context, "分享失败", 1000);
					break;
			}
		};
	};
	
	private Context context;
	
	public ShareMakeMoneyAdapter(Context context, List<ShareListInfo> list) {
		this.context = context;
		this.list = list;
		loader = ImageLoader.getInstance();
		setOptions();
	}
	
	/**
	 * Posts the record for mInfo: the "token" string saved in the "referee" preferences (empty if
	 * absent) plus the item's post time, share URL and id. mInfo is read when the success message
	 * is handled, not when sharing began.
	 */
	private void reportShare() {
		SharedPreferences spf = context.getSharedPreferences("referee", Context.MODE_PRIVATE);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", spf.getString("token", ""));
		params.put("share_time", mInfo.log_posttime);
		params.put("shareUrl", mInfo.log_shareurl);
		params.put("shareId", mInfo.log_id);
		DhNet dhNet = new DhNet(HttpUrl.AddShareMakeMoneyUrl, params);
		dhNet.doPost(new NetTask(context) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				ResBase base = response.model(ResBase.class);
				if (base.result.equals("success")) {
					
				}
			}

			@Override
			public void onError(Response response) {
				super.onError(response);
				T.showToast(context, "网络异常", Toast.LENGTH_LONG);
			}
		});
		
	}
	/**
	 * Empty or failing URLs show default_img, resetViewBeforeLoading clears a recycled row's old
	 * image before the new one arrives, and RGB_565 uses 2 bytes per pixel instead of 4.
	 */
	private void setOptions() {
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_img)
		.showImageOnFail(R.drawable.default_img)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_sharemakemoney, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_share_item_title);
			holder.count = (TextView) convertView.findViewById(R.id.tv_share_item_count);
			holder.money = (TextView) convertView.findViewById(R.id.tv_share_item_money);
			holder.share = (TextView) convertView.findViewById(R.id.tv_share_item_share);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The click listener is replaced on every bind and closes over this row's info, so a
		// recycled row always shares the item it now shows.
		final ShareListInfo info = list.get(position);
		holder.name.setText(info.log_title);
		holder.money.setText(getMoneyString(info.sumReward+""));
		holder.count.setText(getCountString(info.countUser+""));
		loader.displayImage(info.log_introimg, holder.iv_img, options, animateFirstListener);
		holder.share.setTag(position);
		holder.share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without that package no share starts and mInfo keeps its previous value.
				if (!Environments.isInstallApp(context, "com.tencent.mm")) {
					T.showToast(context, "没有安装微信，请先安装微信", Toast.LENGTH_SHORT);
				}else {
					mInfo = info;
					share();
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Builds a non-silent share of mInfo's title, share URL and intro image, fixed to
	 * WechatMoments; the callbacks only forward outcomes to handler by code.
	 */
	private void share() {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(mInfo.log_title);
		oks.setTitleUrl("http://www.sharesite.example");
		oks.setUrl(mInfo.log_shareurl);
		oks.setImageUrl(mInfo.log_introimg);
		oks.setSilent(false);
		oks.setPlatform(WechatMoments.NAME);
		oks.setCallback(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable message) {
				handler.sendEmptyMessage(300);
			}
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
				if (!platform.getName().equals("QQ")) {
					handler.sendEmptyMessage(200);
				}
			}
			@Override
			public void onCancel(Platform platform, int action) {
				handler.sendEmptyMessage(100);
			}
		});
		oks.show(context);
	}
	
	/**
	 * Colours only the number after the 3-character prefix: for count "8" the span covers indices
	 * 3 to 4.
	 */
	private SpannableString getCountString(String count){
		SpannableString ss = new SpannableString("一共有"+count+"人分享了");
		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.holo_blue_bright)), 3, 3+count.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}
	
	/**
	 * Same scheme with a 6-character prefix: for money "12.5" the red span covers indices 6 to 10,
	 * leaving prefix and trailing unit uncoloured.
	 */
	private SpannableString getMoneyString(String money){
		SpannableString ss = new SpannableString("获得分享佣金"+money+"元");
		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.holo_red_light)), 6, 6+money.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}
	
	static class ViewHolder{
		TextView name;
		TextView count;
		TextView money;
		TextView share;
		ImageView iv_img;
	}
	
	
	/**
	 * Adds a 500 ms fade-in the first time each image URI finishes loading; the static
	 * synchronized list remembers URIs across rows and adapters, so the same URI shown again, for
	 * example after scrolling back, appears without the animation. Null bitmaps are neither
	 * animated nor recorded.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
