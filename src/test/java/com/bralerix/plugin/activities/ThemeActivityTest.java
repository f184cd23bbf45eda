package com.bralerix.plugin.activities;

import static com.bralerix.plugin.ThemeServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralerix.plugin.Keyboards;
import com.bralerix.plugin.ThemeServerTestSupport;
import com.bralerix.plugin.config.model.ConfigObject;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.views.adapters.ThemePreviewAdapter;
import com.bralerix.plugin.views.adapters.ThemeRecommendAdapter;
import com.bralerix.plugin.views.swipecard.SwipeCallback;
import com.ikeyboard.theme.funnydental.R;

import net.valleto.lockerbase.LockConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {
    private static final String KEYBOARD = "com.qisiemoji.inputmethod";
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // Every test starts with the keyboard installed, enabled and the default.
        Keyboards.install(mApp, KEYBOARD, true);
        // the online config counts as fetched today; each test sets the values it needs
        ConfigObject.sp.edit().clear().putLong("update_time", System.currentTimeMillis()).commit();
        // Step one counts as seen, so the guide stays off the page; the guide test clears this.
        mApp.getSharedPreferences("com.kikatech.theme.shared.preference.name.GUIDE", Context.MODE_PRIVATE).edit()
                .putBoolean("com.kikatech.theme.shared.preference.key.GUIDE_STEP_ONE", true).commit();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including ones that never start a server.
        ThemeServerTestSupport.stopServer();
    }

    private ThemeActivity open() {
        return Robolectric.buildActivity(ThemeActivity.class).setup().get();
    }

    /**
     * Only the package name is set; the page treats that theme as installed.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Keys in adapter order, one space apart.
     */
    private static String keys(Iterable<Item> items) {
        StringBuilder keys = new StringBuilder();
        for (Item item : items) {
            keys.append(item.key).append(' ');
        }
        return keys.toString().trim();
    }

    private static ThemePreviewAdapter previews(ThemeActivity activity) {
        return (ThemePreviewAdapter) ((RecyclerView) activity.findViewById(R.id.theme_item_preview)).getAdapter();
    }

    /** The row's own indicator: the recommend items hold views of the same id. */
    private static View rowLoading(ThemeActivity activity) {
        // Depends on the indicator being the second child of the row's parent.
        return ((ViewGroup) activity.findViewById(R.id.theme_item_recommend).getParent()).getChildAt(1);
    }

    private String nextStartedData() {
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    @Test
    public void mainPageLoadsThePreviewCardsAndTheRecommendRow() throws Exception {
        // One banner and no guess entries: two cards, and the row's indicator stays visible
        // because the row has nothing to show.
        ThemeServerTestSupport.startServer("{\"themes\":{\"banner\":[{\"key\":\"ocean\"}],\"guess\":[]}}");
        final ThemeActivity empty = open();
        idleUntil(() -> previews(empty).getItemCount() == 2);
        assertEquals(View.VISIBLE, rowLoading(empty).getVisibility());

        // The shipped data gives four cards; installing forest leaves it out, so three remain.
        ThemeServerTestSupport.startServer(null);
        install("com.example.theme.forest");
        final ThemeActivity activity = open();
        idleUntil(() -> previews(activity).getItemCount() == 3);
        assertEquals("sunset ocean VIEW_TYPE_ACTIVE_PREVIEW", keys(previews(activity).getDatas()));
        RecyclerView recommend = (RecyclerView) activity.findViewById(R.id.theme_item_recommend);
        assertEquals("candy night sunset", keys(((ThemeRecommendAdapter) recommend.getAdapter()).getItems()));
        assertEquals(View.GONE, rowLoading(activity).getVisibility());
    }

    @SuppressWarnings("unchecked")
    private static void swipeTopCard(ThemeActivity activity) throws Exception {
        // Calls the swipe callback directly instead of dragging a card.
        Field field = ThemeActivity.class.getDeclaredField("mSwipeCallback");
        field.setAccessible(true);
        RecyclerView cards = (RecyclerView) activity.findViewById(R.id.theme_item_preview);
        // Idling first lays out the cards, so the holder below can be found.
        shadowOf(Looper.getMainLooper()).idle();
        // The top card sits at the last adapter position.
        RecyclerView.ViewHolder top = cards.findViewHolderForLayoutPosition(previews(activity).getItemCount() - 1);
        ((SwipeCallback<Item>) field.get(activity)).onSwiped(top, ItemTouchHelper.LEFT);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void swipingTheCardsSwitchesTheButtonAndResetRestoresTheOrder() throws Exception {
        ThemeServerTestSupport.startServer(null);
        final ThemeActivity activity = open();
        idleUntil(() -> previews(activity).getItemCount() == 4);
        TextView button = (TextView) activity.findViewById(R.id.btn_active);
        // Four cards cycle: after four swipes the active preview is on top again, and the fifth
        // brings back ocean.
        assertEquals("Activate", button.getText().toString());

        swipeTopCard(activity);
        assertEquals("Download", button.getText().toString());
        button.performClick();
        // Download opens the store page of the card now on top.
        assertTrue(nextStartedData().startsWith("https://play.google.com/store/apps/details?id=com.example.theme.ocean&"));

        swipeTopCard(activity);
        swipeTopCard(activity);
        swipeTopCard(activity);
        assertEquals("Activate", button.getText().toString());
        swipeTopCard(activity);
        assertEquals("Download", button.getText().toString());

        activity.findViewById(R.id.theme_preview_reset).performClick();
        // Reset restores the loaded order with every card back.
        assertEquals("sunset forest ocean VIEW_TYPE_ACTIVE_PREVIEW", keys(previews(activity).getDatas()));
        assertEquals("Activate", button.getText().toString());
    }

    @Test
    public void recommendItemOpensItsStorePageAndMoreThemesTheKeyboardOrTheDeveloperPage() throws Exception {
        ThemeServerTestSupport.startServer(null);
        final ThemeActivity activity = open();
        final RecyclerView recommend = (RecyclerView) activity.findViewById(R.id.theme_item_recommend);
        idleUntil(() -> recommend.findViewHolderForAdapterPosition(1) != null);
        View row = recommend.findViewHolderForAdapterPosition(1).itemView;
        // notifyDataSetChanged leaves the adapter position pending until the next layout.
        recommend.getAdapter().notifyDataSetChanged();
        row.performClick();
        assertNull("a tap while the change is pending is ignored", nextStartedData());
        // Waits for the layout before the tap that counts.
        idleUntil(() -> recommend.findViewHolderForAdapterPosition(1) != null);
        recommend.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(nextStartedData().startsWith("https://play.google.com/store/apps/details?id=com.example.theme.night&"));

        activity.findViewById(R.id.more_theme).performClick();
        // While the keyboard has no launcher activity, More themes opens the developer page.
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", nextStartedData());

        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = KEYBOARD;
        launcher.activityInfo.name = KEYBOARD + ".Main";
        // Once the keyboard has a launcher activity, More themes opens it instead, marking the
        // source as theme.
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(KEYBOARD), launcher);
        activity.findViewById(R.id.more_theme).performClick();
        Intent keyboard = shadowOf(mApp).getNextStartedActivity();
        assertEquals(KEYBOARD, keyboard.getComponent().getPackageName());
        assertEquals("theme", keyboard.getStringExtra("key_source"));
    }

    @Test
    public void guideShowsStepOneOnceThenStepTwoWhenTheConfigAsksForTheLockPromotion() {
        // Clearing the guide flags brings step one back.
        mApp.getSharedPreferences("com.kikatech.theme.shared.preference.name.GUIDE", Context.MODE_PRIVATE).edit()
                .clear().commit();
        ThemeActivity first = open();
        View guide = first.findViewById(R.id.guide_step_txt);
        assertEquals(View.GONE, first.findViewById(R.id.guide_lock).getVisibility());
        ((View) guide.getParent()).performClick();
        assertEquals(View.GONE, ((View) guide.getParent()).getVisibility());

        // After step one is seen, the guide is not inflated at all, so the lookup gives null
        // rather than a hidden view.
        assertNull(open().findViewById(R.id.guide_step_txt));

        // The config value is a string; "0" brings back the guide with its lock part.
        ConfigObject.sp.edit().putString("lock_promotion", "0").commit();
        ThemeActivity third = open();
        assertEquals(View.VISIBLE, ((View) third.findViewById(R.id.guide_step_txt).getParent()).getVisibility());
        assertEquals(View.VISIBLE, third.findViewById(R.id.guide_lock).getVisibility());
    }

    @Test
    public void configBroadcastUpdatesTheLockIconAndTurnsTheLockerOffOnlyWhenTheLockAdIsNoLongerAsked() {
        ThemeActivity activity = open();
        View icon = activity.findViewById(R.id.promotion_locker);
        // The locker is on before either broadcast.
        LockConfig.setLockerEnabled(true);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(mApp);
        Intent update = new Intent("com.kikatech.theme.action.CONFIG_UPDATE");

        // With both values "0", the locker stays on and the icon shows.
        ConfigObject.sp.edit().putString("lock_ad", "0").putString("lock_promotion", "0").commit();
        // sendBroadcastSync delivers before it returns, so the asserts need no idling.
        broadcasts.sendBroadcastSync(update);
        assertTrue(LockConfig.isLockerEnabled());
        assertEquals(View.VISIBLE, icon.getVisibility());

        // With both values "1", the locker turns off and the icon goes away.
        ConfigObject.sp.edit().putString("lock_ad", "1").putString("lock_promotion", "1").commit();
        broadcasts.sendBroadcastSync(update);
        assertFalse(LockConfig.isLockerEnabled());
        assertEquals(View.GONE, icon.getVisibility());
    }

    @Test
    public void backShowsTheLockPromotionFirstElseTheKeyboardDialogAtMostTwice() {
        // With lock_promotion "0", back opens the locker promotion page instead of finishing.
        ConfigObject.sp.edit().putString("lock_promotion", "0").commit();
        ThemeActivity promoted = open();
        promoted.onBackPressed();
        assertFalse(promoted.isFinishing());
        assertEquals("net.valleto.prmotion.LockerPromotionActivity",
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());

        ConfigObject.sp.edit().remove("lock_promotion").commit();
        ThemeActivity activity = open();
        for (int shown = 0; shown < 2; shown++) {
            activity.onBackPressed();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(R.id.ic_delete).performClick();
            // Lets delayed work posted by the close run before the next back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        }
        // The third back shows no dialog and finishes.
        activity.onBackPressed();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.isFinishing());

        ThemeActivity declined = open();
        declined.onBackPressed();
        // One decline ends the asking: the next back finishes at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_not).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        declined.onBackPressed();
        assertTrue(declined.isFinishing());
    }
}
