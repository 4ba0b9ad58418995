/*
 * Full-screen image viewer. A static starter packs the URL list and the start index into the
 * Intent, and initParms reads them back into the fields. initView then builds a ViewPager whose
 * pages are ImageViews created on demand and filled by Glide. A text indicator shows
 * "current/total" and is updated on every page change. Tapping any image finishes the activity.
 */
package com.pm.product.zp.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pm.product.zp.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图：左右滑动切换，点击图片关闭
 */
public class ImagePagerActivity extends AppBaseActivity {

    /**
     * These keys are shared between the starter and initParms, so both must change together.
     */
    private static final String EXTRA_IMAGE_URLS = "image_urls";
    private static final String EXTRA_POSITION = "position";

    private ArrayList<String> imgUrls = new ArrayList<>();
    private int startPosition = 0;

    private TextView tvIndicator;

    /**
     * 来源视图的尺寸
     */
    public static class ImageSize implements Serializable {
        private int width;
        private int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * @param imageSize 来源视图的尺寸 (未使用)
     */
    public static void startImagePagerActivity(Context context, List<String> imgUrls, int position, ImageSize imageSize) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // The list is copied into a new ArrayList because the Intent only takes that type; a null
        // imgUrls throws NullPointerException here.
        intent.putStringArrayListExtra(EXTRA_IMAGE_URLS, new ArrayList<>(imgUrls));
        // The position is not checked against the list size here; see the clamp below.
        intent.putExtra(EXTRA_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        // If the activity is started without extras, the list stays empty and the position stays
        // 0.
        if (parms != null) {
            ArrayList<String> urls = parms.getStringArrayList(EXTRA_IMAGE_URLS);
            // A missing list keeps the empty default, so getCount returns 0 instead of failing.
            if (urls != null) {
                imgUrls = urls;
            }
            startPosition = parms.getInt(EXTRA_POSITION, 0);
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.base_activity_image_pager;
    }

    @Override
    public void initView(View view) {
        tvIndicator = $(R.id.base_image_indicator);
        ViewPager viewPager = $(R.id.base_image_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgUrls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is the ImageView that instantiateItem returns, so
                // identity comparison is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // A new ImageView is made for each page and is discarded in destroyItem; tapping
                // it closes the viewer.
                ImageView imageView = new ImageView(ImagePagerActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // Glide loads asynchronously and its request is tied to this activity's lifecycle,
                // so the view fills in after it has been added.
                Glide.with(ImagePagerActivity.this).load(imgUrls.get(position)).into(imageView);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the view the pager no longer keeps, which balances the addView in
                // instantiateItem.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
        // ViewPager clamps an out-of-range index to the last page and switches without animation.
        viewPager.setCurrentItem(startPosition, false);
        // Reads the page back instead of using startPosition, so a clamped index still shows
        // correctly (3 images, position 5 gives "3/3"). The explicit call is needed because the
        // listener does not fire when the page stays at 0.
        updateIndicator(viewPager.getCurrentItem());
    }

    private void updateIndicator(int position) {
        // Positions are 0-based, so the first of 4 images shows "1/4".
        tvIndicator.setText((position + 1) + "/" + imgUrls.size());
    }
}
