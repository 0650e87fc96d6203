/*
 * A read-only result: an integer code and a nested detail that holds one ProductInfo in top plus a
 * ProductInfo list in topList.
 */
package com.tortebex.team.bean.main;

import java.util.List;
import com.tortebex.team.bean.ProductInfo;

/**
 * 借款页置顶产品 (show/topDcList).
 */
public class TopListBean {

    private int code;
    private TopListDetailBean data;

    public int getCode() {
        return code;
    }

    public TopListDetailBean getData() {
        return data;
    }

    /**
     * Static nested, so Gson or any caller can create it without an enclosing TopListBean
     * instance.
     */
    public static class TopListDetailBean {

        private ProductInfo top;
        private List<ProductInfo> topList;

        public ProductInfo getTop() {
            return top;
        }

        public List<ProductInfo> getTopList() {
            return topList;
        }
    }
}
