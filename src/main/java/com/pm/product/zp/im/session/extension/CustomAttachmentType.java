package com.pm.product.zp.im.session.extension;

/**
 * 自定义消息的类型（附件 JSON 中的 "type"）
 */
public interface CustomAttachmentType {
    int Guess = 1;
    int Sticker = 3;
    // 沟通职位卡片
    int Job = 10;
    // 交换电话
    int ExchangePhone = 11;
    // 投递简历
    int Resume = 12;
    // 面试邀请
    int Interview = 13;
}
