/*
 * Persists a push message's content as a Sugar ORM row and links its child rows. List rows are
 * tied to it through pubId, and the notification row through a stored id, where -1 means none. The
 * constructor saves fresh copies of the children immediately, deleteSubData removes them again,
 * and the getters reload children from the database when the in-memory fields are null.
 */
package com.elrotix.app.models;

import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.dsl.Table;

import java.util.List;

@Table
public class PushMsgContent extends SugarRecord {
    private long pubId;

    /**
     * Gson reads the JSON keys named in these annotations into the two child fields.
     */
    @SerializedName(value = "elroTixList")
    private List<PushMsgContentElroTixList> elroTixLists;

    @SerializedName(value = "notification")
    private PushMsgNotification pushMsgNotification;

    private long pushMsgNotificationId;

    public PushMsgContent() {
    }

    /**
     * Child rows are saved before this record itself is saved, and each list copy gets pubId so it
     * can be found again.
     */
    public PushMsgContent(List<PushMsgContentElroTixList> elroTixLists, PushMsgNotification msgNotification, long pubId) {
        this.pubId = pubId;
        if (elroTixLists != null && !elroTixLists.isEmpty()) {
            for (int i = 0; i < elroTixLists.size(); i++) {
                PushMsgContentElroTixList elroTixList = new PushMsgContentElroTixList(elroTixLists.get(i), pubId);
                elroTixList.save();
            }
            // Keeps the caller's list objects rather than the saved copies; an empty or null list
            // leaves the field null, so the getter queries the database instead.
            this.elroTixLists = elroTixLists;
        }
        if (msgNotification != null) {
            PushMsgNotification notification = new PushMsgNotification(msgNotification);
            notification.save();
            pushMsgNotification = notification;
            // The id is only available after save().
            pushMsgNotificationId = notification.getId();
        } else {
            pushMsgNotificationId = -1;
        }
    }

    /**
     * Deletes the list rows by pubId, so it removes every row sharing that pubId and not only
     * those this instance created.
     */
    public void deleteSubData() {
        List<PushMsgContentElroTixList> crossLists = PushMsgContentElroTixList.find(
                PushMsgContentElroTixList.class, "SMARTCROSSID = ?", String.valueOf(pubId));
        if (crossLists != null && !crossLists.isEmpty()) {
            for (PushMsgContentElroTixList elroTixList : crossLists) {
                if (elroTixList != null) {
                    elroTixList.delete();
                }
            }
        }
        if (pushMsgNotificationId != -1) {
            PushMsgNotification notification = PushMsgNotification.findById(PushMsgNotification.class, pushMsgNotificationId);
            if (notification != null) {
                notification.delete();
            }
        }
    }

    public List<PushMsgContentElroTixList> getElroTixList() {
        if (elroTixLists == null) {
            // The lookup result is cached, so an empty result also stops later queries.
            elroTixLists = PushMsgContentElroTixList.find(
                    PushMsgContentElroTixList.class, "SMARTCROSSID = ?", String.valueOf(pubId));
        }
        return elroTixLists;
    }

    public PushMsgNotification getPushMsgNotification() {
        // Skips the lookup when the id is -1, so a content without a notification returns null.
        if (pushMsgNotification == null && pushMsgNotificationId != -1) {
            pushMsgNotification = PushMsgNotification.findById(PushMsgNotification.class, pushMsgNotificationId);
        }
        return pushMsgNotification;
    }
}
