/*
 * A read-only wrapper. data holds the detail object, whose two lists are returned as stored by
 * getLunbotu and getXrzs.
 */
package com.tortebex.team.bean;

import java.util.List;

/**
 * 借款页数据 (list_/get_list): 轮播图与新人专享.
 */
public class CreditBean {

    private CreditDetailBean data;

    public CreditDetailBean getData() {
        return data;
    }

    public static class CreditDetailBean {

        private List<BannerBean> lunbotu;
        private List<NewExclusive> xrzs;

        public List<BannerBean> getLunbotu() {
            return lunbotu;
        }

        public List<NewExclusive> getXrzs() {
            return xrzs;
        }
    }
}
