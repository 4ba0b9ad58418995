/*
 * Collects a feedback text and up to three images, then submits them to the server through
 * ApiService. SelectPhotoUtil picks and uploads the images. addImgToList turns the network paths
 * it returns into thumbnail views inside a wrap layout and keeps each path in imgList in step with
 * those views. A thumbnail's delete icon removes both the view and its path, and resetUploadTips
 * refreshes the counter and the upload button after every add or remove. On submit, checkData
 * requires non-blank text, then saveData sends the user id, the text and the image paths as a JSON
 * array, and closes the screen on success.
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

/**
 * 意见反馈
 */
public class FeedbackActivity extends AppBaseActivity {

    //当前activity静态实例
    private static FeedbackActivity instance;

    //控件
    private PmTextView tvTitle;//标题
    private PmTextView tvRightBtn;//提交按钮
    private RelativeLayout rlContent;//编辑卡片
    private PmClearEditText cetContent;//编辑框
    private PmTextView tvContentWordsCount;//字数统计
    private WrapLayout wlImgList;//图片列表
    private RelativeLayout rlUploadImg;//上传图片按钮
    private PmTextView tvUploadImgTips;//上传图片按钮提示

    //变量
    private int maxImgCount = 3;//最大可上传图片数量
    /**
     * Network paths of uploaded images in the order they were added. It is kept in step with the
     * child views of wlImgList and is sent as the image parameter.
     */
    private List<String> imgList = new ArrayList<>();//已上传文件列表
    private ApiService apiService = null;
    /**
     * Created in initView(View), and resetUploadTips posts through it, so that method needs the
     * screen to be built first.
     */
    private Handler handler = null;

    /**
     * 获取当前Activity静态实例
     *
     * @return 当前Activity静态实例
     */
    public static FeedbackActivity getInstance() {
        return instance;
    }

    /**
     * 启动当前界面
     */
    public static void startActivity(Activity baseActivity) {
        // Started without a request code, so no result is delivered back to the caller.
        Intent intent = new Intent(baseActivity, FeedbackActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // Built in initParms, before any view exists; saveData sends the request through it.
        apiService = getRetrofit().create(ApiService.class);
        //沉浸式状态栏
        AppUtils.initBar(this, false, false);
    }

    /**
     * 绑定当前界面布局
     */
    @Override
    public int bindLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView(View view) {
        //初始化参数
        instance = this;
        handler = new Handler();
        //初始化界面
        this.initView();
        //初始化事件
        this.initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if the static field still points to this screen, leaving a newer instance's
        // reference intact.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvTitle.setText("意见反馈");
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
     * 设置上传提示
     */
    private void resetUploadTips() {
        // Posting runs the update on the thread that created the handler, the one that built the
        // views, whichever thread calls this method.
        handler.post(new Runnable() {
            @Override
            public void run() {
                //上传个数提示
                if (imgList.size() > 0) {
                    // Shows the number held against the limit, for example 2/3 with two images.
                    tvUploadImgTips.setText(imgList.size() + "/" + maxImgCount);
                } else {
                    // With no images the button shows its plain label. The upload button is hidden
                    // exactly when three images are held and is shown again after any removal.
                    tvUploadImgTips.setText("上传图片");
                }
                //是否隐藏上传按钮
                rlUploadImg.setVisibility((imgList.size() == 3) ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * 初始化事件，绑定控件的点击事件
     */
    private void initEvent() {
        //提交按钮
        tvRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检测数据
                if (checkData()) {
                    //保存数据
                    saveData();
                }
            }
        });
        //编辑区域
        rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cetContent.requestFocus();
                // Tapping anywhere on the card focuses the edit box and opens the keyboard.
                KeyBoardUtils.openKeyBord(cetContent, getInstance());
            }
        });
        //输入变化
        cetContent.setOnTextChangeListener(new PmClearEditText.OnTextChangeListener() {
            @Override
            public void change(String textValue) {
                // Counts trimmed characters, so "  ok  " shows 2.
                tvContentWordsCount.setText(String.valueOf(textValue.trim().length()));
            }
        });
        //上传图片
        rlUploadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.closeKeyBord(cetContent, getInstance());
                //当前数量
                if (imgList.size() >= maxImgCount) {
                    // Refused once the limit is reached, a guard that holds even while the button
                    // is visible.
                    AppUtils.showTips("最多只能上传" + maxImgCount + "张图片");
                    return;
                }

                //图片上传
                SelectPhotoUtil.getInstance().selectPhoto(getInstance(), false, true, true, BaseConstant.UPLOAD_TYPE_FEEDBACK,
                        true, maxImgCount - imgList.size(), new SelectPhotoUtil.OnSelectPhotoListener() {

                            // This variant receives only local paths and does nothing; images are
                            // added only from the variant that carries network paths.
                            @Override
                            public void onFinish(List<String> pathList) {
                            }

                            @Override
                            public void onFinish(List<String> pathList, List<String> networkPathList) {
                                //隐藏
                                hideLoading();
                                //添加
                                if (networkPathList != null && networkPathList.size() > 0) {
                                    // Only uploaded network paths are added; a null or empty list
                                    // is reported as an upload failure. Example: with one image
                                    // held, the picker was allowed 3 - 1 = 2 more, and up to two
                                    // paths arrive here.
                                    addImgToList(networkPathList);
                                } else {
                                    AppUtils.showTips("图片上传失败");
                                }
                            }

                            @Override
                            public void onFail(int failCode, String failedMsg) {
                                // The loading indicator is hidden on failure too, and the failure
                                // message is shown as given.
                                hideLoading();
                                AppUtils.showTips(failedMsg);
                            }
                        });
            }
        });
    }

    /**
     * 添加图片
     *
     * @param pathList 图片
     */
    private void addImgToList(List<String> pathList) {
        //图片显示大小
        WrapLayout.LayoutParams layoutParams = new WrapLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_160), getResources()
                .getDimensionPixelOffset(R.dimen.space_px_dp_160));

        // Every item from this call gets the same LayoutParams instance, built from the
        // space_px_dp_160 dimension for both width and height; each path becomes one thumbnail
        // item.
        for (String imgPath : pathList) {
            // A path whose item cannot be built is skipped, and the loop goes on with the next
            // path.
            try {
                //创建控件
                View itemView = getLayoutInflater().inflate(R.layout.layout_upload_img_item, null);

                //图片
                ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_img);
                // Loads the path after AppUtils.convertImgUrl, caches it on disk, shows
                // default_img on error and center-crops the image into the square view.
                Glide.with(AppUtils.getContext())
                        .load(AppUtils.convertImgUrl(imgPath))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存全尺寸
                        .error(R.drawable.default_img)
                        .transform(new CenterCrop(getInstance()))
                        .crossFade()
                        .into(imageView);

                //删除按钮
                ImageView closeView = (ImageView) itemView.findViewById(R.id.iv_delete);
                // All delete icons share one listener, which finds its item through the icon's
                // parent.
                closeView.setOnClickListener(removeImgClickListener);

                //布局参数
                itemView.setTag(imgPath);
                // The tag holds the path so the delete listener can remove the matching entry from
                // imgList.
                itemView.setLayoutParams(layoutParams);

                //添加
                wlImgList.addView(itemView);
                // The view and the path are added one after the other, which keeps imgList in the
                // same order as the layout's children.
                imgList.add(imgPath);
            } catch (Exception ex) {
            }
        }

        //提示
        resetUploadTips();
    }

    View.OnClickListener removeImgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //删除当前图片
            RelativeLayout rlImgView = (RelativeLayout) v.getParent();
            // Needs the delete icon's direct parent to be the item root, a RelativeLayout tagged
            // with its path.
            String imgPath = rlImgView.getTag().toString();
            // List.remove(Object) drops only the first equal entry, so if the same path was added
            // twice, one copy stays for the other view.
            imgList.remove(imgPath);
            wlImgList.removeView(rlImgView);

            //提示
            resetUploadTips();
        }
    };

    /**
     * 检测数据
     *
     * @return 校验结果 true：通过 false：不通过
     */
    private boolean checkData() {
        //校验结果
        boolean checkResult = true;
        // Only emptiness is checked here; feedback text has no length limit in this class.
        String inputContent = cetContent.getText().toString().trim();
        //检测内容是否空
        if (StringUtils.isBlank(inputContent)) {
            AppUtils.showTips("请填写意见或反馈");
            checkResult = false;
        }
        return checkResult;
    }

    /**
     * 提交数据
     */
    private void saveData() {
        String inputContent = cetContent.getText().toString().trim();
        //接口参数
        HashMap<String, Object> params = AppTools.getDefaultParams();
        params.put("userId", ACacheUtils.getUserId());//用户id
        params.put("remark", inputContent);//反馈内容
        // Images are sent as a JSON array string, for example ["a.jpg","b.jpg"], and an empty list
        // is sent as [].
        params.put("image", JSONArray.toJSONString(imgList));//图片

        //请求接口
        apiService.saveFeedback(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<Object>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<Object>> response) {
                // On success a tip is shown and the screen closes; no result is passed back
                // because the screen was started without a request code.
                AppUtils.showTips("提交成功");
                FeedbackActivity.this.finish();
            }
        });
    }
}
