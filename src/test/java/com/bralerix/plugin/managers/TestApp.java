package com.bralerix.plugin.managers;

import net.valleto.lockerbase.LockConfig;

import java.lang.reflect.Field;

/**
 * The application of every Robolectric test (found by its name beside App): each test is a new
 * process for the app, but static state lives on in the JVM, so the locker's one-time init is
 * cleared first.
 */
public class TestApp extends App {
    /**
     * The flag is cleared before super.onCreate(), so the locker setup there runs again in every
     * test.
     */
    @Override
    public void onCreate() {
        try {
            Field inited = LockConfig.class.getDeclaredField("inited");
            inited.setAccessible(true);
            inited.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
