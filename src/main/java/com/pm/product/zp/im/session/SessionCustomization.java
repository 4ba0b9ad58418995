package com.pm.product.zp.im.session;

import java.io.Serializable;

/**
 * 聊天界面的定制项
 */
public class SessionCustomization implements Serializable {
}
