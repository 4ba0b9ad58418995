/*
 * Serializable aggregate for a company detail view. It holds a collect flag, an online job count,
 * the CompanyInfo, and lists of addresses, images, products, executives, job position types and
 * job cities. Every reference field starts non-null as a new CompanyInfo or an empty ArrayList,
 * and collect starts false. A fresh instance can therefore be read without null checks until a
 * setter stores null.
 */
package com.pm.product.zp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompanyDataDetail implements Serializable {
    /**
     * collect is set explicitly to false, which is also the boolean default; its accessor uses the
     * isX form, so JavaBeans tools see a property named collect.
     */
    private boolean collect = false;                         //是否收藏
    /**
     * jobCount is stored on its own and is not computed from positionTypeList or cityList, so it
     * can disagree with their sizes.
     */
    private int jobCount;                                   //在线职位
    private CompanyInfo companyInfo = new CompanyInfo();     //公司基本信息
    private List<CompanyAddressInfo> companyAddressList = new ArrayList<>();    //公司地址列表
    private List<CompanyImageInfo> companyImageList = new ArrayList<>();        //公司图片列表
    private List<CompanyProductInfo> companyProductList = new ArrayList<>();    //公司产品列表
    private List<CompanyExecutivesInfo> companyExecutivesList = new ArrayList<>();  //公司高管列表
    private List<CompanyJobPositionType> positionTypeList = new ArrayList<>();      //在线职位类型
    private List<CompanyJobCity> cityList = new ArrayList<>();  //在线职位城市

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public int getJobCount() {
        return jobCount;
    }

    public void setJobCount(int jobCount) {
        this.jobCount = jobCount;
    }

    /**
     * Returns the held CompanyInfo object itself, so edits made through it change this instance.
     */
    public CompanyInfo getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(CompanyInfo companyInfo) {
        this.companyInfo = companyInfo;
    }

    public List<CompanyAddressInfo> getCompanyAddressList() {
        return companyAddressList;
    }

    public void setCompanyAddressList(List<CompanyAddressInfo> companyAddressList) {
        this.companyAddressList = companyAddressList;
    }

    public List<CompanyImageInfo> getCompanyImageList() {
        return companyImageList;
    }

    public void setCompanyImageList(List<CompanyImageInfo> companyImageList) {
        this.companyImageList = companyImageList;
    }

    public List<CompanyProductInfo> getCompanyProductList() {
        return companyProductList;
    }

    public void setCompanyProductList(List<CompanyProductInfo> companyProductList) {
        this.companyProductList = companyProductList;
    }

    public List<CompanyExecutivesInfo> getCompanyExecutivesList() {
        return companyExecutivesList;
    }

    public void setCompanyExecutivesList(List<CompanyExecutivesInfo> companyExecutivesList) {
        this.companyExecutivesList = companyExecutivesList;
    }

    public List<CompanyJobPositionType> getPositionTypeList() {
        return positionTypeList;
    }

    public void setPositionTypeList(List<CompanyJobPositionType> positionTypeList) {
        this.positionTypeList = positionTypeList;
    }

    /**
     * Like every list accessor here, it returns and stores the list reference directly, without
     * copying.
     */
    public List<CompanyJobCity> getCityList() {
        return cityList;
    }

    public void setCityList(List<CompanyJobCity> cityList) {
        this.cityList = cityList;
    }
}
