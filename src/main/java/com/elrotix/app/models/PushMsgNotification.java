/*
 * Holds one push notification's display data as a Sugar ORM record, with Gson mapping the JSON
 * keys icon and img1 onto the pub_ fields. The linked target is kept two ways: as the object in
 * targetInfo and as its database id in targetInfoId, where -1 means no target. The copy
 * constructor saves the target to get that id, and getTargetInfo later turns the id back into the
 * object on first access.
 */
package com.elrotix.app.models;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

public class PushMsgNotification extends SugarRecord {
    @SerializedName("icon")
    private String pub_icon;
    @SerializedName("img1")
    private String pub_img_1;
    private String title;
    private String subTitle;
    private int remindShock;
    private int remindRing;
    /**
     * Database id of targetInfo; -1 marks a record with no target, which getTargetInfo then never
     * looks up.
     */
    private long targetInfoId;
    private String img3;
    private String img2;
    private String img4;
    private String img5;
    private PushMsgTargetInfo targetInfo;

    public String getPub_img_1() {
        return pub_img_1;
    }

    public void setPub_img_1(String pub_img_1) {
        this.pub_img_1 = pub_img_1;
    }

    public String getPub_icon() {
        return pub_icon;
    }

    public void setPub_icon(String pub_icon) {
        this.pub_icon = pub_icon;
    }

    public PushMsgNotification() {
    }

    /**
     * Copies every field from the source; reading the source's target through its getter may first
     * load that target from the database.
     */
    public PushMsgNotification(PushMsgNotification notification) {
        super();

        setSubTitle(notification.getSubTitle());
        setTitle(notification.getTitle());
        setRemindShock(notification.getRemindShock());
        setRemindRing(notification.getRemindRing());
        setTargetInfo(notification.getTargetInfo());
        setPub_icon(notification.getPub_icon());
        setPub_img_1(notification.getPub_img_1());
        setImg2(notification.getImg2());
        setImg3(notification.getImg3());
        setImg4(notification.getImg4());
        setImg5(notification.getImg5());

        // Saving first gives the target the id recorded here, so this notification can find the
        // target again by targetInfoId once the object is no longer held.
        if (this.targetInfo != null) {
            this.targetInfo.save();
            this.targetInfoId = this.targetInfo.getId();
        } else {
            this.targetInfoId = -1;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setRemindShock(int remindShock) {
        this.remindShock = remindShock;
    }

    public int getRemindShock() {
        return remindShock;
    }

    public void setRemindRing(int remindRing) {
        this.remindRing = remindRing;
    }

    public int getRemindRing() {
        return remindRing;
    }

    public void setTargetInfo(PushMsgTargetInfo targetInfo) {
        this.targetInfo = targetInfo;
    }

    public String getImg3() {
        return img3;
    }

    public void setImg3(String img3) {
        this.img3 = img3;
    }

    public String getImg2() {
        return img2;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public String getImg4() {
        return img4;
    }

    public void setImg4(String img4) {
        this.img4 = img4;
    }

    public String getImg5() {
        return img5;
    }

    public void setImg5(String img5) {
        this.img5 = img5;
    }

    /**
     * Loads the target lazily: if the object is not held yet but an id other than -1 is, the first
     * call fetches it with findById and caches it, so later calls skip the lookup.
     */
    public PushMsgTargetInfo getTargetInfo() {
        if (targetInfo == null && targetInfoId != -1) {
            targetInfo = PushMsgTargetInfo
                    .findById(PushMsgTargetInfo.class, targetInfoId);
        }
        return targetInfo;
    }

}
