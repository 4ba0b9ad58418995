package com.pm.product.zp.base.common.sqlite.model;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 团队亮点 of a boss (from TeamHighlightInfo), read per bossId. The model carries no id of its own,
 * so LiteOrm numbers the rows.
 */
@Table("TeamHighlightData")
public class TeamHighlightData {

    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private long id;                    //id
    private long bossId;                //老板id
    private long highlightId;           //亮点id
    private String highlightName;       //亮点名称

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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
