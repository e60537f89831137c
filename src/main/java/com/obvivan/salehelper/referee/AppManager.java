/*
 * Keeps a process-wide stack of live activities so the app can close them all at once or quit.
 * BaseFragmentActivity pushes each activity in onCreate and removes it in onDestroy, and
 * finishAllActivity and exitApp walk that stack.
 */
package com.obvivan.salehelper.referee;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 界面栈管理：BaseFragmentActivity 创建时加入，销毁时移除
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加到栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 从栈中移除
	 */
	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 结束所有界面
	 */
	public void finishAllActivity() {
		// Loops over a copy so that removeActivity calls made while finishing cannot change the
		// stack mid-iteration.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		activityStack.clear();
	}

	/**
	 * 退出应用
	 */
	public void exitApp(Context context) {
		finishAllActivity();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
