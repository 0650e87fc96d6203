/*
 * Holds a ProductInfo list in data; unlike ProductList, it is not Serializable.
 */
package com.tortebex.team.bean;

import java.util.List;

public class StateProductData {

    private List<ProductInfo> data;

    public List<ProductInfo> getData() {
        return data;
    }
}
