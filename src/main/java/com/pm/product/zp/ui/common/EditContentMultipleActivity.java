/*
 * Lets the user edit one multi-line text value described by an EditDataParam, then hands the
 * trimmed text back to the caller that started it for a result. startActivity puts the parameter
 * into the intent, and initParms reads it back. initView(View) then binds the widgets, wires the
 * listeners and fills the fields, in that order, because initData writes into the views that
 * initView finds. The save button runs checkData, which requires non-blank text within the minimum
 * and maximum lengths. Only when that passes does saveData return the text and close the screen.
 */
package com.pm.product.zp.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmClearEditText;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.KeyBoardUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.EditDataParam;

/**
 * 多行编辑单条内容
 */
public class EditContentMultipleActivity extends AppBaseActivity {

    //当前activity静态实例
    private static EditContentMultipleActivity instance;

    //参数
    private static String CONTENT_PARAM = "contentParam";//编辑参数

    //控件
    private PmTextView tvTitle;//标题
    private PmTextView tvRightBtn;//提交按钮
    private RelativeLayout rlContent;//编辑卡片
    private PmClearEditText cetContent;//编辑框
    private PmTextView tvContentWordsCount;//字数统计
    private PmTextView tvTotalWordsCount;//最大字数

    //变量
    private EditDataParam contentParam = new EditDataParam();//编辑参数
    /**
     * Created in initView(View) on the thread that builds the screen; nothing in this class posts
     * to it.
     */
    private Handler handler = null;

    /**
     * 获取当前Activity静态实例
     *
     * @return 当前Activity静态实例
     */
    public static EditContentMultipleActivity getInstance() {
        // Set in initView(View) and cleared in onDestroy, so this returns null before the screen
        // is built and after it is destroyed; the listeners pass it to KeyBoardUtils.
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
        // The parameter travels as an intent extra under CONTENT_PARAM, which initParms reads
        // back; the result reaches the caller's onActivityResult under reqCode.
        Intent intent = new Intent(baseActivity, EditContentMultipleActivity.class);
        intent.putExtra(CONTENT_PARAM, contentParam);
        baseActivity.startActivityForResult(intent, reqCode);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        if (parms != null && (parms.containsKey(CONTENT_PARAM))) {//初始化参数
            // When the key is absent, the empty EditDataParam created with the field stays in use.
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
        return R.layout.activity_edit_content_multiple;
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
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvRightBtn = (PmTextView) findViewById(R.id.tv_right_btn);

        rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        cetContent = (PmClearEditText) findViewById(R.id.cet_content);
        tvContentWordsCount = (PmTextView) findViewById(R.id.tv_content_words_count);
        tvTotalWordsCount = (PmTextView) findViewById(R.id.tv_total_words_count);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //信息
        tvRightBtn.setText("保存");
        // Preset text and hint come from the parameter, and the cursor is then moved to the end of
        // the preset text so typing appends to it.
        cetContent.setText(contentParam.getContentData());
        cetContent.setHint(contentParam.getContentHint());
        cetContent.setSelection(contentParam.getContentData().length());
        tvTitle.setText(contentParam.getContentTitle());
        // The first count uses the trimmed length, the same as the listener.
        tvContentWordsCount.setText(String.valueOf(contentParam.getContentData().trim().length()));
        // The maximum is displayed here and tested in checkData.
        tvTotalWordsCount.setText(String.valueOf(contentParam.getContentLengthMax()));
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
                // Tapping anywhere on the card focuses the edit box and opens the keyboard, so the
                // whole card acts as the input target.
                KeyBoardUtils.openKeyBord(cetContent, getInstance());
            }
        });
        //输入变化
        cetContent.setOnTextChangeListener(new PmClearEditText.OnTextChangeListener() {
            @Override
            public void change(String textValue) {
                // Counts characters after trimming, so leading and trailing spaces are left out;
                // for input "  abc " it shows 3.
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
        // All checks use the trimmed text, the same value saveData returns. Example with minimum
        // 10 and maximum 500: "hello" has length 5 and fails the minimum check with a tip that it
        // is short of 10 characters, while a 600-character text fails the maximum check.
        String inputContent = cetContent.getText().toString().trim();
        //检测内容是否空
        if (StringUtils.isBlank(inputContent)) {
            AppUtils.showTips("请填写" + contentParam.getContentTitle());
            checkResult = false;
        }
        //检测字数是否小于最小值
        else if (inputContent.length() < contentParam.getContentLengthMin()) {
            AppUtils.showTips(contentParam.getContentTitle() + "不足" + contentParam.getContentLengthMin() + "个字");
            checkResult = false;
        }
        //检测字数是否大于最大值
        else if (inputContent.length() > contentParam.getContentLengthMax()) {
            AppUtils.showTips(contentParam.getContentTitle() + "超过" + contentParam.getContentLengthMax() + "个字");
            checkResult = false;
        }
        return checkResult;
    }

    /**
     * 提交数据
     */
    private void saveData() {
        Intent resultIntent = new Intent();
        // The trimmed text is returned under BaseConstant.RESPONSE_DATA with RESULT_OK, and finish
        // then closes the screen so the caller receives it.
        resultIntent.putExtra(BaseConstant.RESPONSE_DATA, cetContent.getText().toString().trim());
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only while the static field still points to this screen, so a newer instance
        // that has already replaced it keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }
}
