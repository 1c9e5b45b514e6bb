/*
 * Keeps one lazily created, process-wide instance holding activities in the order they were added.
 * getInstance is synchronized so that concurrent first calls share a single instance.
 */
package com.seldavik.jp.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 管理打开的页面，以便退出时统一关闭
 */
public class SysApplication {

	private static SysApplication instance;

	private List<Activity> activityList = new LinkedList<Activity>();

	private SysApplication() {
	}

	public synchronized static SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
}
