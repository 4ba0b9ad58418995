package com.pm.product.zp.base.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.SimpleDateFormatSerializer;

import java.util.HashMap;
import java.util.List;

public class JsonUtils {
	
	/**
	 * Output keeps null fields, and null strings are written as "".
	 */
	private static SerializerFeature[] serializerFeature = {
		SerializerFeature.WriteMapNullValue, 
		SerializerFeature.QuoteFieldNames, 
		SerializerFeature.WriteNullStringAsEmpty, };
	private static SerializeConfig serializeConfig = new SerializeConfig();
	static {
		// All four date types are written as "yyyy-MM-dd HH:mm:ss" text instead of the default
		// output.
		serializeConfig.put(java.util.Date.class, new SimpleDateFormatSerializer("yyyy-MM-dd HH:mm:ss"));
		serializeConfig.put(java.util.Calendar.class, new SimpleDateFormatSerializer("yyyy-MM-dd HH:mm:ss"));
		serializeConfig.put(java.sql.Date.class, new SimpleDateFormatSerializer("yyyy-MM-dd HH:mm:ss"));
		serializeConfig.put(java.sql.Timestamp.class, new SimpleDateFormatSerializer("yyyy-MM-dd HH:mm:ss"));
	}
	
	public static String toJSONString(Object obj) {
		return JSON.toJSONString(obj, serializeConfig, serializerFeature);
	}
	
	/**
	 * JSON String to JSONObject
	 * @param jsonStr
	 * @return JSONObject
	 */
	public static JSONObject toJSONObject(String jsonStr) {
		return JSON.parseObject(jsonStr);
	}
	
	/**
	 * HashMap to JSONObject
	 * @param map
	 * @return JSONObject
	 */
	public static JSONObject toJSONObject(HashMap<String, Object> map) {
		// The cast relies on JSON.toJSON returning a JSONObject for a map.
		return (JSONObject) JSON.toJSON(map);
	}
	
	/**
	 * JavaBean to JSONObject
	 * @param bean
	 * @return JSONObject
	 */
	public static JSONObject toJSONObjectFromJavaBean(Object bean) {
		// The cast holds only for bean-like input. A list or array converts to a JSONArray.
		return (JSONObject) JSON.toJSON(bean);
	}
	
	/**
	 * JSON String to JavaBean
	 * @param jsonStr
	 * @param clazz
	 * @return JavaBean
	 */
	public static <T> T toObject(String jsonStr, Class<T> clazz) {
		return JSON.parseObject(jsonStr, clazz);
	}

	
	/**
	 * HashMap to JavaBean
     * @param map
     * @param clazz
     * @param <T>
     * @return
     */
	public static <T> T toObject(HashMap<String, Object> map, Class<T> clazz) {
		return JSON.toJavaObject(toJSONObject(map), clazz);
	}

	/**
	 * JSONObject to JavaBean
     * @param jobj
     * @param clazz
     * @param <T>
     * @return
     */
	public static <T> T toObject(JSON jobj, Class<T> clazz) {
		return JSON.toJavaObject(jobj, clazz);
	}
	
	/**
	 * JSONArray to JavaBean List
	 * @param jsonStr
	 * @param clazz
	 * @return List<JavaBean>
	 */
	public static <T> List<T> toArray(String jsonStr, Class<T> clazz) {
		return JSON.parseArray(jsonStr, clazz);
	}

	public static String getMessage(JSONObject jsonObject){
		String message = "";
		if(jsonObject != null && jsonObject.containsKey("message")){
			message = jsonObject.getString("message");
		}
		return message;
	}

	public static int getCode(JSONObject jsonObject){
		// -100 stands for a null object or a missing code, so it never equals the success value 0.
		int code = -100;
		if(jsonObject != null && jsonObject.containsKey("code")){
			code = jsonObject.getInteger("code");
		}
		return code;
	}

	public static boolean isSuccess(JSONObject jsonObject){
		// Success means the code is exactly 0. A missing code counts as failure.
		return getCode(jsonObject) == 0;
	}
}
