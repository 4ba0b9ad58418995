/*
 * Lets a boss pick a company to return to the caller, either by searching existing companies or by
 * creating a new one. A keyword comes from the IME search action or from any text change of at
 * least 2 characters, and it is stored in searchKey. doSearch then calls searchCompany, and
 * resetSearchResult builds one row per company. Tapping a row fills the company card through
 * showCompanyInfo and stores that CompanyInfo as the card's tag. Tapping the card returns it with
 * RESULT_OK. Creating a company goes through CreateCompanyActivity, and its CompanyInfo result is
 * forwarded the same way.
 */
package com.pm.product.zp.ui.boss;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmClearEditText;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.KeyBoardUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.CompanyInfo;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 选择公司，选择已有的公司或创建新公司
 *
 */
public class SelectCompanyActivity extends AppBaseActivity {

    /**
     * Static handle to the live screen, used as Context and cleared in onDestroy only when it
     * still points here.
     */
    private static SelectCompanyActivity instance;

    public static SelectCompanyActivity getInstance() {
        return instance;
    }

    /**
     * The caller gets requestCode back, together with a CompanyInfo under
     * BaseConstant.RESPONSE_DATA, whether the company was picked or newly created.
     */
    public static void startActivity(Activity baseActivity, int requestCode) {
        Intent intent = new Intent(baseActivity, SelectCompanyActivity.class);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    private ApiService apiService = null;

    //主线程
    private Handler handler = null;

    //创建公司
    private int REQUEST_CREATE_COMPANY = 101;

    //搜索关键词
    private String searchKey = "";

    //搜索
    private PmClearEditText cetKeyWord;

    //搜索无结果
    private ImageView ivEmptyBg;

    //公司信息
    private RelativeLayout rlCompanyInfo;
    private ImageView ivCompanyLogo;
    private PmTextView tvCompanyInfo01;
    private PmTextView tvCompanyInfo02;
    /**
     * Container for the company's boss avatars, rebuilt every time showCompanyInfo runs.
     */
    private RelativeLayout llBossList;

    //搜索结果
    private LinearLayout llSearchResult;

    //创建
    private PmTextView tvCreate;

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // doSearch uses apiService, so it has to be created before any search can fire.
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this,false,false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_boss_select_company;
    }

    @Override
    public void initView(View view) {
        instance = this;
        handler = new Handler();
        initView();
        initEvent();
    }

    //功能方法 -->
    private void initView(){
        cetKeyWord = (PmClearEditText) findViewById(R.id.cet_key_word);

        ivEmptyBg = (ImageView) findViewById(R.id.iv_empty_bg);
        // Starting state: the empty background is visible, and the card and results list are
        // hidden until a search or a selection changes them.
        ivEmptyBg.setVisibility(View.VISIBLE);

        rlCompanyInfo = (RelativeLayout) findViewById(R.id.rl_company_info);
        rlCompanyInfo.setVisibility(View.GONE);
        ivCompanyLogo = (ImageView) findViewById(R.id.iv_company_logo);
        tvCompanyInfo01 = (PmTextView) findViewById(R.id.tv_company_info_01);
        tvCompanyInfo02 = (PmTextView) findViewById(R.id.tv_company_info_02);
        llBossList = (RelativeLayout) findViewById(R.id.ll_boss_list);

        llSearchResult = (LinearLayout) findViewById(R.id.ll_search_result);
        llSearchResult.setVisibility(View.GONE);

        tvCreate = (PmTextView) findViewById(R.id.tv_create);
    }

    private void initEvent(){
        cetKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; any other action falls through to
                // default handling.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchWord = cetKeyWord.getText().toString().trim();
                    // The checks run on the trimmed text. For example, " a " trims to "a", passes
                    // the blank check and then fails the 2-character rule with a tip.
                    if(StringUtils.isBlank(searchWord)){
                        AppUtils.showTips("搜索条件不能为空");
                    }else if(searchWord.length() < 2){
                        AppUtils.showTips("至少输入2个字");
                    }else{
                        searchKey = searchWord;
                        KeyBoardUtils.closeKeyBord(cetKeyWord, getInstance());
                        doSearch();
                    }
                    // Set even when the keyword is rejected, so a search press never falls through
                    // to default handling.
                    handled = true;
                }
                return handled;
            }
        });
        cetKeyWord.setOnTextChangeListener(new PmClearEditText.OnTextChangeListener() {
            @Override
            public void change(String textValue) {
                // Typing searches silently once the trimmed text reaches 2 characters; shorter
                // text sends no request and leaves the current results showing.
                if(textValue.trim().length() >= 2){
                    searchKey = textValue.trim();
                    doSearch();
                }
            }
        });
        tvCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The created company comes back through onActivityResult with this request code.
                CreateCompanyActivity.startActivity(getInstance(),REQUEST_CREATE_COMPANY);
            }
        });
        rlCompanyInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The card only becomes clickable after showCompanyInfo makes it visible, and that
                // method sets this tag, so the cast finds a CompanyInfo.
                intent.putExtra(BaseConstant.RESPONSE_DATA, (CompanyInfo) view.getTag());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void doSearch(){
        HashMap<String,Object> params = getDefaultParams();
        // The keyword is snapshotted so that late responses can be dropped. For example, typing
        // "ab" and then "abc" sends two requests; if the "ab" reply arrives last, searchKey is
        // already "abc" and that reply is ignored.
        final String requestKey = searchKey;
        // The keyword is sent under the key "antistop", and the whole map is signed afterwards.
        params.put("antistop", requestKey);
        apiService.searchCompany(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<List<CompanyInfo>>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<CompanyInfo>>> response) {
                // Only code 0 for the current keyword updates the list; anything else leaves the
                // previous results showing.
                if(response.body().code == 0 && requestKey.equals(searchKey)){
                    resetSearchResult(response.body().data);
                }
            }
        });
    }

    private void resetSearchResult(List<CompanyInfo> companyInfoList){
        // A null or empty result only hides the panel; the old rows stay inside it until the next
        // non-empty result clears them.
        if(companyInfoList != null && companyInfoList.size() > 0){
            llSearchResult.removeAllViews();
            llSearchResult.setVisibility(View.VISIBLE);
            // A single listener serves every row, and it reads each row's company from the view
            // tag set below.
            View.OnClickListener companyItemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CompanyInfo companyInfo = (CompanyInfo)view.getTag();
                    showCompanyInfo(companyInfo);
                }
            };
            // Every row shares one fixed-height LayoutParams built from the 128 dp dimension.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.space_px_dp_128));
            for(CompanyInfo companyInfo : companyInfoList){
                // A row that throws is skipped, and the rows that follow are still added.
                try{
                    View companyView = getLayoutInflater().inflate(R.layout.activity_boss_select_company_search_item,null);
                    companyView.setTag(companyInfo);
                    PmTextView tvCompanyName = (PmTextView) companyView.findViewById(R.id.tv_company_name);
                    // Devices above API N use the overload that takes the FROM_HTML_MODE_COMPACT
                    // flag, and the others use the single-argument form.
                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N){
                        // Every exact, case-sensitive match of searchKey in the full name is
                        // wrapped in a coloured font tag. For example, the key "Tech" in "Acme
                        // Tech Ltd" turns only "Tech" green. Because of the check in doSearch,
                        // searchKey here equals the request's keyword.
                        tvCompanyName.setText(Html.fromHtml(companyInfo.getFullName().replace(searchKey, "<font color='#1DCB93'>"+searchKey+"</font>"), Html.FROM_HTML_MODE_COMPACT));
                    }else{
                        tvCompanyName.setText(Html.fromHtml(companyInfo.getFullName().replace(searchKey, "<font color='#1DCB93'>"+searchKey+"</font>")));
                    }
                    companyView.setOnClickListener(companyItemClickListener);
                    companyView.setLayoutParams(layoutParams);
                    llSearchResult.addView(companyView);
                }catch (Exception e){}
            }
        }else{
            llSearchResult.setVisibility(View.GONE);
        }
    }

    //显示公司信息
    private void showCompanyInfo(CompanyInfo companyInfo){
        //logo
        Glide.with(AppUtils.getContext())
                .load(AppUtils.convertImgUrl(companyInfo.getLogo()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.icon_default_company_logo)
                .error(R.drawable.icon_default_company_logo)
                .transform(
                        new FitCenter(getInstance()),
                        new GlideRoundTransform(getInstance(),getResources().getDimensionPixelOffset(R.dimen.space_px_dp_12)))
                .crossFade()
                .into(ivCompanyLogo);
        //主标题
        tvCompanyInfo01.setText(companyInfo.getSortName()+" | "+companyInfo.getIndustryName());
        //子标题
        tvCompanyInfo02.setText(companyInfo.getFullName());
        //头像列表
        llBossList.removeAllViews();
        // removeAllViews has already run, so a company with no avatars shows none instead of the
        // previous company's avatars.
        if(companyInfo.getBossAvatarList() != null && companyInfo.getBossAvatarList().size() > 0){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_34), getResources().getDimensionPixelOffset(R.dimen.space_px_dp_34));
            for(int i=0; i<companyInfo.getBossAvatarList().size(); i++){
                // An avatar that fails is skipped, and the rest are still added and loaded.
                try{
                    ImageView ivAvatar = new ImageView(this);
                    layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.space_px_dp_25) * i;
                    ivAvatar.setLayoutParams(layoutParams);
                    llBossList.addView(ivAvatar);
                    Glide.with(AppUtils.getContext())
                            .load(AppUtils.convertImgUrl(companyInfo.getBossAvatarList().get(i)))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.icon_default_user_avatar)
                            .error(R.drawable.icon_default_user_avatar)
                            .transform(
                                    new FitCenter(getInstance()),
                                    new GlideCircleTransform(getInstance()))
                            .crossFade()
                            .into(ivAvatar);
                }catch (Exception e){
                }
            }
        }
        //显示数据
        rlCompanyInfo.setTag(companyInfo);
        // Switches to the card view by hiding both the empty background and the results list, so
        // only the chosen company shows.
        rlCompanyInfo.setVisibility(View.VISIBLE);
        ivEmptyBg.setVisibility(View.GONE);
        llSearchResult.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts when the data carries RESPONSE_DATA; the result code is not part of this test.
        if(REQUEST_CREATE_COMPANY == requestCode && data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)){
            CompanyInfo companyInfo = (CompanyInfo) data.getSerializableExtra(BaseConstant.RESPONSE_DATA);
            Intent intent = new Intent();
            // The new company is passed back in the same form as a searched pick, so the caller
            // handles both paths in one way.
            intent.putExtra(BaseConstant.RESPONSE_DATA, companyInfo);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only clears the handle if it still refers to this screen, so a newer one keeps its
        // reference.
        if (instance == this) {
            instance = null;
        }
    }

    //功能方法 -->
}
