/*
 * Renders a lock-screen panel: a background image, a clock and date, a wave whose height follows
 * the battery level, a bubble animation, and battery level and charge-time text. The static
 * inflate builds it from the layout resource in a ViewInfo, which runs onFinishInflate to look up
 * the child views; init must come after that, because it applies fonts and colors to those views.
 * Each layout pass centers the background at display size, and the first pass also scales text
 * sizes and margins to the ratio of this view's size to the display. While attached, a battery
 * broadcast receiver updates the level text, wave progress and remaining charge time. Window focus
 * starts and stops the wave and bubble animations, and detaching stops them and unregisters the
 * receiver.
 */
package net.valleto.lockerview.baseview;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.valleto.item.ViewInfo;
import net.valleto.lockerbase.R;
import net.valleto.lockerbase.utils.PhoneUtil;
import net.valleto.lockerview.helper.WaveHelper;
import net.valleto.lockerview.widget.BezierLayout;
import net.valleto.lockerview.widget.DigitalClock;
import net.valleto.lockerview.widget.WaveView;

public class BaseLockView extends RelativeLayout {

    private ImageView mBackground;
    private BezierLayout mBezierBubble;
    private WaveHelper mWaveHelper;
    private DigitalClock mTime;
    private DigitalClock mDate;
    private WaveView mWaveView;
    private View mClockBlock;

    private boolean inited;
    /**
     * Guards ratioViewForPreview and is never reset, so a later size change keeps the scale
     * computed on the first pass.
     */
    private boolean layouted;
    private ViewInfo mViewInfo;

    public BaseLockView(Context context) {
        super(context);
    }

    public BaseLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseLockView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns null when viewInfo is null; otherwise it inflates viewInfo.layoutRes with no parent,
     * and the cast requires that layout's root element to be a BaseLockView.
     */
    public static BaseLockView inflate(Context context, ViewInfo viewInfo) {
        if (viewInfo != null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return (BaseLockView) inflater.inflate(viewInfo.layoutRes, null, false);
        }
        return null;
    }

    /**
     * Does nothing for a null viewInfo. A font that fails to load comes back null and is simply
     * not applied, and setTypeface also skips views the layout lacks.
     */
    public void init(ViewInfo viewInfo) {
        if (viewInfo != null) {
            inited = true;
            this.mViewInfo = viewInfo;

            Typeface digitFont = getTypeFace(getContext(), "fonts/Kozuka_Gothic_Pro_Heavy.ttf");
            Typeface chineseFont = getTypeFace(getContext(), "fonts/Kozuka_Gothic_Pro_Light.ttf");

            if (digitFont != null) {
                setTypeface(mBatteryRemainValue, digitFont);
            }
            if (chineseFont != null) {
                setTypeface(mTime, chineseFont);
                setTypeface(mDate, chineseFont);
                setTypeface(mBatteryLevel, chineseFont);
                setTypeface(mBatteryPercent, chineseFont);
                setTypeface(mBatteryRemainHint, chineseFont);
            }

            // The wave is a square with no border, colored with the front and behind wave colors
            // from resources.
            mBackground.setBackgroundColor(getResources().getColor(R.color.lock_background));
            mWaveView.setShapeType(WaveView.ShapeType.SQUARE);
            mWaveView.setBorder(0, 0);
            mWaveView.setWaveColor(getResources().getColor(R.color.lock_wave_view_front_top),
                    getResources().getColor(R.color.lock_wave_view_behind_top));

        }
    }

    private TextView mBatteryLevel;
    private TextView mBatteryPercent;
    private TextView mBatteryRemainHint;
    private TextView mBatteryRemainValue;

    private int mRecordBatteryLevel = -1;
    private long mRecordBatteryTime = 0;
    private boolean mBatteryInited = false;

    /**
     * Every child is looked up once here, after inflation; the battery percent and remain views
     * may be absent, as the later null checks allow. mWaveHelper is created here, before any
     * battery broadcast or focus change can use it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mClockBlock = findViewById(R.id.clock_block);
        mDate = (DigitalClock) findViewById(R.id.clock_date);
        mTime = (DigitalClock) findViewById(R.id.clock_time);

        mBackground = (ImageView) findViewById(R.id.background);

        mWaveView = (WaveView) findViewById(R.id.wave_view);
        mWaveHelper = new WaveHelper(mWaveView);

        mBezierBubble = (BezierLayout) findViewById(R.id.bezier_bubble);

        mBatteryLevel = (TextView) findViewById(R.id.lock_battery_level);
        mBatteryPercent = (TextView) findViewById(R.id.lock_battery_percent);
        mBatteryRemainHint = (TextView) findViewById(R.id.lock_battery_remain_hint);
        mBatteryRemainValue = (TextView) findViewById(R.id.lock_battery_remain_value);
    }

    /**
     * Does nothing if either argument is null, which lets callers pass optional views or the null
     * result of a failed font load.
     */
    public static void setTypeface(TextView view, Typeface typeface) {
        if (view != null && typeface != null) {
            view.setTypeface(typeface);
        }
    }

    /**
     * Returns null for a null context, an empty name, or any exception while loading the asset;
     * the exception is printed, not rethrown.
     */
    public static Typeface getTypeFace(Context context, String assetsFileName) {
        Typeface typeface = null;
        if (context != null && !TextUtils.isEmpty(assetsFileName)) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetsFileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return typeface;
    }

    /**
     * The background is placed on every pass, since the parent layout moves it back to its own
     * bounds. The sizes are scaled once per instance, because scaling again would compound the
     * ratio.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int W = PhoneUtil.getDisplayWidth(getContext());
        int H = PhoneUtil.getDisplayHeight(getContext());

        // W and H are the display size, w and h this view's size. For example, a 540 px wide view
        // on a 1080 px display places the background's left edge at (540-1080)/2 = -270, so it
        // overflows both sides equally and stays centered.
        int w = r - l;
        int h = b - t;

        mBackground.layout(
                (w - W) / 2,
                (h - H) / 2,
                (w - W) / 2 + W,
                (h - H) / 2 + H);
        if (!layouted) {
            this.ratioViewForPreview(w, h, W, H);
            layouted = true;
        }
    }

    /**
     * Text sizes use only the width ratio, while margins use separate width and height ratios. The
     * early return depends on width alone, so a full-width instance is left unscaled even if the
     * heights differ. For example, realWidth 540 over totalWidth 1080 gives 0.5, and a 48 px time
     * text becomes 24 px.
     */
    public void ratioViewForPreview(int realWidth, int realHeight, int totalWidth, int totalHeight) {
        float ratioW = (float) realWidth / totalWidth;
        if (ratioW == 1) {
            return;
        }
        float dateSize = mDate.getTextSize();
        float timeSize = mTime.getTextSize();
        float batteryLevelSize = mBatteryLevel.getTextSize();
        // The percent and remain views are optional, so each is scaled only when the layout has it.
        float batteryPercentSize = mBatteryPercent != null ? mBatteryPercent.getTextSize() : 0;
        float batteryRemainHintSize = mBatteryRemainHint != null ? mBatteryRemainHint.getTextSize() : 0;
        float batteryRemainValueSize = mBatteryRemainValue != null ? mBatteryRemainValue.getTextSize() : 0;

        // getTextSize reports pixels, so the scaled value is set back with COMPLEX_UNIT_PX; the
        // default sp unit would multiply it by the font scale a second time.
        mDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateSize * ratioW);
        mTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeSize * ratioW);
        mBatteryLevel.setTextSize(TypedValue.COMPLEX_UNIT_PX, batteryLevelSize * ratioW);
        if (mBatteryPercent != null) {
            mBatteryPercent.setTextSize(TypedValue.COMPLEX_UNIT_PX, batteryPercentSize * ratioW);
        }
        if (mBatteryRemainHint != null) {
            mBatteryRemainHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, batteryRemainHintSize * ratioW);
        }
        if (mBatteryRemainValue != null) {
            mBatteryRemainValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, batteryRemainValueSize * ratioW);
        }

        // Margins are changed in place on each view's existing layout params, and the cast
        // requires those params to be MarginLayoutParams.
        ratioViewLayoutParams(realWidth, realHeight, totalWidth, totalHeight, (MarginLayoutParams) mDate.getLayoutParams());
        ratioViewLayoutParams(realWidth, realHeight, totalWidth, totalHeight, (MarginLayoutParams) mTime.getLayoutParams());
        ratioViewLayoutParams(realWidth, realHeight, totalWidth, totalHeight, (MarginLayoutParams) mClockBlock.getLayoutParams());
        // The battery level row is optional, and only its margins are scaled.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.lock_battery_level_layout);
        if (linearLayout != null) {
            ratioViewLayoutParams(realWidth, realHeight, totalWidth, totalHeight, (MarginLayoutParams) linearLayout.getLayoutParams());
        }
    }

    /**
     * Vertical margins use the height ratio and horizontal margins the width ratio. Each compound
     * assignment casts the float product back to int, so fractions are dropped; for example, a 25
     * px top margin at ratio 0.5 becomes 12.
     */
    public void ratioViewLayoutParams(int realWidth, int realHeight, int totalWidth, int totalHeight, MarginLayoutParams layoutParams) {
        float ratioW = (float) realWidth / totalWidth;
        float ratioH = (float) realHeight / totalHeight;
        layoutParams.topMargin *= ratioH;
        layoutParams.bottomMargin *= ratioH;
        layoutParams.leftMargin *= ratioW;
        layoutParams.rightMargin *= ratioW;
    }

    /**
     * Gives BaseView the image view that receives the loaded wallpaper.
     */
    protected ImageView getBackgroundWallpaper() {
        return mBackground;
    }

    protected ViewInfo getViewInfo() {
        return mViewInfo;
    }

    public void setViewInfo(ViewInfo viewInfo) {
        mViewInfo = viewInfo;
    }

    /**
     * Battery-changed is a sticky broadcast, so registering delivers the current state at once,
     * and the level text and wave fill without waiting for a change.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        getContext().registerReceiver(mBatteryReceiver, intentFilter);
    }

    /**
     * Unregisters the receiver added in onAttachedToWindow, so attach and detach calls must pair;
     * it also stops both animations.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        getContext().unregisterReceiver(mBatteryReceiver);
        if (mWaveHelper != null) {
            mWaveHelper.cancel();
        }
        if (mBezierBubble != null) {
            mBezierBubble.stop();
        }
    }

    /**
     * Takes the missing percentage of the full charge time. For example, level 40 with the USB
     * value gives (100-40)*10800000/100 = 6480000 ms, 1 h 48 min.
     */
    private long computeBatteryTime(long fullChargeTime, int currentBatteryLevel) {
        // (100 - level) is an int multiplied by a long, so the product is computed as a long, and
        // dividing last keeps the precision.
        return (100 - currentBatteryLevel) * fullChargeTime / 100;
    }

    private String formatBatteryTime(long milliSecond) {
        // The cast applies to milliSecond before the divisions, so the input must fit in an int;
        // the largest value the receiver passes is 10800000. For example, 6480000 ms gives 108
        // minutes, which is hour 1, minute 48.
        int m = (int) milliSecond / 1000 / 60;
        int hour = m / 60;
        int minute = m % 60;
        return getContext().getString(R.string.lock_battery_remain_value_format, hour, minute);
    }

    /**
     * INVISIBLE keeps the views' space reserved, so nearby views do not shift. Both views must
     * exist, or neither is changed.
     */
    private void hideRemainedDrainTime() {
        if (mBatteryRemainHint != null && mBatteryRemainValue != null) {
            mBatteryRemainHint.setVisibility(View.INVISIBLE);
            mBatteryRemainValue.setVisibility(View.INVISIBLE);
        }
    }

    private void showRemainedDrainTime() {
        if (mBatteryRemainHint != null && mBatteryRemainValue != null) {
            mBatteryRemainHint.setVisibility(View.VISIBLE);
            mBatteryRemainValue.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The text is set when the value view exists, but showing the views also needs the hint view.
     */
    private void setRemainedDrainTime(String time) {
        if (mBatteryRemainValue != null) {
            mBatteryRemainValue.setText(time);
        }
        showRemainedDrainTime();
    }

    /**
     * 3 hours, used when charging over USB
     */
    private long mUsbChargeTime = 180 * 60 * 1000;
    /**
     * 1.5 hours, used for any other charger
     */
    private long mOtherChargeTime = 90 * 60 * 1000;

    /**
     * FULL counts as charging along with CHARGING, and a missing status reads as -1, which counts
     * as not charging.
     */
    private boolean isCharged(Intent intent) {
        int state = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return state == BatteryManager.BATTERY_STATUS_CHARGING ||
                state == BatteryManager.BATTERY_STATUS_FULL;
    }

    /**
     * Runs for each battery broadcast while the view is attached.
     */
    private BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean usbCharge = plugged == BatteryManager.BATTERY_PLUGGED_USB;

            // Pads single-digit levels to two digits, so 7 becomes "07". A missing level of -1
            // leaves the text as it was.
            if (level >= 0) {
                String batteryText = level < 10 ? ("0" + level) : ("" + level);
                mBatteryLevel.setText(batteryText);
            }

            // map the battery level to the wave height
            if (level <= 93) {
                // Up to 93, progress is 18 plus 0.8 times the level, so 50 gives 58 and 93 gives
                // 92; above 93 it adds 0.2 per point to 93, so 100 gives 94. A missing level of -1
                // yields 18, because (int)(-0.8f) is 0.
                mWaveHelper.setProgressValue(18 + (int) (level * 0.8f));
            } else {
                mWaveHelper.setProgressValue(93 + (int) (0.2f * (level - 93)));
            }

            // The remaining time shows only while charging below level 100. USB uses the 3-hour
            // figure and any other plugged value the 1.5-hour one; for example, level 40 on a
            // non-USB charger gives 60% of 5400000 = 3240000 ms, shown as 0 h 54 min.
            if (isCharged(intent)) {
                if (level == 100) {
                    hideRemainedDrainTime();
                } else if (usbCharge) {
                    setRemainedDrainTime(formatBatteryTime(computeBatteryTime(mUsbChargeTime, level)));
                } else {
                    setRemainedDrainTime(formatBatteryTime(computeBatteryTime(mOtherChargeTime, level)));
                }
            } else {
                hideRemainedDrainTime();
            }

        }
    };

    /**
     * The animations run only while the window has focus. The null checks cover a helper that has
     * not been created yet and a layout without a bubble view.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            if (mWaveHelper != null) {
                mWaveHelper.start();
            }

            if (mBezierBubble != null) {
                mBezierBubble.start();
            }
        } else {
            if (mWaveHelper != null) {
                mWaveHelper.cancel();
            }
            if (mBezierBubble != null) {
                mBezierBubble.stop();
            }
        }
    }

}
