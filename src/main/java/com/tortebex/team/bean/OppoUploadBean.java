/*
 * A request body that is filled through setters. Every field has a setter, but only timestamp can
 * be read back.
 */
package com.tortebex.team.bean;

/**
 * OPPO 激活数据上报的请求体.
 */
public class OppoUploadBean {

    private String ouId;
    /**
     * Stored as a long. getTimestamp is the only getter in the class, so this is the one value
     * callers can read after building the body.
     */
    private long timestamp;
    private String pkg;
    private int dataType;
    private int channel;
    private int type;
    private int ascribeType;

    public void setOuId(String ouId) {
        this.ouId = ouId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAscribeType(int ascribeType) {
        this.ascribeType = ascribeType;
    }
}
