/*
 * Holds the single application object, builds shared services once in the main process and counts
 * started activities to log when the app enters or leaves the foreground. onCreate resets the
 * resource configuration and starts Fresco, then returns early in a remote process; otherwise it
 * wires the log forwarder into statistics and data objects, creates preferences and the request
 * queue, starts location and restores the account and city. The onActivity methods are plain
 * public methods, so the counters change only when they are called for each activity; getInstance
 * works once the constructor has run.
 */
package com.elvonia.mobile.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.elvonia.core.DataSource;
import com.elvonia.core.LogListener;
import com.elvonia.util.LogUtil;
import com.elvonia.core.StatsTracker;
import com.elvonia.base.Prefs;
import com.elvonia.base.Volley;
import com.elvonia.mobile.business.location.LocationManager;
import com.elvonia.mobile.common.AccountManager;
import com.elvonia.mobile.common.AddressManager;
import com.elvonia.mobile.common.Logger;

import java.util.List;

public class LKApplication extends Application {

	/**
	 * Set in the constructor, so getInstance succeeds for any code that runs after the framework
	 * creates the application.
	 */
	private static LKApplication instance;
	private Prefs prefs;
    private RequestQueue requestQueue;
	private DataSource dataSource;
	private StatsTracker statsTracker;
	private LogForwarder logForwarder;

	/**
	 * Started activities: raised in onActivityStarted and lowered by handler message 1, so zero
	 * means no activity is started.
	 */
	private static int startedCount;
	private static int resumedCount;
	public AccountManager.LoginCallback appConfig;

    /**
     * Message 1 counts a stop, message 2 waits 100 ms and then sends message 3, and message 3
     * counts a pause; each hook runs only when its counter drops to zero, e.g. two started
     * activities and two stops give 2, 1, 0, and onAppStop fires once.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (--startedCount == 0) {
					getInstance().onAppStop();
				}
			}
			if(msg.what == 2){
				// 延迟 100ms 后再按暂停处理
				this.sendEmptyMessageDelayed(3, 100);
			}
			if (msg.what == 3) {
				if (--resumedCount == 0) {
					getInstance().onAppPause();
				}
			}
		}
	};


	public static LKApplication getInstance() {
		if (instance == null) {
			throw new IllegalStateException("Application not init!!!");
		}
		return instance;
	}

	public LKApplication() {
		instance = this;
	}

	/** The queue every request is sent through. */
	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		resetConfiguration();
		Fresco.initialize(this);

		String processName = getProcessName(android.os.Process.myPid());
		// 远程进程中不做初始化
		if (processName != null && !processName.equals("com.ljpz.store")
				&& processName.contains(":remote")) {
			return;
		}

		logForwarder = new LogForwarder();

		// The debug switch comes from private preferences and is false when the key was never
		// written.
		boolean isDebug = getSharedPreferences("com.elvonia.mobile.common.Main",
				Context.MODE_PRIVATE).getBoolean(
				"Main.isDebug", false);
		LogUtil.setDebug(isDebug);
		statsTracker = StatsTracker.create(this);
		statsTracker.setLogListener(logForwarder);

		dataSource = DataSource.create(this);
		dataSource.setLogListener(logForwarder);
		prefs = Prefs.create(this);
        requestQueue = Volley.create(this);
		LocationManager.create(this).start();


		// The account starts from the current address; a non-empty city id on the user then
		// overrides the shared city info.
		AccountManager.init(AddressManager.getInstance().getCurrent());

		if (AccountManager.getUser() != null
				&& !TextUtils.isEmpty(AccountManager.getUser().cityId)) {
			AccountManager.cityInfo.setCityId(AccountManager.getUser().cityId);
		}

	}

	/**
	 * 将资源配置重置为默认值
	 */
	private void resetConfiguration() {
		Resources res = getResources();
		Configuration conf = new Configuration();
		conf.setToDefaults();
		res.updateConfiguration(conf, res.getDisplayMetrics());

	}

	/**
	 * Scans the running app processes for the pid and returns null when the system gives no list
	 * or no entry matches.
	 */
	private String getProcessName(int pid) {
		ActivityManager am = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am
				.getRunningAppProcesses();
		if (runningAppProcesses == null)
			return null;
		for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	public void onAppStart() {
		LogUtil.info("application", "onApplicationStart");
	}

	public void onAppStop() {
		LogUtil.info("application", "onApplicationStop");
	}

	public void onAppResume() {
		LogUtil.info("application", "onApplicationResume");
	}

	public void onAppPause() {
		LogUtil.info("application", "onApplicationPause");
	}

	class LogForwarder implements LogListener {

		@Override
		public void log(String msg) {
			Logger.log(msg);
		}
	}
	
	public void onActivityResumed(Activity activity) {
		resumedCount++;
	}

	public void onActivityPaused(Activity activity) {
	}

	public void onActivityStarted(Activity activity) {
		// The post-increment means only the step from zero started activities to one calls
		// onAppStart.
		if (startedCount++ == 0) {
			onAppStart();
		}
	}

	public void onActivityStopped(Activity activity) {
		// The decrement is posted to the main handler rather than done here, so it runs after
		// messages already queued on that looper.
		mainHandler.sendEmptyMessage(1);
	}
}
