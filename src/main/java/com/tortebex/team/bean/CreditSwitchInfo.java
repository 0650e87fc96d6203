/*
 * A read-only payload with the integer tab_kg and a ProductInfo list in data.
 */
package com.tortebex.team.bean;

import java.util.List;

public class CreditSwitchInfo {

    private int tab_kg;
    private List<ProductInfo> data;

    public int getTab_kg() {
        return tab_kg;
    }

    public List<ProductInfo> getData() {
        return data;
    }
}
