/*
 * Job card attachment with no data of its own; it serializes as just its type.
 */
package com.pm.product.zp.im.session.extension;

/**
 * 沟通职位卡片附件，卡片内容在消息扩展字段 CUSTOMER_IM_DATA 中
 */
public class JobAttachment extends CustomAttachment {

    public JobAttachment() {
        super(CustomAttachmentType.Job);
    }
}
