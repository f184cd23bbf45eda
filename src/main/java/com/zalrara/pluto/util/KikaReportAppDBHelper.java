package com.zalrara.pluto.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.xinmei.adsdk.datacollect.ADAgent;
import com.xinmei.adsdk.utils.ThreadManager;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds kika_app_info rows whose column values are stored Base64-encoded, and sends the previous
 * day's rows at most once per 24 hours.
 */
public class KikaReportAppDBHelper extends SQLiteOpenHelper {


    /**
     * Passed as the flags argument to android.util.Base64; encode and decode must use the same
     * value or stored dates will not match the lookup.
     */
    private static int BASE64ENCRYPTVALUE = 28307102;

    private static String TEXT = "TEXT";

    private Context mContext;


    /**
     * The decision and the timestamp update happen on the caller's thread; only the send runs on
     * the background handler.
     */
    public void startWorkAsync(final Context context){
        if (context == null){
            return;
        }
        mContext = context;
        if (needToSend(mContext)){
            ThreadManager.getBackHandler().post(new Runnable() {
                @Override
                public void run() {
                    sendAppInfo(context);
                }
            });
        }
    }

    /**
     * Rows are deleted only after handing them to ADAgent. Every row is deleted, not only the
     * previous day's, so rows for other dates are discarded unsent.
     */
    public void sendAppInfo(Context context){
        if (context == null){
            return;
        }
        String jsonStr = readAllDatasToJson();
        if (!TextUtils.isEmpty(jsonStr)){
            Map<String, String> params = new HashMap<>();
            params.put("kika_app_info", jsonStr);
            ADAgent.onAd(context, "ad_kikaAppInfo", "", "", "kika_app_info", params);
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                db.delete("kika_app_info", null, null);
            } catch (Exception e) {
                // just ignore
            } finally {
                closeDBSafely(db);
            }
        }
    }

    /**
     * The first call only records the current time and reports nothing, so the earliest send
     * happens more than 24 hours after first use.
     */
    private boolean needToSend(Context context) {
        boolean res = false;
        if (context == null){
            return res;
        }
        this.mContext = context;
        SharedPreferences sp = context.getSharedPreferences("koala_last_report_time", Context.MODE_PRIVATE);
        long saveTime = sp.getLong("koala_last_report_time", 0);
        if (saveTime == 0){
            //Init
            saveCurrentDate2Sp(context);
            //不上报
            res = false;
        } else {
            long elapsed = System.currentTimeMillis() - saveTime;
            // 24 * 60 * 60 * 1000 = 86,400,000 ms. The timestamp is rewritten before the send, so
            // a failed send waits another full day.
            if (elapsed > 24 * 60 * 60 * 1000 ){
                saveCurrentDate2Sp(context);
                res = true;
            } else {
                res = false;
            }
        }
        return res;
    }

    private void saveCurrentDate2Sp(Context context) {
        long timestamp = System.currentTimeMillis();
        SharedPreferences sp = context.getSharedPreferences("koala_last_report_time", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("koala_last_report_time", timestamp);
        editor.apply();
    }

    private void closeDBSafely(SQLiteDatabase db) {
        if (db != null) {
            try {
                db.close();
            } catch (Exception e) {
                // just ignore
            }
        }
    }


    /**
     * Returns "" when there are no rows or on an error, and the caller then skips sending and
     * deleting. Column l is created by initTable but never read here.
     */
    private String readAllDatasToJson() {

        SQLiteDatabase db = null;
        Cursor cursor = null;

        String returnStr = "";
        try {
            //每次读取前一天的数据
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date date = new Date();
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, -1);//设置为前一天
            String targetData = sdf.format(calendar.getTime());

            db = getWritableDatabase();

            // Column d stores the Base64 of the dd/MM/yyyy date, so the filter compares against
            // the encoded form of yesterday's date.
            String sql = String.format("SELECT * FROM %s where d = '%s'",
                    "kika_app_info",
                    base64Encode(targetData));
            cursor = db.rawQuery(sql, null);

            List<String> jsonStrs = new ArrayList<>();

            while (cursor.moveToNext()) {
                Map<String, String> datas = new HashMap<>();

                String dStr = base64Decode(cursor.getString(cursor.getColumnIndex("d")));//日期
                String pStr = base64Decode(cursor.getString(cursor.getColumnIndex("p")));
                String oStr = base64Decode(cursor.getString(cursor.getColumnIndex("o")));
                String aStr = base64Decode(cursor.getString(cursor.getColumnIndex("a")));

                datas.put("d",
                        dStr);
                datas.put("p",
                        pStr);
                datas.put("o",
                        oStr);
                datas.put("a",
                        aStr);

                JSONObject jsonObject = new JSONObject(datas);
                jsonStrs.add(jsonObject.toString());
            }

            // Builds {"data":[obj,obj,...]}. A single row closes the array right after the first
            // element, so the first and last cases do not both apply.
            StringBuilder sb = new StringBuilder("");
            int i = 0;
            for (String jsonStr : jsonStrs) {
                if (i == 0){
                    sb.append("{\"data\":[");
                    sb.append(jsonStr);
                    sb.append(jsonStrs.size() == 1 ? "]}" : ",");
                } else if (i == jsonStrs.size() - 1){
                    sb.append(jsonStr);
                    sb.append("]}");
                } else {
                    sb.append(jsonStr);
                    sb.append(",");
                }
                i ++;
            }
            returnStr = sb.toString();
        } catch (Exception e) {
            // return what has been read so far
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDBSafely(db);
        }

        return returnStr;
    }

    private String base64Encode(String text){
        String encode = "";
        try {
            byte[] bytes = text.getBytes("UTF-8");
            if (bytes != null){
                encode = Base64.encodeToString(bytes, BASE64ENCRYPTVALUE);
                if (TextUtils.isEmpty(encode)){
                    encode = "";
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return encode;
    }

    private String base64Decode(String encoded){
        String decoded = "";
        byte[] bytes = Base64.decode(encoded, BASE64ENCRYPTVALUE);
        if (bytes != null) {
            try {
                decoded = new String(bytes,"UTF-8");
                if (TextUtils.isEmpty(decoded)) {
                    decoded = "";
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return decoded;
    }





    public KikaReportAppDBHelper(Context context) {
        super(context, "kika_app_info", null, 1);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        initTable(db);
    }

    /**
     * The HashMap gives no column order; only the names and the TEXT type matter.
     */
    private void initTable(SQLiteDatabase db) {
        // KIKA_APP_INFO
        HashMap<String, String> kika_app_info = new HashMap<>();
        kika_app_info.put("d", TEXT);
        kika_app_info.put("p", TEXT);
        kika_app_info.put("o", TEXT);
        kika_app_info.put("l", TEXT);
        kika_app_info.put("a", TEXT);
        KoalaSqliteUtil.createTable(db, "kika_app_info", "id", kika_app_info);
    }
}
