/*
 * Lets the user edit one single-line value described by an EditDataParam, then returns the trimmed
 * text to the caller that started it for a result. initData shapes the edit box from the
 * parameter. Numeric values get a digits-and-decimal-point key listener, a positive maximum
 * becomes a hard input length limit, and the counter row shows only for text that has a positive
 * maximum. The save icon runs checkData, which requires non-blank text and, when a positive
 * minimum is set, at least that many characters. Only then does saveData return the text and close
 * the screen.
 */
package com.pm.product.zp.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmClearEditText;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.EditDataParam;

/**
 * 单行编辑单项内容
 */
public class EditContentSingleActivity extends AppBaseActivity {

    //当前activity静态实例
    private static EditContentSingleActivity instance;

    //参数
    private static String CONTENT_PARAM = "contentParam";//编辑参数

    //控件
    private PmTextView tvTitle;//标题
    private ImageView ivRightBtn;//提交按钮
    private PmClearEditText cetContent;//编辑框
    private LinearLayout llInputCount;//输入统计
    private PmTextView tvContentWordsCount;//字数统计
    private PmTextView tvTotalWordsCount;//最大字数

    //变量
    private EditDataParam contentParam = new EditDataParam();//编辑参数
    private Handler handler = null;

    /**
     * 获取当前Activity静态实例
     *
     * @return 当前Activity静态实例
     */
    public static EditContentSingleActivity getInstance() {
        // Null before initView(View) sets it and after onDestroy clears it.
        return instance;
    }

    /**
     * 启动当前界面
     *
     * @param baseActivity 界面
     * @param contentParam 编辑参数
     * @param reqCode      请求码
     */
    public static void startActivity(Activity baseActivity, EditDataParam contentParam, int reqCode) {
        // The parameter is carried as an intent extra under CONTENT_PARAM, and the caller gets the
        // result in onActivityResult under reqCode.
        Intent intent = new Intent(baseActivity, EditContentSingleActivity.class);
        intent.putExtra(CONTENT_PARAM, contentParam);
        baseActivity.startActivityForResult(intent, reqCode);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        if (parms != null && (parms.containsKey(CONTENT_PARAM))) {//初始化参数
            // Without the key, the default empty EditDataParam from the field declaration stays in
            // use.
            contentParam = (EditDataParam) parms.getSerializable(CONTENT_PARAM);
        }
        //沉浸式状态栏
        AppUtils.initBar(this, false, false);
    }

    /**
     * 绑定当前界面布局
     */
    @Override
    public int bindLayout() {
        return R.layout.activity_edit_content_single;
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
        //初始化数据
        this.initData();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        tvTitle = (PmTextView) $(R.id.tv_title);
        ivRightBtn = (ImageView) $(R.id.iv_right_btn);

        cetContent = (PmClearEditText) $(R.id.cet_content);
        llInputCount = (LinearLayout) $(R.id.ll_input_count);
        tvContentWordsCount = (PmTextView) $(R.id.tv_content_words_count);
        tvTotalWordsCount = (PmTextView) $(R.id.tv_total_words_count);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //信息
        cetContent.setText(contentParam.getContentData());
        cetContent.setHint(contentParam.getContentHint());
        // Moves the cursor after the preset text so new input is appended.
        cetContent.setSelection(contentParam.getContentData().length());

        //数字
        if (contentParam.isNumber()) {
            // Unsigned with decimals allowed, so a minus sign cannot be typed; for numbers the
            // counter row is hidden whatever the maximum.
            cetContent.setKeyListener(new DigitsKeyListener(false, true));//设置输入只能是数字和小数点
            llInputCount.setVisibility(View.GONE);
        }
        //字符串
        else {
            // A maximum of zero or less sets no limit, so there is nothing to count against and
            // the row is hidden.
            if (contentParam.getContentLengthMax() > 0) {
                llInputCount.setVisibility(View.VISIBLE);
            } else {
                llInputCount.setVisibility(View.GONE);
            }
        }
        //最大长度
        if (contentParam.getContentLengthMax() > 0) {
            // Caps the raw input length, spaces included, so the trimmed text checked later can
            // never be longer than the maximum and checkData needs no maximum check. setFilters
            // replaces any filters the edit box already had.
            cetContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(contentParam.getContentLengthMax())});
        }
        //标题
        tvTitle.setText(contentParam.getContentTitle());
        //字数
        tvContentWordsCount.setText(String.valueOf(contentParam.getContentData().trim().length()));
        // The maximum is written even when the row that holds it is hidden.
        tvTotalWordsCount.setText(String.valueOf(contentParam.getContentLengthMax()));
    }

    /**
     * 初始化事件，绑定控件的点击事件
     */
    private void initEvent() {
        //提交按钮
        ivRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检测数据
                if (checkData()) {
                    //保存数据
                    saveData();
                }
            }
        });
        //输入变化
        cetContent.setOnTextChangeListener(new PmClearEditText.OnTextChangeListener() {
            @Override
            public void change(String textValue) {
                // Counts trimmed characters, matching the initial count from initData; " 12 "
                // shows 2.
                tvContentWordsCount.setText(String.valueOf(textValue.trim().length()));
            }
        });
    }

    /**
     * 检测数据
     *
     * @return 校验结果 true：通过 false：不通过
     */
    private boolean checkData() {
        //校验结果
        boolean checkResult = true;
        String inputContent = cetContent.getText().toString().trim();
        //检测内容是否空
        if (StringUtils.isBlank(inputContent)) {
            AppUtils.showTips("请填写" + contentParam.getContentTitle());
            checkResult = false;
        }
        //检测字数是否小于最小值
        else if (contentParam.getContentLengthMin() > 0 && inputContent.length() < contentParam.getContentLengthMin()) {
            AppUtils.showTips(contentParam.getContentTitle() + "不足" + contentParam.getContentLengthMin() + "个字");
            checkResult = false;
        }
        return checkResult;
    }

    /**
     * 提交数据
     */
    private void saveData() {
        Intent resultIntent = new Intent();
        // Returns the trimmed text under BaseConstant.RESPONSE_DATA with RESULT_OK, then closes
        // the screen.
        resultIntent.putExtra(BaseConstant.RESPONSE_DATA, cetContent.getText().toString().trim());
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only if no newer instance has replaced it.
        if (instance == this) {
            instance = null;
        }
    }
}
