/*
 * One promoted entry inside a push message's content, persisted as its own Sugar ORM row.
 * PushMsgContent builds each row with the copy constructor, which copies every field from a parsed
 * entry and sets smart_cross_id to the message's pubId; PushMsgContent later finds and deletes the
 * rows by querying that column. The fluent setters return this so the copy can be one chain.
 * verification checks open_type and style against the two static whitelists, and both must match.
 */
package com.elrotix.app.models;

import com.google.gson.Gson;
import com.orm.SugarRecord;

public class PushMsgContentElroTixList extends SugarRecord {
    /**
     * Field names use underscores so that Gson, with no SerializedName annotations, maps them from
     * JSON keys spelled the same way.
     */
    private int priority;
    private String ad_url;
    private String app_name;
    private String big_banner;
    private String small_banner;
    private String btn_cancel;
    private String btn_ok;
    private String create_time;
    private int delay;
    private String description;
    private int duration;
    private String h5_url;
    private String icon;
    private String impression_url;
    private int impression_url_height;
    private int impression_url_width;
    private int inactive_days;
    private String not_show_apps;
    private String pkgname;
    private String rate;
    private String referrer;
    private int state;
    private String title;
    private String update_time;
    private String unique_key;
    private int open_type;
    private int style;
    /**
     * Holds the owning message's pubId and is the column PushMsgContent filters on; JSON input
     * normally leaves it at zero until the copy constructor sets it.
     */
    private long smart_cross_id;

    public String getAd_url() {
        return ad_url;
    }

    /**
     * Each setter returns this so the copy constructor can chain all of them into one statement.
     */
    public PushMsgContentElroTixList setAd_url(String ad_url) {
        this.ad_url = ad_url;
        return this;
    }

    public String getApp_name() {
        return app_name;
    }

    public PushMsgContentElroTixList setApp_name(String app_name) {
        this.app_name = app_name;
        return this;
    }

    public String getBig_banner() {
        return big_banner;
    }

    public PushMsgContentElroTixList setBig_banner(String big_banner) {
        this.big_banner = big_banner;
        return this;
    }

    public String getBtn_cancel() {
        return btn_cancel;
    }

    public PushMsgContentElroTixList setBtn_cancel(String btn_cancel) {
        this.btn_cancel = btn_cancel;
        return this;
    }

    public String getBtn_ok() {
        return btn_ok;
    }

    public PushMsgContentElroTixList setBtn_ok(String btn_ok) {
        this.btn_ok = btn_ok;
        return this;
    }

    public String getCreate_time() {
        return create_time;
    }

    public PushMsgContentElroTixList setCreate_time(String create_time) {
        this.create_time = create_time;
        return this;
    }

    public int getDelay() {
        return delay;
    }

    public PushMsgContentElroTixList setDelay(int delay) {
        this.delay = delay;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public PushMsgContentElroTixList setDescription(String description) {
        this.description = description;
        return this;
    }

    public int getDuration() {
        return duration;
    }

    public PushMsgContentElroTixList setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public String getH5_url() {
        return h5_url;
    }

    public PushMsgContentElroTixList setH5_url(String h5_url) {
        this.h5_url = h5_url;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public PushMsgContentElroTixList setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public String getImpression_url() {
        return impression_url;
    }

    public PushMsgContentElroTixList setImpression_url(String impression_url) {
        this.impression_url = impression_url;
        return this;
    }

    public int getImpression_url_height() {
        return impression_url_height;
    }

    public PushMsgContentElroTixList setImpression_url_height(int impression_url_height) {
        this.impression_url_height = impression_url_height;
        return this;
    }

    public int getImpression_url_width() {
        return impression_url_width;
    }

    public PushMsgContentElroTixList setImpression_url_width(int impression_url_width) {
        this.impression_url_width = impression_url_width;
        return this;
    }

    public int getInactive_days() {
        return inactive_days;
    }

    public PushMsgContentElroTixList setInactive_days(int inactive_days) {
        this.inactive_days = inactive_days;
        return this;
    }

    public String getNot_show_apps() {
        return not_show_apps;
    }

    public PushMsgContentElroTixList setNot_show_apps(String not_show_apps) {
        this.not_show_apps = not_show_apps;
        return this;
    }

    public int getOpen_type() {
        return open_type;
    }

    public PushMsgContentElroTixList setOpen_type(int open_type) {
        this.open_type = open_type;
        return this;
    }

    public String getPkgname() {
        return pkgname;
    }

    public PushMsgContentElroTixList setPkgname(String pkgname) {
        this.pkgname = pkgname;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public PushMsgContentElroTixList setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public String getRate() {
        return rate;
    }

    public PushMsgContentElroTixList setRate(String rate) {
        this.rate = rate;
        return this;
    }

    public String getReferrer() {
        return referrer;
    }

    public PushMsgContentElroTixList setReferrer(String referrer) {
        this.referrer = referrer;
        return this;
    }

    public String getSmall_banner() {
        return small_banner;
    }

    public PushMsgContentElroTixList setSmall_banner(String small_banner) {
        this.small_banner = small_banner;
        return this;
    }

    public long getSmart_cross_id() {
        return smart_cross_id;
    }

    /**
     * The only setter the copy constructor feeds from its pubId argument instead of the source
     * entry.
     */
    public PushMsgContentElroTixList setSmart_cross_id(long smart_cross_id) {
        this.smart_cross_id = smart_cross_id;
        return this;
    }

    public int getState() {
        return state;
    }

    public PushMsgContentElroTixList setState(int state) {
        this.state = state;
        return this;
    }

    public int getStyle() {
        return style;
    }

    public PushMsgContentElroTixList setStyle(int style) {
        this.style = style;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public PushMsgContentElroTixList setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getUnique_key() {
        return unique_key;
    }

    public PushMsgContentElroTixList setUnique_key(String unique_key) {
        this.unique_key = unique_key;
        return this;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public PushMsgContentElroTixList setUpdate_time(String update_time) {
        this.update_time = update_time;
        return this;
    }

    /**
     * Sugar ORM builds records read from the table through this no-argument constructor.
     */
    public PushMsgContentElroTixList() {
    }

    /**
     * Copies each of the other 27 declared fields from the source; the SugarRecord id is not
     * copied, so save() creates a new row. A new field needs a matching link in this chain, and a
     * null source throws NullPointerException.
     */
    public PushMsgContentElroTixList(PushMsgContentElroTixList elroTixList, long pubId) {
        this.setPkgname(elroTixList.getPkgname())
                .setTitle(elroTixList.getTitle())
                .setStyle(elroTixList.getStyle())
                .setOpen_type(elroTixList.getOpen_type())
                .setReferrer(elroTixList.getReferrer())
                .setUnique_key(elroTixList.getUnique_key())
                .setDelay(elroTixList.getDelay())
                .setRate(elroTixList.getRate())
                .setAd_url(elroTixList.getAd_url())
                .setDuration(elroTixList.getDuration())
                .setIcon(elroTixList.getIcon())
                .setImpression_url(elroTixList.getImpression_url())
                .setImpression_url_width(elroTixList.getImpression_url_width())
                .setImpression_url_height(elroTixList.getImpression_url_height())
                .setBtn_cancel(elroTixList.getBtn_cancel())
                .setBtn_ok(elroTixList.getBtn_ok())
                .setNot_show_apps(elroTixList.getNot_show_apps())
                .setDescription(elroTixList.getDescription())
                .setState(elroTixList.getState())
                .setCreate_time(elroTixList.getCreate_time())
                .setUpdate_time(elroTixList.getUpdate_time())
                .setPriority(elroTixList.getPriority())
                .setInactive_days(elroTixList.getInactive_days())
                .setApp_name(elroTixList.getApp_name())
                .setBig_banner(elroTixList.getBig_banner())
                .setSmall_banner(elroTixList.getSmall_banner())
                .setH5_url(elroTixList.getH5_url())
                .setSmart_cross_id(pubId);
    }

    /**
     * Public, static and mutable, and read at each call; for example, open_type 2 passes while 3
     * fails.
     */
    public static int[] SUPPORT_OPEN_TYPES = new int[]{
            1,
            2
    };

    /**
     * Style 1 or 4 passes, and 2 fails.
     */
    public static int[] SUPPORT_STYLES = new int[]{
            1,
            4
    };

    /**
     * Both checks must pass: open_type 1 with style 4 is true, and open_type 1 with style 2 is
     * false. A default entry, with both fields at 0, fails.
     */
    public boolean verification() {
        return isSupportOpenType() && isSupportStyle();
    }

    private boolean isSupportOpenType() {
        // Linear scan that stops at the first match; an empty whitelist always yields false.
        boolean rst = false;
        for (int type : SUPPORT_OPEN_TYPES) {
            if (open_type == type) {
                rst = true;
                break;
            }
        }
        return rst;
    }

    private boolean isSupportStyle() {
        boolean rst = false;
        for (int s : SUPPORT_STYLES) {
            if (style == s) {
                rst = true;
                break;
            }
        }
        return rst;
    }

    @Override
    public String toString() {
        // Gson skips static fields by default, so the whitelists do not appear in the JSON.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
