/*
 * Lets the user pick or shoot photos through GalleryPick, can compress them, can upload them, and
 * reports the result to OnSelectPhotoListener. selectPhoto first builds a GalleryConfig whose
 * callback captures that call's options. It then shows a camera/album choice dialog or opens the
 * album directly. The library's onSuccess refills imgPathList and hands off to
 * compressAndUploadFile. Without upload, the listener gets onFinish with the local paths. With
 * upload, it gets onFinish with both the local paths and the server's list, or onFail.
 */
package com.pm.product.zp.common;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.dialog.PmSelectItemDialog;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.LogUtil;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.yancy.gallerypick.loader.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.util.ImageUtil;

/**
 * Description 选择图片工具类
 */

public class SelectPhotoUtil {
    private static String TAG = SelectPhotoUtil.class.getName();

    /**
     * getInstance builds a new object on every call, so each selection has its own callback,
     * config and path list; this field only keeps the latest one.
     */
    private static SelectPhotoUtil selectPhotoUtil = null;
    /**
     * iHandlerCallBack and galleryConfig are rebuilt by initGallery on every selectPhoto call.
     */
    private IHandlerCallBack iHandlerCallBack;
    private GalleryConfig galleryConfig;
    /**
     * Passed to the config as the list of already selected paths, and refilled by the success
     * callback.
     */
    private ArrayList<String> imgPathList = new ArrayList<>();

    public static SelectPhotoUtil getInstance() {
        selectPhotoUtil = new SelectPhotoUtil();
        return selectPhotoUtil;
    }

    /**
     * 默认为允许选择相册，可选择相机
     *
     * @param baseActivity
     * @param isCrop
     * @param isCompress
     * @param isUpload
     * @param bizType
     * @param onSelectPhotoListener
     */
    public void selectPhoto(AppBaseActivity baseActivity, boolean isCrop, boolean isCompress, boolean isUpload, int bizType, final OnSelectPhotoListener onSelectPhotoListener) {
        // Shortcut with the camera option enabled, single selection and at most one photo.
        selectPhoto(baseActivity, isCrop, isCompress, isUpload, true, bizType, false, 1, onSelectPhotoListener);
    }

    public void selectPhoto(AppBaseActivity baseActivity, boolean isCrop, boolean isCompress, boolean isUpload, int bizType, boolean isMulti, int MaxSize, final OnSelectPhotoListener onSelectPhotoListener) {
        // Same as the full form, with the camera option always enabled.
        selectPhoto(baseActivity, isCrop, isCompress, isUpload, true, bizType, isMulti, MaxSize, onSelectPhotoListener);
    }

    /**
     * @param baseActivity
     * @param isCrop
     * @param isCompress
     * @param isUpload
     * @param enableCamera
     * @param bizType
     * @param isMulti
     * @param MaxSize
     * @param onSelectPhotoListener
     */
    public void selectPhoto(final AppBaseActivity baseActivity, final boolean isCrop, final boolean isCompress, final boolean isUpload, boolean enableCamera, final int bizType, boolean isMulti, int MaxSize, final OnSelectPhotoListener onSelectPhotoListener) {
        //初始化第三方图片选择工具
        initGallery(baseActivity, isCompress, isUpload, enableCamera, bizType, isMulti, MaxSize, onSelectPhotoListener);
        // enableCamera decides two things: whether the choice dialog appears, and whether the
        // picker shows a camera button.
        if (enableCamera) {
            List<PmSelectItemDialog.SelectItem> itemList = new ArrayList<>();
            // SelectItem is an inner class, so it has to be built from a dialog instance.
            PmSelectItemDialog.SelectItem itemCamera = PmSelectItemDialog.getInstance().new SelectItem();
            itemCamera.setItemText("相机");
            itemList.add(itemCamera);
            PmSelectItemDialog.SelectItem itemAlbum = PmSelectItemDialog.getInstance().new SelectItem();
            itemAlbum.setItemText("从相册选择");
            itemList.add(itemAlbum);
            PmSelectItemDialog.getInstance().show(baseActivity, PmSelectItemDialog.VERTICAL, itemList, new PmSelectItemDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Position 0 is the camera item, which is added first. Any other position
                    // opens the album.
                    if (position == 0) {
                        // Camera path. isCrop is not applied here; cropping is only configured for
                        // the album.
                        GalleryPick.getInstance().setGalleryConfig(galleryConfig).openCamera(baseActivity);
                    } else {
                        //相册
                        galleryConfig.getBuilder().isOpenCamera(false).build();
                        // When isCrop is set, the album crop uses a 1:1 ratio and a 500 by 500
                        // output.
                        if (isCrop) {
                            galleryConfig.getBuilder().crop(true, 1, 1, 500, 500).build();
                        }
                        GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(baseActivity);
                    }
                }

                @Override
                public void onDismiss() {
                }
            });
        } else {
            //相册
            galleryConfig.getBuilder().isOpenCamera(false).build();
            // Without the camera option, the album opens directly under the same crop rule as in
            // the dialog branch.
            if (isCrop) {
                galleryConfig.getBuilder().crop(true, 1, 1, 500, 500).build();
            }
            GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(baseActivity);
        }
    }

    /**
     * Must run before any open or openCamera call, because both read galleryConfig.
     */
    private void initGallery(final AppBaseActivity baseActivity, final boolean isCompress, final boolean isUpload, boolean enableCamera, final int bizType, boolean isMulti, int MaxSize, final OnSelectPhotoListener onSelectPhotoListener) {
        iHandlerCallBack = new IHandlerCallBack() {
            @Override
            public void onStart() {
                LogUtil.i(TAG, "onStart: 开启");
            }

            @Override
            public void onSuccess(List<String> photoList) {
                LogUtil.i(TAG, "onSuccess: 返回数据:" + JSONObject.toJSONString(photoList));
                // Clearing and refilling keeps the same list object that was handed to the config
                // through pathList.
                imgPathList.clear();
                imgPathList.addAll(photoList);
                // An empty result does nothing, and the listener is not called.
                if (imgPathList.size() > 0) {
                    compressAndUploadFile(baseActivity, isCompress, isUpload, bizType, onSelectPhotoListener);
                }
            }

            @Override
            public void onCancel() {
                LogUtil.i(TAG, "onCancel: 取消");
            }

            @Override
            public void onFinish() {
                LogUtil.i(TAG, "onFinish: 结束");
            }

            @Override
            public void onError() {
                LogUtil.i(TAG, "onError: 出错");
            }
        };
        // The provider authority is the package name plus a fixed suffix. For a package com.x it
        // becomes com.x.generic.file.provider.
        galleryConfig = new GalleryConfig.Builder()
                .imageLoader(new GlideImageLoader())    // ImageLoader 加载框架（必填）
                .iHandlerCallBack(iHandlerCallBack)     // 监听接口（必填）
                .provider(AppUtils.getContext().getPackageName() + ".generic.file.provider")   // provider(必填)
                .pathList(imgPathList)                          // 记录已选的图片
                .multiSelect(isMulti)      // 是否多选
                .maxSize(MaxSize)            // 配置多选时 的多选数量
                .isShowCamera(enableCamera)     // 是否显示相机按钮
                .filePath(BaseConstant.SELECT_PHOTO_PATH)
                .build();
    }

    private void compressAndUploadFile(final AppBaseActivity
                                               baseActivity, boolean isCompress, boolean isUpload, int bizType, final OnSelectPhotoListener onSelectPhotoListener) {
        if (isCompress) {
            try {
                // The returned list replaces imgPathList. If compression throws, the error is
                // logged, the assignment never happens, and the uncompressed paths go on to upload
                // or to the listener.
                imgPathList = ImageUtil.compressImages(imgPathList);
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e(TAG, "onSuccess: ", ex);
            }
        }
        if (isUpload) {
            // The loading indicator is posted through the activity's handler. If that handler is
            // null, the upload still starts, just without the indicator.
            if (baseActivity.getBaseHandler() != null) {
                baseActivity.getBaseHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        baseActivity.showLoading("上传中");
                    }
                });
            }
            // Uploads the compressed paths, or the originals if compression was off or failed.
            FileUploadUtil.getInstance().uploadFile(baseActivity, bizType, imgPathList, new FileUploadUtil.OnUploadFileListener() {
                @Override
                public void onFinish(List<String> pathList) {
                    if (onSelectPhotoListener != null) {
                        // Passes both the local paths and the list the server returned.
                        onSelectPhotoListener.onFinish(imgPathList, pathList);
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    if (onSelectPhotoListener != null) {
                        onSelectPhotoListener.onFail(code, message);
                    }
                }

            });
        } else {
            if (onSelectPhotoListener != null) {
                // Without upload, only the single-list overload is called.
                onSelectPhotoListener.onFinish(imgPathList);
            }
        }
    }


    /**
     * Implementers must provide both onFinish overloads; isUpload decides which one runs.
     */
    public interface OnSelectPhotoListener {
        void onFinish(List<String> photoList);

        void onFinish(List<String> photoList, List<String> pathList);

        void onFail(int code, String message);
    }

}
