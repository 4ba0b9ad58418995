/*
 * Shows the job hunter's resume and lets each part be edited. On view setup it fills resumeData
 * from the local cache and draws the header. It then asks the server for the full resume, replaces
 * resumeData with the reply, redraws every section and writes the user and job hunter back to the
 * cache. Each row or add button opens an editor for a result under its own request code.
 * onActivityResult sends the result by that code to a method that patches resumeData and redraws
 * only that section. The edit fields tell those methods whether a returned item replaces an
 * existing entry or is a new one.
 */
package com.pm.product.zp.ui.jobhunter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.glide.GlideCircleTransform;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.JobHunterDataUtil;
import com.pm.product.zp.base.common.sqlite.util.UserDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.EditDataParam;
import com.pm.product.zp.model.EducationExperience;
import com.pm.product.zp.model.JobHunterInfo;
import com.pm.product.zp.model.ProjectExperience;
import com.pm.product.zp.model.ResumeData;
import com.pm.product.zp.model.UserWebSite;
import com.pm.product.zp.model.WorkExperience;
import com.pm.product.zp.ui.common.EditContentMultipleActivity;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Response;

public class ResumeActivity extends AppBaseActivity {

    /**
     * This holds the most recently created instance until it is destroyed. The click listeners
     * launch the editors from their own activity.
     */
    private static ResumeActivity instance;

    /**
     * Returns null before any instance has run initView, and again once that instance is
     * destroyed.
     */
    public static ResumeActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        // The reference is cleared only when it still points at this screen. Destroying an older
        // screen after a newer one was created therefore leaves the newer reference in place.
        if(instance==this){
            instance=null;
        }
        super.onDestroy();
    }

    /**
     * The caller always gets RESULT_OK with an empty intent, because finish() is overridden below.
     */
    public static void startActivity(Activity baseActivity, int requestCode) {
        Intent intent = new Intent(baseActivity, ResumeActivity.class);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Request codes 101 to 109 tell onActivityResult which editor returned. They must stay
     * distinct, because the first matching branch handles the result and returns.
     */
    private int REQUEST_PERFECT_USER_INFO=101;
    private int REQUEST_PERFECT_CAREER_OBJECTIVE=102;
    private int REQUEST_PERFECT_ADVANTAGE=103;
    private int REQUEST_PERFECT_SOCIAL_HOMEPAGE=104;
    private int REQUEST_PERFECT_ANSWER=105;
    private int REQUEST_PERFECT_EDUCATION_EXPERIENCE=106;
    private int REQUEST_PERFECT_WORK_EXPERIENCE=107;
    private int REQUEST_PERFECT_PROJECT_EXPERIENCE=108;

    private int REQUEST_UPLOAD_RESUME_FILE=109;

    /**
     * Created in initView before any data is loaded. loadUserInfo and the education rows post
     * their view work through it.
     */
    private Handler handler=null;

    private ApiService apiService=null;

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);

        // The service must exist before initView runs initServerData. saveAdvantage also uses it
        // later.
        apiService = getRetrofit().create(ApiService.class);

        AppUtils.initBar(this,false,false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_resume;
    }

    private PmTextView tvTitle;

    private RelativeLayout rlEditUser;//编辑用户信息
    private ImageView ivUserAvatar;//用户头像
    private PmTextView tvUserInfo;//用户
    private PmTextView tvManagerObjective;//管理期望
    private PmTextView tvUploadResumeFile;//上传简历文件

    private RelativeLayout rlAdvantage;//添加优势
    private PmTextView tvAdvantage;//无优势
    private View vAdvantage;
    private ImageView ivFilledAdvantage;//已填写优势

    private RelativeLayout rlSocialHomePage;//社交主页
    private PmTextView tvSocialHomePage;//无社交主页
    private View vSocialHomePage;
    private ImageView ivFilledSocialHomePage;//已添加

    private RelativeLayout rlAnswer;//我的问答
    private PmTextView tvAnswer;//回答数
    private View vAnswer;
    private ImageView ivFilledAnswer;//已回答

    private LinearLayout llEducationExperienceList;//教育经历
    private LinearLayout llAddEducationExperience;//添加

    private LinearLayout llWorkExperienceList;//工作经历
    private LinearLayout llAddWorkExperience;//添加

    private LinearLayout llProjectExperienceList;//项目经历
    private LinearLayout llAddProjectExperience;//添加

    private PmTextView tvPreview;//预览

    /**
     * Starts as an empty object so the cache reads in initLocalData have a target. A successful
     * server reply replaces the whole object, and every section is then redrawn from the new one.
     */
    private ResumeData resumeData=new ResumeData();

    private JobHunterInfo jobHunterInfo=null;

    @Override
    public void initView(View view) {
        // This is set here so that getInstance() returns the most recently created screen.
        instance=this;

        // Must be created before initData, because loadUserInfo posts to this handler straight
        // away.
        handler=new Handler();

        // Views are bound first, because the loaders called from initData write into these fields.
        initView();

        initData();

        initEvent();
    }

    private void initView() {
        tvTitle=(PmTextView)findViewById(R.id.tv_title);
        tvTitle.setText("我的简历");

        rlEditUser=(RelativeLayout)findViewById(R.id.rl_edit_user);
        ivUserAvatar=(ImageView) findViewById(R.id.iv_user_avatar);
        tvUserInfo=(PmTextView)findViewById(R.id.tv_user_info_01);
        tvManagerObjective=(PmTextView)findViewById(R.id.tv_manager_objective);
        tvUploadResumeFile=(PmTextView)findViewById(R.id.tv_upload_resume_file);

        rlAdvantage=(RelativeLayout)findViewById(R.id.rl_advantage);
        tvAdvantage=(PmTextView)findViewById(R.id.tv_advantage);
        vAdvantage=(View)findViewById(R.id.v_advantage);
        ivFilledAdvantage=(ImageView)findViewById(R.id.iv_filled_advantage);

        rlSocialHomePage=(RelativeLayout)findViewById(R.id.rl_social_home_page);
        tvSocialHomePage=(PmTextView)findViewById(R.id.tv_social_home_page);
        vSocialHomePage=(View)findViewById(R.id.v_social_home_page);
        ivFilledSocialHomePage=(ImageView)findViewById(R.id.iv_filled_social_home_page);

        rlAnswer=(RelativeLayout)findViewById(R.id.rl_answer);
        tvAnswer=(PmTextView)findViewById(R.id.tv_answer);
        vAnswer=(View)findViewById(R.id.v_answer);
        ivFilledAnswer=(ImageView)findViewById(R.id.iv_filled_answer);

        llEducationExperienceList=(LinearLayout)findViewById(R.id.ll_education_experience_list);
        llAddEducationExperience=(LinearLayout)findViewById(R.id.ll_add_education_experience);

        llWorkExperienceList=(LinearLayout)findViewById(R.id.ll_work_experience_list);
        llAddWorkExperience=(LinearLayout)findViewById(R.id.ll_add_work_experience);

        llProjectExperienceList=(LinearLayout)findViewById(R.id.ll_project_experience_list);
        llAddProjectExperience=(LinearLayout)findViewById(R.id.ll_add_project_experience);

        tvPreview=(PmTextView)findViewById(R.id.tv_preview);
    }

    private void initData() {
        // Local data goes first so the cached name and avatar appear while the server request is
        // still pending.
        initLocalData();

        initServerData();
    }

    private void initEvent() {

        rlEditUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this editor returns OK, only the cached user data and header are re-read;
                // the server is not asked again.
                PerfectJobHunterInfoActivity.startActivity(ResumeActivity.this,REQUEST_PERFECT_USER_INFO);
            }
        });

        tvManagerObjective.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An OK result from this editor is accepted, but nothing on this screen changes.
                ManagerCareerObjectiveActivity.startActivity(ResumeActivity.this,REQUEST_PERFECT_CAREER_OBJECTIVE);
            }
        });

        tvUploadResumeFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManagerResumeFileActivity.startActivity(ResumeActivity.this,REQUEST_UPLOAD_RESUME_FILE);
            }
        });

        rlAdvantage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditDataParam editDataParam=new EditDataParam();
                // The current advantage text fills the editor, which is limited to 12 to 300
                // characters. The edited text comes back under RESPONSE_DATA and is handled by
                // saveAdvantage.
                editDataParam.setContentData(resumeData.getJobHunter().getAdvantage());
                editDataParam.setContentHint("请介绍自己的优势，不少于12个字...");
                editDataParam.setContentTitle("我的优势");
                editDataParam.setContentLengthMin(12);
                editDataParam.setContentLengthMax(300);

                EditContentMultipleActivity.startActivity(ResumeActivity.this, editDataParam, REQUEST_PERFECT_ADVANTAGE);
            }
        });

        rlSocialHomePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home page list is passed as a JSON array string. saveHomepage parses the
                // returned string back into UserWebSite objects.
                EditHomePageActivity.startActivity(ResumeActivity.this, JSONArray.toJSONString(resumeData.getSocialHomePages()), REQUEST_PERFECT_SOCIAL_HOMEPAGE);
            }
        });

        rlAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTips("我的问答");
            }
        });

        llAddEducationExperience.setOnClickListener(new View.OnClickListener() {//添加教育经历
            @Override
            public void onClick(View v) {

                // Clearing the field marks the coming result as a new entry.
                // reloadEducationExperience then inserts it at the front instead of searching for
                // an entry to replace.
                editEducationExperience=null;

                EditEducationExperienceActivity.startActivity(ResumeActivity.this,new EducationExperience(),REQUEST_PERFECT_EDUCATION_EXPERIENCE);
            }
        });

        llAddWorkExperience.setOnClickListener(new View.OnClickListener() {//添加工作经历
            @Override
            public void onClick(View v) {

                // Same rule as for education: a null edit field means the returned work entry is
                // added, not swapped in.
                editWorkExperience=null;

                EditWorkExperienceActivity.startActivity(ResumeActivity.this,new WorkExperience(),REQUEST_PERFECT_WORK_EXPERIENCE);
            }
        });

        llAddProjectExperience.setOnClickListener(new View.OnClickListener() {//添加项目经历
            @Override
            public void onClick(View v) {
                // Same rule for projects: a null edit field makes the returned entry an insert at
                // index 0.
                editProjectExperience=null;

                EditProjectExperienceActivity.startActivity(ResumeActivity.this,new ProjectExperience(),REQUEST_PERFECT_PROJECT_EXPERIENCE);
            }
        });

        tvPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreviewResumeActivity.startActivity(ResumeActivity.this);
            }
        });
    }

    //先加载本地数据，并展示出来
    private void initLocalData(){
        // Each cache read is guarded on its own. If one throws, the matching part of resumeData
        // keeps its previous value and the other read still runs.
        try {
            resumeData.setUserInfo(UserDataUtil.getUserInfo());
        }catch (Exception e){

        }

        try {
            resumeData.setJobHunter(JobHunterDataUtil.getJobHunterInfo());
        }catch (Exception e){

        }

        loadUserInfo();
    }

    //加载服务器数据，并更新UI
    private void initServerData(){

        HashMap<String,Object> params=getDefaultParams();
        // The user id comes from the cache, and the parameter map is signed by
        // AppTools.getSignParams before it is sent.
        params.put("userId", ACacheUtils.getUserId());

        apiService.getResumeData(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<ResumeData>>(ResumeActivity.this) {
            @Override
            public void onSuc(Response<BaseCallModel<ResumeData>> response) {
                // Only code 0 replaces the data. Any other code leaves the locally loaded resume
                // on screen.
                if(response.body().code==0){
                    resumeData=response.body().data;

                    //加载用户的基本信息
                    loadUserInfo();

                    // Redraws all five sections from the new object. One of them,
                    // loadEducationExperience, also saves the job hunter to the cache.
                    loadResumeData();

                    //将数据保存本地缓存
                    try {
                        // The cache writes come after drawing, and their exceptions are swallowed,
                        // so a cache failure does not stop the screen.
                        UserDataUtil.saveUser(resumeData.getUserInfo());
                    }catch (Exception e){

                    }
                    try {
                        JobHunterDataUtil.saveJobHunter(resumeData.getJobHunter());
                    }catch (Exception e){

                    }
                }
            }
        });
    }

    private void loadUserInfo(){
        // The header update is posted to the handler, so it runs after the current work on that
        // thread. An exception anywhere in the block stops the rest of it: a failure on the name
        // line also skips the avatar.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(StringUtils.isNotBlank(resumeData.getUserInfo().getUserName())){
                        // Joins the user name and the sex name with " | ". For example, name "A"
                        // and sex name "B" give "A | B". The text is set only when the name is not
                        // blank.
                        tvUserInfo.setText(resumeData.getUserInfo().getUserName()+" | "+resumeData.getJobHunter().getSexName());
                    }

                    if(StringUtils.isNotBlank(resumeData.getUserInfo().getAvatar())){
                    // Glide loads the converted URL and caches it on disk. It shows the default
                    // avatar on error and applies a fit-centre and then a circle transform. The
                    // avatar view is made visible only when an avatar string exists.
                    Glide.with(AppUtils.getContext())
                            .load(AppUtils.convertImgUrl(resumeData.getUserInfo().getAvatar()))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.icon_default_user_avatar)
                            .transform(new FitCenter(ResumeActivity.this), new GlideCircleTransform(ResumeActivity.this)).crossFade()
                            .into(ivUserAvatar);
                    ivUserAvatar.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){

                }
            }
        });
    }

    private void loadResumeData(){
        loadAdvantage();

        loadHomePage();

        loadEducationExperience();

        loadWorkExperience();

        loadProjectExperience();
    }

    //加载优势
    private void loadAdvantage(){
        //判断优势是否已填写
        if(StringUtils.isNotBlank(resumeData.getJobHunter().getAdvantage())){
            tvAdvantage.setVisibility(View.GONE);
            ivFilledAdvantage.setVisibility(View.VISIBLE);
        }else{
            tvAdvantage.setVisibility(View.VISIBLE);
            ivFilledAdvantage.setVisibility(View.GONE);
        }
    }

    //加载主页
    private void loadHomePage(){
        // The same toggle for home pages: a null or empty list shows the empty text, and one or
        // more entries show the filled marker.
        if(resumeData.getSocialHomePages()!=null&&resumeData.getSocialHomePages().size()>0){
            tvSocialHomePage.setVisibility(View.GONE);
            ivFilledSocialHomePage.setVisibility(View.VISIBLE);
        }else{
            tvSocialHomePage.setVisibility(View.VISIBLE);
            ivFilledSocialHomePage.setVisibility(View.GONE);
        }
    }

    //加载教育经历
    private void loadEducationExperience(){
        // Old rows are removed first, so that redrawing after each edit does not duplicate them.
        llEducationExperienceList.removeAllViews();

        if(resumeData.getEducationExperiences()!=null&&resumeData.getEducationExperiences().size()>0){

            View.OnClickListener clickListener=new View.OnClickListener() {//教育经历条目点击事件
                @Override
                public void onClick(View v) {
                    // Each row's tag holds its own item. This lets one shared listener serve every
                    // row.
                    EducationExperience educationExperience=(EducationExperience)v.getTag();
                    // Remembering the clicked item makes the next editor result count as an edit
                    // of it, or as its deletion if no data comes back.
                    editEducationExperience=educationExperience;

                    EditEducationExperienceActivity.startActivity(ResumeActivity.this,educationExperience,REQUEST_PERFECT_EDUCATION_EXPERIENCE);
                }
            };

            // Every row is full width with a fixed height taken from the space_px_dp_94 dimension.
            // The params are set explicitly because the row is inflated without a parent.
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelOffset(R.dimen.space_px_dp_94));

            for(final EducationExperience educationExperience:resumeData.getEducationExperiences()){
                try {
                    View view = getLayoutInflater().inflate(R.layout.activity_resume_experience_item, null);
                    view.setTag(educationExperience);

                    PmTextView tvExperienceName = (PmTextView) view.findViewById(R.id.tv_experience_name);
                    tvExperienceName.setText(educationExperience.getSchoolName());
                    PmTextView tvTimeInExperience = (PmTextView) view.findViewById(R.id.tv_time_in_experience);
                    // Shows years only: start year, "-", end year. Work and project rows use
                    // getDateYM, which keeps the month as well.
                    tvTimeInExperience.setText(StringUtils.getDateYear(educationExperience.getStartDate()) + "-" + StringUtils.getDateYear(educationExperience.getEndDate()));
                    view.setOnClickListener(clickListener);

                    view.setLayoutParams(layoutParams);
                    final View finalView = view;
                    // Education rows are added through the handler, so they appear after the
                    // current work on that thread finishes. Work and project rows are added
                    // directly.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            llEducationExperienceList.addView(finalView);
                        }
                    });
                }catch (Exception e){}
            }

            // The flag is set to 1 when there is at least one education entry, and to 0 when the
            // list is null or empty. It follows only this list and is saved just below.
            resumeData.getJobHunter().setIsPerfectEducation(1);
        }else{
            resumeData.getJobHunter().setIsPerfectEducation(0);
        }

        try {
            // Saved on every redraw, so local edits to the education list also reach the cached
            // job hunter.
            JobHunterDataUtil.saveJobHunter(resumeData.getJobHunter());
        }catch (Exception e){

        }
    }

    //加载工作经历
    private void loadWorkExperience(){
        llWorkExperienceList.removeAllViews();

        if(resumeData.getWorkExperiences()!=null&&resumeData.getWorkExperiences().size()>0){

            // The same pattern as education: the tag carries the WorkExperience, and the click
            // records it as the item being edited.
            View.OnClickListener clickListener=new View.OnClickListener() {//工作经历条目点击事件
                @Override
                public void onClick(View v) {
                    WorkExperience workExperience=(WorkExperience)v.getTag();
                    editWorkExperience=workExperience;

                    EditWorkExperienceActivity.startActivity(ResumeActivity.this,workExperience,REQUEST_PERFECT_WORK_EXPERIENCE);
                }
            };

            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelOffset(R.dimen.space_px_dp_94));

            // Unlike education, this list sets no completion flag and writes nothing to the cache.
            for(WorkExperience workExperience:resumeData.getWorkExperiences()){
                try {
                    View view = getLayoutInflater().inflate(R.layout.activity_resume_experience_item, null);
                    view.setTag(workExperience);

                    PmTextView tvExperienceName = (PmTextView) view.findViewById(R.id.tv_experience_name);
                    tvExperienceName.setText(workExperience.getCompanyName());
                    PmTextView tvTimeInExperience = (PmTextView) view.findViewById(R.id.tv_time_in_experience);
                    // Start and end dates are formatted with getDateYM and joined with "-".
                    tvTimeInExperience.setText(StringUtils.getDateYM(workExperience.getStartDate()) + "-" + StringUtils.getDateYM(workExperience.getEndDate()));

                    view.setOnClickListener(clickListener);

                    view.setLayoutParams(layoutParams);

                    llWorkExperienceList.addView(view);
                }catch (Exception e){}
            }
        }
    }

    //加载项目经历
    private void loadProjectExperience(){
        llProjectExperienceList.removeAllViews();

        if(resumeData.getProjectExperiences()!=null&&resumeData.getProjectExperiences().size()>0){

            // The tag carries the ProjectExperience, and clicking records it in
            // editProjectExperience before opening the editor.
            View.OnClickListener clickListener=new View.OnClickListener() {//项目经历条目点击事件
                @Override
                public void onClick(View v) {
                    ProjectExperience projectExperience=(ProjectExperience)v.getTag();
                    editProjectExperience=projectExperience;

                    EditProjectExperienceActivity.startActivity(ResumeActivity.this,projectExperience,REQUEST_PERFECT_PROJECT_EXPERIENCE);
                }
            };

            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelOffset(R.dimen.space_px_dp_94));

            for(ProjectExperience projectExperience:resumeData.getProjectExperiences()){
                try {
                    View view = getLayoutInflater().inflate(R.layout.activity_resume_experience_item, null);
                    view.setTag(projectExperience);

                    PmTextView tvExperienceName = (PmTextView) view.findViewById(R.id.tv_experience_name);
                    tvExperienceName.setText(projectExperience.getProjectName());
                    PmTextView tvTimeInExperience = (PmTextView) view.findViewById(R.id.tv_time_in_experience);
                    tvTimeInExperience.setText(StringUtils.getDateYM(projectExperience.getStartDate()) + "-" + StringUtils.getDateYM(projectExperience.getEndDate()));

                    view.setOnClickListener(clickListener);

                    view.setLayoutParams(layoutParams);

                    llProjectExperienceList.addView(view);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    //编辑教育经历
    private EducationExperience editEducationExperience=null;

    //编辑工作经历
    private WorkExperience editWorkExperience=null;

    //编辑项目经历
    private ProjectExperience editProjectExperience=null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch requires RESULT_OK. Any other result code falls through all of them and
        // changes nothing.
        super.onActivityResult(requestCode, resultCode, data);

        if(REQUEST_PERFECT_USER_INFO==requestCode&&resultCode== Activity.RESULT_OK){
            // Re-reads the cached user and job hunter and redraws the header only. The experience
            // lists stay as they are.
            initLocalData();
            return;
        }

        if(REQUEST_PERFECT_CAREER_OBJECTIVE==requestCode&&resultCode== Activity.RESULT_OK){
            return;
        }

        if(REQUEST_PERFECT_ADVANTAGE==requestCode&&resultCode== Activity.RESULT_OK){
            // Only the advantage text and its markers change; the rest of the resume is not
            // reloaded.
            saveAdvantage(data);
            return;
        }

        if(REQUEST_PERFECT_SOCIAL_HOMEPAGE==requestCode&&resultCode== Activity.RESULT_OK){
            // Updates the home page list and its markers locally. No server call is made for it
            // here.
            saveHomepage(data);
            return;
        }

        if(REQUEST_PERFECT_ANSWER==requestCode&&resultCode== Activity.RESULT_OK){

            return;
        }

        if(REQUEST_PERFECT_EDUCATION_EXPERIENCE==requestCode&&resultCode== Activity.RESULT_OK){
            // The intent may be null or lack RESPONSE_DATA. The reload methods treat that as
            // deletion of the entry being edited.
            reloadEducationExperience(data);
            return;
        }

        if(REQUEST_PERFECT_WORK_EXPERIENCE==requestCode&&resultCode== Activity.RESULT_OK){
            reloadWorkExperience(data);
            return;
        }

        if(REQUEST_PERFECT_PROJECT_EXPERIENCE==requestCode&&resultCode== Activity.RESULT_OK){
            reloadProjectExperience(data);
            return;
        }

        if(REQUEST_UPLOAD_RESUME_FILE==requestCode&&resultCode== Activity.RESULT_OK){
            saveResumeFile(data);
        }
    }

    //重新加载教育经历
    private void reloadEducationExperience(Intent intent){
        // There are three cases. A returned item while editing replaces the entry with the same
        // id. A returned item with no edit in progress is inserted first. No returned item removes
        // the entry whose id matches the one being edited.
        if(intent!=null&&intent.hasExtra(BaseConstant.RESPONSE_DATA)){
            EducationExperience educationExperience=(EducationExperience)intent.getSerializableExtra(BaseConstant.RESPONSE_DATA);

            // Creates the list if it is missing, so an add can succeed even when the server sent
            // no education entries.
            if(resumeData.getEducationExperiences()==null){
                resumeData.setEducationExperiences(new ArrayList<EducationExperience>());
            }

            //判断是否是重新编辑的经历
            if(editEducationExperience!=null){//编辑数据
                for(int i=0;i<resumeData.getEducationExperiences().size();i++){
                    // Entries are matched by getId(), and the returned object takes the matched
                    // one's index. If no id matches, the list is left unchanged.
                    if(resumeData.getEducationExperiences().get(i).getId()==educationExperience.getId()){
                        resumeData.getEducationExperiences().remove(i);
                        // Removing and inserting at the same index keeps the order. For example,
                        // [a, b, c] with b edited becomes [a, b', c].
                        resumeData.getEducationExperiences().add(i,educationExperience);
                        break;
                    }
                }
            }else{//添加数据
                // New entries go to the front. For example, [a, b] plus a new n becomes [n, a, b].
                resumeData.getEducationExperiences().add(0,educationExperience);
            }
        }else{
            //没有返回数据时，删除正在编辑的经历
            for(int i=0;i<resumeData.getEducationExperiences().size();i++){
                if(resumeData.getEducationExperiences().get(i).getId()==editEducationExperience.getId()){
                    resumeData.getEducationExperiences().remove(i);
                    break;
                }
            }
        }

        // Redraws from the patched list. This also recomputes and caches the education completion
        // flag.
        loadEducationExperience();
    }

    //重新加载工作经历
    private void reloadWorkExperience(Intent intent){
        if(intent!=null&&intent.hasExtra(BaseConstant.RESPONSE_DATA)){
            WorkExperience workExperience=(WorkExperience) intent.getSerializableExtra(BaseConstant.RESPONSE_DATA);

            if(resumeData.getWorkExperiences()==null){
                resumeData.setWorkExperiences(new ArrayList<WorkExperience>());
            }

            //判断是编辑数据还是添加数据
            if(editWorkExperience!=null){//编辑数据
                for(int i=0;i<resumeData.getWorkExperiences().size();i++){
                    // As with education, the returned entry takes the place of the entry with the
                    // same id, keeping its position.
                    if(resumeData.getWorkExperiences().get(i).getId()==workExperience.getId()){
                        resumeData.getWorkExperiences().remove(i);
                        resumeData.getWorkExperiences().add(i,workExperience);
                        break;
                    }
                }
            }else{//添加数据
                resumeData.getWorkExperiences().add(0,workExperience);
            }
        }else{
            // With no returned data, the entry whose id matches editWorkExperience is removed from
            // the list.
            for(int i=0;i<resumeData.getWorkExperiences().size();i++){
                if(resumeData.getWorkExperiences().get(i).getId()==editWorkExperience.getId()){
                    resumeData.getWorkExperiences().remove(i);
                    break;
                }
            }
        }

        loadWorkExperience();
    }

    //重新加载项目经历
    private void reloadProjectExperience(Intent intent){
        if(intent!=null&&intent.hasExtra(BaseConstant.RESPONSE_DATA)){
            ProjectExperience projectExperience=(ProjectExperience) intent.getSerializableExtra(BaseConstant.RESPONSE_DATA);
            if(resumeData.getProjectExperiences()==null){
                resumeData.setProjectExperiences(new ArrayList<ProjectExperience>());
            }

            //是否是编辑
            if(editProjectExperience!=null){//编辑数据
                for(int i=0;i<resumeData.getProjectExperiences().size();i++){
                    // Matching by id keeps the edited project in its original position; a new
                    // project goes to the front instead.
                    if(resumeData.getProjectExperiences().get(i).getId()==projectExperience.getId()){
                        resumeData.getProjectExperiences().remove(i);
                        resumeData.getProjectExperiences().add(i,projectExperience);
                        break;
                    }
                }
            }else{//添加数据
                resumeData.getProjectExperiences().add(0,projectExperience);
            }
        }else{
            // With no returned data, the first entry whose id matches editProjectExperience is
            // dropped.
            for(int i=0;i<resumeData.getProjectExperiences().size();i++){
                if(resumeData.getProjectExperiences().get(i).getId()==editProjectExperience.getId()){
                    resumeData.getProjectExperiences().remove(i);
                    break;
                }
            }
        }

        loadProjectExperience();
    }

    private void saveAdvantage(final Intent data){

        // Only a non-blank text is sent to the server. A missing or blank result leaves the
        // current advantage unchanged.
        if(data!=null&&data.hasExtra(BaseConstant.RESPONSE_DATA)){
            final String advantage=data.getStringExtra(BaseConstant.RESPONSE_DATA);
            if(StringUtils.isNotBlank(advantage)){

                HashMap<String,Object> params=getDefaultParams();
                params.put("advantage", advantage);

                // The local model, cache and markers are updated only inside onSuc, after the
                // request has returned.
                apiService.saveAdvantage(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<Object>>(ResumeActivity.this) {
                    @Override
                    public void onSuc(Response<BaseCallModel<Object>> response) {
                        resumeData.getJobHunter().setAdvantage(advantage);

                        try {
                            JobHunterDataUtil.saveJobHunter(resumeData.getJobHunter());
                        }catch (Exception e){

                        }

                        loadAdvantage();
                    }
                });
            }
        }
    }

    private void saveHomepage(final Intent data){
        if(data!=null&&data.hasExtra(BaseConstant.RESPONSE_DATA)){
            String homePage=data.getStringExtra(BaseConstant.RESPONSE_DATA);
            if(StringUtils.isNotBlank(homePage)){
                // The list is replaced with the parsed array. A blank result string keeps the
                // current list.
                resumeData.setSocialHomePages(JSONArray.parseArray(homePage,UserWebSite.class));

                loadHomePage();
            }
        }
    }

    private void saveResumeFile(Intent data){
        if(data!=null&&data.hasExtra(BaseConstant.RESPONSE_DATA)){

        }
    }

    @Override
    public void finish() {
        // RESULT_OK is always set, with an empty intent, even when nothing changed or the user
        // just backed out.
        Intent intent=new Intent();
        setResult(Activity.RESULT_OK,intent);
        super.finish();
    }
}
