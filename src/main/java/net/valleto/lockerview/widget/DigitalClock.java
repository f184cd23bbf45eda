package net.valleto.lockerview.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

import net.valleto.lockerbase.R;

/**
 * A text view showing the current time (or date) in its format12Hour / format24Hour pattern,
 * refreshed every minute while attached.
 */
public class DigitalClock extends TextView {

    private CharSequence mFormat12;
    private CharSequence mFormat24;
    private String mTimeZone;

    private final BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTime();
        }
    };

    public DigitalClock(Context context) {
        this(context, null);
    }

    public DigitalClock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DigitalClock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DigitalClock, defStyleAttr, 0);
        mFormat12 = a.getText(R.styleable.DigitalClock_format12Hour);
        mFormat24 = a.getText(R.styleable.DigitalClock_format24Hour);
        mTimeZone = a.getString(R.styleable.DigitalClock_timeZone);
        a.recycle();
        if (mFormat12 == null) {
            // Default patterns: 14:05 shows as "2:05" in 12-hour mode and "14:05" in 24-hour mode.
            mFormat12 = "h:mm";
        }
        if (mFormat24 == null) {
            mFormat24 = "H:mm";
        }
        // Sets the text at construction so it shows before the view is attached.
        updateTime();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // TIME_TICK reaches only receivers registered at run time and fires each minute. The other
        // two actions catch clock and zone changes.
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        getContext().registerReceiver(mTimeReceiver, filter);
        // Refreshes at once, since minutes may have passed while detached.
        updateTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow.
        getContext().unregisterReceiver(mTimeReceiver);
    }

    private void updateTime() {
        // With no timeZone attribute the device zone is used. Java maps an unknown ID to GMT.
        Calendar now = mTimeZone == null ? Calendar.getInstance()
                : Calendar.getInstance(TimeZone.getTimeZone(mTimeZone));
        // The 24-hour setting is read on every update, so each refresh follows the current
        // setting.
        setText(DateFormat.format(DateFormat.is24HourFormat(getContext()) ? mFormat24 : mFormat12, now));
    }
}
