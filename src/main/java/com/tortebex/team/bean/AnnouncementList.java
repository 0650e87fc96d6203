/*
 * A read-only holder whose data list holds items that each expose only a description string.
 */
package com.tortebex.team.bean;

import java.util.List;

/**
 * 公告列表 (cat/officialAnnouncement).
 */
public class AnnouncementList {

    private List<AnnouncementBean> data;

    public List<AnnouncementBean> getData() {
        return data;
    }

    public static class AnnouncementBean {

        private String description;

        public String getDescription() {
            return description;
        }
    }
}
