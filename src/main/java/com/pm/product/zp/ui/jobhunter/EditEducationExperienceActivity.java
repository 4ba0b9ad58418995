/*
 * Lets the user add a new education record or edit or delete an existing one, then returns the
 * outcome to the calling screen through an activity result. The record arrives as a serializable
 * extra, and an id above zero switches the screen into edit mode. School and profession come back
 * from child selection screens through onActivityResult. Degree comes from an options picker, and
 * start and end years come from two year pickers that rebuild each other to keep start no later
 * than end. Saving checks the fields in a fixed order first, then calls the update or save API.
 * Deleting calls the remove API.
 */
package com.pm.product.zp.ui.jobhunter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.BaseDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.dialog.PmAlertDialogHelper;
import com.pm.product.zp.base.ui.dialog.PmAlertDialogHelper.OnDialogActionListener;
import com.pm.product.zp.base.ui.widgets.PmClearEditText;
import com.pm.product.zp.base.ui.widgets.PmClearEditText.OnTextChangeListener;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.KeyBoardUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.BaseEducation;
import com.pm.product.zp.model.BaseProfession;
import com.pm.product.zp.model.BaseSchool;
import com.pm.product.zp.model.EducationExperience;
import com.pm.product.zp.model.picker.EducationBean;
import com.pm.product.zp.ui.common.SelectProfessionActivity;
import com.pm.product.zp.ui.common.SelectSchoolActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * @描述 编辑教育经历
 */
public class EditEducationExperienceActivity extends AppBaseActivity {
    
    /**
     * Set in initView(View) and read through getInstance() wherever a Context or Activity is
     * needed, including dialogs, picker colours and API callbacks.
     */
    private static EditEducationExperienceActivity instance;
    
    private PmTextView tvTitle;
    private PmTextView tvDelete;
    private PmTextView tvSave;
    private RelativeLayout rlSchool;
    private PmTextView tvSchool;
    private RelativeLayout rlEducation;
    private PmTextView tvEducation;
    private RelativeLayout rlProfession;
    private PmTextView tvProfessionTitle;
    private PmTextView tvProfession;
    private PmTextView tvStartDate;
    private PmTextView tvEndDate;
    private RelativeLayout rlExperienceAtSchool;
    private PmClearEditText cetExperienceAtSchool;
    private PmTextView tvWordsCount;
    
    private static String EDUCATION_EXPERIENCE_DATA = "educationExperienceData";  //传递教育经历参数
    private int REQUEST_SELECT_SCHOOL = 101;   //选择学校
    private int REQUEST_SELECT_PROFESSION = 102;  //选择专业
    
    private EducationExperience educationExperience = new EducationExperience();  //教育经历对象
    private OptionsPickerView pvEducation; //选择教育
    private ArrayList<EducationBean> educationBeanArrayList = new ArrayList<EducationBean>();  //学历选项列表
    private EducationBean selectEducationBean = null;  //当前选择的教育
    private TimePickerView startDatePickerView = null;  //获取开始时间
    private TimePickerView endDatePickerView = null; //获取结束时间
    /**
     * Chosen start and end years as Date values; null means not chosen yet. They drive both picker
     * bounds and the values sent on save.
     */
    private Date startDate =null;
    private Date endDate = null;
    private Handler handler  = null;    //主线程的
    private ApiService apiService = null;   //api服务
    
    /**
     * Returns null before initView(View) has run and after this instance is destroyed.
     */
    public static EditEducationExperienceActivity getInstance() {
        return instance ;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only when it still points here, so an older screen being
        // destroyed cannot wipe the reference held by a newer one.
        if(instance == this){
            instance = null;
        }
    }
    
    /**
     * 教育经历添加、修改
     * @param baseActivity
     * @param educationExperience
     * @param requestCode
     */
    public static void startActivity(Activity baseActivity,
            EducationExperience educationExperience, int requestCode){
        // The caller gets RESULT_OK under the same requestCode after a successful save or delete.
        // For a save, the record is under BaseConstant.RESPONSE_DATA.
        Intent intent = new Intent(baseActivity, EditEducationExperienceActivity.class);
        intent.putExtra(EDUCATION_EXPERIENCE_DATA, educationExperience);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // Without the extra, the field keeps the object created at its declaration, and the screen
        // then runs as an add form.
        if(parms != null&&parms.containsKey(EDUCATION_EXPERIENCE_DATA)){
            this.educationExperience = (EducationExperience) parms.getSerializable(EDUCATION_EXPERIENCE_DATA);
        }
        apiService = getRetrofit().create(ApiService.class);
        //初始化状态栏
        AppUtils.initBar(this, false, false);
    }
    
    @Override
    public int bindLayout() {
        return R.layout.activity_edit_education_experience;
    }

    @Override
    public void initView(View view) {
        // The order matters: initEvent builds pvEducation and both date pickers before initData,
        // and initData calls pvEducation.setSelectOptions and rebuilds the date pickers.
        instance = this;
        handler = new Handler();
        initView();
        initEvent();//初始化事件  
        initData();  //初始化数据
    }
    
    private void initView(){
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvDelete = (PmTextView) findViewById(R.id.tv_delete);
        tvSave = (PmTextView) findViewById(R.id.tv_save);
        // Only an existing record (id above zero) gets the edit title and a visible delete button.
        if(educationExperience.getId()>0){
            tvTitle.setText("编辑教育经历");
            tvDelete.setVisibility(View.VISIBLE);
        }else{
            tvTitle.setText("添加教育经历");
            tvDelete.setVisibility(View.GONE);
        }
        rlSchool = (RelativeLayout) findViewById(R.id.rl_school);
        tvSchool = (PmTextView) findViewById(R.id.tv_school);
        rlEducation = (RelativeLayout) findViewById(R.id.rl_education);
        tvEducation = (PmTextView) findViewById(R.id.tv_education);
        rlProfession = (RelativeLayout) findViewById(R.id.rl_profession);
        tvProfessionTitle = (PmTextView) findViewById(R.id.tv_profession_title);
        tvProfession = (PmTextView) findViewById(R.id.tv_profession);
        tvStartDate = (PmTextView) findViewById(R.id.tv_start_date);
        tvEndDate = (PmTextView) findViewById(R.id.tv_end_date);
        rlExperienceAtSchool = (RelativeLayout) findViewById(R.id.rl_experience_at_school);
        cetExperienceAtSchool = (PmClearEditText) findViewById(R.id.cet_experience_at_school);
        tvWordsCount = (PmTextView) findViewById(R.id.tv_words_count);
    }
    
    private void initData(){
        try {
            // Each stored degree is wrapped as an EducationBean and appended to the list the
            // options picker was given in initEvent. Any exception stops the loop and leaves the
            // list holding what was added so far.
            List<BaseEducation> dataList = BaseDataUtil.getEducationList();
            for (BaseEducation data : dataList) {
                EducationBean educationBean = new EducationBean(data.getId(),data.getName(),data.getIsProfession());
                educationBeanArrayList.add(educationBean);
                // In edit mode, the bean whose id matches the record's educationId becomes the
                // current selection, so checkData and the profession row can use its profession
                // flag.
                if(educationExperience.getId() > 0
                        && educationExperience.getEducationId() == data.getId()){
                    selectEducationBean = educationBean;
                    // The matched bean was just appended, so its index is size minus one. For
                    // example, if the third degree matches, the size is 3 and the picker
                    // preselects index 2.
                    pvEducation.setSelectOptions(educationBeanArrayList.size()-1);
                }
            }
        } catch (Exception e) {
        }
        // Only an existing record is copied into the form. In add mode the fields stay empty and
        // the pickers stay unbounded.
        if(educationExperience.getId() > 0){
            tvSchool.setText(educationExperience.getSchoolName());
            tvEducation.setText(educationExperience.getEducationName());
            // The profession row is enabled only when the record's degree has isProfession equal
            // to 1. Otherwise it is not clickable and its title is shown in grey.
            if(selectEducationBean != null && selectEducationBean.getIsProfession() == 1){
                rlProfession.setClickable(true);
                tvProfessionTitle.setTextColor(ContextCompat.getColor(getInstance(), R.color.color333333));
            }else{
                rlProfession.setClickable(false);
                tvProfessionTitle.setTextColor(ContextCompat.getColor(getInstance(), R.color.colorA5A4A4));
            }
            if(StringUtils.isNotBlank(educationExperience.getProfessionName())){
                tvProfession.setText(educationExperience.getProfessionName());
            }
            tvStartDate.setText(StringUtils.getDateYear(educationExperience.getStartDate()));
            startDate = StringUtils.getDate(educationExperience.getStartDate());
            // The end year is optional. The end picker is rebuilt either way, so its lower bound
            // is the loaded start year and its preset value matches the record.
            if(StringUtils.isNotBlank(educationExperience.getEndDate())){
                endDate = StringUtils.getDate(educationExperience.getEndDate());
            }
            initEndDatePickerView();  //初始化结束时间的时间选择弹框
            // The start picker is rebuilt after the end picker, so its upper bound is the loaded
            // end year and its preset value is the loaded start year.
            initStartDatePickerView();  //初始化开始时间的时间选择弹框 
            tvEndDate.setText(StringUtils.getDateYear(educationExperience.getEndDate()));
            cetExperienceAtSchool.setText(educationExperience.getExperienceAtSchool());
            // Moves the cursor to the end of the loaded text.
            cetExperienceAtSchool.setSelection(cetExperienceAtSchool.getText().toString().length()); 
        }
    }
    
    private void initEvent(){
        tvDelete.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Asks for confirmation before deleting. The remove request is sent from
                // doCancelAction, and doOkAction does nothing.
                PmAlertDialogHelper.createConfirmDialog(getInstance(), "确认删除此教育经历？", "取消", "确认"
                        , new OnDialogActionListener() {
                    
                    @Override
                    public void doOkAction() {                          
                    }
                    
                    @Override
                    public void doCancelAction() {
                        deleteEducationExperience();
                    }
                });
            }
        });
        tvSave.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Nothing is sent unless checkData passes. checkData shows its own tip for the
                // first missing field.
                if(checkData()){
                    saveData();
                }
            }
        });
        rlSchool.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                SelectSchoolActivity.startActivity(getInstance(), REQUEST_SELECT_SCHOOL);
            }
        });
        rlProfession.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                SelectProfessionActivity.startActivity(getInstance(), REQUEST_SELECT_PROFESSION);
            }
        });
        tvStartDate.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The picker fields are never null here, because initEvent builds them before any
                // click can arrive.
                startDatePickerView.show();
            }
        });
        tvEndDate.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                endDatePickerView.show();
            }
        });
        rlEducation.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                pvEducation.show();
            }
        });
        
        // onOptionsSelect receives the chosen row index in options1, which indexes
        // educationBeanArrayList directly. It stores the bean and writes its id and name into the
        // record.
        pvEducation = new OptionsPickerBuilder(EditEducationExperienceActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3,View v) {
                selectEducationBean = educationBeanArrayList.get(options1);
                tvEducation.setText(selectEducationBean.getPickerViewText());
                educationExperience.setEducationId(selectEducationBean.getId());
                educationExperience.setEducationName(selectEducationBean.getName());
                // Same enable and grey-out rule as in initData. A profession chosen earlier is
                // kept even when the new degree does not need one.
                if(selectEducationBean.getIsProfession() == 1){
                    rlProfession.setClickable(true);
                    tvProfessionTitle.setTextColor(ContextCompat.getColor(getInstance(), R.color.color333333));
                }else{
                    rlProfession.setClickable(false);
                    tvProfessionTitle.setTextColor(ContextCompat.getColor(getInstance(), R.color.colorA5A4A4));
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
                  final ImageView tvSubmit = (ImageView) v.findViewById(R.id.iv_sure);
                  final ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                  final PmTextView tvTitle = (PmTextView) v.findViewById(R.id.tv_title);
                  tvTitle.setText("请选择学历");
                  tvSubmit.setOnClickListener(new OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          // returnData makes the picker deliver the current row to
                          // onOptionsSelect. Closing with the cancel icon only dismisses, so the
                          // selection stays unchanged.
                          pvEducation.returnData();
                          pvEducation.dismiss();
                      }
                  });
                  ivCancel.setOnClickListener(new OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          pvEducation.dismiss();
                      }
                  });
              }
          })
          .build();
        // The picker is given the list object while it is still empty. initData fills that same
        // list afterwards.
        pvEducation.setPicker(educationBeanArrayList);  

        // These first builds run before initData. In add mode both dates are null here, so neither
        // picker has a bound or a preset year.
        initStartDatePickerView();  //初始化开始时间的时间选择弹框
        initEndDatePickerView();  //初始化结束时间的时间选择弹框
        rlExperienceAtSchool.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                cetExperienceAtSchool.requestFocus();
                KeyBoardUtils.openKeyBord(cetExperienceAtSchool, getInstance());// 弹出键盘   
            }
        });
        cetExperienceAtSchool.setOnTextChangeListener(new OnTextChangeListener() {
            
            @Override
            public void change(String textValue) {
                // The counter shows the length after trimming, so leading and trailing spaces are
                // not counted.
                tvWordsCount.setText(String.valueOf(textValue.trim().length()));
            }
        });
    }
    
    /**
     * 初始化开始年份选择弹框（不晚于结束年份）
     */
    private void initStartDatePickerView(){
        // The old dialog is closed without animation before being replaced, so a shown instance is
        // not left behind by the rebuild.
        if (startDatePickerView != null) {
            startDatePickerView.dismissImmediately();
        } 
        Calendar cStartDate =null;
        if(startDate != null){
            cStartDate = Calendar.getInstance();
            cStartDate.setTime(startDate);
        }
        Calendar cEndDate = null;
        if(endDate != null){
            cEndDate = Calendar.getInstance();
            cEndDate.setTime(endDate);
        }
        // A year-only picker whose upper bound is endDate, if set. When a year is chosen, it
        // stores startDate and rebuilds the end picker so that picker's lower bound follows. For
        // example, choosing 2015 here stops the end picker from offering 2014.
        startDatePickerView = new TimePickerBuilder(EditEducationExperienceActivity.this, new OnTimeSelectListener() {
            
            @Override
            public void onTimeSelect(Date date, View v) {
                tvStartDate.setText(StringUtils.getDateYear(date));
                startDate = date;
                initEndDatePickerView();
            }
        })
        .setTextColorCenter(0xFF333333)
        .setTextColorOut(0xFFADADAD)
        .setDividerColor(0xFFCCCCCC)
        .setLayoutRes(R.layout.pickerview_year_month, new CustomListener() {
            
            @Override
            public void customLayout(View v) {
                final ImageView tvSubmit = (ImageView) v.findViewById(R.id.iv_sure);
                final ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                final PmTextView tvTitle = (PmTextView) v.findViewById(R.id.tv_title);
                tvTitle.setText("开始年份");
                tvSubmit.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startDatePickerView.returnData();
                        startDatePickerView.dismiss();
                    }
                });
                ivCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startDatePickerView.dismiss();
                    }
                });
            }
        })
        .setContentTextSize(24)
        .setType(new boolean[]{true,false,false,false,false,false})
        .setLabel("","","","","","")
        .setRangDate(null, cEndDate)
        .setLineSpacingMultiplier(1.8f)
        .build();
        // Presets the wheel to the current startDate. A null Calendar is passed through when no
        // start is chosen.
        startDatePickerView.setDate(cStartDate);
    }

    /**
     * 初始化结束年份选择弹框（不早于开始年份）
     */
    private void initEndDatePickerView(){
        // Mirror of initStartDatePickerView. It closes and replaces the existing end picker so its
        // lower bound reflects the current startDate.
        if (endDatePickerView != null) {
            endDatePickerView.dismissImmediately();
        } 
        Calendar cStartDate =null;
        if(startDate != null){
            cStartDate = Calendar.getInstance();
            cStartDate.setTime(startDate);
        }
        Calendar cEndDate = null;
        if(endDate != null){
            cEndDate = Calendar.getInstance();
            cEndDate.setTime(endDate);
        }
        
        // A year-only picker bounded below by startDate, if set, and with no upper limit. Choosing
        // a year stores endDate and rebuilds the start picker, so the start cannot later move past
        // the end.
        endDatePickerView = new TimePickerBuilder(EditEducationExperienceActivity.this, new OnTimeSelectListener() {
            
            @Override
            public void onTimeSelect(Date date, View v) {
                tvEndDate.setText(StringUtils.getDateYear(date));
                endDate = date;
                initStartDatePickerView();
            }
        })
        .setTextColorCenter(0xFF333333)
        .setTextColorOut(0xFFADADAD)
        .setDividerColor(0xFFCCCCCC)
        .setLayoutRes(R.layout.pickerview_year_month, new CustomListener() {
            
            @Override
            public void customLayout(View v) {
                final ImageView tvSubmit = (ImageView) v.findViewById(R.id.iv_sure);
                final ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                final PmTextView tvTitle = (PmTextView) v.findViewById(R.id.tv_title);
                tvTitle.setText("结束年份");
                tvSubmit.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        endDatePickerView.returnData();
                        endDatePickerView.dismiss();
                    }
                });
                ivCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        endDatePickerView.dismiss();
                    }
                });
            }
        })
        .setContentTextSize(24)
        .setType(new boolean[]{true,false,false,false,false,false})
        .setLabel("","","","","","")
        .setRangDate(cStartDate, null)
        .setLineSpacingMultiplier(1.8f)
        .build();
        // Presets the end wheel to endDate, or passes null when the record has no end year.
        endDatePickerView.setDate(cEndDate);
    }
    
    /**
     * 
     * @描述 检查数据
     */
    private boolean checkData(){
        // Checks run in this order and stop at the first failure, which shows one tip: school
        // name, degree id not zero, profession when the selected degree has isProfession equal to
        // 1, start date, then the trimmed in-school text. The end year is never required. If
        // selectEducationBean is null, the profession check is skipped.
        boolean checkResult = true;
        String inputExperienceAtSchool = cetExperienceAtSchool.getText().toString().trim();  //在校经历
        if(StringUtils.isBlank(educationExperience.getSchoolName())){   //未选择学校
            AppUtils.showTips("请选择学校");
            checkResult = false;
        }else if(educationExperience.getEducationId() == 0){  //未选择学历
            AppUtils.showTips("请选择学历");
            checkResult = false;
        }else if(selectEducationBean != null && selectEducationBean.getIsProfession() == 1
                && StringUtils.isBlank(educationExperience.getProfessionName())){  //未选择专业信息
            AppUtils.showTips("请选择专业");
            checkResult = false;
        }else if(startDate == null){  //未选择开始时间
            AppUtils.showTips("请选择开始时间");
            checkResult = false;
        }else if(StringUtils.isBlank(inputExperienceAtSchool)){  //未填写在校经历
            AppUtils.showTips("请填写在校经历");
            checkResult = false;
        }
        return checkResult;
    }

    /**
     * 
     * @描述 保存数据
     */
    private void saveData(){
        // The trimmed text is captured once, so the value sent and the value copied back on
        // success are the same.
        final String experienceAtSchool = cetExperienceAtSchool.getText().toString().trim();
        HashMap<String, Object> params = getDefaultParams();
        params.put("schoolId", educationExperience.getSchoolId());
        params.put("schoolName", educationExperience.getSchoolName());
        params.put("educationId", educationExperience.getEducationId());
        // The profession id and name are added only when set, so records without a profession omit
        // those keys.
        if(educationExperience.getProfessionId() > 0 ){
            params.put("professionId", educationExperience.getProfessionId());
        }
        if(StringUtils.isNotBlank(educationExperience.getProfessionName())){
            params.put("professionName", educationExperience.getProfessionName());
        }
        // startDate is non-null here because checkData rejects a missing start. The date is sent
        // as epoch milliseconds, as endDate is when present.
        params.put("startDate", startDate.getTime());
        if(endDate != null){
            params.put("endDate", endDate.getTime());
        }
        params.put("experienceAtSchool", experienceAtSchool);//在校经历
        // Edit mode sends the record id and calls the update API. The reply carries no record, so
        // the local object is patched and returned.
        if(educationExperience.getId() > 0){
            params.put("id", educationExperience.getId());
            apiService.updateEducationExperience(AppTools.getSignParams(params))
            .enqueue(new PmCallback<BaseCallModel<Object>>(getInstance()) {
                @Override
                public void onSuc(Response<BaseCallModel<Object>> response) {
                    Intent intent = new Intent();
                    // Only the text and the dates are refreshed here. School, degree and
                    // profession were already written into the object when they were chosen.
                    educationExperience.setExperienceAtSchool(experienceAtSchool);
                    educationExperience.setStartDate(StringUtils.getTimeString(startDate));
                    educationExperience.setEndDate(StringUtils.getTimeString(endDate));
                    intent.putExtra(BaseConstant.RESPONSE_DATA, educationExperience);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }else{
            // Add mode calls the save API and returns the record from the server's reply, which
            // carries the id assigned to it.
            apiService.saveEducationExperience(AppTools.getSignParams(params))
            .enqueue(new PmCallback<BaseCallModel<EducationExperience>>(getInstance()) {
                @Override
                public void onSuc(Response<BaseCallModel<EducationExperience>> response) {
                    Intent intent = new Intent();
                    intent.putExtra(BaseConstant.RESPONSE_DATA, response.body().data);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    /**
     * 
     * @描述 删除教育经历
     */
    private void deleteEducationExperience(){
        // Only the id is sent. On success the caller gets RESULT_OK with an empty Intent and no
        // record.
        HashMap<String, Object> params = getDefaultParams();
        params.put("id",educationExperience.getId() );
        apiService.removeEducationExperience(AppTools.getSignParams(params))
        .enqueue(new PmCallback<BaseCallModel<Object>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<Object>> response) {
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are told apart by request code. Results that are not OK, or that lack the data
        // extra, leave the form unchanged.
        if(REQUEST_SELECT_SCHOOL == requestCode && resultCode == Activity.RESULT_OK){  //获取返回的数据
            if(data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)){
                BaseSchool schoolInfo = (BaseSchool) data.getSerializableExtra(BaseConstant.RESPONSE_DATA);
                educationExperience.setSchoolId(schoolInfo.getId());
                educationExperience.setSchoolName(schoolInfo.getName());
                // The label update is posted to the Handler created in initView, so it runs after
                // this callback returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvSchool.setText(educationExperience.getSchoolName());
                    }
                });
            }
        }else if(REQUEST_SELECT_PROFESSION == requestCode && resultCode == Activity.RESULT_OK){  //获取返回的数据
            if(data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)){
                BaseProfession professionInfo = (BaseProfession) data.getSerializableExtra(BaseConstant.RESPONSE_DATA);
                // Stores both the profession id and name. saveData sends each one only when it is
                // set.
                educationExperience.setProfessionId(professionInfo.getId());
                educationExperience.setProfessionName(professionInfo.getName());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvProfession.setText(educationExperience.getProfessionName());
                    }
                });
            }
        }
    }
}
