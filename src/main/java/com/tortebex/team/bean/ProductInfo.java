/*
 * A Serializable product record with seven String fields, getters only and no setters. Because it
 * is Serializable, it can be written out along with the lists that ProductList and MainProductList
 * hold. Every value, customer_phone included, is kept as text.
 */
package com.tortebex.team.bean;

import java.io.Serializable;

/**
 * 贷款产品.
 */
public class ProductInfo implements Serializable {

    private String id;
    private String title;
    private String thumb;
    private String edufanwei;
    private String lilu;
    private String dqfksl;
    private String customer_phone;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getEdufanwei() {
        return edufanwei;
    }

    public String getLilu() {
        return lilu;
    }

    public String getDqfksl() {
        return dqfksl;
    }

    public String getCustomer_phone() {
        return customer_phone;
    }
}
