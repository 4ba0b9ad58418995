package com.pm.product.zp.base.utils;

import android.content.Context;
import android.view.View;

import com.pm.product.zp.base.ui.activity.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类介绍：图片工具类
 */
public class ImageUtils {

    /**
     * 预览大图
     * @param view view
     * @param context context
     * @param imgPath 图片地址(完整地址)
     */
    public static void viewBigImage(View view,Context context,String imgPath){
        // Wraps one full URL in a one-element list and opens it at index 0.
        List<String> photoUrls = new ArrayList<>();
        photoUrls.add(imgPath);
        viewBigImage(view,context,photoUrls);
    }

    /**
     * 预览大图
     * @param view view
     * @param context context
     * @param photoUrls 图片地址列表
     */
    public static void viewBigImage(View view,Context context,List<String> photoUrls){
        viewBigImage(view,context,photoUrls,0);
    }

    /**
     * 预览大图
     * @param view view
     * @param context context
     * @param photoUrls 图片地址列表
     * @param position 当前预览图片的索引
     */
    public static void viewBigImage(View view,Context context,List<String> photoUrls,int position){
        // The source view's measured size is passed as the image size. A view not yet measured
        // gives 0 by 0.
        ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
        ImagePagerActivity.startImagePagerActivity(context,photoUrls,position,imageSize);
    }
}
