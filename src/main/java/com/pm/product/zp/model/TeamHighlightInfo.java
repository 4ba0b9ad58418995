/*
 * Links one team highlight, given by id and display name, to the boss whose team it describes, as
 * a serializable record with plain accessors.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 团队亮点 of a boss, cached in TeamHighlightData.
 */
public class TeamHighlightInfo implements Serializable {

    /**
     * Both ids are primitive longs, so an unset id reads as 0 rather than null.
     */
    private long bossId;                //老板id
    private long highlightId;           //亮点id
    private String highlightName;       //亮点名称

    public long getBossId() {
        return bossId;
    }

    public void setBossId(long bossId) {
        this.bossId = bossId;
    }

    public long getHighlightId() {
        return highlightId;
    }

    public void setHighlightId(long highlightId) {
        this.highlightId = highlightId;
    }

    public String getHighlightName() {
        return highlightName;
    }

    public void setHighlightName(String highlightName) {
        this.highlightName = highlightName;
    }
}
