/*
 * Base type for a loader that starts its work when handed a manager and can report whether it has
 * finished.
 */
package com.pm.product.zp.base.common.loader;

/**
 * SDK 加载器：loadSDK 中完成加载后调用 manager.checkComplete()
 */
public abstract class ExSDKLoader {

    public abstract void loadSDK(SDKLoaderManager manager);

    public abstract boolean isComplete();
}
