/*
 * Shows the current account's bank card (bank name, masked card number, bank icon) and lets the
 * user delete it. setContentView loads the preferences, the account from the application and the
 * image loader with its options, and initView then uses them to fill the views, so it has to run
 * after setContentView. The header's right button opens a one-item dialog whose confirmation calls
 * setDelBank; that method posts the token and card id, and on success it returns RESULT_OK and
 * closes the screen. The nested listener fades an image in only the first time its URI finishes
 * loading in the process.
 */
package com.obvivan.salehelper.referee.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.MyApplication;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.entity.MyAccount;
import com.obvivan.salehelper.referee.http.HttpUrl;
import com.obvivan.salehelper.referee.utils.AppUtil;
import com.obvivan.salehelper.referee.utils.T;
import com.obvivan.salehelper.referee.widget.JDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

/**
 * 银行卡详情
 */
public class BankCardDetails extends BaseFragmentActivity implements
		View.OnClickListener {
	private static final String TAG = "BankCardDetails";
	/**
	 * Preferences file "referee"; setDelBank reads the login token from it.
	 */
	SharedPreferences spf;
	String user_id;
	
	/**
	 * Taken from the application; its bank, account and bank_icon fill the views, and its id names
	 * the card to delete.
	 */
	MyAccount account;
	private TextView tvBankName, tvBankNum;
	private ImageView  iv_icon_bank;
	ImageView iv_head;
	
	MyApplication application;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_bank_card_details);
		spf = getSharedPreferences("referee", Context.MODE_PRIVATE);
		application = (MyApplication) getApplicationContext();
		account = application.getAccount();
		loader = ImageLoader.getInstance();
		// Builds the display options here so they exist before initView passes them to
		// displayImage.
		setOptions();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		findViewById(R.id.ll_head_left).setOnClickListener(this);
		findViewById(R.id.ll_head_right).setOnClickListener(this);

		TextView tvLeft, tvTitle, tvRight;
		tvLeft = (TextView) findViewById(R.id.tv_head_left);
		tvTitle = (TextView) findViewById(R.id.tv_head_title);
		tvRight = (TextView) findViewById(R.id.tv_head_right);
		// setCompoundDrawables draws nothing unless the drawable's bounds are set, so the bounds
		// are sized to its minimum width and height first.
		Drawable leftDrawble = getResources().getDrawable(R.drawable.ic_back);
		leftDrawble
				.setBounds(0, 0, leftDrawble.getMinimumWidth(),
						leftDrawble.getMinimumHeight());
		tvLeft.setCompoundDrawables(leftDrawble, null, null, null);

		tvBankName = (TextView) findViewById(R.id.tv_bankname);
		tvBankNum = (TextView) findViewById(R.id.tv_banknum);

		iv_icon_bank = (ImageView) findViewById(R.id.iv_icon_bank);

		tvBankName.setText(account.bank);
		// Only the masked form returned by hideBankCard is shown, never the raw account number.
		tvBankNum.setText(AppUtil.hideBankCard(account.account));
		loader.displayImage(account.bank_icon, iv_icon_bank, options);
		tvTitle.setText("银行卡详情");
		// Clears the left label so only the back icon appears.
		tvLeft.setText("");
		tvRight.setText("删除");
	}

	private void setOptions() {
		// resetViewBeforeLoading blanks the ImageView until the icon arrives, cacheOnDisk keeps
		// the downloaded icon, RGB_565 stores 2 bytes per pixel instead of 4, and the icon fades
		// in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_head_left:
			finish();
			break;
		case R.id.ll_head_right:
			// The item label passed here and the string compared in confirm must stay identical,
			// or choosing the item does nothing.
			JDialog.ShowDialog(this, "", new String[] { "删除" },
					new JDialog.DialogItemClickListener() {
						@Override
						public void confirm(String result) {
							if (result.equals("删除")) {
								// Closes the choice dialog before the request starts.
								JDialog.dismiss();
								setDelBank();
							}
						}
					});
			break;

		default:
			break;
		}
	}

	public void setDelBank() {

		Map<String, Object> params = new HashMap<String, Object>();
		// Falls back to an empty token when none is stored; the server's response decides the
		// outcome.
		params.put("token", spf.getString("token", ""));
		params.put("withdrawBankId",account.id);
		DhNet net = new DhNet(HttpUrl.delCashUrl, params);
		net.doPostInDialog(new NetTask(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				// A reply with success false shows the server's own message and keeps the screen
				// open.
				if (response.success) {
					T.showToast(mContext, "删除成功!", Toast.LENGTH_SHORT);
					Intent intent = new Intent();
					// RESULT_OK with an empty intent tells the calling screen that the card is
					// gone.
					setResult(RESULT_OK, intent);
					finish();
				} else {
					T.showToast(mContext, response.msg, Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onError(Response response) {
				// The base handling runs first, then a long toast reports the network failure.
				super.onError(response);
				T.showToast(mContext, "网络异常", Toast.LENGTH_LONG);
			}
		});

	}

	// 图片首次显示时淡入
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared by every instance for the life of the process
		 * and can be touched from loader threads; it only grows.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A failed load gives a null bitmap and is skipped, so its URI is not recorded and a
			// later success still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// 500 ms fade on the first display of a URI; any later load of that URI
					// appears without animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
