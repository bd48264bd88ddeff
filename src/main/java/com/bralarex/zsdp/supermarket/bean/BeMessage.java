/*
 * Holds one message for display. All fields but isShow are read-only here, so a list can mark a
 * message as read locally.
 */
package com.bralarex.zsdp.supermarket.bean;

/**
 * 消息. isShow is true once the message has been opened.
 */
public class BeMessage {

    private String msgId;
    private String title;
    private String time;
    private String content;
    /** 是否已读 */
    private boolean isShow;

    public String getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Keeps the field's "is" prefix in the setter name.
     */
    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }
}
