/*
 * Handles JPush broadcasts by parsing the notification's extra JSON into a PushType and routing on
 * its type code. When Environments.isTopActivity is true, only received notifications are acted
 * on, by showing a dialog. Otherwise only opened notifications are acted on, by launching the
 * screen that matches the code. showPushDialog and enterProgress first check the is_remember flag
 * in the referee preferences and open login when it is false. gson and spf are rebuilt on every
 * broadcast, and the helpers read spf set here.
 */
package com.obvivan.salehelper.referee.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvivan.salehelper.referee.entity.PushType;
import com.obvivan.salehelper.referee.ui.DialogActivity;
import com.obvivan.salehelper.referee.ui.LoginActivity;
import com.obvivan.salehelper.referee.ui.RdProgressParticularActivity;
import com.obvivan.salehelper.referee.ui.WelcomeActivity;
import com.obvivan.salehelper.referee.ui.wallet.TakeCashRecordActivity;
import com.obvivan.salehelper.referee.utils.Environments;
import com.obvivan.salehelper.referee.widget.WebViewActivity;

import java.lang.reflect.Type;

import net.duohuo.dhroid.util.L;

public class JPushReceiver extends BroadcastReceiver {

	private static final String TAG = "MyReceiver";
	
	SharedPreferences spf ;
	Gson gson;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		gson = new Gson();
		spf = context.getSharedPreferences("referee", Context.MODE_PRIVATE);
		
		L.i(TAG, "action=" + intent.getAction());
		L.i(TAG, "EXTRA_EXTRA=" + bundle.getString(JPushInterface.EXTRA_EXTRA));
		
		// TypeToken supplies the full Type that Gson needs to build a PushType.
		Type type = new TypeToken<PushType>(){}.getType();
		String jsonData = bundle.getString(JPushInterface.EXTRA_EXTRA);
		// pushType is null when EXTRA_EXTRA is missing; an opened notification then falls back to
		// the welcome screen, while a received one throws inside the try and is swallowed by the catch.
		final PushType pushType = gson.fromJson(jsonData, type);
		
		try {
			// 程序在休眠模式，没有结束
			if (Environments.isTopActivity(context)) {
				// In this branch an opened-notification broadcast does nothing.
				if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
					L.d(TAG, "收到通知-ACTION_NOTIFICATION_RECEIVED");

					// 11.来客通知，12.已报备，13已到访，14提现成功
					if ("11".equals(pushType.type)) {
						// Each known code opens the same dialog, with the code passed as flag.
						// Unknown codes are ignored.
						showPushDialog(context, pushType,"11");
					} else if ("12".equals(pushType.type)) {
						showPushDialog(context, pushType,"12");
					} else if ("13".equals(pushType.type)) {
						showPushDialog(context, pushType,"13");
					} else if ("14".equals(pushType.type)) {
						showPushDialog(context, pushType,"14");
					} else if ("10001".equals(pushType.type)) {
						L.i(TAG, "公告");
						showPushDialog(context, pushType,"10001");
					}
				}
			// 程序结束
			} else {
				// In this branch a received-notification broadcast does nothing.
				if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
					L.d(TAG, "打开通知栏-ACTION_NOTIFICATION_OPENED");
					
					// 11.来客通知，12.已报备，13已到访，14提现成功
					if (pushType == null) {
						enterAppMain(context);
					} else if ("11".equals(pushType.type)) {
						// Codes 11 to 13 all open the report progress detail, 14 opens cash
						// records and 10001 opens the notice URL. Any other code goes to the
						// welcome screen.
						enterProgress(context, pushType);
					} else if ("12".equals(pushType.type)) {
						enterProgress(context, pushType);
					} else if ("13".equals(pushType.type)) {
						enterProgress(context, pushType);
					} else if ("14".equals(pushType.type)) {
						enterTakeCash(context);
					}else if ("10001".equals(pushType.type)) {
						L.i(TAG, "公告");
						queryNotice(context, pushType);
					}else{
						enterAppMain(context);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 *  enter appMain Activity
	 * @param context
	 */
	private void enterAppMain(Context context) {
		Intent mIntent = new Intent(context, WelcomeActivity.class);
		// NEW_TASK is needed because the receiver's context is not an activity.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(mIntent);
	}

	/**
	 * 接收广播，程序执行后乡弹出对话框
	 * @param pushType
	 */
	private void showPushDialog(Context context, PushType pushType,String flag) {
		if (spf.getBoolean("is_remember", false)) {
			Intent mIntent = new Intent(context, DialogActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mIntent.putExtra("flag", flag);
			// This putExtra compiles only because PushType is Serializable or Parcelable.
			mIntent.putExtra("pushType", pushType);
			context.startActivity(mIntent);
		} else {
			Intent mIntent = new Intent(context, LoginActivity.class);
			// CLEAR_TOP removes any activities above an existing LoginActivity in its task.
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mIntent);
		}
	}

	/**
	 * 打开通知栏，程序结束后进入报帮进度，并且详情页显示报备详情
	 * @param context
	 * @param pushType
	 */
	private void enterProgress(Context context, PushType pushType) {
		if (spf.getBoolean("is_remember", false)) {
			Intent mIntent = new Intent(context, RdProgressParticularActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mIntent.putExtra("type", "push");
			// The target screen gets the record id and the contact fields, with type set to "push"
			// to mark where the launch came from.
			mIntent.putExtra("rec_id", pushType.rec_id);
			
			mIntent.putExtra("name", pushType.name);
			mIntent.putExtra("phone", pushType.phone);
			mIntent.putExtra("propertyName", pushType.propertyName);
			
			context.startActivity(mIntent);
		} else {
			Intent mIntent = new Intent(context, LoginActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mIntent);
		}
	}
	
	/**
	 * 查看公告
	 * @param context
	 * @param pushType
	 */
	private void queryNotice(Context context, PushType pushType) {
		
		Intent mIntent = new Intent(context, WebViewActivity.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.putExtra(WebViewActivity.IS_NEED_FINISH, true);
		// pushType.url is passed as the page to load, so a notice without a url opens with a null
		// address.
		mIntent.putExtra(WebViewActivity.LOADURL, pushType.url);
		
		context.startActivity(mIntent);
	}
	
	/**
	 * 进入提现记录
	 * @param context
	 */
	private void enterTakeCash(Context context){
		Intent mIntent = new Intent(context,TakeCashRecordActivity.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(mIntent);
	}

}
