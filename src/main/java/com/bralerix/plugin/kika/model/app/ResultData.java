package com.bralerix.plugin.kika.model.app;

/**
 * The server's reply envelope: the answer is under "data".
 */
public class ResultData<T> {
    /**
     * Stays null when the reply has no "data" member.
     */
    public T data;
}
