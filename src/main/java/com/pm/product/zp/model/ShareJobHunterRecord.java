package com.pm.product.zp.model;

/**
 * 分享的求职者：与浏览记录同样的字段
 */
public class ShareJobHunterRecord extends PreviewJobHunterRecord {
}
