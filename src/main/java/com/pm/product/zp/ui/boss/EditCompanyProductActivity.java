/*
 * Lets the user add a new company product or edit an existing one, then sends the form to the
 * server and returns the saved product to the caller. The caller passes a CompanyProductInfo as an
 * intent extra, and its id picks the mode: above 0 means edit and pre-fills the form, otherwise
 * the form starts empty for a new product. A logo chosen in the photo picker is uploaded, and the
 * returned path is stored back into productData, which checkData and saveData later read. Saving
 * validates the required fields, sends a signed request to either the update or the add endpoint,
 * and on success sets RESULT_OK with the server's product and finishes. initParms must run before
 * initView, because the view setup reads productData and saving uses apiService.
 */
package com.pm.product.zp.ui.boss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.glide.GlideRoundTransform;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmClearEditText;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.KeyBoardUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.common.SelectPhotoUtil;
import com.pm.product.zp.model.CompanyProductInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class EditCompanyProductActivity extends AppBaseActivity {

    /**
     * Set in initView and cleared in onDestroy only while it still points at this activity, so a
     * newer instance is not wiped when an older one is destroyed later.
     */
    private static EditCompanyProductActivity instance;
    /**
     * Extra key written by startActivity and read back in initParms.
     */
    private static String PRODUCT_DATA = "productData";

    // 初始化公用
    private ApiService apiService = null;
    /**
     * The product being edited; its logo field holds the uploaded logo path, and checkData and
     * saveData read the logo from here rather than from the ImageView.
     */
    private CompanyProductInfo productData = null;
    /**
     * Created in initView; the upload callback posts the logo preview update through it.
     */
    private Handler handler = null;

    // 非公用部分
    private PmTextView tvTitle;
    private ImageView ivLogo;
    private LinearLayout llProductName;
    private PmClearEditText cetProductName;
    private PmTextView tvProductNameWordsCount;
    private LinearLayout llProductDesc;
    private PmClearEditText cetProductDesc;
    private PmTextView tvProductDescWordsCount;
    private LinearLayout llProductHighlights;
    private PmClearEditText cetProductHighlights;
    private PmTextView tvProductHighlightsWordsCount;
    private LinearLayout llProductWebsite;
    private PmClearEditText cetProductWebsite;
    private PmTextView tvProductWebsiteWordsCount;
    private PmTextView tvSave;

    public static EditCompanyProductActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Opens the screen for a result; after a successful save the caller gets RESULT_OK with the
     * saved product under BaseConstant.RESPONSE_DATA. initView reads productData.getId() without a
     * null check, so a product object is needed even when adding (with id 0 or less).
     */
    public static void startActivity(Activity baseActivity, CompanyProductInfo companyProductInfo, int reqCode) {
        Intent intent = new Intent(baseActivity, EditCompanyProductActivity.class);
        intent.putExtra(PRODUCT_DATA, companyProductInfo);
        baseActivity.startActivityForResult(intent, reqCode);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // productData stays null when the bundle lacks the key.
        if (parms != null && parms.containsKey(PRODUCT_DATA)) {
            productData = (CompanyProductInfo) parms.getSerializable(PRODUCT_DATA);
        }
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this, false,  false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_edit_company_product;
    }

    /**
     * instance is set first because initView, initData and initEvent call getInstance() for Glide
     * transforms, the photo picker and the keyboard, and the handler must exist before the upload
     * callback uses it.
     */
    @Override
    public void initView(View view) {
        instance = this;
        handler = new Handler();
        setBaseHandler(handler);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        // The same id test as in initData and saveData picks the edit title when id is above 0 and
        // the add title otherwise.
        if (productData.getId() > 0) {
            tvTitle.setText("编辑产品");
        } else {
            tvTitle.setText("添加产品");
        }
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        llProductName = (LinearLayout) findViewById(R.id.ll_product_name);
        cetProductName = (PmClearEditText) findViewById(R.id.cet_product_name);
        tvProductNameWordsCount = (PmTextView) findViewById(R.id.tv_product_name_words_count);
        llProductDesc = (LinearLayout) findViewById(R.id.ll_product_desc);
        cetProductDesc = (PmClearEditText) findViewById(R.id.cet_product_desc);
        tvProductDescWordsCount = (PmTextView) findViewById(R.id.tv_product_desc_words_count);
        llProductHighlights = (LinearLayout) findViewById(R.id.ll_product_highlights);
        cetProductHighlights = (PmClearEditText) findViewById(R.id.cet_product_highlights);
        tvProductHighlightsWordsCount = (PmTextView) findViewById(R.id.tv_product_highlights_words_count);
        llProductWebsite = (LinearLayout) findViewById(R.id.ll_product_website);
        cetProductWebsite = (PmClearEditText) findViewById(R.id.cet_product_website);
        tvProductWebsiteWordsCount = (PmTextView) findViewById(R.id.tv_product_website_words_count);
        tvSave = (PmTextView) findViewById(R.id.tv_save);
    }

    private void initData() {
        // Only an existing product is pre-filled; in add mode the fields and counters keep their
        // layout defaults.
        if (productData.getId() > 0) {
            // The server logo path is converted to a URL, center-cropped and then rounded with a
            // radius from space_px_dp_12; the default image is shown if loading fails.
            Glide.with(AppUtils.getContext())
                    .load(AppUtils.convertImgUrl(productData.getLogo()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.icon_default_img)
                    .transform(new BitmapTransformation[]{new CenterCrop(getInstance()), new GlideRoundTransform(getInstance(), getResources().getDimensionPixelOffset(R.dimen.space_px_dp_12))})
                    .crossFade()
                    .into(ivLogo);
            cetProductName.setText(productData.getName());
            // Puts the cursor at the end of the pre-filled name.
            cetProductName.setSelection(cetProductName.getText().toString().length());
            // Each counter shows the character count of the text as set, for example 5 for a
            // five-character name; later edits are tracked by the listeners in initEvent.
            tvProductNameWordsCount.setText(String.valueOf(cetProductName.getText().toString().length()));
            cetProductDesc.setText(productData.getIntroduction());
            tvProductDescWordsCount.setText(String.valueOf(cetProductDesc.getText().toString().length()));
            cetProductHighlights.setText(productData.getHighlights());
            tvProductHighlightsWordsCount.setText(String.valueOf(cetProductHighlights.getText().toString().length()));
            cetProductWebsite.setText(productData.getWebSite());
            tvProductWebsiteWordsCount.setText(String.valueOf(cetProductWebsite.getText().toString().length()));
        }
    }

    private void initEvent() {
        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the photo picker for the product-logo upload type; results come back
                // through the two-list onFinish or through onFail.
                SelectPhotoUtil.getInstance().selectPhoto(
                        EditCompanyProductActivity.getInstance(), false, true, true,
                        BaseConstant.UPLOAD_TYPE_PRODUCT_LOGO, new SelectPhotoUtil.OnSelectPhotoListener() {
                            @Override
                            public void onFinish(List<String> selectImgList) {

                            }

                            @Override
                            public void onFinish(final List<String> selectImgList, final List<String> uploadImgList) {
                                hideLoading();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (uploadImgList.size() > 0) {
                                                productData.setLogo(uploadImgList.get(0));
                                                Glide.with(AppUtils.getContext())
                                                        .load(new File(selectImgList.size() > 0 ? selectImgList.get(0) : AppUtils.convertImgUrl(uploadImgList.get(0))))
                                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                        .transform(new BitmapTransformation[]{new CenterCrop(getInstance()), new GlideRoundTransform(getInstance(), getResources().getDimensionPixelOffset(R.dimen.space_px_dp_12))})
                                                        .crossFade()
                                                        .into(ivLogo);
                                            } else {
                                                AppUtils.showTips("产品Logo上传失败");
                                            }
                                        } catch (Exception e) {
                                            Log.e(TAG, "产品Logo上传失败：", e);
                                            AppUtils.showTips("产品Logo上传失败");
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFail(int code, String message) {
                                // Clears the loading state and shows the picker's or uploader's
                                // error message.
                                hideLoading();
                                AppUtils.showTips(message);
                            }
                        }
                );
            }
        });
        // Tapping anywhere on the row focuses its input and opens the keyboard; the description,
        // highlights and website rows below work the same way.
        llProductName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cetProductName.requestFocus();
                KeyBoardUtils.openKeyBord(cetProductName, getInstance());
            }
        });
        // Recounts on every change, so for example typing "abc" shows 3; the same pattern keeps
        // the other three counters live.
        cetProductName.setOnTextChangeListener(new PmClearEditText.OnTextChangeListener() {
            @Override
            public void change(String textValue) {
                tvProductNameWordsCount.setText(String.valueOf(textValue.length()));
            }
        });
        llProductDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cetProductDesc.requestFocus();
                KeyBoardUtils.openKeyBord(cetProductDesc, getInstance());
            }
        });
        cetProductDesc.setOnTextChangeListener(new PmClearEditText.OnTextChangeListener() {
            @Override
            public void change(String textValue) {
                tvProductDescWordsCount.setText(String.valueOf(textValue.length()));
            }
        });
        llProductHighlights.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cetProductHighlights.requestFocus();
                KeyBoardUtils.openKeyBord(cetProductHighlights, getInstance());
            }
        });
        cetProductHighlights.setOnTextChangeListener(new PmClearEditText.OnTextChangeListener() {
            @Override
            public void change(String textValue) {
                tvProductHighlightsWordsCount.setText(String.valueOf(textValue.length()));
            }
        });
        llProductWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cetProductWebsite.requestFocus();
                KeyBoardUtils.openKeyBord(cetProductWebsite, getInstance());
            }
        });
        cetProductWebsite.setOnTextChangeListener(new PmClearEditText.OnTextChangeListener() {
            @Override
            public void change(String textValue) {
                tvProductWebsiteWordsCount.setText(String.valueOf(textValue.length()));
            }
        });
        // A request is sent only when every required field passes checkData.
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkData()) {
                    saveData();
                }
            }
        });
    }

    /**
     * Checks run in a fixed order: logo, name, description, highlights. Only the first missing
     * item shows a tip. The website is optional. Text is trimmed first, so input made only of
     * spaces counts as blank.
     */
    private boolean checkData() {
        boolean checkResult = true;
        String inputProductName = cetProductName.getText().toString().trim();
        String inputProductDesc = cetProductDesc.getText().toString().trim();
        String inputProductHighlights = cetProductHighlights.getText().toString().trim();
        if (StringUtils.isBlank(productData.getLogo())) {
            AppUtils.showTips("请上传产品Logo");
            checkResult = false;
        } else if (StringUtils.isBlank(inputProductName)) {
            AppUtils.showTips("请填写产品名称");
            checkResult = false;
        } else if (StringUtils.isBlank(inputProductDesc)) {
            AppUtils.showTips("请填写产品简介");
            checkResult = false;
        } else if (StringUtils.isBlank(inputProductHighlights)) {
            AppUtils.showTips("请填写产品亮点");
            checkResult = false;
        }
        return checkResult;
    }

    private void saveData() {
        // The inputs are read and trimmed again because checkData does not keep its values.
        String inputProductName = cetProductName.getText().toString().trim();
        String inputProductDesc = cetProductDesc.getText().toString().trim();
        String inputProductHighlights = cetProductHighlights.getText().toString().trim();
        String inputWebSite = cetProductWebsite.getText().toString().trim();
        // The loading state shown here is cleared in both onSuc and onFail.
        showLoading("保存中...");
        // All fields, including id in edit mode, are added before AppTools.getSignParams builds
        // the signed map, so any new field must also be put in before signing.
        HashMap<String, Object> params = getDefaultParams();
        params.put("logo", productData.getLogo());
        params.put("name", inputProductName);
        params.put("introduction", inputProductDesc);
        params.put("highlights", inputProductHighlights);
        params.put("webSite", inputWebSite);
        PmCallback<BaseCallModel<CompanyProductInfo>> callback = new PmCallback<BaseCallModel<CompanyProductInfo>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<CompanyProductInfo>> res) {
                hideLoading();
                Intent intent = new Intent();
                intent.putExtra(BaseConstant.RESPONSE_DATA, res.body().data);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFail(int code, String message) {
                // The base callback's failure handling runs first, then the loading state is
                // cleared and the user stays on the form.
                super.onFail(code, message);
                hideLoading();
            }
        };
        // An existing product (id above 0) is updated with its id; otherwise the add endpoint is
        // called without an id.
        if (productData.getId() > 0) {
            params.put("id", productData.getId());
            apiService.updateCompanyProduct(AppTools.getSignParams(params))
                    .enqueue(callback);
        } else {
            apiService.addCompanyProduct(AppTools.getSignParams(params))
                    .enqueue(callback);
        }
    }

}
