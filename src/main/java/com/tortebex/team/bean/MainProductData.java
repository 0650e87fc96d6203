/*
 * A Serializable wrapper whose data field holds a MainProductList.
 */
package com.tortebex.team.bean;

import java.io.Serializable;

public class MainProductData implements Serializable {

    private MainProductList data;

    public MainProductList getData() {
        return data;
    }
}
