/*
 * Collects report text and uploaded images, then submits them to the server. startActivity packs
 * the report object type, object id and content id into the intent, and initParms reads them back
 * and creates the ApiService. initView(View) sets the static instance and the Handler before
 * wiring views and events. Each image chosen through SelectPhotoUtil comes back as a network path.
 * That path becomes a tile in wlImgList, tagged with the path, and an entry in imgList; the delete
 * listener and resetUploadTips keep the two in step. Submitting checks for non-blank text, posts
 * the fields with imgList as JSON, and finishes on success.
 */
package com.pm.product.zp.ui.common;

import am.widget.wraplayout.WrapLayout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmClearEditText;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.KeyBoardUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.common.SelectPhotoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class ReportActivity extends AppBaseActivity {

    /**
     * 当前实例
     */
    private static ReportActivity instance;

    /**
     * 获取当前实例
     */
    public static ReportActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is cleared only if it still names this object, so a newer ReportActivity
        // keeps its own.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * These keys are shared by startActivity and initParms and must match for the values to
     * arrive.
     */
    private static String REPORT_OBJECT = "reportObject";
    private static String REPORT_OBJECT_ID = "reportObjectId";
    private static String REPORT_CONTENT_ID = "reportContentId";

    /**
     * The three values are sent unchanged by saveData as reportObject, reportObjectId and
     * reportContentId.
     */
    public static void startActivity(Activity baseActivity, int reportObject, long reportObjectId, long reportContentId) {
        Intent intent = new Intent(baseActivity, ReportActivity.class);
        //传递参数
        intent.putExtra(REPORT_OBJECT, reportObject);
        intent.putExtra(REPORT_OBJECT_ID, reportObjectId);
        intent.putExtra(REPORT_CONTENT_ID, reportContentId);
        //启动
        baseActivity.startActivity(intent);
    }

    //举报参数
    private int reportObject = 0;
    private long reportObjectId = 0;
    private long reportContentId = 0;

    /**
     * 初始化传递参数
     *
     */
    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        //获取参数
        if (parms != null) {
            if (parms.containsKey(REPORT_OBJECT)) {
                reportObject = parms.getInt(REPORT_OBJECT);
            }
            if (parms.containsKey(REPORT_OBJECT_ID)) {
                reportObjectId = parms.getLong(REPORT_OBJECT_ID);
            }
            if (parms.containsKey(REPORT_CONTENT_ID)) {
                reportContentId = parms.getLong(REPORT_CONTENT_ID);
            }
        }
        //初始化接口请求服务
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this, false, false);
    }

    /**
     * 绑定布局
     */
    @Override
    public int bindLayout() {
        return R.layout.activity_report;
    }

    /**
     * 初始化View
     *
     */
    @Override
    public void initView(View view) {
        //设置当前实例
        instance = this;
        //用户操作句柄
        handler = new Handler();
        //初始化视图
        initView();
        //初始化事件
        initEvent();
    }

    //维护数据
    private PmTextView tvTitle;
    private PmTextView tvRightBtn;
    private RelativeLayout rlContent;
    private PmClearEditText cetContent;
    private PmTextView tvContentWordsCount;
    private WrapLayout wlImgList;
    private RelativeLayout rlUploadImg;
    private PmTextView tvUploadImgTips;

    //上传图片的最大限制
    private int maxImgCount = 3;
    //用户保存的图片列表
    private List<String> imgList = new ArrayList<>();
    //接口请求服务与用户操作句柄
    private ApiService apiService = null;
    private Handler handler = null;

    /**
     * 初始化视图
     *
     */
    private void initView() {
        //头部操作按钮
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvTitle.setText("举报");

        tvRightBtn = (PmTextView) findViewById(R.id.tv_right_btn);
        tvRightBtn.setText("提交");

        rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        cetContent = (PmClearEditText) findViewById(R.id.cet_content);
        tvContentWordsCount = (PmTextView) findViewById(R.id.tv_content_words_count);

        wlImgList = (WrapLayout) findViewById(R.id.wl_img_list);
        rlUploadImg = (RelativeLayout) findViewById(R.id.rl_upload_img);
        tvUploadImgTips = (PmTextView) findViewById(R.id.tv_upload_img_tips);
    }

    /**
     * 重新设置上传按钮的提示数据
     *
     */
    private void resetUploadTips() {
        // The Handler was created on the UI thread in initView(View), so the label update runs on
        // that thread whichever thread calls this method.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // With two images the label reads "2/3"; with none it falls back to the upload
                // prompt.
                if (imgList.size() > 0) {
                    tvUploadImgTips.setText(imgList.size() + "/" + maxImgCount);
                } else {
                    tvUploadImgTips.setText("上传图片");
                }
            }
        });
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        //提交按钮的点击事件
        tvRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //校验数据
                if (checkData()) {
                    saveData();
                }
            }
        });

        //rlContent的点击事件
        rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cetContent.requestFocus();
                KeyBoardUtils.openKeyBord(cetContent, ReportActivity.getInstance());
            }
        });

        //监听输入字符
        cetContent.setOnTextChangeListener(new PmClearEditText.OnTextChangeListener() {
            @Override
            public void change(String textValue) {
                // The counter shows the trimmed length, so "  ab " counts as 2.
                tvContentWordsCount.setText(String.valueOf(textValue.trim().length()));
            }
        });

        //点击上传图片
        rlUploadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭键盘
                KeyBoardUtils.closeKeyBord(cetContent, ReportActivity.getInstance());
                //上传图片
                if (imgList.size() >= maxImgCount) {
                    AppUtils.showTips("最多只能上传" + maxImgCount + "张图片");
                } else {
                    //上传图片
                    SelectPhotoUtil.getInstance().selectPhoto(ReportActivity.getInstance(), false, true, true, BaseConstant.UPLOAD_TYPE_REPORT, true, (maxImgCount - imgList.size()), new SelectPhotoUtil.OnSelectPhotoListener() {
                        @Override
                        public void onFinish(List<String> pathList) {
                        }

                        @Override
                        public void onFinish(List<String> pathList, List<String> networkPathList) {
                            //隐藏进度条
                            ReportActivity.this.hideLoading();
                            // A null or empty network list is reported as an upload failure, and
                            // nothing is added.
                            if (networkPathList != null && networkPathList.size() > 0) {
                                //当成功生成网络地址后，将此地址添加到自定义地址列表保存
                                addImgToList(networkPathList);
                            } else {
                                AppUtils.showTips("图片上传失败");
                            }
                        }

                        @Override
                        public void onFail(int code, String message) {
                            //隐藏进度条
                            ReportActivity.this.hideLoading();
                            //显示失败原因
                            AppUtils.showTips(message);
                        }
                    });
                }
            }
        });
    }

    /**
     * 添加需要上传的图片
     *
     * @param networkPathList 上传后的网络图片地址列表
     */
    private void addImgToList(List<String> networkPathList) {
        //定义布局参数
        WrapLayout.LayoutParams layoutParams = new WrapLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_160), getResources().getDimensionPixelOffset(R.dimen.space_px_dp_160));
        //添加数据
        for (String imgPath : networkPathList) {
            // Each path has its own try, so a failing image is skipped while the rest are still
            // added. The path goes into imgList only after its view is attached, which keeps the
            // list and the tiles matched.
            try {
                //获取布局
                View itemView = getLayoutInflater().inflate(R.layout.layout_upload_img_item, null);
                ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_img);
                //设置图片
                Glide.with(AppUtils.getContext())
                        .load(AppUtils.convertImgUrl(imgPath))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.default_img)
                        .transform(new CenterCrop(ReportActivity.this))
                        .crossFade()
                        .into(imageView);
                //删除图片点击事件
                ImageView closeView = (ImageView) itemView.findViewById(R.id.iv_delete);
                closeView.setOnClickListener(removeImgClickListener);
                //设置当前图片存放的图片路径
                itemView.setTag(imgPath);
                //设置布局参数
                itemView.setLayoutParams(layoutParams);
                //添加此布局
                wlImgList.addView(itemView);
                //添加到实际的列表维护数据中
                imgList.add(imgPath);
            } catch (Exception ex) {
            }
        }
        //重新显示上传按钮的显示
        resetUploadTips();
    }

    /**
     * Assumes the delete icon's direct parent is the tile root tagged in addImgToList.
     * List.remove(Object) drops only the first equal path, so duplicate uploads lose one entry per
     * tap.
     */
    View.OnClickListener removeImgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //获取需要删除的View
            RelativeLayout rlImgView = (RelativeLayout) v.getParent();
            String imgPath = rlImgView.getTag().toString();
            //删除list中数据
            imgList.remove(imgPath);
            //删除当前View
            wlImgList.removeView(rlImgView);
            //重新设置提示数据
            resetUploadTips();
        }
    };

    /**
     * 校验数据
     */
    private boolean checkData() {
        // Trimmed text must be non-blank; images are optional.
        boolean checkResult = true;
        //获取输入值
        String inputContent = cetContent.getText().toString().trim();
        String tipsMessage = "";

        //逐个判断值
        if (StringUtils.isBlank(inputContent)) {
            tipsMessage = "请填写举报内容";
            checkResult = false;
        }

        //显示提示信息
        if (!checkResult) {
            AppUtils.showTips(tipsMessage);
        }
        return checkResult;
    }

    /**
     * 保存数据
     */
    private void saveData() {
        //获取输入值
        String inputContent = cetContent.getText().toString().trim();

        // The image field holds the paths as a JSON array string, for example ["a","b"], or "[]"
        // when none were uploaded.
        HashMap<String, Object> params = AppTools.getDefaultParams();
        params.put("userId", ACacheUtils.getUserId());
        params.put("remark", inputContent);
        params.put("reportObject", reportObject);
        params.put("reportObjectId", reportObjectId);
        params.put("reportContentId", reportContentId);
        params.put("image", JSONArray.toJSONString(imgList));
        // Parameters are signed before sending. Only onSuc is overridden here: it shows a tip and
        // closes the page.
        apiService.saveReport(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<Object>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<Object>> response) {
                AppUtils.showTips("提交成功");
                ReportActivity.this.finish();
            }
        });
    }
}
