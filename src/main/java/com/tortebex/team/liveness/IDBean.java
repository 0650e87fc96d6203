/*
 * Holds three URL strings and three matching time strings in one process-wide instance, so one
 * screen can store values that another reads later. Nothing here saves them, so they last only
 * while the process lives.
 */
package com.tortebex.team.liveness;

public class IDBean {
    private static IDBean instance;

    private String fUrl;
    private String tUrl;
    private String zUrl;

    private String fUrltime;
    private String tUrltime;
    private String zUrltime;

    public String getfUrltime() {
        return fUrltime;
    }

    public void setfUrltime(String fUrltime) {
        this.fUrltime = fUrltime;
    }

    public String gettUrltime() {
        return tUrltime;
    }

    public void settUrltime(String tUrltime) {
        this.tUrltime = tUrltime;
    }

    public String getzUrltime() {
        return zUrltime;
    }

    public void setzUrltime(String zUrltime) {
        this.zUrltime = zUrltime;
    }

    public static IDBean getInstance() {
        // Creates the instance lazily with no locking, so the null check assumes calls come from
        // one thread, such as the main thread.
        if (instance == null) {
            instance = new IDBean();
        }
        return instance;
    }

    public String getfUrl() {
        return fUrl;
    }

    public void setfUrl(String fUrl) {
        this.fUrl = fUrl;
    }

    public String gettUrl() {
        return tUrl;
    }

    public void settUrl(String tUrl) {
        this.tUrl = tUrl;
    }

    public String getzUrl() {
        return zUrl;
    }

    public void setzUrl(String zUrl) {
        this.zUrl = zUrl;
    }
}
