package com.elrotix.app.models;

import com.orm.SugarRecord;

/**
 * The package a message's trigger refers to.
 */
public class PushMsgTrigConditionExtra extends SugarRecord {
    private String packName;

    /**
     * Sugar ORM builds records from rows through this empty constructor.
     */
    public PushMsgTrigConditionExtra() {
    }

    public PushMsgTrigConditionExtra(String packName) {
        this.packName = packName;
    }

    public String getPackName() {
        return packName;
    }
}
