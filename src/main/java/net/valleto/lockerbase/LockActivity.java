/*
 * Shows the lock screen as a keyguard-dialog window that dismisses the keyguard, with content
 * inflated from LockConfig's view provider. A static instance field tracks the live lock activity,
 * and LockConfig.locker reads it to lock, unlock and report the state. The window flags set in
 * onCreate are cleared again in finish.
 */
package net.valleto.lockerbase;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import net.valleto.event.Tracker;
import net.valleto.lockerbase.utils.DeviceUtil;

@BaseActivity.PageName("PROMOTION_PAGE_LOCK_SCREEN")
public class LockActivity extends Activity {
	/**
	 * Shared with LockConfig.locker; it is set in onCreate and cleared in onDestroy only while it
	 * still points at this activity.
	 */
	static LockActivity instance = null;
	private View view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// show above the keyguard, fullscreen except on MIUI
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		if (Build.VERSION.SDK_INT >= 19) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		if (!DeviceUtil.isMiui(this)) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// A second lock activity finishes the live one and takes its place, so only one lock
		// screen stays up.
		if (instance != null && !instance.isFinishing()) {
			instance.finish();
		}
		instance = this;
		// LockConfig.init must have run first. If inflating or showing the view throws, the locker
		// is persistently disabled, a toast is shown and the activity closes.
		try {
			view = LockConfig.lockerViewProvider.inflateView(this);
			Tracker.onEvent(instance, "LOCK_SCREEN","LOCK");
			setContentView(view);
		} catch (Throwable ignored) {
			LockConfig.setLockerEnabled(false);
			Toast.makeText(this, "set wallpaper failed", Toast.LENGTH_SHORT).show();
			view = null;
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// no op
	}

	@Override
	public void finish() {
		// The flags are cleared under the same MIUI and API 19 conditions that added them in
		// onCreate.
		super.finish();
		Window win = this.getWindow();
		if (win != null) {
			if (!DeviceUtil.isMiui(this)) {
				win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			win.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			if (Build.VERSION.SDK_INT >= 19) {
				win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A replaced instance is destroyed after its successor has set instance, so without this
		// check it would erase the newer reference.
		if (instance == this) {
			instance = null;
		}
	}
}
