/*
 * Holds one job hunter as a ready-to-show list row: most values are display text rather than ids,
 * and no field is computed from another, so the object carries only what a caller filled in.
 */
package com.pm.product.zp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 求职者列表项 (a job hunter with a career objective), for the boss side.
 */
public class CareerObjectiveUser implements Serializable {

    /**
     * id and userId are separate values; code that needs the person should use userId.
     */
    private long id;                    //id
    private long userId;                //用户id
    private String userName;            //姓名
    private String avatar;              //头像
    /**
     * An int code; this class gives its values no meaning.
     */
    private int sex;                    //性别
    /**
     * Only 1 has a stated meaning, so test for 1 rather than for any non-zero value.
     */
    private int isTop;                  //是否置顶：1 置顶
    /**
     * An int, unlike the long ids in this class, so a value above Integer.MAX_VALUE would not fit.
     */
    private int medalId;                //勋章id
    /**
     * Kept as text and never parsed here; any years-of-work figure has to be worked out by the
     * reader.
     */
    private String workDate;            //开始工作时间
    private String educationName;       //学历
    /**
     * Display text only; unlike CareerObjective there are no min and max numbers here to compare
     * on.
     */
    private String salaryName;          //期望薪资
    private String companyName;         //公司名称
    private String positionShowName;    //职位名称
    private String advantage;           //优势
    /**
     * Starts as an empty ArrayList, so a row with no tags yields an empty list rather than null
     * unless setSkillList is given null.
     */
    private List<WorkSkill> skillList = new ArrayList<>(); //技能标签

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getMedalId() {
        return medalId;
    }

    public void setMedalId(int medalId) {
        this.medalId = medalId;
    }

    public String getWorkDate() {
        return workDate;
    }

    public void setWorkDate(String workDate) {
        this.workDate = workDate;
    }

    public String getEducationName() {
        return educationName;
    }

    public void setEducationName(String educationName) {
        this.educationName = educationName;
    }

    public String getSalaryName() {
        return salaryName;
    }

    public void setSalaryName(String salaryName) {
        this.salaryName = salaryName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPositionShowName() {
        return positionShowName;
    }

    public void setPositionShowName(String positionShowName) {
        this.positionShowName = positionShowName;
    }

    public String getAdvantage() {
        return advantage;
    }

    public void setAdvantage(String advantage) {
        this.advantage = advantage;
    }

    public List<WorkSkill> getSkillList() {
        return skillList;
    }

    public void setSkillList(List<WorkSkill> skillList) {
        this.skillList = skillList;
    }
}
