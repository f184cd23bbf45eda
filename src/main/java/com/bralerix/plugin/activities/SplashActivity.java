package com.bralerix.plugin.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bralerix.plugin.fragment.SplashFragment;
import com.bralerix.plugin.fragment.SplashInstallFragment;
import com.bralerix.plugin.promotion.KeyboardInstallNotificationService;
import com.zalrara.thememodule.ImeStateManager;
import com.zalrara.thememodule.state.NotInstalledState;
import com.zalrara.thememodule.state.State;

/**
 * The launcher: asks the user to install the keyboard when it is missing, otherwise shows the
 * loading splash that opens the main page.
 */
@BaseActivity.PageName("splash")
public class SplashActivity extends BaseActivity {

    private Fragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A keyboard that is not installed gets the install page, and a reminder notification is
        // scheduled. Any other state cancels that reminder and goes to the loading splash.
        State state = ImeStateManager.getInstance().getState(this);
        if (state instanceof NotInstalledState) {
            mFragment = SplashInstallFragment.newInstance(state.getImePkgName());
            KeyboardInstallNotificationService.tryKeyboardInstallNotificationSchedule();
        } else {
            KeyboardInstallNotificationService.cancel("cancel_due_install_on_splash");
            mFragment = SplashFragment.newInstance();
        }
        // The chosen fragment fills the whole window. mFragment keeps it for the back key and for
        // onDestroy.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, mFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // The install splash may keep the user here once to show its install dialog.
        if (mFragment instanceof SplashInstallFragment && ((SplashInstallFragment) mFragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The install fragment's own cleanup runs before the activity's.
        if (mFragment instanceof SplashInstallFragment) {
            ((SplashInstallFragment) mFragment).destroy();
        }
        super.onDestroy();
    }
}
