/*
 * Wraps one search keyword as a serializable record; the static ints are codes for what a search
 * targets.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 搜索历史, read back from SearchKeyData.
 */
public class SearchKeyInfo implements Serializable {

    /**
     * These are plain ints, distinct only within their group: SEARCH_KEYWORD_TYPE_JOB_HUNTER holds
     * 1, the same value as SEARCH_TYPE_JOB.
     */
    public static int SEARCH_TYPE_JOB = 1; //搜索职位
    public static int SEARCH_TYPE_COMPANY = 2; //搜索公司
    public static int SEARCH_TYPE_JOB_HUNTER = 3; //搜索求职者
    public static int SEARCH_KEYWORD_TYPE_JOB_HUNTER = 1; //关键字联想类型

    private String searchKey;           //搜索关键字

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
}
