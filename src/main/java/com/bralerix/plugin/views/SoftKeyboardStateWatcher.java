package com.bralerix.plugin.views;

import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * This class allows {@link SoftKeyboardStateListener}'s subscribing to state (open/hidden) and
 * keyboard's height changes of software keyboard.
 */
public class SoftKeyboardStateWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Edge-triggered: listeners fire only when the open or closed state changes, not on every
     * layout pass.
     */
    private boolean isSoftKeyboardOpened;
    private int lastSoftKeyboardHeightInPx;
    private final List<SoftKeyboardStateListener> listeners = new LinkedList<>();
    private final View activityRootView;
    /**
     * Full display height that the visible frame height is subtracted from.
     */
    private final int screenDisplayHeight;

    /**
     * Height difference, in dp, above which the soft keyboard counts as open.
     */
    private int DefaultKeyboardDP = 100;
    // 48dp extra on Lollipop and above
    private int estimatedKeyboardDP = DefaultKeyboardDP + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);

    /**
     * Classes should inject this watcher in order to subscribe/unsubscribe for events of softkeyboard's state and
     * height state (opened/hidden).
     */
    public interface SoftKeyboardStateListener {

        /**
         * Called immediately after the software keyboard has been shown.
         *
         * @param keyboardHeightInPx Height of keyboard view in pixels.
         */
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        /**
         * Called after the software keyboard has been hidden.
         */
        void onSoftKeyboardClosed();
    }

    /**
     * Registers on construction; nothing here unregisters, so the root view keeps a reference to
     * this watcher.
     */
    public SoftKeyboardStateWatcher(final View activityRootView, final int screenDisplayHeight) {
        this.activityRootView = activityRootView;
        this.screenDisplayHeight = screenDisplayHeight;

        // Register global layout listener on the root view
        this.activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    // =============================================================================================
    // Overriding ViewTreeObserver.OnGlobalLayoutListener
    // =============================================================================================

    @Override
    public void onGlobalLayout() {

        Rect visibleContentRect = new Rect();

        /**
         * estimation in pixel
         */
        int estimatedKeyboardPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, estimatedKeyboardDP, activityRootView.getResources().getDisplayMetrics());

        activityRootView.getWindowVisibleDisplayFrame(visibleContentRect);
        // Hidden height, such as a keyboard or system bars: 1920 minus a 1200-pixel visible frame
        // gives 720.
        int heightDiff = screenDisplayHeight - (visibleContentRect.bottom - visibleContentRect.top);

        Log.d(SoftKeyboardStateWatcher.class.getSimpleName(), "heightDiff: " + heightDiff);

        // The estimate is in pixels, like the diff; a diff exactly at it neither opens nor closes.
        if (!isSoftKeyboardOpened && heightDiff > estimatedKeyboardPx) { // if more than default, means the soft keyboard is open
            isSoftKeyboardOpened = true;
            notifyOnSoftKeyboardOpened(heightDiff);
        } else if (isSoftKeyboardOpened && heightDiff < estimatedKeyboardPx) { // if less than default,means the soft keyboard is close
            isSoftKeyboardOpened = false;
            notifyOnSoftKeyboardClosed();
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.remove(listener);
    }

    // =============================================================================================
    // Internal Methods
    // =============================================================================================

    private void notifyOnSoftKeyboardOpened(int keyboardHeightInPx) {

        // Stored but never read.
        this.lastSoftKeyboardHeightInPx = keyboardHeightInPx;

        // Listeners added or removed during the callback loop cause
        // ConcurrentModificationException on the LinkedList.
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardHeightInPx);
            }
        }
    }

    private void notifyOnSoftKeyboardClosed() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }
}
