package com.bralerix.plugin.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bralerix.plugin.views.floating.MovingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

/** The list that lets only its last row be touched, and the view that is dragged and flung. */
@RunWith(RobolectricTestRunner.class)
public class TouchViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private void show(View view, FrameLayout.LayoutParams params) {
        FrameLayout page = new FrameLayout(activity);
        page.addView(view, params);
        activity.setContentView(page);
        // Idles long enough for the layout pass and posted work to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A down event at view-local (x, y), on a screen where the view's top is at top. */
    private static MotionEvent down(float x, float y, int top) {
        // The event is created at screen y and shifted back. offsetLocation moves getY but not
        // getRawY, so the view sees local y and raw y = local + top.
        long t = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y + top, 0);
        event.offsetLocation(0, -top);
        return event;
    }

    @Test
    public void frozenListBelowAToolbarLetsOnlyTheLastRowBeTouched() {
        FrozenRecyclerView list = new FrozenRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        // Three 100 px rows sit in a 300 px list whose top is 200 px down. Local y 250 is the last
        // row (raw 450), and local y 50 is the first (raw 250).
        FrameLayout.LayoutParams belowToolbar = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300);
        belowToolbar.topMargin = 200;
        show(list, belowToolbar);

        assertFalse("the last row gets its touch", list.onInterceptTouchEvent(down(10, 250, 200)));
        assertTrue("the first row's touch is held", list.onInterceptTouchEvent(down(10, 50, 200)));
    }

    private static void drag(MovingView view, int action, int x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 20, 0));
    }

    @Test
    public void flungViewComesToRestWhereItsDecelerationStopsIt() throws Exception {
        MovingView view = new MovingView(activity);
        show(view, new FrameLayout.LayoutParams(50, 50));
        drag(view, MotionEvent.ACTION_DOWN, 20);
        drag(view, MotionEvent.ACTION_MOVE, 30);
        Thread.sleep(60); // the view measures its speed over real time
        drag(view, MotionEvent.ACTION_MOVE, 66);
        shadowOf(Looper.getMainLooper()).idle();
        // Position after the drag, before the fling starts.
        int start = view.getLeft();
        drag(view, MotionEvent.ACTION_UP, 66);

        // Reads the horizontal speed measured at release.
        Field calculator = MovingView.class.getDeclaredField("mVC");
        calculator.setAccessible(true);
        Object speeds = calculator.get(view);
        Field speed = speeds.getClass().getDeclaredField("mXVelocity");
        speed.setAccessible(true);
        float v = speed.getInt(speeds);
        // Deceleration is 1200 dp/s², converted to pixels.
        float deceleration = 1200 * activity.getResources().getDisplayMetrics().density;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        int left = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin;
        // Distance to rest is v²/(2a). At density 1 and v = 600 px/s, that is 360000 / 2400 = 150
        // px past start. The 1.5 px slack covers rounding to whole pixels.
        assertEquals("v = " + v, start + v * v / (2 * deceleration), left, 1.5);
    }
}
