/*
 * Shows one web page in an in-app WebView with a custom header and a progress bar. getIntentData
 * reads the URL, the exit behaviour and the header text from the launching intent. initView then
 * configures the WebView and loads that URL, so the extras must be read first or nothing loads.
 * ChromeClient copies the page title and load progress into the header, and the header buttons and
 * back key walk the WebView history. When no history is left, the back path either finishes or
 * opens the main or login screen, depending on the stored "is_remember" flag.
 */
package com.obvivan.salehelper.referee.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.obvivan.salehelper.referee.BaseFragmentActivity;
import com.obvivan.salehelper.referee.R;
import com.obvivan.salehelper.referee.ui.LoginActivity;
import com.obvivan.salehelper.referee.ui.MainFragmentActivity;

import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class WebViewActivity extends BaseFragmentActivity implements View.OnClickListener, DownloadListener {
    private static final String TAG = WebViewActivity.class.getSimpleName();

	/**
	 * Intent extra keys read by getIntentData: LEFT, LOADURL, IS_NEED_FINISH and WEBTYPE.
	 */
	public static String LEFT = "left";
	public static String LOADURL = "loadurl";
	public static String IS_NEED_FINISH = "finishit";
	public static String WEBTYPE = "webtype";
	public static String WEBTYPE_SERVER = "server";
	public static String WEBTYPE_CJWT = "cjwt";
	public static String WEBTYPE_GNJS = "gnjs";
	public static String WEBTYPE_NEWER = "newer";
	public static String WEBTYPE_CASH = "txbz";

	private TextView tvLeft, tvRight, tvTitle;
	private CustomWebView browser;
	private ProgressBar pb;
	private String url = "";
	private String webType = "-1";
	private String leftStr = "";
	/**
	 * Defaults to true, and getIntentData also falls back to true when the extra is absent. When
	 * it is false, leaving the page opens another screen instead of finishing.
	 */
	private boolean isNeedFinish = true;
	SharedPreferences spf;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_web_view);

	}

	@Override
	protected void getIntentData() {
		super.getIntentData();
		// A missing LOADURL extra leaves url null, and initView then loads nothing.
		url = getIntent().getStringExtra(LOADURL);
		isNeedFinish = getIntent().getBooleanExtra(IS_NEED_FINISH, true);
		webType = getIntent().getStringExtra(WEBTYPE);
		// Keeps leftStr non-null, since a missing LEFT extra and an empty one both become "".
		if (!TextUtils.isEmpty(getIntent().getStringExtra(LEFT))) {
			leftStr = getIntent().getStringExtra(LEFT);
		} else {
			leftStr = "";
		}

	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView() {

        findViewById(R.id.ll_head_left).setOnClickListener(this);
        findViewById(R.id.ll_head_right).setOnClickListener(this);
        // The preferences handle is only opened here, yet onKeyDown reads it, so initView must run
        // before key events arrive.
        spf = getSharedPreferences("referee", Activity.MODE_PRIVATE);
        pb = (ProgressBar) findViewById(R.id.pb);
        tvLeft = (TextView) findViewById(R.id.tv_head_left);
        tvRight = (TextView) findViewById(R.id.tv_head_right);
        tvTitle = (TextView) findViewById(R.id.tv_head_title);
        browser = (CustomWebView) findViewById(R.id.web);
        browser.setInitialScale(100);
        browser.disableControls(browser);
        browser.setDownloadListener(this);
        WebSettings bs = browser.getSettings();
        Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvLeft.setCompoundDrawables(drawable, null, null, null);
        tvLeft.setText("");
        tvRight.setBackgroundResource(R.drawable.frash_shear);
        browser.setWebChromeClient(new ChromeClient());
        // On API 11 and later the zoom buttons are turned off through WebSettings; older versions
        // go through the reflective getControlls instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            browser.getSettings().setBuiltInZoomControls(false);

            browser.getSettings().setDisplayZoomControls(false);
        } else {
            getControlls();
        }
        bs.setDomStorageEnabled(true);
        bs.setUseWideViewPort(true);
        // With a connection, pages always come from the network; offline, cached copies are used
        // when present.
        if (isNetworkAvailable(this)) {
            bs.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            bs.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        bs.setDisplayZoomControls(false);
        bs.setJavaScriptEnabled(true);
        bs.setAllowFileAccess(true);
        // File URLs can still be loaded, but on API 16 and later scripts in them cannot reach
        // other file or web origins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            bs.setAllowFileAccessFromFileURLs(false);
            bs.setAllowUniversalAccessFromFileURLs(false);
        }
        // This later call overrides the earlier setBuiltInZoomControls(false), so pinch zoom ends
        // up enabled while setDisplayZoomControls(false) keeps the on-screen buttons hidden.
        bs.setBuiltInZoomControls(true);
        bs.setSupportZoom(true);
        bs.setLoadWithOverviewMode(true);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        // Maps screen density to a default zoom: high, xhigh and tv give FAR, low gives CLOSE, and
        // medium or any other density gives MEDIUM. For example, a 480 dpi screen matches none of
        // the listed constants and gets MEDIUM.
        if (mDensity == DisplayMetrics.DENSITY_HIGH) {
            bs.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
            bs.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == DisplayMetrics.DENSITY_LOW) {
            bs.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            bs.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            bs.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            bs.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        // 设置布局算法
        bs.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (url != null) {
            browser.loadUrl(url);
        }
    }

	class ChromeClient extends WebChromeClient {
		private Animation animation;

		@Override
		public void onReceivedTitle(WebView view, String title) {
			tvTitle.setText(title);
			super.onReceivedTitle(view, title);
		}

		/**
		 * Below 100 the bar is made visible and set, so a value of 40 leaves it showing at 40. At
		 * 100 the bar is filled, the animation is started and the bar is hidden, and the next page
		 * load shows it again.
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			pb.setMax(100);
			if (newProgress < 100) {
				if (pb.getVisibility() == View.GONE)
					pb.setVisibility(View.VISIBLE);
				pb.setProgress(newProgress);

			} else {
				pb.setProgress(100);
				animation = AnimationUtils.loadAnimation(WebViewActivity.this, R.anim.web_animation);
				pb.startAnimation(animation);
				pb.setVisibility(View.GONE);

			}

			super.onProgressChanged(view, newProgress);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Header back steps through WebView history first and finishes only when none is left.
			// It never takes the isNeedFinish route.
			case R.id.ll_head_left:
				if (browser.canGoBack()) {
					browser.goBack();

				} else {
					finish();
				}
				break;
			case R.id.ll_head_right:
				browser.reload();
				break;


		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// flag stays true only when WebView history consumes a back press; every other key returns
		// the superclass result.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && browser.canGoBack()) {
			browser.goBack();
		} else {
			// Any key except volume, menu and camera reaches this branch, not just back. For
			// example, a back press with no history and isNeedFinish false starts
			// MainFragmentActivity when "is_remember" is true and LoginActivity otherwise, without
			// calling finish here.
			if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP
					&& keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_CAMERA) {
				if (isNeedFinish) {
					finish();
				} else {
					if (spf.getBoolean("is_remember", false)) {
	                    Intent intent = new Intent(this, MainFragmentActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(this, LoginActivity.class);
						startActivity(intent);
					}
				}
			}
			flag = super.onKeyDown(keyCode, event);
		}
        return flag;
	}

	/**
	 * Looks up getZoomButtonsController on WebView by reflection and invokes it. The result is
	 * discarded, and any exception is only printed.
	 */
	public void getControlls() {
		try {
			@SuppressWarnings("rawtypes")
			Class webview;
			webview = Class.forName("android.webkit.WebView");
			Method method = webview.getMethod("getZoomButtonsController");
			@SuppressWarnings("unused")
            ZoomButtonsController controller = (ZoomButtonsController) method.invoke(this, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
		// Only the URL is used; the user agent, content disposition, MIME type and length are
		// ignored, and the system chooses the app that opens the link.
		Uri uri = Uri.parse(url);
		// 一下可以很直接的显示内置浏览器
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * Returns true as soon as any reported network is CONNECTED. A missing ConnectivityManager, or
	 * a null or empty network list, gives false.
	 */
	public boolean isNetworkAvailable(Activity activity) {
		Context context = activity.getApplicationContext();
		ConnectivityManager connectivityManager = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		} else {
			NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
			if (networkInfo != null && networkInfo.length > 0) {
				for (int i = 0; i < networkInfo.length; i++) {
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
