/*
 * A request body with four setters and no getters, so none of its values can be read back through
 * the class itself.
 */
package com.tortebex.team.bean;

import java.util.List;

/**
 * vivo 行为数据上报的请求体.
 */
public class VIVOUploadBean {

    private String srcType;
    private String pkgName;
    private String srcId;
    /**
     * Each element is one VIVOUploadData entry. The setter stores the given list reference.
     */
    private List<VIVOUploadData> dataList;

    public void setSrcType(String srcType) {
        this.srcType = srcType;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    public void setDataList(List<VIVOUploadData> dataList) {
        this.dataList = dataList;
    }
}
