/*
 * A Serializable holder of a ProductInfo list stored under the name list.
 */
package com.tortebex.team.bean;

import java.io.Serializable;
import java.util.List;

public class MainProductList implements Serializable {

    private List<ProductInfo> list;

    public List<ProductInfo> getList() {
        return list;
    }
}
