package com.zalrara.pluto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Base64;

import com.xinmei.adsdk.datacollect.ADAgent;
import com.xinmei.adsdk.utils.ThreadManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class KikaReportAppDBHelperTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private KikaReportAppDBHelper helper;

    @Before
    public void setUp() {
        // ADAgent.reports is static and outlives each test, so it is cleared to make sent(0) this
        // test's first report.
        ADAgent.reports.clear();
        helper = new KikaReportAppDBHelper(app);
    }

    /**
     * Rows are stored Base64-encoded with this flags value. The helper must read them back as
     * plain text, as jsonHoldsOneOrSeveralRows checks.
     */
    private static String encode(String value) {
        return Base64.encodeToString(value.getBytes(), 28307102);
    }

    /**
     * Only rows dated yesterday in dd/MM/yyyy are sent; a row with any other date is not.
     */
    private static String yesterday() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        return new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
    }

    private void insert(String date, String pkg) {
        ContentValues row = new ContentValues();
        row.put("d", encode(date));
        row.put("p", encode(pkg));
        row.put("o", encode("1"));
        row.put("l", encode("en"));
        row.put("a", encode("2"));
        helper.getWritableDatabase().insert("kika_app_info", null, row);
    }

    private long rows() {
        return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "kika_app_info");
    }

    /**
     * Stores the last report time, then drains the background looper so the async work has
     * finished before the asserts.
     */
    private void runAt(long lastReport) {
        app.getSharedPreferences("koala_last_report_time", Context.MODE_PRIVATE).edit()
                .putLong("koala_last_report_time", lastReport).commit();
        helper.startWorkAsync(app);
        shadowOf(ThreadManager.getBackHandler().getLooper()).idle();
    }

    private JSONArray sent(int index) throws Exception {
        return new JSONObject(ADAgent.reports.get(index).params.get("kika_app_info")).getJSONArray("data");
    }

    @Test
    public void sendsYesterdaysRowsAtMostOnceADayThenDeletesThem() throws Exception {
        // the app's start was the first use: it only remembered the time
        assertTrue(app.getSharedPreferences("koala_last_report_time", Context.MODE_PRIVATE)
                .getLong("koala_last_report_time", 0) > 0);
        insert(yesterday(), "com.a");
        insert("01/01/2000", "com.old");

        // 23 hours since the last report is under a day, so nothing is sent and both rows stay.
        runAt(System.currentTimeMillis() - 23 * 3600 * 1000L);
        assertTrue(ADAgent.reports.isEmpty());
        assertEquals(2, rows());

        // 25 hours is over a day. Only yesterday's row goes into the one report, yet the table is
        // emptied, including the 2000 row.
        runAt(System.currentTimeMillis() - 25 * 3600 * 1000L);
        assertEquals(1, ADAgent.reports.size());
        assertEquals("ad_kikaAppInfo", ADAgent.reports.get(0).action);
        assertEquals(1, sent(0).length());
        assertEquals(0, rows());

        insert(yesterday(), "com.b");
        // The report just made reset the stored time, so this run sends nothing and keeps the new
        // row.
        helper.startWorkAsync(app);
        shadowOf(ThreadManager.getBackHandler().getLooper()).idle();
        assertEquals(1, ADAgent.reports.size());
        assertEquals(1, rows());
    }

    @Test
    public void jsonHoldsOneOrSeveralRows() throws Exception {
        // An empty table sends no report at all.
        helper.sendAppInfo(app);
        assertTrue(ADAgent.reports.isEmpty());

        insert(yesterday(), "com.a");
        helper.sendAppInfo(app);
        JSONObject row = sent(0).getJSONObject(0);
        assertEquals(1, sent(0).length());
        assertEquals(yesterday(), row.getString("d"));
        assertEquals("com.a", row.getString("p"));
        assertEquals("1", row.getString("o"));
        assertEquals("2", row.getString("a"));

        // The first send removed its row, so sent(1) holds only these three. Duplicate packages
        // stay separate and keep insertion order.
        insert(yesterday(), "com.a");
        insert(yesterday(), "com.b");
        insert(yesterday(), "com.c");
        helper.sendAppInfo(app);
        assertEquals(3, sent(1).length());
        assertEquals("com.c", sent(1).getJSONObject(2).getString("p"));
    }
}
