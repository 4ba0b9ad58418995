/*
 * Converts between classes with matching fields by serializing to JSON with fastjson and parsing
 * into the target class.
 */
package com.pm.product.zp.base.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BeanUtils {

    /**
        * @Title: dataA2B
        * @Description: 数据结构转换,适用于两个类的字段，相同字段名，相同字段类型，相同的字段个数
        * @param data
        */
    public static <T> T dataA2B(Object data, Class<T> className){
        // Returns null instead of throwing when serialization or parsing fails.
        T result = null;
        try {
            result = JSONObject.parseObject(JSONObject.toJSONString(data), className);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** 
        * @Title: listDataA2B 
        * @Description: 列表转换 
        * @param data
        */
    public static <T> List<T> listDataA2B(List data, Class<T> className){
        // Elements that convert to null are skipped, so the result can be shorter than data. A
        // null data list makes the loop throw, and the method then returns null.
        List<T>  result = null;
        try {
            result = new ArrayList<>();
            for (Object o : data){
                T t = dataA2B(o, className);
                if (t != null){
                    result.add(t);
                }
            }
        }catch (Exception e){
            result = null;
        }
        return result;
    }
}
