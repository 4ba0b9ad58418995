package com.pm.product.zp.base.common.sqlite.util;

import android.os.SystemClock;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.pm.product.zp.base.common.sqlite.SqliteUtils;
import com.pm.product.zp.base.common.sqlite.model.ConfigData;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配置数据操作类
 */
public class ConfigDataUtil {

	/* Map
	-----------   Map 方法------------*/

	/**
	 * 根据配置key删除数据
	 * @param configKey 配置key
	 * @param filterUser 是否需要过滤用户
	 */
	public static void deleteByConfigKey(String configKey,boolean filterUser){
		// With filterUser false, rows with this key are deleted for every owner, not only the
		// current user.
		LiteOrm liteOrm= SqliteUtils.getLiteOrmInstance();
		if(filterUser){
			//过滤用户查询
			liteOrm.delete(WhereBuilder.create(ConfigData.class).equals("configKey", configKey).
					and().equals("ownerId", ACacheUtils.getUserId()));
		}
		else{
			liteOrm.delete(WhereBuilder.create(ConfigData.class).equals("configKey", configKey));
		}
	}

	/** 装配存储值
	 * @param key
	 * @param value
	 * @return
	 */
	private static String assemblyValue(String key,String value){
		// A blank key or value is stored as empty. For example, key "a" with a blank value becomes
		// "a;;;;".
		if(StringUtils.isBlank(key)){
			key="";
		}
		if(StringUtils.isBlank(value)){
			value="";
		}
		return key+";;;;"+value;
	}

	/** 解析得到存储值
	 * @param value
	 * @return
	 */
	private static String []resolveValue(String value){
		// "a;;;;b" splits to ["a","b"]. "a;;;;" splits to ["a"] because split drops trailing empty
		// strings.
		if(StringUtils.isBlank(value)){
			value="";
		}
		return value.split(";;;;");
	}
	/**
	 * 保存Map配置值
	 *  @param configKey 配置key
	 * @param mapData  配置值
	 * @param filterUser 是否需要过滤用户
	 */
	public static void saveMapItem(String configKey,Map<String,String> mapData,boolean filterUser){
		//先删除该配置值
		deleteByConfigKey(configKey,filterUser);
		//再添加该配置值
		for(Map.Entry<String, String> entry : mapData.entrySet()){
			//装配存储值
			String value=assemblyValue(entry.getKey(),entry.getValue());
			//添加该配置信息
			addItem(configKey,value);
		}
	}
	/**
	 * 得到Map配置值
	 * @param configKey 配置key
	 * @return
	 */
	public static Map<String,String> getMapItem(String configKey,boolean filterUser){
		// Only rows that split into exactly two nonblank parts are kept. Pairs with a blank key or
		// value, or a key or value containing ";;;;", are skipped. A repeated key keeps the value
		// of the later row.
		Map<String,String> mapItem=new HashMap<>();
		//得到数据存储对象列表
		List<ConfigData> configDataList=getItemList(configKey,filterUser);
		if(configDataList!=null&&configDataList.size()>0){
			for(ConfigData configData:configDataList){
				//解析得到存储值
				String[] mapData= resolveValue(configData.getConfigValue());
				if(mapData.length==2){
					if(StringUtils.isNotBlank(mapData[0])&&StringUtils.isNotBlank(mapData[1])){
						mapItem.put(mapData[0],mapData[1]);
					}
				}
			}
		}
		return mapItem;
	}


	/* stringList
	-----------   stringList 方法------------*/

	/**
	 * 保存列表配置值
	 *  @param configKey 配置key
	 * @param stringList  配置值
	 * @param filterUser 是否需要过滤用户
	 */
	public static void saveStringItemList(String configKey,List<String> stringList,boolean filterUser){
		//先删除该配置值
		deleteByConfigKey(configKey,filterUser);
		//再添加该配置值
		for(String configValue:stringList){
			//添加该配置信息
			addItem(configKey,configValue);
		}
	}
	/**
	 * 得到列表配置值
	 * @param configKey 配置key
	 * @return
	 */
	public static List<String> getStringList(String configKey,boolean filterUser){
		// Returns values unparsed, in query order. Returns an empty list when no row exists.
		List<String> stringList=new ArrayList<>();
		//得到数据存储对象列表
		List<ConfigData> configDataList=getItemList(configKey,filterUser);
		if(configDataList!=null&&configDataList.size()>0){
			for(ConfigData configData:configDataList){
				stringList.add(configData.getConfigValue());
			}
		}
		return stringList;
	}




	/* longList
	-----------   longList 方法------------*/

	/**
	 * 保存列表配置值
	 *  @param configKey 配置key
	 * @param longList  配置值
	 * @param filterUser 是否需要过滤用户
	 */
	public static void saveLongItemList(String configKey,List<Long> longList,boolean filterUser){
		//先删除该配置值
		deleteByConfigKey(configKey,filterUser);
		//再添加该配置值
		for(Long configValue:longList){
			//添加该配置信息
			addItem(configKey, String.valueOf(configValue));
		}
	}
	/**
	 * 得到列表配置值
	 * @param configKey 配置key
	 * @return
	 */
	public static List<Long> getLongList(String configKey,boolean filterUser){
		// Values that fail to parse as long are skipped silently, so the result can be shorter
		// than the stored list.
		List<Long> longList=new ArrayList<>();
		//得到数据存储对象列表
		List<ConfigData> configDataList=getItemList(configKey,filterUser);
		if(configDataList!=null&&configDataList.size()>0){
			for(ConfigData configData:configDataList){
				try{
					longList.add(Long.parseLong(configData.getConfigValue()));
				}catch (Exception e)
				{

				}
			}
		}
		return longList;
	}




	/* Long
	-----------   Long 方法------------*/

	/**
	 * 保存Long配置值
	 *  @param configKey 配置key
	 * @param configValue  配置值
	 * @param filterUser 是否需要过滤用户
	 */
	public static void saveLongItem(String configKey,Long configValue,boolean filterUser){
		//保存该配置值
		saveItem(configKey, String.valueOf(configValue), filterUser);
	}
	/**
	 * 得到Long配置值
	 * @param configKey 配置key
	 * @return
	 */
	public static Long getLongValue(String configKey,boolean filterUser){
		// Returns 0 when no row exists or the stored value does not parse as a long.
		Long longValue=0L;
		//得到数据存储对象
		ConfigData configData=getItem(configKey,filterUser);
		if(configData!=null){
			try{
				longValue=Long.parseLong(configData.getConfigValue());
			}catch (Exception e)
			{

			}
		}
		return longValue;
	}


	/* Double
	-----------   Double 方法------------*/
	/**
	 * 得到Double配置值
	 * @param configKey 配置key
	 * @return
	 */
	public static double getDoubleValue(String configKey,boolean filterUser){
		// Returns 0 when no row exists or the stored value does not parse as a double.
		double doubleValue=0;
		//得到数据存储对象
		ConfigData configData=getItem(configKey,filterUser);
		if(configData!=null){
			try{
				doubleValue=Double.parseDouble(configData.getConfigValue());
			}catch (Exception e)
			{

			}
		}
		return doubleValue;
	}

	/* Boolean
	-----------   boolean 方法------------*/
	/**
	 * 得到Boolean配置值
	 * @param configKey 配置key
	 * @return
	 */
	public static boolean getBooleanValue(String configKey,boolean filterUser){
		// Returns false when no row exists. It is true only for "true" in any letter case.
		boolean boolValue=false;
		//得到数据存储对象
		ConfigData configData=getItem(configKey,filterUser);
		if(configData!=null){
			try{
				boolValue=Boolean.parseBoolean(configData.getConfigValue());
			}catch (Exception e)
			{

			}
		}
		return boolValue;
	}

	/* String
	-----------   String 方法------------*/

	/**
	 * 得到String配置值
	 * @param configKey 配置key
	 * @return
	 */
	public static String getStringValue(String configKey,boolean filterUser){
		// Returns an empty string when no row exists. Otherwise it returns the stored value as is.
		String strValue="";
		//得到数据存储对象
		ConfigData configData=getItem(configKey,filterUser);
		if(configData!=null){
			try{
				strValue=configData.getConfigValue();
			}catch (Exception e)
			{

			}
		}
		return strValue;
	}

	/* Item
	-----------   Item 方法------------*/
	/**
	 * 保存配置值
	 *  @param configKey 配置key
	 * @param configValue  配置值
	 * @param filterUser 是否需要过滤用户
	 */
	public static void saveItem(String configKey,String configValue,boolean filterUser){
		//得到数据存储对象
		ConfigData configData=getItem(configKey,filterUser);
		//修改该配置值
		if(configData!=null) {
			// Only the first matching row is updated. Other rows with the same key are left
			// unchanged.
			configData.setConfigValue(configValue);
			updateItem(configData);
		}
		//添加该配置值
		else{
			addItem(configKey,configValue);
		}
	}
	/**
	 * 添加数据存储对象
	 * @param configKey 配置key
	 * @param configValue 配置值
	 */
	public static void addItem(String configKey,String configValue){
		// ownerId is always set to the current user, even when callers later read or delete with
		// filterUser false.
		ConfigData configData=new ConfigData();
		configData.setConfigKey(configKey);
		configData.setConfigValue(configValue);
		configData.setOwnerId(ACacheUtils.getUserId());
		//设置主键值
		configData.setId(java.util.UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
		SqliteUtils.getLiteOrmInstance().insert(configData);
	}

	/**
	 * 修改数据
	 * @param itemData
	 */
	public static void updateItem(ConfigData itemData){
		SqliteUtils.getLiteOrmInstance().update(itemData);
	}
	/**
	 * 根据配置key得到配置值（取第一条记录）
	 * @param configKey
	 * @return
	 */
	public static ConfigData getItem(String configKey, boolean filterUser){
		// Takes the first row of the query. No order is given, so with several rows for a key the
		// choice depends on the database.
		ConfigData configData=null;
		//配置信息列表
		List<ConfigData> configDataList=getItemList(configKey, filterUser);
		if(configDataList!=null&&configDataList.size()>0){
			configData=configDataList.get(0);
		}
		return configData;
	}

	/**
	 * 根据配置key得到配置列表
	 */
	public static List<ConfigData> getItemList(String configKey, boolean filterUser){
		// With filterUser false, rows of every owner match this key.
		QueryBuilder<ConfigData> qb = new QueryBuilder<>(ConfigData.class);
		//查询条件
		if(filterUser){
			//过滤用户
			qb.where("ownerId=? and configKey=?", ACacheUtils.getUserId(), configKey);
		}
		else{
			qb.where("configKey=?",configKey);
		}
		return SqliteUtils.getLiteOrmInstance().query(qb);
	}

}
