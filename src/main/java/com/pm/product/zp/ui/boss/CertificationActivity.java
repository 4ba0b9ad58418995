/*
 * Lets a boss fill in a real name and ID number, and upload a photo of the front of the ID card
 * and a business licence, for certification. On setup it fetches the latest certification record
 * for the cached user id. initPageData then sets the status banner and decides whether the form
 * stays editable. A tap on either image goes through SelectPhotoUtil, and the first uploaded
 * network path is kept in idCardPath or businessLicensePath, which checkData and saveData later
 * read. Submitting validates the form, posts the four fields, and on success returns RESULT_OK and
 * finishes.
 */
package com.pm.product.zp.ui.boss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.DrawableUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.common.SelectPhotoUtil;
import com.pm.product.zp.model.BossInfo;
import com.pm.product.zp.model.CertificationInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * Boss实名认证
 *
 */
public class CertificationActivity extends AppBaseActivity {


    /**
     * Points at the live activity from initView until onDestroy. getInstance() is passed as the
     * context and callback owner for requests, photo selection, drawables and Glide transforms, so
     * it must be set before any of those run.
     */
    private static CertificationActivity instance;

    private PmTextView tvTitle;

    /**
     * Status banner, used for the approved, failed and pending states alike; its text, icon and
     * colours are set per state in initPageData.
     */
    private RelativeLayout rlFailTips;
    private PmTextView tvFailTips;
    // 姓名
    private PmClearEditText cetRealName;
    // 身份证号码
    private PmClearEditText cetIdCard;
    // 上传的身份证正面
    private ImageView ivUploadIdCard;

    // 营业执照
    private ImageView ivBusinessLicense;

    /**
     * Bar holding the submit button; it is hidden when the record is approved or pending, so the
     * form cannot be resubmitted.
     */
    private LinearLayout llBottom;
    private PmTextView tvSave;


    // 上传的身份证路径
    private String idCardPath = "";
    // 营业执照路径
    private String businessLicensePath = "";

    /**
     * Created on the UI thread in initView and also given to the base activity; upload results are
     * posted to it so view changes run on that thread.
     */
    private Handler handler = null;

    /**
     * API
     */
    private ApiService apiService = null;

    // 认证信息
    private CertificationInfo certificationInfo = new CertificationInfo();


    /**
     * Returns null before initView has run or after this activity is destroyed.
     */
    public static CertificationActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the field only if it still refers to this activity, so destroying an older
        // instance does not wipe a newer one that replaced it.
        if (instance == this) {
            instance = null;
        }
    }


    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // apiService is created here and used by initData and saveData, so this must run before
        // initView.
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_certificate;
    }

    @Override
    public void initView(View view) {
        // Set first because initEvent and initData pass getInstance() on; set later, they would
        // get null or a previous activity.
        instance = this;
        handler = new Handler();
        setBaseHandler(handler);
        // Views must be bound before listeners are attached and before the async response renders
        // into them.
        initView();
        initEvent();
        initData();
    }


    /**
     * 界面初始化
     */
    private void initView() {
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvTitle.setText("Boss认证");

        rlFailTips = (RelativeLayout) findViewById(R.id.rl_fail_tips);
        tvFailTips = (PmTextView) findViewById(R.id.tv_fail_tips);
        cetRealName = (PmClearEditText) findViewById(R.id.cet_real_name);
        cetIdCard = (PmClearEditText) findViewById(R.id.cet_id_card);
        ivUploadIdCard = (ImageView) findViewById(R.id.iv_upload_id_card);
        ivBusinessLicense = (ImageView) findViewById(R.id.iv_business_license);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tvSave = (PmTextView) findViewById(R.id.tv_save);
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // Default params plus the cached bossId, signed by AppTools.getSignParams before the
        // request is queued.
        HashMap<String, Object> params = getDefaultParams();
        params.put("bossId", ACacheUtils.getUserId());
        apiService.getLastBossCertification(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<CertificationInfo>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<CertificationInfo>> response) {
                // data can be null when there is no record; initPageData replaces null with an
                // empty CertificationInfo.
                certificationInfo = response.body().data;
                initPageData();
            }
        });
    }


    private void initPageData() {
        // An empty object has an id that is not above 0, so a missing record falls through to the
        // blank-form branch.
        if (certificationInfo == null) {
            certificationInfo = new CertificationInfo();
        }
        // An id above 0 means an earlier submission exists; for example id 0 goes to the else
        // branch, which hides the banner and shows the submit bar.
        if (certificationInfo.getId() > 0) {
            cetRealName.setText(certificationInfo.getRealName());
            // Puts the cursor at the end of the trimmed name; trimming never lengthens the text,
            // so the index stays in range (for example "张三" gives 2).
            cetRealName.setSelection(cetRealName.getText().toString().trim().length());
            cetIdCard.setText(certificationInfo.getIdCard());
            rlFailTips.setVisibility(View.VISIBLE);

            // Approved: gold text on yellow, both text fields disabled, both images made
            // non-clickable so no new upload can start, and the submit bar hidden.
            if(certificationInfo.getCertificationStatus() == BossInfo.CERTIFICATION_STATUS_SUCCESS){
                tvFailTips.setText("资料审核通过");
                tvFailTips.setCompoundDrawables(DrawableUtils.getDrawable(getInstance(), R.drawable.icon_pass_tips), null, null, null);
                tvFailTips.setTextColor(ContextCompat.getColor(getInstance(), R.color.colorC5A75F));
                rlFailTips.setBackgroundColor(ContextCompat.getColor(getInstance(), R.color.colorFFF2BB));
                cetRealName.setEnabled(false);
                cetIdCard.setEnabled(false);
                ivUploadIdCard.setClickable(false);
                ivBusinessLicense.setClickable(false);
                llBottom.setVisibility(View.GONE);
            } else if(certificationInfo.getCertificationStatus() == BossInfo.CERTIFICATION_STATUS_FAIL){
                if (StringUtils.isNotBlank(certificationInfo.getRemark())) {
                    tvFailTips.setText(certificationInfo.getRemark());
                } else {
                    tvFailTips.setText("您当前未通过认证，请重新提交资料");
                }
                tvFailTips.setCompoundDrawables(DrawableUtils.getDrawable(getInstance(), R.drawable.icon_fail_tips), null, null, null);
                tvFailTips.setTextColor(ContextCompat.getColor(getInstance(), R.color.white));
                rlFailTips.setBackgroundColor(ContextCompat.getColor(getInstance(), R.color.colorFF9888));
                llBottom.setVisibility(View.VISIBLE);
            } else if(certificationInfo.getCertificationStatus() == BossInfo.CERTIFICATION_STATUS_SUBMIT){
                tvFailTips.setText("正在审核中，请耐心等待");
                tvFailTips.setCompoundDrawables(DrawableUtils.getDrawable(getInstance(), R.drawable.icon_pending_tips), null, null, null);
                tvFailTips.setTextColor(ContextCompat.getColor(getInstance(), R.color.color42BCE0));
                rlFailTips.setBackgroundColor(ContextCompat.getColor(getInstance(), R.color.colorD2F5FF));
                cetRealName.setEnabled(false);
                cetIdCard.setEnabled(false);
                ivUploadIdCard.setClickable(false);
                ivBusinessLicense.setClickable(false);
                llBottom.setVisibility(View.GONE);
            }

            // Preloading the stored paths lets a resubmission after failure pass checkData without
            // uploading again; a new upload overwrites them.
            idCardPath = certificationInfo.getIdCardPhoto();
            businessLicensePath = certificationInfo.getBusinessLicense();

            // Loads the stored images through convertImgUrl, centre-cropped and then given rounded
            // corners of space_px_dp_6.
            Glide.with(AppUtils.getContext())
                    .load(AppUtils.convertImgUrl(certificationInfo.getIdCardPhoto()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new BitmapTransformation[]{new CenterCrop(getInstance()),
                            new GlideRoundTransform(getInstance(), getResources().getDimensionPixelOffset(R.dimen.space_px_dp_6))})
                    .crossFade()
                    .into(ivUploadIdCard);
            Glide.with(AppUtils.getContext())
                    .load(AppUtils.convertImgUrl(certificationInfo.getBusinessLicense()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new BitmapTransformation[]{new CenterCrop(getInstance()),
                            new GlideRoundTransform(getInstance(), getResources().getDimensionPixelOffset(R.dimen.space_px_dp_6))})
                    .crossFade()
                    .into(ivBusinessLicense);
        } else {
            // No earlier record: the banner is hidden and an empty, editable form is shown with
            // the submit bar.
            rlFailTips.setVisibility(View.GONE);
            llBottom.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 事件处理
     */
    private void initEvent() {
        // Opens photo selection with the ID-card upload type; SelectPhotoUtil reports the result
        // through the two-list onFinish or through onFail.
        ivUploadIdCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPhotoUtil.getInstance().selectPhoto(getInstance(), false, true, true, BaseConstant.UPLOAD_TYPE_ID_CARD, new SelectPhotoUtil.OnSelectPhotoListener() {
                    @Override
                    public void onFinish(List<String> pathList) {

                    }

                    @Override
                    public void onFinish(final List<String> pathList, final List<String> networkPathList) {
                        // Loading is hidden before the result is checked, so it is cleared on
                        // success and on an empty result alike.
                        hideLoading();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // An empty network list counts as a failed upload, and
                                    // idCardPath keeps its previous value.
                                    if (networkPathList.size() > 0) {
                                        // Only the first network path is kept; this is the value
                                        // that submit sends.
                                        idCardPath = networkPathList.get(0);

                                        // The preview loads pathList[0] as a file when there is
                                        // one, with the same crop and rounding as the stored
                                        // images.
                                        Glide.with(AppUtils.getContext())
                                                .load(new File(pathList.size() > 0 ? pathList.get(0) : AppUtils.convertImgUrl(networkPathList.get(0))))
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .transform(new BitmapTransformation[]{new CenterCrop(CertificationActivity.this),
                                                        new GlideRoundTransform(CertificationActivity.this, getResources().getDimensionPixelOffset(R.dimen.space_px_dp_6))})
                                                .crossFade()
                                                .into(ivUploadIdCard);
                                    } else {
                                        AppUtils.showTips("身份证正面照片上传失败");
                                    }
                                } catch (Exception ex) {
                                    Log.e(TAG, "身份证正面照片上传失败：", ex);
                                    AppUtils.showTips("身份证正面照片上传失败");
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // A failure shows the message from SelectPhotoUtil, and the stored path is
                        // left unchanged.
                        hideLoading();
                        AppUtils.showTips(message);
                    }
                });
            }
        });


        // The same selection, upload and preview flow as the ID card, except that it writes
        // businessLicensePath.
        ivBusinessLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPhotoUtil.getInstance().selectPhoto(getInstance(), false, true, true, BaseConstant.UPLOAD_TYPE_BUSINESS_LICENSE, new SelectPhotoUtil.OnSelectPhotoListener() {
                    @Override
                    public void onFinish(List<String> pathList) {

                    }

                    @Override
                    public void onFinish(final List<String> pathList, final List<String> networkPathList) {
                        hideLoading();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (networkPathList.size() > 0) {
                                        // Only the first network path is stored and later
                                        // submitted.
                                        businessLicensePath = networkPathList.get(0);

                                        Glide.with(AppUtils.getContext())
                                                .load(new File(pathList.size() > 0 ? pathList.get(0) : AppUtils.convertImgUrl(networkPathList.get(0))))
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .transform(new BitmapTransformation[]{new CenterCrop(CertificationActivity.this),
                                                        new GlideRoundTransform(CertificationActivity.this, getResources().getDimensionPixelOffset(R.dimen.space_px_dp_6))})
                                                .crossFade()
                                                .into(ivBusinessLicense);
                                    } else {
                                        AppUtils.showTips("营业执照上传失败");
                                    }
                                } catch (Exception ex) {
                                    Log.e(TAG, "营业执照上传失败：", ex);
                                    AppUtils.showTips("营业执照上传失败");
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String message) {
                        hideLoading();
                        AppUtils.showTips(message);
                    }
                });
            }
        });


        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is sent unless every field passes validation.
                if (checkData()) {
                    saveData();
                }
            }
        });

    }


    // 验证表单数据
    // true：验证成功，false：验证失败
    private boolean checkData() {
        // The checks run in a fixed order and stop at the first failure, so only one tip is shown;
        // for example, if both name and ID number are blank, only the name prompt appears.
        boolean checkResult = true;
        String inputRealName = cetRealName.getText().toString().trim();
        String inputIdCard = cetIdCard.getText().toString().trim();

        if (StringUtils.isBlank(inputRealName)) {
            AppUtils.showTips("请填写真实姓名");
            checkResult = false;
        } else if (StringUtils.isBlank(inputIdCard)) {
            AppUtils.showTips("请填写身份证号");
            checkResult = false;
        } else if (StringUtils.isBlank(idCardPath)) {
            AppUtils.showTips("请上传身份证正面照片");
            checkResult = false;
        } else if (StringUtils.isBlank(businessLicensePath)) {
            AppUtils.showTips("请上传营业执照");
            checkResult = false;
        }

        return checkResult;
    }


    /*
     * 提交数据
     */
    private void saveData() {
        // Re-reads and trims the inputs in the same way as checkData, so the values sent are the
        // ones that were validated.
        String inputRealName = cetRealName.getText().toString().trim();
        String inputIdCard = cetIdCard.getText().toString().trim();

        // The four form values are added to the default params and signed in the same way as the
        // fetch request.
        HashMap<String, Object> params = getDefaultParams();
        params.put("realName", inputRealName);
        params.put("idCard", inputIdCard);
        params.put("idCardPhoto", idCardPath);
        params.put("businessLicense", businessLicensePath);
        apiService.submitBossCertification(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<Object>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<Object>> response) {
                AppUtils.showTips("资料已提交，等待人工审核，时间为1-3个工作日");
                Intent intent = new Intent();
                // An empty intent with RESULT_OK tells the caller that a submission was accepted.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }


}
