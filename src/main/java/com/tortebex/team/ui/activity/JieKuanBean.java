/*
 * Models the trial-calculation reply as data.trialInfo, where each plan has an actualPeriod and a
 * repayPlanList whose entries carry repayMoney. The fields are private, with getters and no
 * setters, so they are filled by reflection (for example Gson through LocalJsonResultUtils), which
 * matches JSON keys to field names. An absent key leaves its field null or 0. RoomAdapter shows
 * the RepayPlanListBean rows.
 */
package com.tortebex.team.ui.activity;

import java.util.List;

/**
 * 借款试算结果 (user/bigTrial): 每种期数一个方案, 各带还款计划.
 */
public class JieKuanBean {

    private ResultBean data;

    public ResultBean getData() {
        return data;
    }

    public static class ResultBean {

        private List<TrialInfoBean> trialInfo;

        public List<TrialInfoBean> getTrialInfo() {
            return trialInfo;
        }

        public static class TrialInfoBean {

            private int actualPeriod;
            private List<RepayPlanListBean> repayPlanList;

            public int getActualPeriod() {
                return actualPeriod;
            }

            public List<RepayPlanListBean> getRepayPlanList() {
                return repayPlanList;
            }

            public static class RepayPlanListBean {

                /**
                 * Kept as a double, so amounts like 333.33 keep their fraction.
                 */
                private double repayMoney;

                public double getRepayMoney() {
                    return repayMoney;
                }
            }
        }
    }
}
