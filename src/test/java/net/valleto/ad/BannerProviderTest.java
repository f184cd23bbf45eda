package net.valleto.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import net.valleto.lockerbase.LockActivity;
import net.valleto.lockerbase.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The lock screen banner (AdProxy -> BannerProvider) and the provider's step rules. */
@RunWith(RobolectricTestRunner.class)
public class BannerProviderTest {

    Application app;

    /** The app has set the locker up with its banner unit; no lock screen of an earlier test is live. */
    @Before
    public void setUp() throws Exception {
        // A lock screen left from an earlier test would be finished by the one built here.
        Field instance = LockActivity.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        // Ad loads succeed until a test sets fill to false.
        AdRequest.setFill(true);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lockScreenBannerFillsItsContainerAndOpeningItUnlocks() {
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        idle();
        ViewGroup container = (ViewGroup) lock.findViewById(R.id.ads_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        AdView banner = (AdView) container.getChildAt(0);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.icon_ad).getVisibility());

        // Clicking inside the banner counts as opening the ad, which finishes the lock screen.
        banner.getChildAt(0).performClick();
        assertTrue(lock.isFinishing());

        // With no fill, the ad icon of the next lock screen is hidden.
        AdRequest.setFill(false);
        LockActivity next = Robolectric.buildActivity(LockActivity.class).setup().get();
        idle();
        assertEquals(View.GONE, next.findViewById(R.id.icon_ad).getVisibility());
    }

    @Test
    public void providerReusesItsBannerForTwelveHoursAndAFailureResets() {
        BannerProvider provider = new BannerProvider(app);
        FrameLayout first = new FrameLayout(app);
        FrameLayout second = new FrameLayout(app);
        // Step is 1 while loading and 2 once the load completes on the main looper.
        provider.fill(first);
        assertEquals(1, provider.step);
        idle();
        assertEquals(2, provider.step);
        View banner = first.getChildAt(0);

        // Within twelve hours the loaded banner is moved into the new container, not reloaded.
        provider.fill(second);
        assertSame("moved, not reloaded", banner, second.getChildAt(0));
        assertEquals(0, first.getChildCount());
        assertEquals(2, provider.step);

        // Ages the load by 12 h plus 1 ms, just past the reuse window, so fill loads again.
        provider.loadTime -= 12 * 3600 * 1000L + 1;
        AdRequest.setFill(false);
        provider.fill(second);
        assertEquals(1, provider.step);
        idle();
        // The failed load resets step to 0, so the next fill starts a new load.
        assertEquals(0, provider.step);
        provider.fill(first);
        assertEquals("the next fill loads again", 1, provider.step);
    }
}
