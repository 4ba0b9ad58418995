/*
 * Keeps two kinds of city records in SQLite: a history of often-used cities and a single located
 * city, both tied to the BaseDataCity reference table. Often-used cities are saved as given and
 * listed newest createTime first. Saving the located city trims a trailing 市, matches the name by
 * prefix against reference rows that have a parent, and replaces the stored location with the
 * first match. Reading the location reloads that city from the reference table by id and attaches
 * its parent city.
 */
package com.pm.product.zp.base.common.sqlite.util;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.pm.product.zp.base.common.sqlite.SqliteUtils;
import com.pm.product.zp.base.common.sqlite.model.BaseDataCity;
import com.pm.product.zp.base.common.sqlite.model.LocationCityData;
import com.pm.product.zp.base.common.sqlite.model.OftenUseCityData;
import com.pm.product.zp.base.utils.BeanUtils;
import com.pm.product.zp.model.BaseCity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:城市数据操作类
 */
public class CityDataUtil {

    /**
     * 保存常用城市信息（添加）
     * @param cityInfo
     */
    public static void saveOftenUseCity(BaseCity cityInfo){
        // A null city is ignored.
        if(cityInfo!=null){
            LiteOrm liteOrm= SqliteUtils.getLiteOrmInstance();
            OftenUseCityData cityData= copyCityInfoToOftenUseCityData(cityInfo);
            //保存常用城市信息
            if(cityData!=null) {
                liteOrm.save(cityData);
            }
        }
    }
    /**
     * 得到常用城市信息列表（按创建时间排序）
     * @return
     */
    public static List<BaseCity> getOftenUseCityList(){
        LiteOrm liteOrm= SqliteUtils.getLiteOrmInstance();
        //得到常用城市信息
        QueryBuilder<OftenUseCityData> qb = new QueryBuilder<>(OftenUseCityData.class).
                appendOrderDescBy("createTime");
        // Descending createTime lists the most recently added city first.
        List<OftenUseCityData> baseDataList=liteOrm.query(qb);
        //转换为业务模型数据列表
        List<BaseCity> dataList= BeanUtils.listDataA2B(baseDataList,BaseCity.class);
        // A null conversion result becomes an empty list for callers.
        if(dataList==null){
            dataList=new ArrayList<>();
        }
        return dataList;
    }
    /**
     * Converts the business city into an often-used city row by property copy.
     */
    private static OftenUseCityData copyCityInfoToOftenUseCityData(BaseCity cityInfo){
        return BeanUtils.dataA2B(cityInfo,OftenUseCityData.class);
    }

    /**
     * 保存定位城市（替换修改或添加）
     * @param cityName
     */
    public static void saveLocationCity(String cityName){
        // cityName is dereferenced without a check below, so a null argument throws
        // NullPointerException.
        LiteOrm liteOrm= SqliteUtils.getLiteOrmInstance();

        //去除字符串结尾可能存在的“市”
        cityName=cityName.endsWith("市")?cityName.substring(0,cityName.length()-1):cityName;
        // An empty name would match every city through the prefix LIKE, so nothing is stored.
        if (cityName.length() == 0) {
            return;
        }

        //城市信息
        QueryBuilder<BaseDataCity> qb = new QueryBuilder<BaseDataCity>(BaseDataCity.class).where("name like ? and parentId > 0", cityName+"%");
        // No ordering is set, so when several cities match, the first row the database returns is
        // the one kept.
        List<BaseDataCity> baseDataList=liteOrm.query(qb);
        //有数据
        if(baseDataList!=null&&baseDataList.size()>0){
            //当前定位城市数据
            LocationCityData cityData=new LocationCityData();
            //定位城市Id
            cityData.setId(baseDataList.get(0).getId());
            //定位城市名称
            cityData.setName(baseDataList.get(0).getName());

            //保存定位城市信息
            liteOrm.deleteAll(LocationCityData.class);
            // The deleteAll just before leaves this as the only LocationCityData row, which
            // getLocationCity depends on when it reads the first row.
            liteOrm.save(cityData);
        }
    }

    /**
     * 得到定位城市信息
     * @return
     */
    public static BaseCity getLocationCity(){
        LiteOrm liteOrm= SqliteUtils.getLiteOrmInstance();
        //定位城市信息
        QueryBuilder<LocationCityData> qb = new QueryBuilder<LocationCityData>(LocationCityData.class).where("id > 0");
        List<LocationCityData> cityDataList=liteOrm.query(qb);
        // With no stored location, an empty BaseCity is returned instead of null.
        BaseCity cityData = new BaseCity();
        if (cityDataList != null&&cityDataList.size() != 0) {
            // Only the stored id is used; the city is reloaded from the reference table so its
            // parent data is filled in.
            cityData=getBaseCityById(cityDataList.get(0).getId());
        }
        return cityData;
    }
    /**
     * Converts a business city into a location row by property copy.
     */
    private static LocationCityData copyCityInfoToLocationCityData(BaseCity cityInfo){
        return BeanUtils.dataA2B(cityInfo,LocationCityData.class);
    }

    /** 根据城市Id获取城市对象
     * @param cityId
     * @return
     */
    private static BaseCity getBaseCityById(long cityId){
        LiteOrm liteOrm= SqliteUtils.getLiteOrmInstance();
        //城市信息
        BaseDataCity baseDataCity=liteOrm.queryById(cityId,BaseDataCity.class);
        BaseCity baseCity= BeanUtils.dataA2B(baseDataCity,BaseCity.class);
        // A successful conversion implies baseDataCity was found, so its parentId is read from it.
        if(baseCity!=null){
            //父级城市信息
            BaseDataCity city= liteOrm.queryById(baseDataCity.getParentId(), BaseDataCity.class);
            BaseCity parentCity= BeanUtils.dataA2B(city,BaseCity.class);
            if(parentCity!=null){
                //设置父级城市信息
                baseCity.setParentData(parentCity);
            }
        }
        else{
            // An id with no reference row yields an empty BaseCity rather than null.
            baseCity= new BaseCity();
        }
        return baseCity;
    }

}
