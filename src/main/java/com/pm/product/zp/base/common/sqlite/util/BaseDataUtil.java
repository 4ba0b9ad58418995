/*
 * Stores the app's reference lists (cities, company scales, education, experience, financing
 * stages, industries, positions, professions, report contents, salary expectations, schools,
 * skills and team highlights) in local SQLite tables through LiteOrm. saveBaseData takes one
 * BaseData bundle, copies each non-empty category into its table model with BeanUtils and replaces
 * that whole table. The getters read a table back in ascending sortNo order, copy the rows into
 * the plain model types and never return null. Cities, industries, positions and professions are
 * also nested into parent/child trees by recursive helpers that regroup the already loaded rows by
 * parentId.
 */
package com.pm.product.zp.base.common.sqlite.util;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.pm.product.zp.base.common.sqlite.SqliteUtils;
import com.pm.product.zp.base.common.sqlite.model.BaseDataCity;
import com.pm.product.zp.base.common.sqlite.model.BaseDataCompanyScale;
import com.pm.product.zp.base.common.sqlite.model.BaseDataEducation;
import com.pm.product.zp.base.common.sqlite.model.BaseDataExperience;
import com.pm.product.zp.base.common.sqlite.model.BaseDataFinancingStage;
import com.pm.product.zp.base.common.sqlite.model.BaseDataIndustry;
import com.pm.product.zp.base.common.sqlite.model.BaseDataPosition;
import com.pm.product.zp.base.common.sqlite.model.BaseDataProfession;
import com.pm.product.zp.base.common.sqlite.model.BaseDataReportContent;
import com.pm.product.zp.base.common.sqlite.model.BaseDataSalaryExpectation;
import com.pm.product.zp.base.common.sqlite.model.BaseDataSchool;
import com.pm.product.zp.base.common.sqlite.model.BaseDataSkill;
import com.pm.product.zp.base.common.sqlite.model.BaseDataTeamHighlight;
import com.pm.product.zp.base.utils.BeanUtils;
import com.pm.product.zp.model.BaseCity;
import com.pm.product.zp.model.BaseCompanyScale;
import com.pm.product.zp.model.BaseData;
import com.pm.product.zp.model.BaseEducation;
import com.pm.product.zp.model.BaseExperience;
import com.pm.product.zp.model.BaseFinancingStage;
import com.pm.product.zp.model.BaseIndustry;
import com.pm.product.zp.model.BasePosition;
import com.pm.product.zp.model.BaseProfession;
import com.pm.product.zp.model.BaseReportContent;
import com.pm.product.zp.model.BaseSalaryExpectation;
import com.pm.product.zp.model.BaseSchool;
import com.pm.product.zp.model.BaseSkill;
import com.pm.product.zp.model.BaseTeamHighlight;

import java.util.ArrayList;
import java.util.List;

public class BaseDataUtil {

    /**
     * 保存基础配置信息
     *
     * @param baseData
     */
    public static void saveBaseData(BaseData baseData) {
        // Each of the thirteen categories is handled on its own. A category that is null or empty
        // in the bundle is skipped, so its table keeps whatever an earlier save stored. A category
        // with entries fully replaces its table. For example, a bundle carrying only cities and
        // skills rewrites those two tables and leaves the other eleven untouched.
        if (baseData.getCityInfo() != null && baseData.getCityInfo().size() > 0) {
            List<BaseDataCity> baseDataList = BeanUtils.listDataA2B(baseData.getCityInfo(), BaseDataCity.class);
            saveBaseData(baseDataList, BaseDataCity.class);
        }
        if (baseData.getCompanyScale() != null && baseData.getCompanyScale().size() > 0) {
            List<BaseDataCompanyScale> baseDataList = BeanUtils.listDataA2B(baseData.getCompanyScale(), BaseDataCompanyScale.class);
            saveBaseData(baseDataList, BaseDataCompanyScale.class);
        }
        if (baseData.getEducationInfo() != null && baseData.getEducationInfo().size() > 0) {
            List<BaseDataEducation> baseDataList = BeanUtils.listDataA2B(baseData.getEducationInfo(), BaseDataEducation.class);
            saveBaseData(baseDataList, BaseDataEducation.class);
        }
        if (baseData.getExperience() != null && baseData.getExperience().size() > 0) {
            List<BaseDataExperience> baseDataList = BeanUtils.listDataA2B(baseData.getExperience(), BaseDataExperience.class);
            saveBaseData(baseDataList, BaseDataExperience.class);
        }
        if (baseData.getFinancingStage() != null && baseData.getFinancingStage().size() > 0) {
            List<BaseDataFinancingStage> baseDataList = BeanUtils.listDataA2B(baseData.getFinancingStage(), BaseDataFinancingStage.class);
            saveBaseData(baseDataList, BaseDataFinancingStage.class);
        }
        if (baseData.getIndustry() != null && baseData.getIndustry().size() > 0) {
            List<BaseDataIndustry> baseDataList = BeanUtils.listDataA2B(baseData.getIndustry(), BaseDataIndustry.class);
            saveBaseData(baseDataList, BaseDataIndustry.class);
        }
        if (baseData.getPositionInfo() != null && baseData.getPositionInfo().size() > 0) {
            List<BaseDataPosition> baseDataList = BeanUtils.listDataA2B(baseData.getPositionInfo(), BaseDataPosition.class);
            saveBaseData(baseDataList, BaseDataPosition.class);
        }
        if (baseData.getProfessionInfo() != null && baseData.getProfessionInfo().size() > 0) {
            List<BaseDataProfession> baseDataList = BeanUtils.listDataA2B(baseData.getProfessionInfo(), BaseDataProfession.class);
            saveBaseData(baseDataList, BaseDataProfession.class);
        }
        if (baseData.getReportContent() != null && baseData.getReportContent().size() > 0) {
            List<BaseDataReportContent> baseDataList = BeanUtils.listDataA2B(baseData.getReportContent(), BaseDataReportContent.class);
            saveBaseData(baseDataList, BaseDataReportContent.class);
        }
        if (baseData.getSalaryExpectation() != null && baseData.getSalaryExpectation().size() > 0) {
            List<BaseDataSalaryExpectation> baseDataList = BeanUtils.listDataA2B(baseData.getSalaryExpectation(), BaseDataSalaryExpectation.class);
            saveBaseData(baseDataList, BaseDataSalaryExpectation.class);
        }
        if (baseData.getSchoolInfo() != null && baseData.getSchoolInfo().size() > 0) {
            List<BaseDataSchool> baseDataList = BeanUtils.listDataA2B(baseData.getSchoolInfo(), BaseDataSchool.class);
            saveBaseData(baseDataList, BaseDataSchool.class);
        }
        if (baseData.getSkillInfo() != null && baseData.getSkillInfo().size() > 0) {
            List<BaseDataSkill> baseDataList = BeanUtils.listDataA2B(baseData.getSkillInfo(), BaseDataSkill.class);
            saveBaseData(baseDataList, BaseDataSkill.class);
        }
        if (baseData.getTeamHighlight() != null && baseData.getTeamHighlight().size() > 0) {
            List<BaseDataTeamHighlight> baseDataList = BeanUtils.listDataA2B(baseData.getTeamHighlight(), BaseDataTeamHighlight.class);
            saveBaseData(baseDataList, BaseDataTeamHighlight.class);
        }
    }

    /**
     * 配置信息保存
     *
     * @param baseDataList
     */
    private static <T> void saveBaseData(List<T> baseDataList, Class<T> className) {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        // Every row of the given table is removed before inserting, so afterwards the table holds
        // exactly the new list; a null list leaves the table empty.
        liteOrm.deleteAll(className);
        if (baseDataList != null) {
            liteOrm.insert(baseDataList);
        }
    }

    /**
     * 城市列表
     *
     * @param parentId
     * @return
     */
    public static List<BaseCity> getCityList(long parentId) {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        // Fetches only the rows whose parentId equals the argument, inserted into the where text
        // as a number, in ascending sortNo order.
        QueryBuilder<BaseDataCity> qb = new QueryBuilder<>(BaseDataCity.class)
                .where("parentId=" + parentId).appendOrderAscBy("sortNo");
        List<BaseDataCity> baseDataList = liteOrm.query(qb);
        List<BaseCity> dataList = BeanUtils.listDataA2B(baseDataList, BaseCity.class);
        if (dataList == null) {
            dataList = new ArrayList<>();
        } else {
            // The regrouping keeps rows whose parentId equals the argument, which every fetched
            // row already satisfies, so the same cities come back. Each one's sub-list is built
            // only from this fetched set, not from the whole table.
            dataList = getCityListForParent(parentId, dataList);
        }
        return dataList;
    }

    /**
     * 城市列表
     *
     * @return
     */
    public static List<BaseCity> getCityList() {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        // Loads the entire city table so the full tree can be assembled in memory from one query.
        QueryBuilder<BaseDataCity> qb = new QueryBuilder<>(BaseDataCity.class)
                .appendOrderAscBy("sortNo");
        List<BaseDataCity> baseDataList = liteOrm.query(qb);
        List<BaseCity> dataList = BeanUtils.listDataA2B(baseDataList, BaseCity.class);
        if (dataList == null) {
            dataList = new ArrayList<>();
        } else {
            // Starting from 0 turns the flat list into a tree: top-level cities are those with
            // parentId 0, and each gets its children attached recursively. A row whose parent
            // chain never reaches 0 is left out of the result.
            dataList = getCityListForParent(0, dataList);
        }
        return dataList;
    }

    /**
     * 获取热门城市列表
     *
     * @return
     */
    public static List<BaseCity> getHotCityList() {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        // Hot cities are filtered on isHot equal to 1 and returned as a flat list; unlike the
        // other city getters, no tree is built here.
        QueryBuilder<BaseDataCity> qb = new QueryBuilder<>(BaseDataCity.class)
                .where("isHot=1").appendOrderAscBy("sortNo");
        List<BaseDataCity> baseDataList = liteOrm.query(qb);
        List<BaseCity> dataList = BeanUtils.listDataA2B(baseDataList, BaseCity.class);
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        return dataList;
    }

    /**
     * 递归获取子城市列表
     *
     * @param parentId
     * @return
     */
    private static List<BaseCity> getCityListForParent(long parentId, List<BaseCity> dataList) {
        // Collects the children of parentId by scanning the whole flat list and recursing into
        // each match. Because the loop keeps input order, siblings stay in sortNo order. The
        // BaseCity objects are reused and changed in place through setSubList. Example: rows A (id
        // 1, parent 0), B (id 2, parent 1) and C (id 3, parent 0) with start 0 give [A with
        // sub-list [B], C with an empty sub-list].
        List<BaseCity> subList = new ArrayList<>();
        for (BaseCity data : dataList) {
            if (data.getParentId() == parentId) {
                data.setSubList(getCityListForParent(data.getId(), dataList));
                subList.add(data);
            }
        }
        return subList;
    }

    /**
     * 公司规模列表
     *
     * @return
     */
    public static List<BaseCompanyScale> getCompanyScaleList() {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        // Reads every company-scale row in ascending sortNo order with no filter and no nesting.
        QueryBuilder<BaseDataCompanyScale> qb = new QueryBuilder<>(BaseDataCompanyScale.class)
                .appendOrderAscBy("sortNo");
        List<BaseDataCompanyScale> baseDataList = liteOrm.query(qb);
        List<BaseCompanyScale> dataList = BeanUtils.listDataA2B(baseDataList, BaseCompanyScale.class);
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        return dataList;
    }

    /**
     * 学历列表
     *
     * @return
     */
    public static List<BaseEducation> getEducationList() {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        // Education entries are returned flat in sortNo order; an empty table gives an empty list.
        QueryBuilder<BaseDataEducation> qb = new QueryBuilder<>(BaseDataEducation.class)
                .appendOrderAscBy("sortNo");
        List<BaseDataEducation> baseDataList = liteOrm.query(qb);
        List<BaseEducation> dataList = BeanUtils.listDataA2B(baseDataList, BaseEducation.class);
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        return dataList;
    }

    /**
     * 经验列表
     *
     * @return
     */
    public static List<BaseExperience> getExperienceList() {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        // Experience entries are read the same way as the other flat lists: the whole table,
        // ascending sortNo.
        QueryBuilder<BaseDataExperience> qb = new QueryBuilder<>(BaseDataExperience.class)
                .appendOrderAscBy("sortNo");
        List<BaseDataExperience> baseDataList = liteOrm.query(qb);
        List<BaseExperience> dataList = BeanUtils.listDataA2B(baseDataList, BaseExperience.class);
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        return dataList;
    }

    /**
     * 融资阶段列表
     *
     * @return
     */
    public static List<BaseFinancingStage> getFinancingStageList() {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        // Financing stages come back flat, ordered by sortNo, with no parent grouping.
        QueryBuilder<BaseDataFinancingStage> qb = new QueryBuilder<>(BaseDataFinancingStage.class)
                .appendOrderAscBy("sortNo");
        List<BaseDataFinancingStage> baseDataList = liteOrm.query(qb);
        List<BaseFinancingStage> dataList = BeanUtils.listDataA2B(baseDataList, BaseFinancingStage.class);
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        return dataList;
    }

    /**
     * 行业列表
     *
     * @return
     */
    public static List<BaseIndustry> getIndustryList() {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        // The whole industry table is loaded once so the tree can be built in memory.
        QueryBuilder<BaseDataIndustry> qb = new QueryBuilder<>(BaseDataIndustry.class)
                .appendOrderAscBy("sortNo");
        List<BaseDataIndustry> baseDataList = liteOrm.query(qb);
        List<BaseIndustry> dataList = BeanUtils.listDataA2B(baseDataList, BaseIndustry.class);
        if (dataList == null) {
            dataList = new ArrayList<>();
        } else {
            // Industries are nested like cities, starting from root parentId 0; rows not reachable
            // from a root are dropped.
            dataList = getIndustryListForParent(0, dataList);
        }
        return dataList;
    }

    /**
     * 递归获取子行业列表
     *
     * @param parentId
     * @return
     */
    private static List<BaseIndustry> getIndustryListForParent(long parentId, List<BaseIndustry> dataList) {
        // Uses the same recursive grouping as the city helper, applied to BaseIndustry: it returns
        // the children of parentId in input order, each with its own sub-list attached.
        List<BaseIndustry> subList = new ArrayList<>();
        for (BaseIndustry data : dataList) {
            if (data.getParentId() == parentId) {
                data.setSubList(getIndustryListForParent(data.getId(), dataList));
                subList.add(data);
            }
        }
        return subList;
    }

    /**
     * 获取上级职位
     *
     * @param positionId
     * @return
     */
    public static BasePosition getParentPosition(long positionId) {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        // Looks the position up by primary key. The result is null when the position is missing,
        // when its parentId is 0 or less (a top-level position), or when the parent row is missing
        // or has a non-positive id.
        BaseDataPosition baseDataPosition = liteOrm.queryById(positionId, BaseDataPosition.class);
        BasePosition parentPosition = null;
        if (baseDataPosition != null && baseDataPosition.getParentId() > 0) {
            // Only one level up is resolved: for a position whose parent has its own parent, the
            // immediate parent is still returned.
            BaseDataPosition parentPositionData = liteOrm.queryById(baseDataPosition.getParentId(), BaseDataPosition.class);
            if (parentPositionData != null && parentPositionData.getId() > 0) {
                // The parent row is copied into a BasePosition; no sub-list is built for it here.
                parentPosition = BeanUtils.dataA2B(parentPositionData, BasePosition.class);
            }
        }
        return parentPosition;
    }

    /**
     * 公司职位列表
     *
     * @return
     */
    public static List<BasePosition> getPositionList() {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        // Loads all positions so that getPositionListForParent can build the tree without further
        // queries.
        QueryBuilder<BaseDataPosition> qb = new QueryBuilder<>(BaseDataPosition.class)
                .appendOrderAscBy("sortNo");
        List<BaseDataPosition> baseDataList = liteOrm.query(qb);
        List<BasePosition> dataList = BeanUtils.listDataA2B(baseDataList, BasePosition.class);
        if (dataList == null) {
            dataList = new ArrayList<>();
        } else {
            // Roots are positions with parentId 0, and their descendants are attached below them.
            // Example: a root with id 5 and a row with parentId 5 yield one top-level entry whose
            // sub-list holds that row.
            dataList = getPositionListForParent(0, dataList);
        }
        return dataList;
    }

    /**
     * 递归获取子公司职位列表
     *
     * @param parentId
     * @return
     */
    private static List<BasePosition> getPositionListForParent(long parentId, List<BasePosition> dataList) {
        // The same recursive regrouping as for cities and industries, over BasePosition. Each call
        // scans the full list, and order within a level follows the sortNo order of the query.
        List<BasePosition> subList = new ArrayList<>();
        for (BasePosition data : dataList) {
            if (data.getParentId() == parentId) {
                data.setSubList(getPositionListForParent(data.getId(), dataList));
                subList.add(data);
            }
        }
        return subList;
    }

    /**
     * 个人职位列表
     *
     * @return
     */
    public static List<BaseProfession> getProfessionList() {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        // Professions are read in full so they can be nested by parentId in memory.
        QueryBuilder<BaseDataProfession> qb = new QueryBuilder<>(BaseDataProfession.class)
                .appendOrderAscBy("sortNo");
        List<BaseDataProfession> baseDataList = liteOrm.query(qb);
        List<BaseProfession> dataList = BeanUtils.listDataA2B(baseDataList, BaseProfession.class);
        if (dataList == null) {
            dataList = new ArrayList<>();
        } else {
            // Nesting starts from parentId 0 as for positions; a row whose parent chain never
            // reaches 0 is omitted.
            dataList = getProfessionListForParent(0, dataList);
        }
        return dataList;
    }

    /**
     * 递归获取个人子职位列表
     *
     * @param parentId
     * @return
     */
    private static List<BaseProfession> getProfessionListForParent(long parentId, List<BaseProfession> dataList) {
        // Builds the profession sub-tree of parentId, setting each matching BaseProfession's
        // sub-list in place before adding it to the result.
        List<BaseProfession> subList = new ArrayList<>();
        for (BaseProfession data : dataList) {
            if (data.getParentId() == parentId) {
                data.setSubList(getProfessionListForParent(data.getId(), dataList));
                subList.add(data);
            }
        }
        return subList;
    }

    /**
     * 举报内容列表
     *
     * @return
     */
    public static List<BaseReportContent> getReportContentList() {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        // Report contents are returned as one flat list in sortNo order.
        QueryBuilder<BaseDataReportContent> qb = new QueryBuilder<>(BaseDataReportContent.class)
                .appendOrderAscBy("sortNo");
        List<BaseDataReportContent> baseDataList = liteOrm.query(qb);
        List<BaseReportContent> dataList = BeanUtils.listDataA2B(baseDataList, BaseReportContent.class);
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        return dataList;
    }

    /**
     * 薪资期望列表
     *
     * @return
     */
    public static List<BaseSalaryExpectation> getSalaryExpectationList() {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        // Salary expectations are read flat in ascending sortNo order, with no filter.
        QueryBuilder<BaseDataSalaryExpectation> qb = new QueryBuilder<>(BaseDataSalaryExpectation.class)
                .appendOrderAscBy("sortNo");
        List<BaseDataSalaryExpectation> baseDataList = liteOrm.query(qb);
        List<BaseSalaryExpectation> dataList = BeanUtils.listDataA2B(baseDataList, BaseSalaryExpectation.class);
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        return dataList;
    }

    /**
     * 学校列表
     *
     * @return
     */
    public static List<BaseSchool> getSchoolList() {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        // Returns the full school table flat, in sortNo order; no parent grouping applies.
        QueryBuilder<BaseDataSchool> qb = new QueryBuilder<>(BaseDataSchool.class)
                .appendOrderAscBy("sortNo");
        List<BaseDataSchool> baseDataList = liteOrm.query(qb);
        List<BaseSchool> dataList = BeanUtils.listDataA2B(baseDataList, BaseSchool.class);
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        return dataList;
    }

    /**
     * 技能列表
     *
     * @return
     */
    public static List<BaseSkill> getSkillList(long positionId) {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        // Skills are filtered to one position through a bound parameter. A positionId with no
        // skills gives an empty list, because a null conversion result is replaced just below.
        QueryBuilder<BaseDataSkill> qb = new QueryBuilder<>(BaseDataSkill.class)
                .where("positionId=?", positionId).appendOrderAscBy("sortNo");
        List<BaseDataSkill> baseDataList = liteOrm.query(qb);
        List<BaseSkill> dataList = BeanUtils.listDataA2B(baseDataList, BaseSkill.class);
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        return dataList;
    }

    /**
     * 团队亮点列表
     *
     * @return
     */
    public static List<BaseTeamHighlight> getTeamHighlightList() {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        // Team highlights are returned flat in sortNo order, and the result is an empty list
        // rather than null when the table has no rows.
        QueryBuilder<BaseDataTeamHighlight> qb = new QueryBuilder<>(BaseDataTeamHighlight.class)
                .appendOrderAscBy("sortNo");
        List<BaseDataTeamHighlight> baseDataList = liteOrm.query(qb);
        List<BaseTeamHighlight> dataList = BeanUtils.listDataA2B(baseDataList, BaseTeamHighlight.class);
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        return dataList;
    }

}
