package com.elrotix.app.models;

import com.orm.SugarRecord;

/**
 * What must hold before a message is shown; 1 means required, 0 means no matter.
 */
public class PushMsgPreCondition extends SugarRecord {
    private int kbActive;
    private int network;

    /**
     * Sugar ORM builds records from rows through this empty constructor.
     */
    public PushMsgPreCondition() {
    }

    /**
     * Each flag is 1 when required and 0 when it doesn't matter.
     */
    public PushMsgPreCondition(int kbActive, int network) {
        this.kbActive = kbActive;
        this.network = network;
    }

    public int getKbActive() {
        return kbActive;
    }

    public int getNetwork() {
        return network;
    }
}
