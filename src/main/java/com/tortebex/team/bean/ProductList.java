/*
 * A Serializable holder of a ProductInfo list, exposed through getData.
 */
package com.tortebex.team.bean;

import java.io.Serializable;
import java.util.List;

public class ProductList implements Serializable {

    private List<ProductInfo> data;

    public List<ProductInfo> getData() {
        return data;
    }
}
