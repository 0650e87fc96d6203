/*
 * A Serializable wrapper whose data field holds a ProductList.
 */
package com.tortebex.team.bean;

import java.io.Serializable;

public class ProductData implements Serializable {

    private ProductList data;

    public ProductList getData() {
        return data;
    }
}
