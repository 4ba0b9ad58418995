/*
 * Describes one filter option: a numeric value and a label, plus optional flags for default
 * selection and multi-select, an int range, and a list of child options that makes the items a
 * tree. Each constructor sets a different subset of fields, and everything it does not set keeps
 * its field default, so behaviour depends on which overload built the item. Being Serializable, a
 * whole tree can go through Java serialization as long as each sub-list implementation is
 * serializable, as the default ArrayList is.
 */
package com.pm.product.zp.model.temp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Desc 筛选项
 */

public class FilterItem implements Serializable {
    private long itemData;
    private String itemName;
    private boolean isDefault = false;
    private boolean isMulti = false;
    //最小值
    private int minData = 0;
    //最大值
    private int maxData = 0;
    //是否拥有子列表
    private boolean hasList=false;
    //子列表
    private List<FilterItem> subList=new ArrayList<>();

    public FilterItem(long itemData, String itemName) {
        this.itemData = itemData;
        this.itemName = itemName;
    }

    /**
     * Only this overload sets a range; items built any other way keep the range 0 to 0.
     */
    public FilterItem(long itemData, String itemName, int minData, int maxData) {
        this.itemData = itemData;
        this.itemName = itemName;
        this.minData = minData;
        this.maxData = maxData;
    }

    public FilterItem(long itemData, String itemName, boolean isDefault) {
        this.itemData = itemData;
        this.itemName = itemName;
        this.isDefault = isDefault;
    }

    /**
     * The int argument is not stored; it only gives this overload a signature distinct from the
     * (long, String, boolean) one.
     */
    public FilterItem(long itemData, String itemName,boolean hasList,int temp) {
        this.itemData = itemData;
        this.itemName = itemName;
        this.hasList = hasList;
    }


    public FilterItem(long itemData, String itemName, boolean isDefault, boolean isMulti) {
        this.itemData = itemData;
        this.itemName = itemName;
        this.isDefault = isDefault;
        this.isMulti = isMulti;
    }

    public long getItemData() {
        return itemData;
    }

    public void setItemData(long itemData) {
        this.itemData = itemData;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public boolean isMulti() {
        return isMulti;
    }

    public void setMulti(boolean multi) {
        isMulti = multi;
    }

    public int getMinData() {
        return minData;
    }

    public void setMinData(int minData) {
        this.minData = minData;
    }

    public int getMaxData() {
        return maxData;
    }

    public void setMaxData(int maxData) {
        this.maxData = maxData;
    }

    public boolean isHasList() {
        return hasList;
    }

    public void setHasList(boolean hasList) {
        this.hasList = hasList;
    }

    public List<FilterItem> getSubList() {
        return subList;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show up here, and
     * passing null makes getSubList return null.
     */
    public void setSubList(List<FilterItem> subList) {
        this.subList = subList;
    }
}
