/*
 * Holds the values the whole process shares. Mutable statics filled in at runtime hold server
 * addresses, login, permission and location state. Fixed keys and codes name cache entries,
 * configuration, intent extras, notifications and uploads. The mutable fields live only in memory,
 * so they fall back to the defaults shown whenever the process restarts. Two pairs of helpers turn
 * numeric boss or job hunter ids into IM account names and back.
 */
package com.pm.product.zp.base;

/**
 * 全局常量
 */
public class BaseConstant {

    /** 运行时赋值 (ZPApplication) */
    public static String VERSION = "";
    /**
     * Until runtime code assigns them, these fields hold the defaults shown, and anything that
     * reads them earlier sees those defaults.
     */
    public static int APP_VERSION_CODE = 0;
    public static String SERVER_URL = "";
    public static String PHOTO_SERVER_URL = "";
    public static String WEB_URL = "";

    /**
     * Nothing here saves these flags, so IS_LOGIN is false again after the process restarts.
     */
    public static boolean IS_LOGIN = false;
    public static boolean IS_SHOW_UPGRADE = false;
    public static boolean IS_GETTING_PERMISSION = false;

    /** 权限状态 */
    public static boolean PERMISSION_CAMERA = false;
    /**
     * These flags hold whatever was last stored in them, not the live permission state reported by
     * the system.
     */
    public static boolean PERMISSION_COARSE_LOCATION = false;
    public static boolean PERMISSION_EXTERNAL_STORAGE = false;
    public static boolean PERMISSION_READ_PHONE_STATE = false;
    public static boolean PERMISSION_RECORD_AUDIO = false;

    /** 当前位置 */
    public static double CURRENT_LONGITUDE = 0;
    /**
     * AMapUtils.getDistance measures from this point, so until a location is stored, distances are
     * measured from longitude 0, latitude 0.
     */
    public static double CURRENT_LATITUDE = 0;
    public static String CURRENT_ADDRESS = "";

    /** 接口版本 */
    public static final String API_VERSION = "1";

    /** 第三方 (占位, 未配置) */
    public static final String WX_APP_ID = "";
    public static final String WX_SECRET = "";
    public static final String IM_APP_KEY = "";

    // 客服电话，由 ZPApplication 按清单的 CUSTOMER_SERVICE_PHONE 设置
    public static String CUSTOMER_SERVICE_PHONE = "";
    // 下载页，由 ZPApplication 按 WEB_URL 设置
    public static String APP_DOWNLOAD_URL = "";
    public static final String SHARE_SIGN = "";
    public static final String SHARE_DESC = "";

    /** 网页 (相对 WEB_URL) */
    public static final String URL_HELP = "help.html";
    /**
     * The share pages end in "?id=" so an id is appended directly; URL_SHARE_JOB + 15 gives
     * "shareJob.html?id=15".
     */
    public static final String URL_PROTOCOL = "protocol.html";
    public static final String URL_JOB_PUBLISH_RULE = "jobPublishRule.html";
    public static final String URL_SHARE_JOB = "shareJob.html?id=";
    public static final String URL_SHARE_RESUME = "shareResume.html?id=";

    /** 文件路径 (相对外部存储) */
    public static final String CRASH_LOG_PATH = "/zp/crash/";
    /**
     * CrashHandler appends CRASH_LOG_PATH to the external storage path, which is why it starts and
     * ends with a slash; SELECT_PHOTO_PATH has no trailing slash, so a separator is needed before
     * a file name.
     */
    public static final String SELECT_PHOTO_PATH = "/zp/pictures";

    /** 缓存 key */
    public static final String CACHE_TOKEN = "cache_token";
    /**
     * Key strings under which credentials are stored; renaming one leaves values saved under the
     * old name unreachable.
     */
    public static final String CACHE_USER_ID = "cache_user_id";
    public static final String CACHE_IM_ACCOUNT = "cache_im_account";
    public static final String CACHE_IM_TOKEN = "cache_im_token";

    /** 配置 key */
    public static final String CONFIG_BASE_DATA_VERSION = "config_base_data_version";
    /**
     * The boss level keys come in pairs, a hot job count and a communicate count for each of
     * levels 1 to 4.
     */
    public static final String CONFIG_LAST_LOGIN_ACCOUNT = "config_last_login_account";
    public static final String CONFIG_SHOW_LEVEL_TIPS = "config_show_level_tips";
    public static final String CONFIG_JOB_HUNTER_TOP_INTEGRAL = "config_job_hunter_top_integral";
    public static final String CONFIG_BOSS_TOP_INTEGRAL = "config_boss_top_integral";
    public static final String CONFIG_QUALITY_JOB_MIN_SALARY = "config_quality_job_min_salary";
    public static final String CONFIG_INDEX_AD_ROLE = "config_index_ad_role";
    public static final String CONFIG_INDEX_AD_START_TIME = "config_index_ad_start_time";
    public static final String CONFIG_INDEX_AD_END_TIME = "config_index_ad_end_time";
    public static final String CONFIG_INDEX_AD_IMG_PATH = "config_index_ad_img_path";
    public static final String CONFIG_INDEX_AD_LINK_URL = "config_index_ad_link_url";
    public static final String CONFIG_SHARE_INVITATION_CODE_URL = "config_share_invitation_code_url";
    public static final String CONFIG_BOSS_LEVEL_1_HOT_JOB_COUNT = "config_boss_level_1_hot_job_count";
    public static final String CONFIG_BOSS_LEVEL_1_COMMUNICATE_COUNT = "config_boss_level_1_communicate_count";
    public static final String CONFIG_BOSS_LEVEL_2_HOT_JOB_COUNT = "config_boss_level_2_hot_job_count";
    public static final String CONFIG_BOSS_LEVEL_2_COMMUNICATE_COUNT = "config_boss_level_2_communicate_count";
    public static final String CONFIG_BOSS_LEVEL_3_HOT_JOB_COUNT = "config_boss_level_3_hot_job_count";
    public static final String CONFIG_BOSS_LEVEL_3_COMMUNICATE_COUNT = "config_boss_level_3_communicate_count";
    public static final String CONFIG_BOSS_LEVEL_4_HOT_JOB_COUNT = "config_boss_level_4_hot_job_count";
    public static final String CONFIG_BOSS_LEVEL_4_COMMUNICATE_COUNT = "config_boss_level_4_communicate_count";

    /** Intent / JSON key */
    public static final String RESPONSE_DATA = "response_data";
    public static final String CUSTOMER_NOTIFICATION_TYPE = "customer_notification_type";
    public static final String CUSTOMER_NOTIFICATION_DATA = "customer_notification_data";
    /**
     * Unlike the other keys here, these three are short camelCase names.
     */
    public static final String CUSTOMER_NOTIFICATION_BIZ_TYPE = "bizType";
    public static final String CUSTOMER_NOTIFICATION_BIZ_DATA = "bizData";
    public static final String CUSTOMER_NOTIFICATION_BIZ_TEXT = "bizText";
    public static final String CUSTOMER_IM_DATA = "customer_im_data";

    /** 自定义通知类型 */
    public static final int CUSTOMER_NOTIFICATION_TYPE_DEFAULT = 0;
    /**
     * Codes 0 to 8 tell custom notification kinds apart, with 0 as the default.
     */
    public static final int CUSTOMER_NOTIFICATION_TYPE_NEW_JOB_HUNTER = 1;
    public static final int CUSTOMER_NOTIFICATION_TYPE_NEW_BOSS = 2;
    public static final int CUSTOMER_NOTIFICATION_TYPE_RESUME = 3;
    public static final int CUSTOMER_NOTIFICATION_TYPE_SEND_EMAIL = 4;
    public static final int CUSTOMER_NOTIFICATION_TYPE_JOB_CHECK = 5;
    public static final int CUSTOMER_NOTIFICATION_TYPE_JOB_HUNTER_UPGRADE = 6;
    public static final int CUSTOMER_NOTIFICATION_TYPE_BOSS_UPGRADE = 7;
    public static final int CUSTOMER_NOTIFICATION_TYPE_BOSS_GIFT = 8;

    /** 等级 */
    public static final int LEVEL_BOSS_2 = 2;
    /**
     * Boss and job hunter levels share the values 2 to 4, so a level number only has meaning
     * together with the user's role.
     */
    public static final int LEVEL_BOSS_3 = 3;
    public static final int LEVEL_BOSS_4 = 4;
    public static final int LEVEL_JOB_HUNTER_2 = 2;
    public static final int LEVEL_JOB_HUNTER_3 = 3;
    public static final int LEVEL_JOB_HUNTER_4 = 4;

    /** 交换电话状态 */
    public static final int EXCHANGE_PHONE_STATUS_NEW = 0;
    /**
     * A phone exchange request is new (0), agreed (1) or rejected (2).
     */
    public static final int EXCHANGE_PHONE_STATUS_AGREE = 1;
    public static final int EXCHANGE_PHONE_STATUS_REJECT = 2;

    /** 举报对象 */
    public static final int REPORT_OBJECT_COMPANY = 1;
    /**
     * The target of a report is a company (1), a job (2) or a job hunter (3).
     */
    public static final int REPORT_OBJECT_JOB = 2;
    public static final int REPORT_OBJECT_JOB_HUNTER = 3;

    /** 上传类型 */
    public static final int UPLOAD_TYPE_AVATAR = 1;
    /**
     * Upload kinds are numbered 1 to 10, one code for each kind of file.
     */
    public static final int UPLOAD_TYPE_LOGO = 2;
    public static final int UPLOAD_TYPE_COMPANY_AVATAR = 3;
    public static final int UPLOAD_TYPE_COMPANY_PHOTO = 4;
    public static final int UPLOAD_TYPE_PRODUCT_LOGO = 5;
    public static final int UPLOAD_TYPE_ID_CARD = 6;
    public static final int UPLOAD_TYPE_BUSINESS_LICENSE = 7;
    public static final int UPLOAD_TYPE_CV = 8;
    public static final int UPLOAD_TYPE_FEEDBACK = 9;
    public static final int UPLOAD_TYPE_REPORT = 10;

    /** 分页 */
    public static final int PAGE_START_INDEX = 1;
    /**
     * Paging is one-based: the first request uses page 1 and each page holds 10 items.
     */
    public static final int PAGE_LOAD_DATA_COUNT = 10;

    /** IM 账号 */
    private static final String IM_PREFIX_BOSS = "boss_";
    private static final String IM_PREFIX_JOB_HUNTER = "jh_";

    public static String getBossImAccount(long bossId) {
        // bossId 42 gives "boss_42".
        return IM_PREFIX_BOSS + bossId;
    }

    public static String getJobHunterImAccount(long jobHunterId) {
        return IM_PREFIX_JOB_HUNTER + jobHunterId;
    }

    public static long getBossId(String imAccount) {
        // Drops as many characters as the boss prefix has without checking them, then parses the
        // rest, so "boss_42" gives 42. Pass only names made by getBossImAccount; non-numeric text
        // after the prefix throws NumberFormatException.
        return Long.parseLong(imAccount.substring(IM_PREFIX_BOSS.length()));
    }

    public static long getJobHunterId(String imAccount) {
        // Same scheme for the "jh_" prefix, so "jh_7" gives 7.
        return Long.parseLong(imAccount.substring(IM_PREFIX_JOB_HUNTER.length()));
    }
}
