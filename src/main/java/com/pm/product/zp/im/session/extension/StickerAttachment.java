/*
 * Sticker attachment that carries only its type; no data is parsed or packed.
 */
package com.pm.product.zp.im.session.extension;

/**
 * 贴图附件
 */
public class StickerAttachment extends CustomAttachment {

    public StickerAttachment() {
        super(CustomAttachmentType.Sticker);
    }
}
