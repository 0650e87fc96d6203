/*
 * Models the order list, where data.orderinfo holds one OrderinfoBean per order. With no setters
 * or constructors, the fields get values only by reflection, which matches JSON keys to field
 * names, so renaming a field breaks the mapping. A key missing from the reply leaves its getter
 * returning null.
 */
package com.tortebex.team.ui.activity.mypage;

import java.util.List;

/**
 * 订单列表 (user/basicState 的 data.orderinfo).
 */
public class OrderBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<OrderinfoBean> orderinfo;

        public List<OrderinfoBean> getOrderinfo() {
            return orderinfo;
        }

        public static class OrderinfoBean {

            /**
             * Every order field is a String, so amounts and periods come back as text such as
             * "5000" rather than as numbers.
             */
            private String orderno;
            private String jddorderno;
            private String statusinfo;
            private String applyamount;
            private String period;

            public String getOrderno() {
                return orderno;
            }

            public String getJddorderno() {
                return jddorderno;
            }

            public String getStatusinfo() {
                return statusinfo;
            }

            public String getApplyamount() {
                return applyamount;
            }

            public String getPeriod() {
                return period;
            }
        }
    }
}
