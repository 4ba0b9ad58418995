/*
 * Lets a boss edit a company's logo, staff-size range, financing stage and website, then saves
 * them to the server and hands the result back to the page that opened it. The caller passes a
 * CompanyInfo through startActivity; initParms reads it, and initView then fills the widgets,
 * loads the two picker dictionaries and wires the click handlers in that order. The photo upload
 * and both pickers write their choices straight into companyData, which checkData validates and
 * saveData sends. On success the server's CompanyInfo is returned with RESULT_OK and the page
 * finishes.
 */
package com.pm.product.zp.ui.boss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.glide.GlideCircleTransform;
import com.pm.product.zp.base.common.glide.GlideRoundTransform;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.BaseDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmClearEditText;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.common.SelectPhotoUtil;
import com.pm.product.zp.model.BaseCompanyScale;
import com.pm.product.zp.model.BaseFinancingStage;
import com.pm.product.zp.model.CompanyInfo;
import com.pm.product.zp.model.picker.CompanyScaleBean;
import com.pm.product.zp.model.picker.FinancingStageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 编辑公司信息
 *
 */
public class EditCompanyActivity extends AppBaseActivity {

    /**
     * Created in initView on the thread that builds the page and shared with the base class; the
     * logo callback posts its view updates through it.
     */
    private Handler handler = null;
    private PmTextView tvTitle;
    private ImageView ivLogo;
    private PmTextView tvCompanySortName;
    private PmTextView tvCompanyIndustry;
    private PmTextView tvFinancingStage;
    private PmTextView tvScale;
    private PmClearEditText cetWebSite;
    private PmTextView tvWordsCount;
    private PmTextView tvSave;
    /**
     * Built near the end of initEvent, after the click listeners that call show() are registered;
     * clicks are handled only after initEvent returns, so by then both pickers exist.
     */
    private OptionsPickerView pvCompanyScale;
    private OptionsPickerView pvFinancingStage;

    private ApiService apiService = null;
    /**
     * The working copy of the company, read from the launch extras; the logo upload and both
     * pickers write into it, and checkData and saveData read from it.
     */
    private CompanyInfo companyData = null;

    /**
     * Static pointer to the live page, used where the inner callbacks and Glide need an activity
     * context.
     */
    private static EditCompanyActivity instance;

    /**
     * Extra key shared by startActivity and initParms, so both must use this same constant.
     */
    private static String COMPANY_DATA = "companyData";

    /**
     * 单实例
     *
     * @return
     */
    public static EditCompanyActivity getInstance() {
        // This returns the page that most recently ran initView, or null before any has. It is
        // cleared when that page is destroyed.
        return instance;
    }

    /**
     * The check keeps a newer page's pointer intact when an older instance is destroyed after it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 启动页面
     *
     * @param baseActivity
     * @param companyData
     * @param requestCode
     */
    public static void startActivity(Activity baseActivity, CompanyInfo companyData, int requestCode) {
        // The caller gets the saved CompanyInfo back in onActivityResult, under
        // BaseConstant.RESPONSE_DATA with RESULT_OK, using the requestCode it passed here.
        Intent intent = new Intent(baseActivity, EditCompanyActivity.class);
        intent.putExtra(COMPANY_DATA, companyData);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Runs before initView; initData and the handlers use companyData without a null check, so the
     * page expects to be opened through startActivity with the extra set.
     */
    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        if (parms != null) {
            if (parms.containsKey(COMPANY_DATA)) {
                companyData = (CompanyInfo) parms.getSerializable(COMPANY_DATA);
            }
        }
        // The Retrofit instance comes from the base class; saveData sends the update through this
        // service.
        apiService = getRetrofit().create(ApiService.class);

        //状态栏位置
        AppUtils.initBar(this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_edit_company;
    }

    /**
     * instance is set before the helpers run because initData and the upload callback call
     * getInstance(). The views must be found before initData fills them, and the item lists must
     * be filled before initEvent hands them to the pickers.
     */
    @Override
    public void initView(View view) {
        instance = this;

        handler = new Handler();
        setBaseHandler(handler);

        //初始化控件
        initView();

        //初始化数据
        initData();

        //初始化事件
        initEvent();
    }

    /**
     * Picker rows in dictionary order; a picker's options1 index is an index into the matching
     * list, which the select handlers rely on.
     */
    private ArrayList<CompanyScaleBean> companyScaleBeenItems = new ArrayList<>();
    private ArrayList<FinancingStageBean> financingStageBeanItems = new ArrayList<>();

    /**
     * 初始化控件
     */
    private void initView() {
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvTitle.setText("编辑基本信息");

        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        tvCompanySortName = (PmTextView) findViewById(R.id.tv_company_sort_name);
        tvCompanyIndustry = (PmTextView) findViewById(R.id.tv_company_industry);
        tvFinancingStage = (PmTextView) findViewById(R.id.tv_financing_stage);
        tvScale = (PmTextView) findViewById(R.id.tv_scale);
        cetWebSite = (PmClearEditText) findViewById(R.id.cet_web_site);
        tvWordsCount = (PmTextView) findViewById(R.id.tv_words_count);
        tvSave = (PmTextView) findViewById(R.id.tv_save);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //融资阶段字典
        try {
            // If the dictionary read throws, the stack trace is printed and the list keeps
            // whatever was added so far, so the picker may show fewer rows or none.
            List<BaseFinancingStage> dataList = BaseDataUtil.getFinancingStageList();
            for (BaseFinancingStage data : dataList) {
                financingStageBeanItems.add(new FinancingStageBean(data.getId(), data.getName()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //人员规模字典
        try {
            List<BaseCompanyScale> dataList = BaseDataUtil.getCompanyScaleList();
            for (BaseCompanyScale data : dataList) {
                companyScaleBeenItems.add(new CompanyScaleBean(data.getId(), data.getName(), data.getStartCount(), data.getEndCount()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The saved logo is fitted and then given rounded corners with a radius of the
        // space_px_dp_12 dimension; if loading fails, the default company logo is shown.
        Glide.with(AppUtils.getContext())
                .load(AppUtils.convertImgUrl(companyData.getLogo()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_default_company_logo)
                .transform(new BitmapTransformation[]{
                        new FitCenter(getInstance()),
                        new GlideRoundTransform(getInstance(), getResources().getDimensionPixelOffset(R.dimen.space_px_dp_12))
                })
                .crossFade()
                .into(ivLogo);

        //公司简称
        tvCompanySortName.setText(companyData.getSortName());
        //所属行业
        tvCompanyIndustry.setText(companyData.getIndustryName());
        //融资阶段
        tvFinancingStage.setText(companyData.getFinancingStageName());
        //人员规模
        tvScale.setText(companyData.getCompanyScaleName());
        //公司官网地址
        cetWebSite.setText(companyData.getWebsite());
        // Places the cursor after the loaded text and shows its length as the counter, so a
        // website of "abc.com" shows 7.
        cetWebSite.setSelection(cetWebSite.getText().toString().length());
        tvWordsCount.setText(String.valueOf(cetWebSite.getText().toString().length()));
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        //公司Logo
        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the photo picker with the logo upload type; only the two-list onFinish is
                // acted on, where pathList holds local files and networkPathList holds the
                // uploaded paths.
                SelectPhotoUtil.getInstance().selectPhoto(EditCompanyActivity.getInstance(), true, true, true, BaseConstant.UPLOAD_TYPE_LOGO, new SelectPhotoUtil.OnSelectPhotoListener() {
                    @Override
                    public void onFinish(List<String> pathList) {
                    }

                    @Override
                    public void onFinish(final List<String> pathList, final List<String> networkPathList) {
                        //路径回调
                        hideLoading();
                        // Posting through handler runs the preview update on the thread that
                        // created handler in initView, the one that owns ivLogo.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (networkPathList.size() > 0) {
                                        // The uploaded path becomes the logo that checkData
                                        // requires and saveData sends, while the preview comes
                                        // from the local file when one exists; the new preview is
                                        // cropped to a circle instead of rounded corners.
                                        companyData.setLogo(networkPathList.get(0));
                                        Glide.with(AppUtils.getContext())
                                                .load(new File(pathList.size() > 0 ? pathList.get(0) : AppUtils.convertImgUrl(networkPathList.get(0))))
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .transform(new BitmapTransformation[]{
                                                        new FitCenter(getApplicationContext()),
                                                        new GlideCircleTransform(EditCompanyActivity.this)
                                                })
                                                .crossFade()
                                                .into(ivLogo);
                                    } else {
                                        // An upload that returns no network path leaves the logo
                                        // unchanged and only shows a tip.
                                        AppUtils.showTips("公司Logo上传失败");
                                    }
                                } catch (Exception ex) {
                                    Log.e(TAG, "公司Logo上传失败：", ex);
                                    AppUtils.showTips("公司Logo上传失败");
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

        //公司规模
        tvScale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvCompanyScale.show();
            }
        });

        //融资阶段
        tvFinancingStage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvFinancingStage.show();
            }
        });


        //保存
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until checkData passes, so saveData can assume a logo, a scale
                // and a stage are set.
                if (checkData()) {
                    saveData();
                }
            }
        });

        //人员规模选项
        pvCompanyScale = new OptionsPickerBuilder(EditCompanyActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Guards the list lookup; with an empty dictionary, index 0 is not below size 0,
                // so the text and id stay as they were.
                if (options1 < companyScaleBeenItems.size()) {
                    tvScale.setText(companyScaleBeenItems.get(options1).getPickerViewText());
                    // Storing the dictionary id makes a non-zero scale id, which clears
                    // checkData's "not chosen" test.
                    companyData.setCompanyScaleId(companyScaleBeenItems.get(options1).getId());
                }
            }
        })
                .setTextColorCenter(0xFF333333)
                .setTextColorOut(0xFFADADAD)
                .setDividerColor(0xFFCCCCCC)
                .setContentTextSize(24)
                .setLabels("", "", "")
                .setLineSpacingMultiplier(1.8f)
                .setLayoutRes(R.layout.pickerview_selector, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The picker uses a custom layout whose confirm icon calls returnData,
                        // which fires onOptionsSelect with the current wheel position, before
                        // closing; cancel only closes, so nothing is written.
                        final ImageView tvSubmit = (ImageView) v.findViewById(R.id.iv_sure);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        final PmTextView tvTitle = (PmTextView) v.findViewById(R.id.tv_title);
                        tvTitle.setText("人员规模");

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCompanyScale.returnData();
                                pvCompanyScale.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCompanyScale.dismiss();
                            }
                        });

                    }
                })
                .build();
        // Each row shows its bean's getPickerViewText, the same text the select handler puts into
        // tvScale.
        pvCompanyScale.setPicker(companyScaleBeenItems);

        //融资阶段选项
        pvFinancingStage = new OptionsPickerBuilder(EditCompanyActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Same bounds guard as the scale picker, applied to the financing stage list.
                if (options1 < financingStageBeanItems.size()) {
                    tvFinancingStage.setText(financingStageBeanItems.get(options1).getPickerViewText());
                    companyData.setFinancingStageId(financingStageBeanItems.get(options1).getId());
                }
            }
        })
                .setTextColorCenter(0xFF333333)
                .setTextColorOut(0xFFADADAD)
                .setDividerColor(0xFFCCCCCC)
                .setContentTextSize(24)
                .setLabels("", "", "")
                .setLineSpacingMultiplier(1.8f)
                .setLayoutRes(R.layout.pickerview_selector, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // Same custom layout as the scale picker: confirm commits the wheel
                        // position through returnData, cancel closes without changes.
                        final ImageView tvSubmit = (ImageView) v.findViewById(R.id.iv_sure);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        final PmTextView tvTitle = (PmTextView) v.findViewById(R.id.tv_title);
                        tvTitle.setText("融资阶段");

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvFinancingStage.returnData();
                                pvFinancingStage.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvFinancingStage.dismiss();
                            }
                        });
                    }
                })
                .build();
        // Each row shows its bean's getPickerViewText, the same text copied into tvFinancingStage
        // on select.
        pvFinancingStage.setPicker(financingStageBeanItems);
    }


    /**
     * 数据校验
     *
     * @return
     */
    private boolean checkData() {
        // Checks run in order logo, scale, stage, and the first failure shows one tip and returns
        // false; for example, with a logo but scale id 0, only "请选择公司规模" appears.
        boolean checkResult = true;
        if (StringUtils.isBlank(companyData.getLogo())) {
            AppUtils.showTips("请上传公司Logo");
            checkResult = false;
            return checkResult;
        } else if (companyData.getCompanyScaleId() == 0) {
            AppUtils.showTips("请选择公司规模");
            checkResult = false;
            return checkResult;
        } else if (companyData.getFinancingStageId() == 0) {
            AppUtils.showTips("请选择融资阶段");
            checkResult = false;
            return checkResult;
        }
        return checkResult;
    }

    /**
     * 保存数据
     */
    private void saveData() {
        // The website is trimmed and sent even when empty; it is read from the field, not from
        // companyData.
        String inputWebSite = cetWebSite.getText().toString().trim();
        showLoading("保存中...");

        // Starts from the base class's default parameters and adds the edited fields and the
        // company id; AppTools.getSignParams turns the map into the signed form that
        // updateCompanyInfo takes.
        HashMap<String, Object> params = getDefaultParams();
        params.put("logo", companyData.getLogo());
        params.put("financingStageId", companyData.getFinancingStageId());
        params.put("companyScaleId", companyData.getCompanyScaleId());
        params.put("website", inputWebSite);
        params.put("id", companyData.getId());
        apiService.updateCompanyInfo(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<CompanyInfo>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<CompanyInfo>> response) {
                // Only a body code of 0 counts as success here; the server's updated CompanyInfo,
                // not the local copy, is returned to the caller.
                if (response.body().code == 0) {
                    hideLoading();
                    Intent intent = new Intent();
                    intent.putExtra(BaseConstant.RESPONSE_DATA, response.body().data);
                    EditCompanyActivity.this.setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onFail(int code, String message) {
                // The base callback handles the failure first, then the loading dialog opened by
                // showLoading is closed.
                super.onFail(code, message);
                hideLoading();
            }
        });
    }
}
