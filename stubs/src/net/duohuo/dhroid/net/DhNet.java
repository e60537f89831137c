// 小型替代：dhroid 框架的 DhNet，按应用的调用写成
package net.duohuo.dhroid.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.duohuo.dhroid.Dhroid;
import net.duohuo.dhroid.R;
import net.duohuo.dhroid.net.cache.CachePolicy;
import net.duohuo.dhroid.util.L;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * 一次 HTTP 请求：在工作线程执行，回调经主线程 Handler 送回。
 * 参数按 UTF-8 表单编码，null 值发空串。
 */
public class DhNet {

	/** 无文字时加载框的提示 */
	private static final String LOADING_MSG = "正在加载...";
	/** transfer：0 来自网络，1 来自缓存 */
	private static final Integer FROM_NET = 0, FROM_CACHE = 1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String url;
	private Map<String, Object> params;
	private CachePolicy policy = CachePolicy.POLICY_NOCACHE;

	public DhNet() {
	}

	public DhNet(String url) {
		this.url = url;
	}

	public DhNet(String url, Map<String, Object> params) {
		this.url = url;
		this.params = params;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	public void useCache(CachePolicy policy) {
		this.policy = policy;
	}

	public void doGet(NetTask task) {
		start("GET", task, null);
	}

	public void doPost(NetTask task) {
		start("POST", task, null);
	}

	public void doPostInDialog(NetTask task) {
		doPostInDialog(LOADING_MSG, task);
	}

	/** 请求期间显示加载框，回调前关闭 */
	public void doPostInDialog(String msg, NetTask task) {
		start("POST", task, showDialog(task, msg));
	}

	private void start(final String method, final NetTask task, final Dialog dialog) {
		final String query = query();
		new Thread() {
			@Override
			public void run() {
				String key = url + "#" + query;
				SharedPreferences cache = policy == CachePolicy.POLICY_NOCACHE ? null : Dhroid.cache();
				String cached = cache == null ? null : cache.getString(key, null);
				if (cached != null && policy == CachePolicy.POLICY_CACHE_AndRefresh) {
					// 先给缓存，加载框等网络结果再关
					deliver(task, cached, FROM_CACHE, null);
				}
				String body;
				try {
					body = http(method, query);
				} catch (IOException e) {
					L.e("DhNet", url + " " + e);
					if (cached != null && policy == CachePolicy.POLICY_ON_NET_ERROR) {
						deliver(task, cached, FROM_CACHE, dialog);
					} else {
						final Response response = new Response(null);
						response.msg = e.toString();
						handler.post(new Runnable() {
							@Override
							public void run() {
								dismiss(dialog);
								task.onError(response);
							}
						});
					}
					return;
				}
				if (cache != null) {
					cache.edit().putString(key, body).commit();
				}
				deliver(task, body, FROM_NET, dialog);
			}
		}.start();
	}

	/** 工作线程里先 doInBackground，再到主线程关加载框、doInUI */
	private void deliver(final NetTask task, String body, final Integer transfer, final Dialog dialog) {
		final Response response = new Response(body);
		task.doInBackground(response);
		handler.post(new Runnable() {
			@Override
			public void run() {
				dismiss(dialog);
				task.doInUI(response, transfer);
			}
		});
	}

	private String query() {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			try {
				for (Map.Entry<String, Object> e : new TreeMap<String, Object>(params).entrySet()) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					Object v = e.getValue();
					sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(v == null ? "" : String.valueOf(v), "UTF-8"));
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return sb.toString();
	}

	private String http(String method, String query) throws IOException {
		String u = url;
		if ("GET".equals(method) && query.length() > 0) {
			u += (u.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(u).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod(method);
			if ("POST".equals(method)) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static Dialog showDialog(NetTask task, String msg) {
		if (!(task.context instanceof Activity) || ((Activity) task.context).isFinishing()) {
			return null;
		}
		Dialog dialog = new Dialog(task.context, R.style.myDialog);
		dialog.setOwnerActivity((Activity) task.context);
		View view = LayoutInflater.from(task.context).inflate(R.layout.dialog_load, null);
		((TextView) view.findViewById(R.id.tv_msg)).setText(msg);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}

	private static void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing() && !dialog.getOwnerActivity().isFinishing()) {
			dialog.dismiss();
		}
	}
}
