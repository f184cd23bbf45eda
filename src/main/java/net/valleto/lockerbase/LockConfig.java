/*
 * Holds the locker's global state in static fields. init stores the application context, the
 * "locker" SharedPreferences and the view provider, starts LockService, and asks through an
 * ordered broadcast whether the lock package is set. init must run exactly once: isLockerEnabled
 * and setLockerEnabled throw before it, and a second call throws. locker starts LockActivity and
 * finishes it through its static instance.
 */
package net.valleto.lockerbase;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

public class LockConfig {
	static Context appCtx;
	static LockerViewProvider lockerViewProvider;
	static SharedPreferences lockerSp;
	
	/**
	 * Set only at the end of init, after every field above has been assigned.
	 */
	static boolean inited = false;

	static boolean isHilockerSet = false;

	private static void assertInited() {
		if (!inited)
			throw new RuntimeException("init first");
	}

	/**
	 * kika-screen-locker kernel initiation
	 * 
	 * @param ctx
	 * @param lockerViewProvider
	 */
	public static synchronized void init(Context ctx, LockerViewProvider lockerViewProvider) {
		// The method is synchronized, so with concurrent calls one completes and every later call
		// fails here.
		if (inited)
			throw new RuntimeException("re-init");
		if (lockerViewProvider == null) {
			throw new NullPointerException("locker view provider must *NOT* be null");
		}

		// Keeping the application context avoids holding an Activity in a static field.
		appCtx = ctx.getApplicationContext();
		lockerSp = appCtx.getSharedPreferences("locker", Context.MODE_PRIVATE);
		LockConfig.lockerViewProvider = lockerViewProvider;
		appCtx.startService(new Intent(appCtx, LockService.class));

		// 检查锁屏包是否被系统启用
		{
			Intent intent = new Intent();
			intent.setAction("com.bralerix.plugin.query_lock_set");
			intent.addCategory("android.intent.category.DEFAULT");
			// This receiver gets the final result of the ordered broadcast, possibly after init
			// returns. getResultExtras(true) yields an empty bundle when no receiver added extras,
			// so isHilockerSet then becomes false.
			appCtx.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					isHilockerSet = getResultExtras(true).getBoolean("lock_set");
				}
			}, null, -1, null, null);
		}

		inited = true;
	}

	/**
	 * the interfaces for lock view (and background) management
	 */
	public static interface LockerViewProvider {
		public View inflateView(Context context);
	}

	/**
	 * the interfaces for lock screen
	 */
	public static interface Locker {
		/**
		 * start lock activity
		 */
		public void lock();

		/**
		 * finish lock activity
		 */
		public void unlock();

		/**
		 * get current lock state
		 * 
		 * @return true if locked
		 */
		public boolean isLocked();
	}

	/**
	 * global locker util instance
	 */
	public static final Locker locker = new Locker() {
		public void lock() {
			// Any live lock activity is finished before a new one is started.
			unlock();
			Intent intent = new Intent(appCtx, LockActivity.class);
			// Starting an activity from a non-Activity context such as the application context
			// requires FLAG_ACTIVITY_NEW_TASK.
			if (!(appCtx instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			appCtx.startActivity(intent);
		}

		public void unlock() {
			if (LockActivity.instance != null) {
				LockActivity.instance.finish();
			}
		}

		public boolean isLocked() {
			// An instance that is finishing still counts as locked until its onDestroy clears the
			// field.
			return LockActivity.instance != null;
		}
	};

	/**
	 * get current lock enable state
	 * 
	 * @return true if enabled
	 */
	public static boolean isLockerEnabled() {
		assertInited();
 
		// Reads false when "enabled" was never written.
		return lockerViewProvider != null && lockerSp.getBoolean("enabled", false);
	}

	/**
	 * set current lock enable state
	 * 
	 * @param flag
	 */
	public static void setLockerEnabled(boolean flag) {
		assertInited();
		// apply() writes asynchronously. When enabling, the app also broadcasts a disable action
		// carrying its own uid. When disabling, it removes "bg_path" from the same "locker"
		// preferences.
		lockerSp.edit().putBoolean("enabled", flag).apply();
		if (flag) {
			Intent intent = new Intent();
			intent.setAction("kika.locker.action.disable");
			intent.putExtra("uid", android.os.Process.myUid());
			appCtx.sendBroadcast(intent);
		}else {
			appCtx.getSharedPreferences("locker",Context.MODE_PRIVATE).edit().remove("bg_path").apply();
		}
	}

	public static Context getContext() {
		return appCtx;
	}

}
