package com.amap.api.services.help;

/**
 * Stand-in for AMap's InputtipsQuery: the typed keyword and the city to search in.
 */
public class InputtipsQuery {
    final String keyword;
    final String city;
    boolean cityLimit;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    public void setCityLimit(boolean cityLimit) {
        this.cityLimit = cityLimit;
    }
}
