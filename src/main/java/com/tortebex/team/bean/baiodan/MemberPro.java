/*
 * A Serializable item with four read-only strings and a single mutable flag.
 */
package com.tortebex.team.bean.baiodan;

import java.io.Serializable;

/**
 * 会员推荐产品; check 是本地勾选状态.
 */
public class MemberPro implements Serializable {

    private String productName;
    private String companyName;
    private String logo;
    private String agreement;
    /**
     * The only field with a setter. It starts false until setCheck changes it, and it is
     * serialized along with the other fields.
     */
    private boolean check;

    public String getProductName() {
        return productName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getLogo() {
        return logo;
    }

    public String getAgreement() {
        return agreement;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
