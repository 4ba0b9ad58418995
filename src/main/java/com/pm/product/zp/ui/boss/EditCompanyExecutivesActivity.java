/*
 * Lets the user add a new company executive or edit an existing one: avatar, name, position and
 * introduction. A caller opens it with startActivity, passing a CompanyExecutivesInfo record.
 * initParms reads the record, then initView(View) finds the views, fills them when the record's id
 * is positive, and wires the listeners. The record in executivesData is shared state: the avatar
 * upload callback writes its avatar path, and checkData and saveData read it. A successful save
 * returns the server's record to the caller with RESULT_OK and closes the screen; initView and its
 * helpers dereference executivesData without a null check, so the caller must supply the record
 * extra.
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
import com.pm.product.zp.model.CompanyExecutivesInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 编辑公司高管界面
 */
public class EditCompanyExecutivesActivity extends AppBaseActivity {
    /*************************************常量区***************************************/
    //高管数据
    private static String EXECUTIVES_DATA="executivesData";

    /*************************************变量区***************************************/
    private static EditCompanyExecutivesActivity instance;

    /**
     * Created in initParms from the base class's Retrofit instance and used only by saveData to
     * call the add or update endpoint.
     */
    private ApiService apiService = null;

    //高管信息
    private CompanyExecutivesInfo executivesData=null;

    private PmTextView tvTitle;
    private ImageView ivAvatar;
    /**
     * Each row layout wraps one input, so tapping anywhere in the row focuses that input and opens
     * the keyboard.
     */
    private LinearLayout llExecutivesName,llExecutivesPosition,llExecutivesDesc;
    private PmClearEditText cetExecutivesName,cetExecutivesPosition,cetExecutivesDesc;
    /**
     * Each counter shows String.length() of its input, for example 5 for a five-character
     * position, and is updated on every text change.
     */
    private PmTextView tvExecutivesNameWordsCount,tvExecutivesPositionWordsCount,tvExecutivesDescWordsCount,tvSave;

    /**
     * Created in initView on the thread that runs it, so posted runnables run there; the avatar
     * upload callback uses it to update the preview.
     */
    private Handler handler=null;

    /*************************************共有方法区***********************************/
    /**
     * 获取当前实例
     * @return
     */
    public static EditCompanyExecutivesActivity getInstance() {
        // Returns null once the instance set by the latest initView has been destroyed.
        return instance;
    }

    /**
     * 启动当前Activity
     * @param baseActivity
     * @param executivesData
     * @param requestCode
     */
    public static void startActivity(Activity baseActivity, CompanyExecutivesInfo executivesData,int requestCode){
        Intent intent = new Intent(baseActivity, EditCompanyExecutivesActivity.class);
        // initParms reads this extra back with getSerializable, so the record must be
        // Serializable.
        intent.putExtra(EXECUTIVES_DATA,executivesData);
        // The caller gets the result in onActivityResult under requestCode: RESULT_OK with
        // BaseConstant.RESPONSE_DATA after a successful save.
        baseActivity.startActivityForResult(intent,requestCode);
    }

    /**
     * 初始化参数
     * @param parms
     */
    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);

        if (parms != null && parms.containsKey(EXECUTIVES_DATA)){
            // If the key is absent, executivesData stays null.
            executivesData=(CompanyExecutivesInfo)parms.getSerializable(EXECUTIVES_DATA);
        }

        apiService = getRetrofit().create(ApiService.class);

        //初始化状态栏
        AppUtils.initBar(this,false,false);
    }

    /**绑定当前ContentView布局文件**/
    @Override
    public int bindLayout() {
        return R.layout.activity_edit_company_executives;
    }

    /**
     * 初始化视图
     * @param view
     */
    @Override
    public void initView(View view) {
        // getInstance() returns the activity that most recently ran this method, until that activity is destroyed. The callbacks
        // below use it as their Context.
        instance=this;

        // Handler() with no Looper binds to the current thread's Looper.
        handler=new Handler();

        setBaseHandler(handler);

        //初始化视图
        initView();

        //初始化数据
        initData();

        //初始化事件
        initEvent();
    }

    /**
     * 初始化视图
     */
    private void initView(){
        tvTitle=(PmTextView)findViewById(R.id.tv_title);
        // A positive id marks a record that already exists on the server; 0 or a negative id means
        // a new executive, and the same test chooses the endpoint in saveData.
        if (executivesData.getId()>0){
            tvTitle.setText("编辑高管");
        }else{
            tvTitle.setText("添加高管");
        }

        ivAvatar=(ImageView) findViewById(R.id.iv_avatar);

        llExecutivesName=(LinearLayout) findViewById(R.id.ll_executives_name);
        cetExecutivesName=(PmClearEditText) findViewById(R.id.cet_executives_name);
        tvExecutivesNameWordsCount=(PmTextView)findViewById(R.id.tv_executives_name_words_count);

        llExecutivesPosition=(LinearLayout)findViewById(R.id.ll_executives_position);
        cetExecutivesPosition=(PmClearEditText) findViewById(R.id.cet_executives_position);
        tvExecutivesPositionWordsCount=(PmTextView)findViewById(R.id.tv_executives_position_words_count);

        llExecutivesDesc=(LinearLayout) findViewById(R.id.ll_executives_desc);
        cetExecutivesDesc=(PmClearEditText) findViewById(R.id.cet_executives_desc);
        tvExecutivesDescWordsCount=(PmTextView) findViewById(R.id.tv_executives_desc_words_count);

        tvSave=(PmTextView)findViewById(R.id.tv_save);
    }

    /**
     * 初始化数据
     */
    private void initData(){
        // For a new record the fields stay empty and the avatar keeps whatever the layout shows.
        if (executivesData.getId()>0){
            // The stored avatar path goes through convertImgUrl before loading; the image is
            // centre-cropped, then given rounded corners of the space_px_dp_12 size, with
            // icon_default_img on error.
            Glide.with(AppUtils.getContext()).load(AppUtils.convertImgUrl(executivesData.getAvatar())).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_default_img).transform(new BitmapTransformation[]{new CenterCrop(getInstance()),new GlideRoundTransform(getInstance(),getResources().getDimensionPixelOffset(R.dimen.space_px_dp_12))}).crossFade().into(ivAvatar);

            cetExecutivesName.setText(executivesData.getName());
            // Puts the cursor after the loaded name so typing appends to it.
            cetExecutivesName.setSelection(cetExecutivesName.getText().toString().length());
            // Counters are set from the loaded text here, so a loaded three-character name shows 3
            // before any edit.
            tvExecutivesNameWordsCount.setText(String.valueOf(cetExecutivesName.getText().toString().length()));

            cetExecutivesDesc.setText(executivesData.getIntroduction());
            tvExecutivesDescWordsCount.setText(String.valueOf(cetExecutivesDesc.getText().toString().length()));

            cetExecutivesPosition.setText(executivesData.getPosition());
            tvExecutivesPositionWordsCount.setText(String.valueOf(cetExecutivesPosition.getText().toString().length()));
        }
    }

    /**
     * 初始化事件
     */
    private void initEvent(){
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked image is uploaded as UPLOAD_TYPE_COMPANY_AVATAR, and the result
                // arrives in the listener below.
                SelectPhotoUtil.getInstance().selectPhoto(getInstance(), false, true, true, BaseConstant.UPLOAD_TYPE_COMPANY_AVATAR, new SelectPhotoUtil.OnSelectPhotoListener() {
                    @Override
                    public void onFinish(List<String> pathList) {
                    }

                    // This overload does the work: pathList holds local files and networkPathList
                    // the uploaded paths, and only the first of each is used.
                    @Override
                    public void onFinish(final List<String> pathList, final List<String> networkPathList) {
                        hideLoading();
                        // Posting through the handler runs the record update and preview on the
                        // handler's thread, not the callback's.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    // An empty network list is treated as a failed upload and
                                    // leaves the previous avatar in place.
                                    if (networkPathList.size()>0){
                                        // The uploaded path, not the local file, is stored;
                                        // checkData requires it and saveData sends it.
                                        executivesData.setAvatar(networkPathList.get(0));
                                        // The preview prefers the first local file, so the picked
                                        // image shows without a download.
                                        Glide.with(AppUtils.getContext()).load(new File(pathList.size()>0?pathList.get(0):AppUtils.convertImgUrl(networkPathList.get(0))))
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .transform(new BitmapTransformation[]{new CenterCrop(getInstance()),new GlideRoundTransform(getInstance(),getResources().getDimensionPixelOffset(R.dimen.space_px_dp_12))})
                                                .crossFade()
                                                .into(ivAvatar);
                                    }else{
                                        AppUtils.showTips("高管头像上传失败");
                                    }
                                }catch (Exception ex){
                                    // If the preview throws after setAvatar, the new path stays in
                                    // the record even though a failure tip is shown.
                                    Log.e(TAG,"高管头像上传失败：",ex);
                                    AppUtils.showTips("高管头像上传失败");
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(int resCode, String msg) {
                        // Only hides the loading indicator and shows the message; the record's
                        // avatar is unchanged.
                        hideLoading();
                        AppUtils.showTips(msg);
                    }
                });
            }
        });

        llExecutivesName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cetExecutivesName.requestFocus();
                KeyBoardUtils.openKeyBord(cetExecutivesName,getInstance());
            }
        });
        cetExecutivesName.setOnTextChangeListener(new PmClearEditText.OnTextChangeListener() {
            @Override
            public void change(String textValue) {
                tvExecutivesNameWordsCount.setText(String.valueOf(textValue.length()));
            }
        });

        llExecutivesPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cetExecutivesPosition.requestFocus();
                KeyBoardUtils.openKeyBord(cetExecutivesPosition,getInstance());
            }
        });
        cetExecutivesPosition.setOnTextChangeListener(new PmClearEditText.OnTextChangeListener() {
            @Override
            public void change(String textValue) {
                tvExecutivesPositionWordsCount.setText(String.valueOf(textValue.length()));
            }
        });

        llExecutivesDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cetExecutivesDesc.requestFocus();
                KeyBoardUtils.openKeyBord(cetExecutivesDesc,getInstance());
            }
        });
        cetExecutivesDesc.setOnTextChangeListener(new PmClearEditText.OnTextChangeListener() {
            @Override
            public void change(String textValue) {
                tvExecutivesDescWordsCount.setText(String.valueOf(textValue.length()));
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every check passes; checkData shows its own tip.
                if (checkData()){
                    saveData();
                }
            }
        });
    }

    //校验数据
    private boolean checkData(){
        // The checks run in a fixed order and stop at the first failure, so with both avatar and
        // name blank only the avatar tip appears. Inputs are trimmed first.
        boolean checkResult=true;
        String inputExecutivesName,inputExecutivesPosition,inputExecutivesDesc;

        inputExecutivesName=cetExecutivesName.getText().toString().trim();
        inputExecutivesPosition=cetExecutivesPosition.getText().toString().trim();
        inputExecutivesDesc=cetExecutivesDesc.getText().toString().trim();

        // The avatar comes from the record, not from an input: either loaded with an existing
        // executive or set by a successful upload.
        if(StringUtils.isBlank(executivesData.getAvatar())){
            AppUtils.showTips("请上传高管头像");
            checkResult=false;
        }else if(StringUtils.isBlank(inputExecutivesName)){
            AppUtils.showTips("请填写高管姓名");
            checkResult=false;
        }else if(StringUtils.isBlank(inputExecutivesPosition)){
            AppUtils.showTips("请填写高管职务");
            checkResult=false;
        }else if(StringUtils.isBlank(inputExecutivesDesc)){
            AppUtils.showTips("请填写高管简介");
            checkResult=false;
        }

        return checkResult;
    }

    //保存数据
    private void saveData() {
        // Reads and trims the inputs exactly as checkData did, so the saved values are the ones
        // that passed validation.
        String inputExecutivesName,inputExecutivesPosition,inputExecutivesDesc;
        inputExecutivesName=cetExecutivesName.getText().toString().trim();
        inputExecutivesPosition=cetExecutivesPosition.getText().toString().trim();
        inputExecutivesDesc=cetExecutivesDesc.getText().toString().trim();

        showLoading("保存中...");

        HashMap<String, Object> params = getDefaultParams();
        params.put("avatar", executivesData.getAvatar());
        params.put("name", inputExecutivesName);
        params.put("position", inputExecutivesPosition);
        params.put("introduction", inputExecutivesDesc);

        // One callback serves both the add and the update request.
        PmCallback<BaseCallModel<CompanyExecutivesInfo>> callback=new PmCallback<BaseCallModel<CompanyExecutivesInfo>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<CompanyExecutivesInfo>> response) {
                hideLoading();

                Intent intent=new Intent();
                // The server's copy of the record, not the local one, goes back to the caller.
                intent.putExtra(BaseConstant.RESPONSE_DATA,response.body().data);
                setResult(RESULT_OK,intent);

                finish();
            }

            @Override
            public void onFail(int resCode, String msg) {
                super.onFail(resCode, msg);
                // The activity stays open with the user's input, so saving can be tried again.
                hideLoading();
            }
        };

        if (executivesData.getId()>0){//修改高管
            // Only updates carry an id; an add request has no id key.
            params.put("id", executivesData.getId());
            // Signing runs after every field, including id, has been put in params.
            apiService.updateCompanyExecutives(AppTools.getSignParams(params)).enqueue(callback);
        }else {//添加高管
            apiService.addCompanyExecutives(AppTools.getSignParams(params)).enqueue(callback);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points here, so destroying an older
        // instance leaves a newer one's reference in place.
        if (instance==this){
            instance=null;
        }
        super.onDestroy();
    }
}
