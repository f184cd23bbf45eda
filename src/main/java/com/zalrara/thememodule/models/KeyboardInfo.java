package com.zalrara.thememodule.models;

/**
 * One keyboard that the theme can target; the higher the priority, the sooner it is tried.
 */
public class KeyboardInfo {
    /**
     * Higher priority is tried sooner.
     */
    public String packageName;
    public int priority;
}
