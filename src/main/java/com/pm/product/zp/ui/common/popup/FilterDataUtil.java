/*
 * Builds the option trees used by filter menus. It makes flat lists for job status and sort order,
 * and groups of FilterItem whose sub lists hold the choices for company, job search and boss
 * search filters. Each group starts with the shared all entry, whose id 0 means no restriction.
 * The non-default form then adds entries read from BaseDataUtil or fixed values. The default forms
 * keep only that all entry, giving a reset state with the same group order. filterIds turns a
 * chosen list back into a comma-separated id string, and the result becomes empty whenever the all
 * entry is among the choices.
 */
package com.pm.product.zp.ui.common.popup;

import com.pm.product.zp.base.common.sqlite.util.BaseDataUtil;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.BaseCompanyScale;
import com.pm.product.zp.model.BaseEducation;
import com.pm.product.zp.model.BaseExperience;
import com.pm.product.zp.model.BaseFinancingStage;
import com.pm.product.zp.model.BaseIndustry;
import com.pm.product.zp.model.BaseSalaryExpectation;
import com.pm.product.zp.model.JobHunterInfo;
import com.pm.product.zp.model.JobInfo;
import com.pm.product.zp.model.temp.FilterItem;

import java.util.ArrayList;
import java.util.List;

public class FilterDataUtil {

    /**
     * This one instance is added to the sub list of every group, so any change made to it, such as
     * a selection flag, shows in all groups at once.
     */
    public static FilterItem filterItemDefault = new FilterItem(0L, "全部", true);

    /**
     * Status options are built from the JobInfo constants, and the order they are added is the
     * order the menu lists them.
     */
    public static List<FilterItem> getFilterJobStatusList() {
        List<FilterItem> filterItemList = new ArrayList<>();
        filterItemList.add(new FilterItem(JobInfo.JOB_STATUS_ALL, "全部"));
        filterItemList.add(new FilterItem(JobInfo.JOB_STATUS_CHECK_PENDING, "待审核"));
        filterItemList.add(new FilterItem(JobInfo.JOB_STATUS_OPEN_YES, "招聘中"));
        filterItemList.add(new FilterItem(JobInfo.JOB_STATUS_CLOSED, "已关闭"));
        filterItemList.add(new FilterItem(JobInfo.JOB_STATUS_CHECK_FAIL, "审核失败"));
        return filterItemList;
    }

    /**
     * Sort options use fixed ids: 1 for recommended and 2 for latest.
     */
    public static List<FilterItem> getFilterSortList() {
        List<FilterItem> filterItemList = new ArrayList<>();
        filterItemList.add(new FilterItem(1L, "推荐"));
        filterItemList.add(new FilterItem(2L, "最新"));
        return filterItemList;
    }

    // 公司筛选项列表
    public static List<FilterItem> getFilterCompanyConditionList() {
        // The groups come in the order financing stage, company scale, industry, each filled from
        // BaseDataUtil.
        List<FilterItem> filterItemList = new ArrayList<>();
        filterItemList.add(getFilterFinancingStage(false));
        filterItemList.add(getFilterCompanyScale(false));
        filterItemList.add(getFilterIndustry(false));
        return filterItemList;
    }

    // 公司筛选项列表默认不选项
    public static List<FilterItem> getDefaultFilterCompanyConditionList() {
        // Same three groups in the same positions as the full list, but each holds only the all
        // entry.
        List<FilterItem> filterItemList = new ArrayList<>();
        filterItemList.add(getFilterFinancingStage(true));
        filterItemList.add(getFilterCompanyScale(true));
        filterItemList.add(getFilterIndustry(true));
        return filterItemList;
    }

    // 求职者搜索工作筛选项列表
    public static List<FilterItem> getFilterDemandConditionList() {
        // Education, experience and salary groups for a job hunter's job search, filled from
        // BaseDataUtil.
        List<FilterItem> filterItemList = new ArrayList<>();
        filterItemList.add(getFilterEducation(false));
        filterItemList.add(getFilterExperience(false));
        filterItemList.add(getFilterSalaryExpectation(false));
        return filterItemList;
    }

    // 求职者搜索工作筛选项列表默认不选项
    public static List<FilterItem> getDefaultFilterDemandConditionList() {
        List<FilterItem> filterItemList = new ArrayList<>();
        filterItemList.add(getFilterEducation(true));
        filterItemList.add(getFilterExperience(true));
        filterItemList.add(getFilterSalaryExpectation(true));
        return filterItemList;
    }

    /**
     * Boss search groups in order salary, sex and job search status, with header ids 1, 2 and 3.
     */
    public static List<FilterItem> getFilterBossSearchOtherConditionList() {
        List<FilterItem> filterItemList = new ArrayList<>();
        filterItemList.add(getFilterSalaryExpectation(false));
        filterItemList.add(getFilterSexList(false));
        filterItemList.add(getFilterSearchStatusList(false));
        return filterItemList;
    }

    // 招聘者搜索求职者筛选项列表默认不选项
    public static List<FilterItem> getDefaultFilterBossSearchConditionList() {
        List<FilterItem> filterItemList = new ArrayList<>();
        filterItemList.add(getFilterSalaryExpectation(true));
        filterItemList.add(getFilterSexList(true));
        filterItemList.add(getFilterSearchStatusList(true));
        return filterItemList;
    }

    //---------------------------------基础数据获取---------------------------------------
    public static FilterItem getFilterSexList(boolean isDefault) {
        // Sex choices use the JobHunterInfo constants as their ids instead of data loaded from
        // BaseDataUtil.
        FilterItem filterData = new FilterItem(2L, "性别", false, false);

        filterData.getSubList().add(filterItemDefault);
        if (!isDefault) {
            filterData.getSubList().add(new FilterItem(JobHunterInfo.SEX_MALE, "男"));
            filterData.getSubList().add(new FilterItem(JobHunterInfo.SEX_FEMALE, "女"));
        }
        return filterData;
    }

    public static FilterItem getFilterSearchStatusList(boolean isDefault) {
        // Job search status choices are fixed ids 1 to 4, added in that order, not loaded from
        // BaseDataUtil.
        FilterItem filterData = new FilterItem(3L, "求职状态", false, true);

        filterData.getSubList().add(filterItemDefault);
        if (!isDefault) {
            filterData.getSubList().add(new FilterItem(1L, "离职-随时到岗"));
            filterData.getSubList().add(new FilterItem(2L, "在职-月内到岗"));
            filterData.getSubList().add(new FilterItem(3L, "在职-考虑机会"));
            filterData.getSubList().add(new FilterItem(4L, "在职-暂不考虑"));
        }
        return filterData;
    }

    public static FilterItem getFilterFinancingStage(boolean isDefault) {
        FilterItem filterData = new FilterItem(1L, "融资规模", false, true);

        filterData.getSubList().add(filterItemDefault);
        if (!isDefault) {
            // If loading or walking the list throws, the exception is dropped. The group keeps
            // whatever was added before the throw, which is at least the all entry.
            try {
                List<BaseFinancingStage> dataItemList = BaseDataUtil.getFinancingStageList();
                for (BaseFinancingStage dataItem : dataItemList) {
                    filterData.getSubList().add(new FilterItem(dataItem.getId(), dataItem.getName()));
                }
            } catch (Exception e) {
            }
        }
        return filterData;
    }

    public static FilterItem getFilterCompanyScale(boolean isDefault) {
        FilterItem filterData = new FilterItem(2L, "团队规模", false, true);

        filterData.getSubList().add(filterItemDefault);
        if (!isDefault) {
            try {
                List<BaseCompanyScale> dataItemList = BaseDataUtil.getCompanyScaleList();
                for (BaseCompanyScale dataItem : dataItemList) {
                    filterData.getSubList().add(new FilterItem(dataItem.getId(), dataItem.getName()));
                }
            } catch (Exception e) {
            }
        }
        return filterData;
    }

    public static FilterItem getFilterIndustry(boolean isDefault) {
        FilterItem filterData = new FilterItem(3L, "行业", false, true);

        filterData.getSubList().add(filterItemDefault);
        if (!isDefault) {
            try {
                List<BaseIndustry> dataItemList = BaseDataUtil.getIndustryList();
                // The loaded industries go through the private overload below, which turns each
                // industry's own sub list into a nested FilterItem tree.
                filterData.getSubList().addAll(getFilterIndustry(dataItemList));

            } catch (Exception e) {
            }
        }
        return filterData;
    }

    /**
     * Recursion stops at industries whose sub list is null or empty, because those return an empty
     * list. For example, industry A with children B and C becomes one item whose sub list holds B
     * and C, each with an empty sub list.
     */
    private static List<FilterItem> getFilterIndustry(List<BaseIndustry> dataItemList) {
        List<FilterItem> itemList = new ArrayList<>();

        if (dataItemList != null && dataItemList.size() > 0) {
            for (BaseIndustry dataItem : dataItemList) {
                FilterItem itemData = new FilterItem(dataItem.getId(), dataItem.getName(), true, 0);
                itemData.getSubList().addAll(getFilterIndustry(dataItem.getSubList()));

                itemList.add(itemData);
            }
        }
        return itemList;
    }

    public static FilterItem getFilterEducation(boolean isDefault) {
        FilterItem filterData = new FilterItem(1L, "学历", false, true);

        filterData.getSubList().add(filterItemDefault);
        if (!isDefault) {
            try {
                List<BaseEducation> dataItemList = BaseDataUtil.getEducationList();
                for (BaseEducation dataItem : dataItemList) {
                    filterData.getSubList().add(new FilterItem(dataItem.getId(), dataItem.getName()));
                }
            } catch (Exception e) {
            }
        }
        return filterData;
    }

    public static FilterItem getFilterExperience(boolean isDefault) {
        FilterItem filterData = new FilterItem(1L, "经验", false, false);

        filterData.getSubList().add(filterItemDefault);
        if (!isDefault) {
            try {
                List<BaseExperience> dataItemList = BaseDataUtil.getExperienceList();
                for (BaseExperience dataItem : dataItemList) {
                    // Experience items also carry the start and end counts of their range from the
                    // base data. Salary items below do the same.
                    filterData.getSubList().add(new FilterItem(dataItem.getId(), dataItem.getName(), dataItem.getStartCount(), dataItem.getEndCount()));
                }
            } catch (Exception e) {
            }
        }
        return filterData;
    }

    public static FilterItem getFilterSalaryExpectation(boolean isDefault) {
        FilterItem filterData = new FilterItem(1L, "薪水", false, false);

        filterData.getSubList().add(filterItemDefault);
        if (!isDefault) {
            try {
                List<BaseSalaryExpectation> dataItemList = BaseDataUtil.getSalaryExpectationList();
                for (BaseSalaryExpectation dataItem : dataItemList) {
                    filterData.getSubList().add(new FilterItem(dataItem.getId(), dataItem.getName(), dataItem.getStartCount(), dataItem.getEndCount()));
                }
            } catch (Exception e) {
            }
        }
        return filterData;
    }

    /**
     * Joins each item's data id with commas, adding a comma only once ids is non-blank. An item
     * whose id is 0, the all entry, clears the result and stops the loop. For example, ids 3 and 5
     * give "3,5", while 3, 0, 5 give an empty string, as does an empty list.
     */
    public static String filterIds(List<FilterItem> dataList) {
        String ids = "";

        for (FilterItem dataItem : dataList) {
            if (dataItem.getItemData() == 0L) {
                ids = "";
                break;
            }
            if (StringUtils.isNotBlank(ids)) {
                ids += ",";
            }
            ids += dataItem.getItemData();
        }
        return ids;
    }
}
