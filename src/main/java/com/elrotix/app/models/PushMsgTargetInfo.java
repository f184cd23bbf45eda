package com.elrotix.app.models;

import com.orm.SugarRecord;

/**
 * The stored target of a notification.
 */
public class PushMsgTargetInfo extends SugarRecord {
    /**
     * Sugar ORM builds records through this empty constructor; the class adds no columns of its
     * own.
     */
    public PushMsgTargetInfo() {
    }
}
