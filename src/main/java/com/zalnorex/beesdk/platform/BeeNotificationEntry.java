/*
 * Mutable holder pairing a notification's text with an integer type, set and read through plain
 * unvalidated accessors.
 */
package com.zalnorex.beesdk.platform;

/**
 * 通知实体
 */
public class BeeNotificationEntry {
    private String ntfContent;
    /**
     * Stays 0 until setType is called; no type values are defined here.
     */
    private int type;

    public String getNtfContent() {
        return ntfContent;
    }

    public int getType() {
        return type;
    }

    public void setNtfContent(String ntfContent) {
        this.ntfContent = ntfContent;
    }

    public void setType(int type) {
        this.type = type;
    }
}
