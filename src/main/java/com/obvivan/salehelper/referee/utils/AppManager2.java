/*
 * Keeps a static list of activities that register and unregister themselves, so that a group can
 * be finished by class or all together before the process is killed. The list is static and shared
 * by all callers. getAppManager creates the single instance lazily. Activities that are added stay
 * referenced until they are removed.
 */
package com.obvivan.salehelper.referee.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录、注册流程的界面栈，界面自己加入和移除
 */
public class AppManager2 {

	private static List<Activity> activityList = new ArrayList<Activity>();
	private static AppManager2 instance;

	private AppManager2() {
	}

	public static AppManager2 getAppManager() {
		if (instance == null) {
			instance = new AppManager2();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 结束指定类的界面
	 */
	public void finishActivity(Class<?> cls) {
		// Iterates over a copy so that removing from activityList inside the loop does not throw.
		// Only instances of exactly this class match; subclasses do not.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (activity.getClass().equals(cls)) {
				activityList.remove(activity);
				activity.finish();
			}
		}
	}

	/**
	 * 结束所有界面并退出应用
	 */
	public void exitApp(Context context) {
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
		// Ends this app's own process right after the finish calls, without waiting for the
		// activities to finish.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
