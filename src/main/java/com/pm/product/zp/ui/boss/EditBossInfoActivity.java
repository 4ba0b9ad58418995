/*
 * Shows a form where a boss user edits their profile: avatar, name, WeChat code, email, job title,
 * team highlights and team introduction. The form is filled from the locally stored user and boss
 * records in initData. The avatar is changed through an upload that writes the returned URL into
 * userInfo. Highlights come back from a picker activity into bossInfo's list. Saving validates the
 * inputs, sends them to updateBossData, stores the returned records and finishes with RESULT_OK,
 * while view updates are posted to a Handler created before any data is loaded.
 */
package com.pm.product.zp.ui.boss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.glide.GlideCircleTransform;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.BossDataUtil;
import com.pm.product.zp.base.common.sqlite.util.UserDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmClearEditText;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.KeyBoardUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.common.SelectPhotoUtil;
import com.pm.product.zp.model.BaseTeamHighlight;
import com.pm.product.zp.model.BossInfo;
import com.pm.product.zp.model.TeamHighlightInfo;
import com.pm.product.zp.model.UserDataInfo;
import com.pm.product.zp.model.UserInfo;
import com.pm.product.zp.ui.common.SelectTeamHighlightActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 编辑Boss信息
 */
public class EditBossInfoActivity extends AppBaseActivity {
    /**
     * Set in initView(View) and read by the click listeners and Glide transforms as the activity
     * reference; onDestroy clears it only while it still points to the activity being destroyed.
     */
    private static EditBossInfoActivity instance = null;

    private ApiService apiService = null;

    private RelativeLayout rlUserAvatar = null;

    private ImageView ivUserAvatar = null;

    private PmTextView tvTitle = null;

    /**
     * The same code starts the highlight picker and is the only request code onActivityResult
     * reacts to.
     */
    private int REQUEST_SELECT_TEAM_HIGHLIGHT = 101;

    /**
     * 微信
     */
    private PmClearEditText cetWxCode = null;

    /**
     * 邮箱
     */
    private PmClearEditText cetEmail = null;

    /**
     * 姓名
     */
    private PmClearEditText cetUserName = null;

    /**
     * 职务
     */
    private PmClearEditText cetJobTitle = null;

    /**
     * 团队亮点
     */
    private RelativeLayout rlTeamHighlight = null;

    private PmTextView tvTeamHighlight = null;

    /**
     * 团队介绍
     */
    private RelativeLayout rlTeamDesc = null;
    private PmClearEditText cetTeamDesc = null;
    private PmTextView tvTeamDescWordsCount = null;

    private PmTextView tvSave = null;

    /**
     * 用户信息
     */
    private UserInfo userInfo = null;
    /**
     * Loaded from BossDataUtil in initData; its team highlight list is the working selection,
     * replaced in onActivityResult and read by resetTeamHighlight, getTeamHighlightIds and
     * saveData.
     */
    private BossInfo bossInfo = null;

    /**
     * Must exist before initData runs, because resetTeamHighlight posts to it; without it that
     * call throws inside initData's try block and the highlight text stays empty.
     */
    private Handler handler = null;

    public static EditBossInfoActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the static reference, and destroying the
        // older one must not null it out.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Opened for a result with the caller's request code; the caller receives RESULT_OK only after
     * a successful save.
     */
    public static void startActivity(Activity baseActivity, int requestCode) {
        Intent intent = new Intent(baseActivity, EditBossInfoActivity.class);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);

        // Created here so saveData has a client; it is built from the base activity's Retrofit
        // instance.
        apiService = getRetrofit().create(ApiService.class);

        AppUtils.initBar(this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_edit_boss_info;
    }

    @Override
    public void initView(View view) {
        // The order matters: initData needs the views found by initView() and the handler, and
        // initEvent attaches listeners to those same views.
        instance = this;

        handler = new Handler();

        initView();

        initData();

        initEvent();
    }

    private void initView() {
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvTitle.setText("编辑Boss信息");

        rlUserAvatar = (RelativeLayout) findViewById(R.id.rl_user_avatar);
        ivUserAvatar = (ImageView) findViewById(R.id.iv_user_avatar);

        cetUserName = (PmClearEditText) findViewById(R.id.cet_user_name);
        cetWxCode = (PmClearEditText) findViewById(R.id.cet_wx_code);
        cetEmail = (PmClearEditText) findViewById(R.id.cet_email);

        cetJobTitle = (PmClearEditText) findViewById(R.id.cet_job_title);

        rlTeamHighlight = (RelativeLayout) findViewById(R.id.rl_team_highlight);
        tvTeamHighlight = (PmTextView) findViewById(R.id.tv_team_highlight);

        rlTeamDesc = (RelativeLayout) findViewById(R.id.rl_team_desc);
        cetTeamDesc = (PmClearEditText) findViewById(R.id.cet_team_desc);
        tvTeamDescWordsCount = (PmTextView) findViewById(R.id.tv_team_desc_words_count);

        tvSave = (PmTextView) findViewById(R.id.tv_save);
    }

    /**
     * Each block swallows its own exceptions, so a missing or failing user record leaves the name,
     * WeChat and avatar empty without stopping the boss block, and the reverse also holds.
     */
    private void initData() {
        // 用户信息
        try {
            userInfo = UserDataUtil.getUserInfo();

            if (StringUtils.isNotBlank(userInfo.getUserName())) {
                cetUserName.setText(userInfo.getUserName());
                // Puts the cursor after the prefilled name instead of at its start.
                cetUserName.setSelection(cetUserName.getText().toString().length());
            }

            cetWxCode.setText(userInfo.getWxCode());

            if (StringUtils.isNotBlank(userInfo.getAvatar())) {
                // Loads only a non-blank avatar, passing it through convertImgUrl, fitting it
                // before cropping it to a circle, and falling back to the default avatar drawable
                // on error.
                Glide.with(AppUtils.getContext())
                        .load(AppUtils.convertImgUrl(userInfo.getAvatar()))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.icon_default_user_avatar)
                        .transform(new BitmapTransformation[]{new FitCenter(getInstance()),
                                new GlideCircleTransform(getInstance())})
                        .crossFade()
                        .into(ivUserAvatar);
            }
        }
        catch (Exception ex) {
        }

        // Boss信息
        try {
            bossInfo = BossDataUtil.getBossInfo();

            cetEmail.setText(bossInfo.getEmail());

            cetJobTitle.setText(bossInfo.getJobTitle());

            cetTeamDesc.setText(bossInfo.getTeamIntroduction());
            // The first count uses the trimmed text, like the counter in the text watcher.
            tvTeamDescWordsCount.setText(String.valueOf(cetTeamDesc.getText().toString().trim().length()));

            resetTeamHighlight();
        }
        catch (Exception ex) {
        }

    }

    private void initEvent() {
        rlUserAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two-list onFinish receives local file paths and the uploaded network paths;
                // loading is hidden there and in onFail, and the single-list variant does nothing.
                SelectPhotoUtil.getInstance()
                        .selectPhoto(EditBossInfoActivity.getInstance(),
                                true, true, true, BaseConstant.UPLOAD_TYPE_AVATAR,
                                new SelectPhotoUtil.OnSelectPhotoListener() {
                                    @Override
                                    public void onFinish(List<String> pathList) {
                                    }

                                    @Override
                                    public void onFinish(final List<String> pathList,
                                                         final List<String> networkPathList) {
                                        hideLoading();

                                        // The avatar and image update run through the handler
                                        // instead of directly inside the upload callback.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // Only the first uploaded path is used, and it
                                                    // becomes the avatar that checkData requires and
                                                    // saveData sends; the preview prefers the local
                                                    // file, so with local "/a.jpg" and network "x" the
                                                    // avatar is "x" but the image comes from "/a.jpg".
                                                    if (networkPathList.size() > 0) {
                                                        userInfo.setAvatar(networkPathList.get(0));
                                                        // 显示头像
                                                        Glide.with(AppUtils.getContext())
                                                                .load(new File((pathList.size() > 0) ?
                                                                        pathList.get(0) :
                                                                        AppUtils.convertImgUrl(networkPathList.get(0))))
                                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                                .transform(new BitmapTransformation[]{new FitCenter(getInstance()),
                                                                        new GlideCircleTransform(getInstance())})
                                                                .crossFade()
                                                                .into(ivUserAvatar);
                                                    }
                                                    else {
                                                        AppUtils.showTips("头像上传失败");
                                                    }
                                                }
                                                catch (Exception ex) {
                                                    Log.e(TAG, "头像上传失败：", ex);
                                                    AppUtils.showTips("头像上传失败");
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

        rlTeamHighlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the shared request code, the literal 3 and the current selection in the
                // bracketed form built by getTeamHighlightIds.
                SelectTeamHighlightActivity.startActivity(getInstance(),
                        REQUEST_SELECT_TEAM_HIGHLIGHT, 3,
                        getTeamHighlightIds());
            }
        });

        rlTeamDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cetTeamDesc.requestFocus();
                KeyBoardUtils.openKeyBord(cetTeamDesc, EditBossInfoActivity.getInstance());
            }
        });

        // The counter shows the trimmed length on each change, so "  ab " displays 2.
        cetTeamDesc.setOnTextChangeListener(new PmClearEditText.OnTextChangeListener() {
            @Override
            public void change(String textValue) {
                tvTeamDescWordsCount.setText(String.valueOf(textValue.trim().length()));
            }
        });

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
     * 检查数据
     */
    private boolean checkData()
    {
        // Checks run in the order avatar, name, job title, team introduction, and only the first
        // failure shows a tip; email and WeChat code are never checked.
        boolean checkResult = true;

        String inputUserName = cetUserName.getText().toString().trim();
        String inputJobTitle = cetJobTitle.getText().toString().trim();
        String inputTeamDesc = cetTeamDesc.getText().toString().trim();

        if (StringUtils.isBlank(userInfo.getAvatar())) {
            AppUtils.showTips("请上传头像");
            checkResult = false;
        }
        else if (StringUtils.isBlank(inputUserName)) {
            AppUtils.showTips("请填写姓名");
            checkResult = false;
        }
        else if (StringUtils.isBlank(inputJobTitle)) {
            AppUtils.showTips("请填写职务");
            checkResult = false;
        }
        else if (StringUtils.isBlank(inputTeamDesc)) {
            AppUtils.showTips("请填写团队介绍");
            checkResult = false;
        }

        return checkResult;
    }

    /**
     * 保存数据
     */
    private void saveData()
    {
        // The values are read and trimmed again rather than reused from checkData, so what is sent
        // matches the fields at the moment of saving.
        String inputUserName = cetUserName.getText().toString().trim();
        String inputJobTitle = cetJobTitle.getText().toString().trim();
        String inputTeamDesc = cetTeamDesc.getText().toString().trim();

        String inputEmail = cetEmail.getText().toString().trim();
        String inputWxCode = cetWxCode.getText().toString().trim();

        showLoading("保存中...");

        HashMap<String, Object> params = getDefaultParams();
        params.put("avatar", userInfo.getAvatar());
        params.put("userName", inputUserName);
        params.put("wxCode", inputWxCode);
        params.put("email", inputEmail);
        params.put("jobTitle", inputJobTitle);
        params.put("teamIntroduction", inputTeamDesc);

        // Plain comma-joined ids for the server: highlights with ids 4 and 7 give "4,7", and an
        // empty list sends "".
        String teamHighlightIds = "";
        for (int i = 0; i < bossInfo.getTeamHighlightList().size(); i++) {
            if (i > 0) {
                teamHighlightIds += ",";
            }

            teamHighlightIds += bossInfo.getTeamHighlightList().get(i).getHighlightId();
        }
        params.put("teamHighlightIds", teamHighlightIds);

        // The parameter map is passed through AppTools.getSignParams before the request is queued.
        apiService.updateBossData(AppTools.getSignParams(params))
                .enqueue(new PmCallback<BaseCallModel<UserDataInfo>>(this) {
                    @Override
                    public void onSuc(Response<BaseCallModel<UserDataInfo>> response) {
                        hideLoading();

                        // Both stored records are replaced from the response; a failure here is
                        // ignored and the screen still returns RESULT_OK.
                        try {
                            UserDataUtil.saveUser(response.body().data.getUserInfo());
                            BossDataUtil.saveBoss(response.body().data.getUserBoss());
                        } catch (Exception ex) {

                        }

                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // The base callback's failure handling runs first, then the loading
                        // indicator is hidden; the activity stays open so the user can retry.
                        super.onFail(code, message);

                        hideLoading();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked; a result counts only when it carries a non-blank
        // RESPONSE_DATA string that parses as a JSON array of BaseTeamHighlight.
        if (REQUEST_SELECT_TEAM_HIGHLIGHT == requestCode) {
            if (data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
                String dataJsonStr = data.getStringExtra(BaseConstant.RESPONSE_DATA);

                if (StringUtils.isNotBlank(dataJsonStr))  {
                    List<BaseTeamHighlight> teamHighlightList = JSONArray.parseArray(dataJsonStr,
                            BaseTeamHighlight.class);

                    // Each picked item's id and name are copied into a TeamHighlightInfo, and the
                    // new list replaces the previous selection entirely rather than merging with
                    // it.
                    List<TeamHighlightInfo> teamHighlightInfoList = new ArrayList<>();
                    for (BaseTeamHighlight baseTeamHighlight : teamHighlightList) {
                        TeamHighlightInfo teamHighlightInfo = new TeamHighlightInfo();
                        teamHighlightInfo.setHighlightId(baseTeamHighlight.getId());
                        teamHighlightInfo.setHighlightName(baseTeamHighlight.getName());

                        teamHighlightInfoList.add(teamHighlightInfo);
                    }

                    bossInfo.setTeamHighlightList(teamHighlightInfoList);

                    resetTeamHighlight();
                }
            }
        }
    }

    /**
     * Joins the highlight names with "、", so names A and B show as "A、B" and an empty list clears
     * the text; the work is posted to the handler.
     */
    private void resetTeamHighlight() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String teamHighlightStr = "";
                for (int i = 0; i < bossInfo.getTeamHighlightList().size(); i++) {
                    if (i > 0) {
                        teamHighlightStr += "、";
                    }

                    teamHighlightStr += bossInfo.getTeamHighlightList().get(i).getHighlightName();
                }
                tvTeamHighlight.setText(teamHighlightStr);
            }
        });
    }

    /**
     * Wraps each id in angle brackets and joins them with commas, so ids 4 and 7 give "<4>,<7>";
     * this format goes only to the picker, while saveData sends the plain comma form.
     */
    private String getTeamHighlightIds() {
        String ids = "";
        for (int i = 0; i < bossInfo.getTeamHighlightList().size(); i++) {
            if (i > 0) {
                ids += ",";
            }

            ids += "<" + bossInfo.getTeamHighlightList().get(i).getHighlightId() + ">";
        }

        return ids;
    }
}
