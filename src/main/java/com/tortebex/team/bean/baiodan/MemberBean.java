/*
 * A read-only holder of an id and a MemberPro list, exposed as getProductInfo.
 */
package com.tortebex.team.bean.baiodan;

import java.util.List;

public class MemberBean {

    private String id;
    private List<MemberPro> productInfo;

    public String getId() {
        return id;
    }

    public List<MemberPro> getProductInfo() {
        return productInfo;
    }
}
