/*
 * A read-only result of an integer code and a MainData payload.
 */
package com.tortebex.team.bean.main;

/**
 * 首页数据 (home/HomeContent).
 */
public class MainResult {

    private int code;
    private MainData data;

    public int getCode() {
        return code;
    }

    public MainData getData() {
        return data;
    }
}
