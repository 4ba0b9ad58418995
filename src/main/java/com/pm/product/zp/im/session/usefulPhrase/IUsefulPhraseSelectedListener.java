/*
 * Callback that receives the chosen phrase's message text.
 */
package com.pm.product.zp.im.session.usefulPhrase;

/**
 *
 * 常用语被选中的监听
 *
 */
public interface IUsefulPhraseSelectedListener {
    void onUsefulPhraseSelected(String phraseMsg);
}
