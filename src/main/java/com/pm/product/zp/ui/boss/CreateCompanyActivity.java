/*
 * Runs a form screen for creating a company. The logo is uploaded through SelectPhotoUtil, the
 * full and short names are typed, the industry and address come back from child screens, and the
 * scale and financing stage are chosen in two option pickers filled from local base data. initView
 * binds the widgets, loads the picker lists and then attaches the listeners, and child-screen
 * results arrive in onActivityResult. The finish button runs checkData; only if it passes does
 * saveData send signed parameters to the API, and a zero response code hands the created
 * CompanyInfo back to the caller and closes the screen.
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
import android.widget.RelativeLayout;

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
import com.pm.product.zp.model.AddressInfo;
import com.pm.product.zp.model.BaseCompanyScale;
import com.pm.product.zp.model.BaseFinancingStage;
import com.pm.product.zp.model.BaseIndustry;
import com.pm.product.zp.model.CompanyInfo;
import com.pm.product.zp.model.picker.CompanyScaleBean;
import com.pm.product.zp.model.picker.FinancingStageBean;
import com.pm.product.zp.ui.common.EditAddressActivity;
import com.pm.product.zp.ui.common.SelectIndustryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 新建公司
 */

public class CreateCompanyActivity extends AppBaseActivity {

    /**
     * Holds the most recently initialised screen, set in initView. Listeners pass getInstance() as
     * the Activity that launches the photo selector and child screens, and the save callback
     * receives it too.
     */
    private static CreateCompanyActivity instance;

    public static CreateCompanyActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only when it still points at this object, so a newer instance that
        // was already initialised keeps its own reference.
        if (instance == this) {
            instance = null;
        }
    }

    private ApiService apiService = null;
    private RelativeLayout rlLogo, rlIndustry;
    private LinearLayout llUploadLogo;
    private ImageView ivLogo;
    private PmClearEditText cetFullName, cetSortName, cetAddress;
    private PmTextView tvTitle, tvRightBtn, tvIndustry;
    /**
     * Request codes must differ from each other, because onActivityResult routes child results by
     * comparing against these two values.
     */
    private int REQUEST_SELECT_INDUSTRY = 101;
    private int REQUEST_SELECT_ADDRESS = 102;
    private String companyLogo = "";
    /**
     * Zero means no industry is chosen yet. checkData rejects zero, and the industry click handler
     * only preselects an entry when the value is above zero.
     */
    private long industryId = 0;
    private RelativeLayout rlScale, rlFinancingStage, rlAddress;
    private PmTextView tvScale, tvFinancingStage, tvAddress;
    private OptionsPickerView pvCompanyScale, pvFinancingStage;
    /**
     * Both ids stay zero until the matching picker's confirm button fires onOptionsSelect, and
     * checkData rejects zero for each.
     */
    private long financingStageId = 0;
    private long companyScaleId = 0;
    /**
     * Passed to EditAddressActivity on each address click and replaced as a whole by that screen's
     * result. checkData requires its address text to be non-blank.
     */
    private AddressInfo addressInfo = new AddressInfo();

    /**
     * Backing lists for the two pickers. The position the picker reports is used directly as an
     * index into these lists, so their order must match what setPicker received.
     */
    private ArrayList<CompanyScaleBean> companyScaleBeenItems = new ArrayList<>();
    private ArrayList<FinancingStageBean> financingStageBeanItems = new ArrayList<>();

    // 异步执行
    private Handler handler = null;

    /**
     * 启动当前界面
     *
     * @param baseActivity
     * @param requestCode
     */
    public static void startActivity(Activity baseActivity, int requestCode) {
        // Uses startActivityForResult so the caller gets RESULT_OK with the saved company under
        // RESPONSE_DATA when saveData succeeds.
        Intent intent = new Intent(baseActivity, CreateCompanyActivity.class);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);

        // saveData sends its request through this service, so it must exist before the finish
        // button can be pressed.
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this, false, false);
    }


    @Override
    public int bindLayout() {
        return R.layout.activity_create_company;
    }

    @Override
    public void initView(View view) {
        // Assigned before initEvent, because the listeners attached there call getInstance() when
        // clicked.
        instance = this;
        // A Handler built with no Looper argument binds to the looper of the thread calling
        // initView; the upload callback and activity results post their view updates through it.
        handler = new Handler();
        setBaseHandler(handler);

        // Order matters: the views must be bound before listeners attach, and initData fills the
        // picker lists before initEvent hands them to setPicker.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvTitle.setText("新建公司");
        tvRightBtn = (PmTextView) findViewById(R.id.tv_right_btn);
        tvRightBtn.setText("完成");
        rlLogo = (RelativeLayout) findViewById(R.id.rl_logo);
        llUploadLogo = (LinearLayout) findViewById(R.id.ll_upload_logo);
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        cetFullName = (PmClearEditText) findViewById(R.id.cet_full_name);
        cetSortName = (PmClearEditText) findViewById(R.id.cet_sort_name);
        rlIndustry = (RelativeLayout) findViewById(R.id.rl_industry);
        tvIndustry = (PmTextView) findViewById(R.id.tv_industry);
        rlScale = (RelativeLayout) findViewById(R.id.rl_scale);
        tvScale = (PmTextView) findViewById(R.id.tv_scale);
        rlFinancingStage = (RelativeLayout) findViewById(R.id.rl_financing_stage);
        tvFinancingStage = (PmTextView) findViewById(R.id.tv_financing_stage);
        rlAddress = (RelativeLayout) findViewById(R.id.rl_address);
        tvAddress = (PmTextView) findViewById(R.id.tv_address);
        cetAddress = (PmClearEditText) findViewById(R.id.cet_address);
    }

    private void initData() {
        // 获取融资阶段数据
        try {
            // Each list loads in its own try block, so a failure loading one leaves the other
            // intact. The failed list stays empty or partly filled, and its picker then has fewer
            // rows.
            List<BaseFinancingStage> dataList = BaseDataUtil.getFinancingStageList();
            for (BaseFinancingStage data : dataList) {
                financingStageBeanItems.add(new FinancingStageBean(data.getId(), data.getName()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // 获取公司规模数据
        try {
            List<BaseCompanyScale> dataList = BaseDataUtil.getCompanyScaleList();
            for (BaseCompanyScale data : dataList) {
                // Scale entries also carry the start and end counts along with the id and name.
                companyScaleBeenItems.add(new CompanyScaleBean(data.getId(), data.getName(), data.getStartCount(), data.getEndCount()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initEvent() {
        // 上传Logo
        rlLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploads the chosen image as a logo. The two-argument onFinish receives local
                // paths and uploaded network paths; the one-argument variant is left empty here.
                SelectPhotoUtil.getInstance().selectPhoto(CreateCompanyActivity.getInstance(), true, true, true, BaseConstant.UPLOAD_TYPE_LOGO, new SelectPhotoUtil.OnSelectPhotoListener() {
                    @Override
                    public void onFinish(List<String> localUriList) {
                    }

                    @Override
                    public void onFinish(final List<String> uriList, final List<String> networkPathList) {
                        // Loading is hidden on both the finish and fail paths, before the UI work
                        // is posted.
                        hideLoading();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // An empty network path list counts as a failed upload. A tip
                                    // is shown and companyLogo keeps its previous value, so
                                    // checkData still blocks saving if no logo was ever uploaded.
                                    if (networkPathList.size() > 0) {
                                        // Only the first uploaded path is stored; it is the value
                                        // later sent as the logo parameter.
                                        companyLogo = networkPathList.get(0);
                                        llUploadLogo.setVisibility(View.GONE);
                                        ivLogo.setVisibility(View.VISIBLE);
                                        // The preview uses the local file when uriList has an
                                        // entry, and otherwise wraps the converted network URL in
                                        // a File. FitCenter runs before the circle transform, so
                                        // the image is scaled to fit and then cropped round.
                                        Glide.with(AppUtils.getContext())
                                                .load(new File(uriList.size() > 0
                                                        ? uriList.get(0)
                                                        : AppUtils.convertImgUrl(networkPathList.get(0))))
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .transform(new BitmapTransformation[]{new FitCenter(getApplicationContext()),
                                                        new GlideCircleTransform(CreateCompanyActivity.this)})
                                                .crossFade()
                                                .into(ivLogo);
                                    } else {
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
                    public void onFail(int code, String msg) {
                        hideLoading();
                        AppUtils.showTips(msg);
                    }
                });
            }
        });
        // 选择行业
        rlIndustry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current industry as a one-entry preselection holding only its id. When
                // nothing is chosen yet (industryId 0), the list is sent empty.
                ArrayList<BaseIndustry> industryList = new ArrayList<>();
                if (industryId > 0) {
                    BaseIndustry industry = new BaseIndustry();
                    industry.setId(industryId);
                    industryList.add(industry);
                }
                SelectIndustryActivity.startActivity(CreateCompanyActivity.getInstance(), REQUEST_SELECT_INDUSTRY, 1, industryList);
            }
        });
        // 选择公司地址
        rlAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditAddressActivity.startActivity(CreateCompanyActivity.getInstance(), addressInfo, "公司地址", REQUEST_SELECT_ADDRESS);
            }
        });
        // 公司规模
        rlScale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pvCompanyScale is built later in initEvent, but a click can only arrive after
                // initEvent returns, so the picker already exists here.
                pvCompanyScale.show();
            }
        });
        // 融资阶段
        rlFinancingStage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvFinancingStage.show();
            }
        });
        // 完成
        tvRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // saveData runs only when every checkData rule passes; otherwise checkData has
                // already shown a tip.
                if (checkData()) {
                    saveData();
                }
            }
        });
        //条件选择器初始化
        pvCompanyScale = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                tvScale.setText(companyScaleBeenItems.get(options1).getPickerViewText());
                companyScaleId = companyScaleBeenItems.get(options1).getId();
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
                        // The custom layout replaces the picker's own buttons. The confirm button
                        // calls returnData, which delivers the current selection to
                        // onOptionsSelect, and then dismisses. Cancel only dismisses and leaves
                        // the earlier selection and id unchanged.
                        final ImageView tvSubmit = (ImageView) v.findViewById(R.id.iv_sure);
                        final ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        final PmTextView tvTitle = (PmTextView) v.findViewById(R.id.tv_title);
                        tvTitle.setText("公司规模");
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
                }).build();

        // Supplied as a single-level list, so only options1 is meaningful in the select callback.
        pvCompanyScale.setPicker(companyScaleBeenItems);

        //条件选择器初始化
        pvFinancingStage = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                tvFinancingStage.setText(financingStageBeanItems.get(options1).getPickerViewText());
                financingStageId = financingStageBeanItems.get(options1).getId();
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
                        final ImageView tvSubmit = (ImageView) v.findViewById(R.id.iv_sure);
                        final ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        final PmTextView tvTitle = (PmTextView) v.findViewById(R.id.tv_title);
                        tvTitle.setText("融资阶段");
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData must run before dismiss so that the selection reaches
                                // onOptionsSelect.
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
                }).build();

        // Single-level data, matching the options1-only lookup in the select callback.
        pvFinancingStage.setPicker(financingStageBeanItems);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so the user sees one tip at a
     * time: logo, full name, short name, industry, scale, financing stage, then the picked
     * address. The typed address detail is not required.
     */
    private boolean checkData() {
        boolean result = true;
        String inputFullName = cetFullName.getText().toString().trim();
        String inputSortName = cetSortName.getText().toString().trim();
        String inputAddress = cetAddress.getText().toString().trim();
        if (StringUtils.isBlank(companyLogo)) {
            AppUtils.showTips("请上传公司Logo");
            result = false;
        } else if (StringUtils.isBlank(inputFullName)) {
            AppUtils.showTips("请填写公司全称");
            result = false;
        } else if (StringUtils.isBlank(inputSortName)) {
            AppUtils.showTips("请填写公司简称");
            result = false;
        } else if (industryId == 0) {
            AppUtils.showTips("请选择公司行业");
            result = false;
        } else if (companyScaleId == 0) {
            AppUtils.showTips("请选择公司规模");
            result = false;
        } else if (financingStageId == 0) {
            AppUtils.showTips("请选择融资阶段");
            result = false;
        } else if (StringUtils.isBlank(addressInfo.getAddress())) {
            AppUtils.showTips("请填写公司地址");
            result = false;
        }
        return result;
    }

    /**
     * Reads the fields again instead of reusing checkData's values. Each field is trimmed before
     * it is sent.
     */
    private void saveData() {
        String inputFullName = cetFullName.getText().toString().trim();
        String inputSortName = cetSortName.getText().toString().trim();
        String inputAddress = cetAddress.getText().toString().trim();
        showLoading("保存中...");
        // Adds the form values to the default parameters; AppTools.getSignParams then processes
        // the whole map before the request is sent.
        HashMap<String, Object> params = getDefaultParams();
        params.put("logo", companyLogo);
        params.put("fullName", inputFullName);
        params.put("sortName", inputSortName);
        params.put("industryId", industryId);
        params.put("financingStageId", financingStageId);
        params.put("companyScaleId", companyScaleId);
        // Joins the picked address and the typed detail with no separator. For example, a picked
        // address of "North Road 8" plus a detail of "Floor 3" is sent as "North Road 8Floor 3".
        params.put("companyAddress", addressInfo.getAddress() + inputAddress);
        params.put("addressLng", addressInfo.getAddressLng());
        params.put("addressLat", addressInfo.getAddressLat());
        params.put("cityId", addressInfo.getCityId());
        params.put("countyId", addressInfo.getCountyId());
        params.put("provinceId", addressInfo.getProvinceId());
        // The callback receives the current instance, and the result is delivered through the
        // PmCallback methods below.
        apiService.saveCompanyInfo(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<CompanyInfo>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<CompanyInfo>> response) {
                // A body code of 0 means success: loading is hidden, the returned CompanyInfo is
                // placed under RESPONSE_DATA, the result is set to RESULT_OK and the screen
                // finishes.
                if (response.body().code == 0) {
                    hideLoading();
                    Intent intent = new Intent();
                    intent.putExtra(BaseConstant.RESPONSE_DATA, response.body().data);

                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // The base onFail runs first, then the loading indicator is hidden.
                super.onFail(code, msg);
                hideLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by request code. resultCode is not checked; a result is applied only
        // when data carries the RESPONSE_DATA extra, so a child that returns without it changes
        // nothing.
        if (REQUEST_SELECT_INDUSTRY == requestCode) {
            if (null != data && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
                final BaseIndustry industry = (BaseIndustry) data.getSerializableExtra(BaseConstant.RESPONSE_DATA);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // industryId is set inside the posted runnable, so checkData sees the new
                        // industry only after the handler has run it.
                        industryId = industry.getId();
                        tvIndustry.setText(industry.getName());
                    }
                });
            }
        } else if (REQUEST_SELECT_ADDRESS == requestCode) {
            if (null != data && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
                // addressInfo is replaced at once, while the label update is posted to the
                // handler. Later address clicks pass this new object back to EditAddressActivity.
                addressInfo = (AddressInfo) data.getSerializableExtra(BaseConstant.RESPONSE_DATA);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvAddress.setText(addressInfo.getAddress());
                    }
                });
            }
        }
    }
}
