/*
 * A plain holder for repayment plan rows. The outer classes carry no data, and RepayPlanListBean
 * exposes public fields that the caller assigns one by one. Seven of its thirteen fields have
 * getters; the rest are read by direct field access.
 */
package com.tortebex.team.ui.fragment.zhangdan;

/**
 * 还款计划 (user/queryRepayPlansInfo 的 data.repayPlanList); 各条由调用方逐字段填入.
 */
public class TongjiBean {

    public static class DataBean {

        public static class RepayPlanListBean {

            /**
             * The numeric fields mix int and double: principal, repayMoney and allRestRepay keep
             * fractions, while amount, interest, overDueFee and repaidAmount hold whole numbers
             * only.
             */
            public int actualPeriod;
            public double allRestRepay;
            public int amount;
            public int interest;
            public String orderId;
            public int overDueDay;
            public int overDueFee;
            public int period;
            public double principal;
            public int repaidAmount;
            public String repayDay;
            public double repayMoney;
            public int state;

            public int getActualPeriod() {
                return actualPeriod;
            }

            public int getOverDueDay() {
                return overDueDay;
            }

            public int getOverDueFee() {
                return overDueFee;
            }

            public int getPeriod() {
                return period;
            }

            public String getRepayDay() {
                return repayDay;
            }

            public double getRepayMoney() {
                return repayMoney;
            }

            public int getState() {
                return state;
            }
        }
    }
}
