/*
 * Stores one push message as a Sugar ORM row. Its trigger extra, precondition and content are
 * saved as separate rows whose ids are kept here, with -1 for an absent one. The object fields are
 * marked @Ignore and are not stored, so instances loaded from the table have them null until a
 * getter reloads them by id; only content and precondition have such reload getters. deleteSubData
 * removes the child rows, including the content's own children, and compareTo orders messages by
 * pubId, highest first.
 */
package com.elrotix.app.models;

import com.google.gson.Gson;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;

@Table
public class PushMsgData extends SugarRecord implements Comparable<PushMsgData> {
    private int pubId;
    private int msgType;
    private int trigCondition;
    private String startTime;
    private String endTime;
    private int trigDelay;

    /**
     * Only the id below is stored; this object reference is lost when the record is reloaded.
     */
    @Ignore
    private PushMsgTrigConditionExtra trigConditionExtra;
    private long trigConditionExtraId;

    @Ignore
    private PushMsgPreCondition preCondition;
    private long preConditionId;

    @Ignore
    private PushMsgContent content;
    private long contentId;

    public PushMsgData() {
    }

    public PushMsgData(int pubId, int msgType, int trigCondition, PushMsgTrigConditionExtra trigConditionExtra,
                       PushMsgPreCondition preCondition, String startTime, String endTime, int trigDelay, PushMsgContent content) {
        this.pubId = pubId;
        this.msgType = msgType;
        this.trigCondition = trigCondition;
        this.startTime = startTime;
        this.endTime = endTime;
        this.trigDelay = trigDelay;

        if (trigConditionExtra != null) {
            // Only packName is copied into the new row.
            PushMsgTrigConditionExtra model = new PushMsgTrigConditionExtra(trigConditionExtra.getPackName());
            model.save();
            this.trigConditionExtra = model;
            trigConditionExtraId = model.getId();
        } else {
            this.trigConditionExtra = null;
            this.trigConditionExtraId = -1;
        }

        if (preCondition != null) {
            PushMsgPreCondition model = new PushMsgPreCondition(preCondition.getKbActive(), preCondition.getNetwork());
            model.save();
            this.preCondition = model;
            preConditionId = model.getId();
        } else {
            this.preCondition = null;
            this.preConditionId = -1;
        }
        if (content != null) {
            // Reads the content through its getters, which may query the database, and ties the
            // new content's children to this message's pubId rather than the source's.
            PushMsgContent model = new PushMsgContent(content.getElroTixList(), content.getPushMsgNotification(), pubId);
            model.save();
            this.content = model;
            contentId = model.getId();
        } else {
            this.content = null;
            this.contentId = -1;
        }
    }

    public void deleteSubData() {
        // Each child is deleted only if a row is found for its stored id.
        PushMsgTrigConditionExtra trigConditionExtra = PushMsgTrigConditionExtra.findById(PushMsgTrigConditionExtra.class, trigConditionExtraId);
        if (trigConditionExtra != null) {
            trigConditionExtra.delete();
        }
        PushMsgPreCondition preCondition = PushMsgPreCondition.findById(PushMsgPreCondition.class, preConditionId);
        if (preCondition != null) {
            preCondition.delete();
        }
        PushMsgContent content = PushMsgContent.findById(PushMsgContent.class, contentId);
        if (content != null) {
            // Clears the content's list rows and notification before its own row.
            content.deleteSubData();
            content.delete();
        }
    }

    public PushMsgPreCondition getPreConditionFromDB() {
        // Reloads by id after a database load, while getPreCondition below returns only the
        // in-memory field.
        if (preCondition == null) {
            preCondition = PushMsgPreCondition.findById(PushMsgPreCondition.class, preConditionId);
        }
        return preCondition;
    }

    public int getPubId() {
        return pubId;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getTrigCondition() {
        return trigCondition;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getTrigDelay() {
        return trigDelay;
    }

    public PushMsgTrigConditionExtra getTrigConditionExtra() {
        // There is no database fallback here, so a record loaded from the table returns null.
        return trigConditionExtra;
    }

    public PushMsgPreCondition getPreCondition() {
        return preCondition;
    }

    public PushMsgContent getContent() {
        if (content == null) {
            content = PushMsgContent.findById(PushMsgContent.class, contentId);
        }
        return content;
    }

    @Override
    public int compareTo(PushMsgData another) {
        // Sorts in descending order: comparing pubId 3 with 7 gives 7 - 3 = 4, so 7 comes first. A
        // null argument compares as equal.
        if (another != null)
            return another.pubId - this.getPubId();
        return 0;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
