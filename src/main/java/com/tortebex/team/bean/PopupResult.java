/*
 * A read-only result of an integer code plus a PopupBean in data.
 */
package com.tortebex.team.bean;

public class PopupResult {

    private int code;
    private PopupBean data;

    public int getCode() {
        return code;
    }

    public PopupBean getData() {
        return data;
    }
}
