package com.elrotix.app;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrotix.app.models.PushMsgContent;
import com.elrotix.app.models.PushMsgContentElroTixList;
import com.elrotix.app.models.PushMsgData;
import com.elrotix.app.models.PushMsgNotification;
import com.elrotix.app.models.PushMsgPreCondition;
import com.elrotix.app.models.PushMsgTrigConditionExtra;
import com.google.gson.Gson;
import com.orm.SugarContext;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Cross-promotion: fetches the push messages from the server, keeps them through the Sugar ORM
 * models, posts a notification for each message that is due, and shows a promoted app's card.
 */
public class ElroTix {
    /** The server route of the push messages, under the base URL setting. */
    static final String PUSH_MESSAGES_PATH = "elrotix/push";
    /** The format of a message's startTime and endTime. */
    static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Entries of this style show the big banner instead of the icon.
     */
    private static final int STYLE_BANNER = 4;
    /**
     * Entries of this open type open their ad link instead of the store page.
     */
    private static final int OPEN_TYPE_AD_URL = 2;

    private final Application app;

    public ElroTix(Application app) {
        this.app = app;
        // Made again on each splash: close the database of an earlier start before opening it.
        SugarContext.terminate();
        SugarContext.init(app);
    }

    /**
     * Fetches the messages on a background thread, then keeps them and posts the due ones on the
     * main thread.
     */
    public void start() {
        // The path is appended as it is, so server_base_url must end in "/".
        final String url = app.getString(R.string.server_base_url) + PUSH_MESSAGES_PATH;
        final Handler main = new Handler(Looper.getMainLooper());
        // The network is used off the main thread. The database and the notifications are only
        // touched on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Reply reply = new Gson().fromJson(fetch(url), Reply.class);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            onMessages(reply.data != null ? reply.data : Collections.<PushMsgData>emptyList());
                        }
                    });
                } catch (Exception e) {
                    // Any network or parse failure is logged. This start then posts nothing and
                    // deletes nothing.
                    LOG.e(e);
                }
            }
        }).start();
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // A reply with an error status throws here, and the failure ends in the catch of
            // start().
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The body is read as UTF-8 whatever the reply's headers say.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Posts each message not yet stored that is due and can be notified, and stores it then, so
     * that it is notified once; one not due yet is left for a later start. Then deletes the stored
     * messages that have ended, with their children.
     */
    void onMessages(List<PushMsgData> messages) {
        for (PushMsgData msg : messages) {
            Date start = parse(msg.getStartTime());
            // The checks that post nothing come first. postNotification comes last because it
            // posts. A message that fails a check is not stored and is tried again on a later
            // start.
            if (isEnded(msg) || start == null || start.after(new Date()) || !preConditionsHold(msg)
                    || PushMsgData.count(PushMsgData.class, "PUB_ID = ?",
                    new String[]{String.valueOf(msg.getPubId())}) > 0 || !postNotification(msg)) {
                continue;
            }
            // Stored only once posted, so the count check skips it on every later start.
            new PushMsgData(msg.getPubId(), msg.getMsgType(), msg.getTrigCondition(),
                    msg.getTrigConditionExtra(), msg.getPreCondition(), msg.getStartTime(), msg.getEndTime(),
                    msg.getTrigDelay(), msg.getContent()).save();
        }
        // Runs even when no message arrived, so ended records are always cleared.
        for (PushMsgData stored : PushMsgData.listAll(PushMsgData.class)) {
            if (isEnded(stored)) {
                // The children go before the record itself.
                stored.deleteSubData();
                stored.delete();
            }
        }
    }

    /** A message without a readable end time counts as ended. */
    private static boolean isEnded(PushMsgData msg) {
        Date end = parse(msg.getEndTime());
        // An end time equal to now is not ended yet.
        return end == null || end.before(new Date());
    }

    private static Date parse(String time) {
        try {
            // Locale.US reads the digits the same on every device. The times are read in the
            // device's time zone.
            return time != null ? new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time) : null;
        } catch (ParseException e) {
            // An unreadable time is treated as missing.
            LOG.e(e);
            return null;
        }
    }

    /**
     * network 1: a network must be connected; kbActive 1: the keyboard of the trigger's package
     * must be the current input method.
     */
    private boolean preConditionsHold(PushMsgData msg) {
        PushMsgPreCondition preCondition = msg.getPreConditionFromDB();
        if (preCondition == null) {
            return true;
        }
        // Any value other than 1 imposes nothing.
        if (preCondition.getNetwork() == 1) {
            NetworkInfo info = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return false;
            }
        }
        if (preCondition.getKbActive() == 1) {
            String ime = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            PushMsgTrigConditionExtra extra = msg.getTrigConditionExtra();
            // DEFAULT_INPUT_METHOD holds "package/class". Matching with the slash keeps "pkg" from
            // matching "pkgx/...".
            return ime != null && extra != null && ime.startsWith(extra.getPackName() + "/");
        }
        return true;
    }

    /**
     * Tapping opens the launcher with the message's first entry, to be shown as a card. A message
     * whose entry the card cannot show is not posted; returns whether it was.
     */
    private boolean postNotification(PushMsgData msg) {
        PushMsgContent content = msg.getContent();
        PushMsgNotification notification = content != null ? content.getPushMsgNotification() : null;
        List<PushMsgContentElroTixList> entries = content != null ? content.getElroTixList() : null;
        // Only the first entry is used, and it must pass verification().
        if (notification == null || entries == null || entries.isEmpty() || !entries.get(0).verification()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("data", entries.get(0).toString())
                .putExtra("openType", "ElroTix")
                .putExtra("showAlert", true);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app)
                .setSmallIcon(R.drawable.ic_icon)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getSubTitle())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(app, msg.getPubId(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationManagerCompat.from(app).notify(msg.getPubId(), builder.build());
        return true;
    }

    /**
     * Shows the promoted app's card over the page that holds view; ok opens the app's store page
     * (or its ad link), cancel closes the card. Unsupported entries show nothing.
     */
    public static void show(final Activity activity, final PushMsgContentElroTixList entry, View view) {
        if (entry == null || !entry.verification()) {
            return;
        }
        // The card is added beside view, and inflating with that parent gives it the parent's kind
        // of layout params.
        final ViewGroup parent = (ViewGroup) view.getParent();
        final View card = LayoutInflater.from(activity).inflate(R.layout.elrotix_card, parent, false);
        ((TextView) card.findViewById(R.id.elrotix_title)).setText(entry.getTitle());
        ((TextView) card.findViewById(R.id.elrotix_description)).setText(entry.getDescription());
        boolean banner = entry.getStyle() == STYLE_BANNER;
        // Only one of the two images is made visible.
        ImageView image = (ImageView) card.findViewById(banner ? R.id.elrotix_banner : R.id.elrotix_icon);
        image.setVisibility(View.VISIBLE);
        Glide.with(activity).load(banner ? entry.getBig_banner() : entry.getIcon()).into(image);
        TextView ok = (TextView) card.findViewById(R.id.elrotix_ok);
        TextView cancel = (TextView) card.findViewById(R.id.elrotix_cancel);
        // Empty button texts keep the layout's own labels.
        if (!TextUtils.isEmpty(entry.getBtn_ok())) {
            ok.setText(entry.getBtn_ok());
        }
        if (!TextUtils.isEmpty(entry.getBtn_cancel())) {
            cancel.setText(entry.getBtn_cancel());
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The referrer is encoded so that "&" or "=" inside it stays within the parameter.
                String url = entry.getOpen_type() == OPEN_TYPE_AD_URL ? entry.getAd_url()
                        : "https://play.google.com/store/apps/details?id=" + entry.getPkgname()
                        + "&referrer=" + Uri.encode(entry.getReferrer());
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // When no app can open the link, the card is still removed.
                    LOG.e(e);
                }
                parent.removeView(card);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.removeView(card);
            }
        });
        parent.addView(card);
    }

    /** The server's reply: the push messages under "data". */
    private static class Reply {
        /**
         * Null when the reply has no "data", and start() then treats it as an empty list.
         */
        List<PushMsgData> data;
    }
}
