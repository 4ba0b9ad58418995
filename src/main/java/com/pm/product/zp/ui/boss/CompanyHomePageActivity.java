/*
 * Shows a boss's company page for editing and keeps it in step with the editor screens it
 * launches. On creation it finds the views, requests the company record using the company id from
 * BossDataUtil, stores the reply in companyDataDetail and draws four list sections from it: an
 * image strip, product rows, executive rows and address lines. Each clickable area opens an editor
 * under its own request code. onActivityResult sends every OK result to a save method that updates
 * companyDataDetail and, for list sections, posts a redraw of just that section. The static
 * instance serves as context for callbacks, Glide and launches, and is cleared on destroy.
 */
package com.pm.product.zp.ui.boss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.glide.GlideCircleTransform;
import com.pm.product.zp.base.common.glide.GlideRoundTransform;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.BossDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.DensityUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.BossInfo;
import com.pm.product.zp.model.CompanyAddressInfo;
import com.pm.product.zp.model.CompanyDataDetail;
import com.pm.product.zp.model.CompanyExecutivesInfo;
import com.pm.product.zp.model.CompanyImageInfo;
import com.pm.product.zp.model.CompanyInfo;
import com.pm.product.zp.model.CompanyProductInfo;
import com.pm.product.zp.model.EditDataParam;
import com.pm.product.zp.ui.common.EditContentMultipleActivity;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 编辑公司信息页面
 */
public class CompanyHomePageActivity extends AppBaseActivity {
    /**
     * Points at the live activity from initView until onDestroy. getInstance() reads it for every
     * Glide load, PmCallback and editor launch in this class, so it must be set before initData
     * runs.
     */
    private static CompanyHomePageActivity instance = null;

    private PmTextView tvTitle = null;
    private PmTextView tvBasicInfo = null;
    private LinearLayout llCompanyImage = null;
    private View vCompanyImage = null;
    private HorizontalScrollView hsvCompanyImage = null;
    private LinearLayout llCompanyImageList = null;
    private PmTextView tvCompanyProfile = null;
    private LinearLayout llCompanyProduct = null;
    private View vCompanyProduct = null;
    private LinearLayout llCompanyProductList = null;
    private LinearLayout llCompanyExecutives = null;
    private View vCompanyExecutives = null;
    private LinearLayout llCompanyExecutivesList = null;
    private LinearLayout llCompanyAddress = null;
    private View vCompanyAddress = null;
    private LinearLayout llCompanyAddressList = null;

    /**
     * Request codes, one per editor, from 101 to 106. onActivityResult matches the returned code
     * against them, so each must stay distinct.
     */
    private int REQUEST_EDIT_BASIC = 101;
    private int REQUEST_EDIT_PROFILE = 102;
    private int REQUEST_EDIT_IMAGE = 103;
    private int REQUEST_EDIT_PRODUCT = 104;
    private int REQUEST_EDIT_EXECUTIVES = 105;
    private int REQUEST_EDIT_ADDRESS = 106;

    /**
     * Created on the UI thread in initView, so runnables posted by the save methods run on that
     * thread after the current result has been handled.
     */
    private Handler handler = null;
    private ApiService apiService = null;
    private CompanyDataDetail companyDataDetail = null;//用于保存页面数据

    /**
     * Returns null before initView has run and after this activity is destroyed.
     */
    public static CompanyHomePageActivity getInstance() {
        return instance;
    }

    /**
     * Opens this page for a result. The caller always gets RESULT_OK back because finish sets it,
     * so the request code is what tells the caller this page has closed.
     */
    public static void startActivity(Activity baseActivity, int requestCode) {
        Intent intent = new Intent(baseActivity, CompanyHomePageActivity.class);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // Built once here and used by initData and saveProfile for every request this page sends.
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_company_home_page;
    }

    @Override
    public void initView(View view) {
        // Set before initData so that getInstance(), passed to PmCallback and Glide, is not null.
        instance = this;
        handler = new Handler();

        // Order matters: views are looked up first because initEvent attaches listeners to them
        // and the load methods run from the data callback fill them.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvTitle.setText("编辑公司主页");

        tvBasicInfo = (PmTextView) findViewById(R.id.tv_basic_info);
        llCompanyImage = (LinearLayout) findViewById(R.id.ll_company_image);
        vCompanyImage = findViewById(R.id.v_company_image);
        hsvCompanyImage = (HorizontalScrollView) findViewById(R.id.hsv_company_image);
        llCompanyImageList = (LinearLayout) findViewById(R.id.ll_company_image_list);
        tvCompanyProfile = (PmTextView) findViewById(R.id.tv_company_profile);
        llCompanyProduct = (LinearLayout) findViewById(R.id.ll_company_product);
        vCompanyProduct = findViewById(R.id.v_company_product);
        llCompanyProductList = (LinearLayout) findViewById(R.id.ll_company_product_list);
        llCompanyExecutives = (LinearLayout) findViewById(R.id.ll_company_executives);
        vCompanyExecutives = findViewById(R.id.v_company_executives);
        llCompanyExecutivesList = (LinearLayout) findViewById(R.id.ll_company_executives_list);
        llCompanyAddress = (LinearLayout) findViewById(R.id.ll_company_address);
        vCompanyAddress = findViewById(R.id.v_company_address);
        llCompanyAddressList = (LinearLayout) findViewById(R.id.ll_company_address_list);
    }

    private void initData() {
        try {
            // If getBossInfo returns null, the exception is caught below and no request is sent.
            // companyDataDetail then stays null, which makes the click and result handlers return
            // early.
            BossInfo bossInfo = BossDataUtil.getBossInfo();
            HashMap<String, Object> params = getDefaultParams();
            params.put("id", bossInfo.getCompanyId());

            apiService.getCompanyData(AppTools.getSignParams(params))
                    .enqueue(new PmCallback<BaseCallModel<CompanyDataDetail>>(getInstance()) {
                        @Override
                        public void onSuc(Response<BaseCallModel<CompanyDataDetail>> response) {
                            // Replaces the whole page model. loadPageData redraws only the four
                            // list sections from it; the basic info and profile are kept so they
                            // can be handed to their editors.
                            companyDataDetail = response.body().data;
                            loadPageData();
                        }
                    });
        } catch (Exception e) {
        }
    }

    private void initEvent() {
        tvBasicInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the company data has arrived there is nothing to pass to the editor, so
                // the tap is ignored.
                if (companyDataDetail == null) {
                    return;
                }
                EditCompanyActivity.startActivity(getInstance(), companyDataDetail.getCompanyInfo(), REQUEST_EDIT_BASIC);
            }
        });
        // The manager screens for images, products, executives and addresses open even before data
        // has loaded. While companyDataDetail is still null, onActivityResult drops their results.
        llCompanyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManagerCompanyImageActivity.startActivity(getInstance(), REQUEST_EDIT_IMAGE);
            }
        });
        tvCompanyProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (companyDataDetail == null) {
                    return;
                }
                // The editor starts with the current profile and gets limits of 12 to 140
                // characters. Its result comes back under REQUEST_EDIT_PROFILE and saveProfile
                // sends it to the server.
                EditDataParam editDataParam = new EditDataParam();
                editDataParam.setContentData(companyDataDetail.getCompanyInfo().getProfile());
                editDataParam.setContentHint("请填写公司简介，不少于12个字...");
                editDataParam.setContentTitle("公司简介");
                editDataParam.setContentLengthMin(12);
                editDataParam.setContentLengthMax(140);

                EditContentMultipleActivity.startActivity(getInstance(), editDataParam, REQUEST_EDIT_PROFILE);
            }
        });
        llCompanyProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManagerCompanyProductActivity.startActivity(getInstance(), REQUEST_EDIT_PRODUCT);
            }
        });
        llCompanyExecutives.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManagerCompanyExecutivesActivity.startActivity(getInstance(), REQUEST_EDIT_EXECUTIVES);
            }
        });
        llCompanyAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManagerCompanyAddressActivity.startActivity(getInstance(), REQUEST_EDIT_ADDRESS);
            }
        });
    }

    /**
     * Each loader clears its container first, so calling this again replaces rows rather than
     * adding duplicates.
     */
    private void loadPageData() {
        loadCompanyImage();
        loadCompanyProduct();
        loadCompanyExecutives();
        loadCompanyAddress();
    }

    /**
     * Images go into a horizontal scroller as fixed square ImageViews. When the list is null or
     * empty, the separator and the scroller are hidden instead.
     */
    private void loadCompanyImage() {
        llCompanyImageList.removeAllViews();
        if (companyDataDetail.getCompanyImageList() != null && companyDataDetail.getCompanyImageList().size() > 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelOffset(R.dimen.space_px_dp_155),
                    getResources().getDimensionPixelOffset(R.dimen.space_px_dp_155));

            // Worked case: with three images, the first has no left margin and the second and
            // third get this gap. leftMargin is set on the shared template from the second pass on
            // and is never reset.
            int leftMargin = getResources().getDimensionPixelOffset(R.dimen.space_px_dp_28);
            for (int i = 0; i < companyDataDetail.getCompanyImageList().size(); i++) {
                CompanyImageInfo itemData = companyDataDetail.getCompanyImageList().get(i);
                // Each item is wrapped on its own, so an item that throws is skipped and the rest
                // are still drawn. The section is still shown as long as the list itself is
                // non-empty.
                try {
                    if (i > 0) {//设置左间距
                        layoutParams.leftMargin = leftMargin;
                    }
                    ImageView itemView = new ImageView(getInstance());
                    itemView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    itemView.setBackgroundResource(R.drawable.bg_border_e9efef);
                    // Glide loads the address that convertImgUrl builds from the stored path.
                    // DiskCacheStrategy.ALL keeps both the source and the transformed bitmap on
                    // disk, and a failed load shows the default image.
                    Glide.with(AppUtils.getContext())
                            .load(AppUtils.convertImgUrl(itemData.getImgPath()))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.icon_default_img)
                            .transform(new BitmapTransformation[]{new CenterCrop(getInstance())})
                            .crossFade()
                            .into(itemView);
                    // Each view gets its own copy of the template, so later changes to leftMargin
                    // do not alter views already added.
                    itemView.setLayoutParams(new LinearLayout.LayoutParams(layoutParams));
                    llCompanyImageList.addView(itemView);
                } catch (Exception e) {
                }
            }
            vCompanyImage.setVisibility(View.VISIBLE);
            hsvCompanyImage.setVisibility(View.VISIBLE);
        } else {
            vCompanyImage.setVisibility(View.GONE);
            hsvCompanyImage.setVisibility(View.GONE);
        }
    }

    private void loadCompanyProduct() {
        llCompanyProductList.removeAllViews();
        if (companyDataDetail.getCompanyProductList() != null && companyDataDetail.getCompanyProductList().size() > 0) {
            // Unlike the image strip, every product row gets this same LayoutParams instance: full
            // width and a fixed row height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelOffset(R.dimen.space_px_dp_178));
            for (CompanyProductInfo itemData : companyDataDetail.getCompanyProductList()) {
                try {
                    // With no parent given, the inflated root takes no layout params from XML, so
                    // the params set below decide its size.
                    View itemView = getLayoutInflater().inflate(R.layout.layout_company_home_page_product_item, null);
                    itemView.setTag(itemData);

                    ImageView avatarView = (ImageView) itemView.findViewById(R.id.iv_product_logo);

                    // Transforms run in order: CenterCrop fills the logo view, then
                    // GlideRoundTransform rounds the corners with the given radius.
                    Glide.with(AppUtils.getContext())
                            .load(AppUtils.convertImgUrl(itemData.getLogo()))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.icon_default_img)
                            .transform(new BitmapTransformation[]{new CenterCrop(getInstance()), new GlideRoundTransform(getInstance(), getResources().getDimensionPixelOffset(R.dimen.space_px_dp_12))})
                            .crossFade()
                            .into(avatarView);

                    PmTextView executivesNameView = (PmTextView) itemView.findViewById(R.id.tv_product_name);
                    executivesNameView.setText(itemData.getName());

                    PmTextView executivesDescView = (PmTextView) itemView.findViewById(R.id.tv_product_desc);
                    executivesDescView.setText(itemData.getIntroduction());

                    itemView.setLayoutParams(layoutParams);
                    llCompanyProductList.addView(itemView);
                } catch (Exception e) {
                }
            }
            vCompanyProduct.setVisibility(View.VISIBLE);
            llCompanyProductList.setVisibility(View.VISIBLE);
        } else {
            vCompanyProduct.setVisibility(View.GONE);
            llCompanyProductList.setVisibility(View.GONE);
        }
    }

    private void loadCompanyExecutives() {
        llCompanyExecutivesList.removeAllViews();
        if (companyDataDetail.getCompanyExecutivesList() != null && companyDataDetail.getCompanyExecutivesList().size() > 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelOffset(R.dimen.space_px_dp_178));
            // Rows are built the same way as products, using the executive item layout and the
            // same shared row height.
            for (CompanyExecutivesInfo itemData : companyDataDetail.getCompanyExecutivesList()) {
                try {
                    View itemView = getLayoutInflater().inflate(R.layout.layout_company_home_page_executives_item, null);
                    itemView.setTag(itemData);

                    ImageView avatarView = (ImageView) itemView.findViewById(R.id.iv_executives_avatar);
                    // CenterCrop runs first, then GlideCircleTransform cuts the image to a circle.
                    // A load that fails falls back to the default user avatar.
                    Glide.with(AppUtils.getContext())
                            .load(AppUtils.convertImgUrl(itemData.getAvatar()))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.icon_default_user_avatar)
                            .transform(new BitmapTransformation[]{new CenterCrop(getInstance()), new GlideCircleTransform(getInstance())})
                            .crossFade()
                            .into(avatarView);

                    PmTextView executivesNameView = (PmTextView) itemView.findViewById(R.id.tv_executives_name);
                    // Joins name and position with " | ", so "A" and "CTO" give "A | CTO". By Java
                    // string concatenation, a null part appears as the text null.
                    executivesNameView.setText(itemData.getName() + " | " + itemData.getPosition());

                    PmTextView executivesDescView = (PmTextView) itemView.findViewById(R.id.tv_executives_desc);
                    executivesDescView.setText(itemData.getIntroduction());

                    itemView.setLayoutParams(layoutParams);
                    llCompanyExecutivesList.addView(itemView);
                } catch (Exception e) {
                }
            }
            vCompanyExecutives.setVisibility(View.VISIBLE);
            llCompanyExecutivesList.setVisibility(View.VISIBLE);
        } else {
            vCompanyExecutives.setVisibility(View.GONE);
            llCompanyExecutivesList.setVisibility(View.GONE);
        }
    }

    private void loadCompanyAddress() {
        llCompanyAddressList.removeAllViews();
        if (companyDataDetail.getCompanyAddressList() != null && companyDataDetail.getCompanyAddressList().size() > 0) {
            // TextView.setTextSize(float) takes sp, so the dimension's pixel value is converted
            // back to sp to keep the size defined in resources.
            float textSize = DensityUtils.px2sp(getResources().getDimension(R.dimen.space_px_sp_32));
            for (CompanyAddressInfo itemData : companyDataDetail.getCompanyAddressList()) {
                try {
                    // Each address is a plain single-line text view added with the container's
                    // default params. Text longer than one line ends with an ellipsis.
                    PmTextView itemView = new PmTextView(getInstance());
                    itemView.setTextSize(textSize);
                    itemView.setLines(1);
                    itemView.setEllipsize(TextUtils.TruncateAt.END);
                    itemView.setHorizontalScrollBarEnabled(false);
                    itemView.setHorizontallyScrolling(false);
                    itemView.setGravity(Gravity.CENTER_VERTICAL);
                    itemView.setText(itemData.getCompanyAddress());
                    itemView.setTextColor(ContextCompat.getColor(getInstance(), R.color.color333333));
                    llCompanyAddressList.addView(itemView);
                } catch (Exception e) {
                }
            }
            vCompanyAddress.setVisibility(View.VISIBLE);
            llCompanyAddressList.setVisibility(View.VISIBLE);
        } else {
            vCompanyAddress.setVisibility(View.GONE);
            llCompanyAddressList.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every save method writes into companyDataDetail, so results that arrive before the
        // company data has loaded are ignored.
        if (companyDataDetail == null) {
            return;
        }
        // Only RESULT_OK is acted on, so a cancelled editor leaves the page unchanged.
        if (REQUEST_EDIT_BASIC == requestCode && resultCode == RESULT_OK) {
            saveCompanyInfo(data);
        } else if (REQUEST_EDIT_PROFILE == requestCode && resultCode == RESULT_OK) {
            saveProfile(data);
        } else if (REQUEST_EDIT_IMAGE == requestCode && resultCode == RESULT_OK) {
            saveImage(data);
        } else if (REQUEST_EDIT_PRODUCT == requestCode && resultCode == RESULT_OK) {
            saveProduct(data);
        } else if (REQUEST_EDIT_EXECUTIVES == requestCode && resultCode == RESULT_OK) {
            saveExecutives(data);
        } else if (REQUEST_EDIT_ADDRESS == requestCode && resultCode == RESULT_OK) {
            saveAddress(data);
        }
    }

    @Override
    public void finish() {
        // An empty intent with RESULT_OK is set on every exit, including the back key, so the
        // caller always sees success.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);

        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points here, so a newer instance that has
        // already registered itself is kept.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    //保存公司基本信息
    private void saveCompanyInfo(Intent data) {
        // With no data or no extra, the stored info is left as it was. No section is redrawn,
        // because loadPageData draws none of them from CompanyInfo.
        if (data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
            CompanyInfo newCompanyData = (CompanyInfo) data.getSerializableExtra(BaseConstant.RESPONSE_DATA);
            companyDataDetail.setCompanyInfo(newCompanyData);
        }
    }

    //保存公司简介
    private void saveProfile(Intent data) {
        if (data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
            // Declared final so the callback can capture it. Blank text is never sent.
            final String profile = data.getStringExtra(BaseConstant.RESPONSE_DATA);
            if (StringUtils.isNotBlank(profile)) {
                HashMap<String, Object> params = getDefaultParams();
                params.put("profile", profile);
                params.put("id", companyDataDetail.getCompanyInfo().getId());
                // The local profile changes only in onSuc. If the request does not succeed, the
                // old text stays and the next edit starts from it.
                apiService.updateCompanyProfile(AppTools.getSignParams(params))
                        .enqueue(new PmCallback<BaseCallModel<Object>>(getInstance()) {
                            @Override
                            public void onSuc(Response<BaseCallModel<Object>> response) {
                                companyDataDetail.getCompanyInfo().setProfile(profile);
                            }
                        });
            }
        }
    }

    //保存企业相册
    private void saveImage(Intent data) {
        if (data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
            // The manager screens return the whole new list as a JSON array string. A blank string
            // keeps the current list and triggers no redraw.
            String dataListStr = data.getStringExtra(BaseConstant.RESPONSE_DATA);
            if (StringUtils.isNotBlank(dataListStr)) {
                // fastjson maps each array element to a CompanyImageInfo. For example, "[]" gives
                // an empty list, and loadCompanyImage then hides the strip.
                List<CompanyImageInfo> dataList = JSONArray.parseArray(dataListStr, CompanyImageInfo.class);
                // The parsed list replaces the held one, which the server may have sent as null.
                companyDataDetail.setCompanyImageList(dataList);
                // The task goes onto the UI thread's queue, so the strip is rebuilt after
                // onActivityResult has returned.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadCompanyImage();
                    }
                });
            }
        }
    }

    //保存企业产品
    private void saveProduct(Intent data) {
        if (data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
            String dataListStr = data.getStringExtra(BaseConstant.RESPONSE_DATA);
            if (StringUtils.isNotBlank(dataListStr)) {
                // Same flow as saveImage: parse the array, replace the held list, then redraw only
                // the product section.
                List<CompanyProductInfo> dataList = JSONArray.parseArray(dataListStr, CompanyProductInfo.class);
                companyDataDetail.setCompanyProductList(dataList);
                // The redraw is posted rather than run inline, after the list has been replaced.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadCompanyProduct();
                    }
                });
            }
        }
    }

    //保存企业高管
    private void saveExecutives(Intent data) {
        if (data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
            String dataListStr = data.getStringExtra(BaseConstant.RESPONSE_DATA);
            if (StringUtils.isNotBlank(dataListStr)) {
                // The parsed list replaces the held one outright, so executives removed on the
                // manager screen also disappear here after the redraw.
                List<CompanyExecutivesInfo> dataList = JSONArray.parseArray(dataListStr, CompanyExecutivesInfo.class);
                companyDataDetail.setCompanyExecutivesList(dataList);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadCompanyExecutives();
                    }
                });
            }
        }
    }

    //保存企业地址
    private void saveAddress(Intent data) {
        if (data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
            String dataListStr = data.getStringExtra(BaseConstant.RESPONSE_DATA);
            if (StringUtils.isNotBlank(dataListStr)) {
                // Addresses are parsed the same way. An empty array hides the address section on
                // the posted redraw.
                List<CompanyAddressInfo> dataList = JSONArray.parseArray(dataListStr, CompanyAddressInfo.class);
                companyDataDetail.setCompanyAddressList(dataList);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadCompanyAddress();
                    }
                });
            }
        }
    }
}
