package com.zalrara.thememodule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.zalrara.thememodule.configs.ThemeBuildConfig;
import com.zalrara.thememodule.helper.KeyboardInfoHelper;
import com.zalrara.thememodule.state.State;

import java.lang.reflect.Field;

/**
 * Keeps only the application context, so holding it statically does not retain an Activity.
 */
public class ThemeManager {
    @SuppressLint("StaticFieldLeak")
    private static Context APP_CONTEXT;

    public static ThemeManager getImpl() {
        return HolderClass.INSTANCE;
    }

    public void init(Context context) {
        APP_CONTEXT = context.getApplicationContext();
    }

    /**
     * Returns null until init has been called, and getState passes this value on to the state
     * lookup.
     */
    public static Context getAppContext() {
        return APP_CONTEXT;
    }

    public boolean isForIkey() {
        return !ThemeBuildConfig.isKikaOrPro();
    }

    /**
     * These setters change the global ThemeBuildConfig flags that ImeStateManager reads on every
     * getState call.
     */
    public void setIsEMOJI(boolean isEmoji) {
        ThemeBuildConfig.setEMOJI(isEmoji);
    }

    public void setIsKikaOrPro(boolean isKika) {
        ThemeBuildConfig.setKikaOrPro(isKika);
    }

    public void setIsSUPERTHEME(boolean isSuperTheme) {
        ThemeBuildConfig.setSuperTheme(isSuperTheme);
    }

    public void setIsSOUND(boolean isSound) {
        ThemeBuildConfig.setSOUND(isSound);
    }

    public void setIsSTICKER(boolean isSticker) {
        ThemeBuildConfig.setSTICKER(isSticker);
    }

    public void setIsTHEME(boolean isTheme) {
        ThemeBuildConfig.setTHEME(isTheme);
    }

    public State getState() {
        return ImeStateManager.getInstance().getState(getAppContext());
    }

    public void updateOnlineConfig() {
        KeyboardInfoHelper.getInstance().fetchKeyboardInfo();
    }


    /**
     * The holder class defers creating the instance until getImpl is first called, and the JVM's
     * class initialization makes that creation thread-safe.
     */
    private static final class HolderClass {
        private static final ThemeManager INSTANCE = new ThemeManager();
    }


    /**
     * Reads a public static field by reflection. Returns null if the class or field is missing or
     * inaccessible.
     */
    private static Object getBuildConfigValue(Context context, String fieldName) {
        Object value = null;
        try {
            Log.e("####", "###:" + context.getPackageName());
            Class<?> clazz = Class.forName("com.bralerix.plugin.BuildConfig");
            Field field = clazz.getField(fieldName);
            value = field.get(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return value;
    }
}
