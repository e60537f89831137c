/*
 * Main-thread handler that turns the three HttpRequest failure codes into short toasts. Any other
 * code, success included, is ignored here, so subclasses override handleMessage and call super to
 * keep these toasts.
 */
package com.obvivan.salehelper.referee.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obvivan.salehelper.referee.utils.T;

/**
 * GetAsyncTask/PostAsyncTask 的结果 Handler：统一提示异常、超时、无网络，
 * 成功(1)和其他消息由子类处理
 */
public class ResultHandler extends Handler {

	private Context context;

	public ResultHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case HttpRequest.HANDLER_EXCEPTION:
			T.showToast(context, "网络异常", Toast.LENGTH_SHORT);
			break;
		case HttpRequest.HANDLER_TIMEOUT:
			T.showToast(context, "请求超时", Toast.LENGTH_SHORT);
			break;
		case HttpRequest.HANDLER_NETDISCONN:
			T.showToast(context, "网络未连接", Toast.LENGTH_SHORT);
			break;
		}
	}
}
