package com.yancy.gallerypick.inter;

import java.util.List;

/**
 * Stand-in for GalleryPick's IHandlerCallBack: onStart, then onSuccess (a new list of file paths)
 * or onCancel or onError, then onFinish.
 */
public interface IHandlerCallBack {
    void onStart();

    void onSuccess(List<String> photoList);

    void onCancel();

    void onFinish();

    void onError();
}
