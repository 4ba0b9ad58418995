/*
 * Holds process-wide mutable state shared across screens, namely a started flag and a list of
 * custom notification JSON objects. It also maps WeChat Pay result codes to user-facing messages.
 */
package com.pm.product.zp.ui;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Constant {

    //系统是否已启动
    public static boolean SYSTEM_STARTED = false;
    //自定义通知消息列表
    public static List<JSONObject> CUSTOM_NOTIFICATION_LIST = new ArrayList<>();

    //微信支付返回码对应的提示信息
    public static String getWXPayResMsg(int wxResCode) {
        // Codes outside 0 to -6 match no branch and yield the empty string; -4 and -6 map to the
        // same message.
        String resMsg = "";
        if (wxResCode == 0) {
            resMsg = "支付成功";
        } else if (wxResCode == -1) {
            resMsg = "支付失败";
        } else if (wxResCode == -2) {
            resMsg = "取消支付";
        } else if (wxResCode == -3) {
            resMsg = "发送失败";
        } else if (wxResCode == -4) {
            resMsg = "认证失败";
        } else if (wxResCode == -5) {
            resMsg = "不支持";
        } else if (wxResCode == -6) {
            resMsg = "认证失败";
        }
        return resMsg;
    }
}
