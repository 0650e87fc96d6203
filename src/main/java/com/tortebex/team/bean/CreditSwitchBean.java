/*
 * A read-only result that carries an integer code and a CreditSwitchInfo payload in data.
 */
package com.tortebex.team.bean;

/**
 * 产品列表开关结果 (show/tab_list).
 */
public class CreditSwitchBean {

    private int code;
    private CreditSwitchInfo data;

    public int getCode() {
        return code;
    }

    public CreditSwitchInfo getData() {
        return data;
    }
}
