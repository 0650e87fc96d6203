/*
 * A read-only pair of tip and price, both stored as strings.
 */
package com.tortebex.team.bean;

public class NoticeBean {

    private String tip;
    private String price;

    public String getTip() {
        return tip;
    }

    public String getPrice() {
        return price;
    }
}
