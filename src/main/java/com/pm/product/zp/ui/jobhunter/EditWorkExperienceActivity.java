/*
 * Lets a job seeker create, edit or delete one work-experience record. Fields are filled by
 * typing, by year-month pickers, or by four selection screens started for a result, whose answers
 * come back through onActivityResult and are written into the shared workExperience object. Saving
 * first validates through checkData, then posts signed parameters to an update or a save endpoint
 * depending on whether the record has a positive id. A successful save, update or delete sets
 * RESULT_OK and finishes, so the screen that started this one can refresh its list.
 */
package com.pm.product.zp.ui.jobhunter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.dialog.PmAlertDialogHelper;
import com.pm.product.zp.base.ui.widgets.PmClearEditText;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.KeyBoardUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.BaseIndustry;
import com.pm.product.zp.model.BasePosition;
import com.pm.product.zp.model.BaseSkill;
import com.pm.product.zp.model.CompanyInfo;
import com.pm.product.zp.model.WorkExperience;
import com.pm.product.zp.model.WorkSkill;
import com.pm.product.zp.ui.common.SelectCompanyActivity;
import com.pm.product.zp.ui.common.SelectIndustryActivity;
import com.pm.product.zp.ui.common.SelectPositionActivity;
import com.pm.product.zp.ui.common.SelectSkillActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * The initView entry point sets things up in a fixed order: it finds views, wires listeners and
 * builds both pickers, then fills fields from an existing record. Both date pickers hold range
 * limits that depend on each other's selected date.
 */
public class EditWorkExperienceActivity extends AppBaseActivity {
    /**
     * The static handle that listeners and callbacks use as their Activity context; it is valid
     * only between initView and onDestroy.
     */
    private static EditWorkExperienceActivity instance;
    /**
     * The Intent extra key used by startActivity to carry the record, which initParms reads back
     * out of the bundle.
     */
    private static String WORK_EXPERIENCE_DATA = "workExperienceData";
    private PmTextView tvDelete;
    private PmTextView tvTitle;
    private PmTextView tvSave;
    private RelativeLayout rlPosition;
    private RelativeLayout rlCompany;
    private RelativeLayout rlIndustry;
    private RelativeLayout rlSkill;
    private RelativeLayout rlWorkDesc;
    private RelativeLayout rlWorkPerformance;
    private PmTextView tvPosition;
    private PmClearEditText cetJobName;
    private PmTextView tvCompany;
    private PmTextView tvIndustry;
    private PmTextView tvSkill;
    private PmClearEditText cetDep;
    private PmTextView tvStartDate;
    private PmTextView tvEndDate;
    private PmClearEditText cetWorkDesc;
    private PmTextView tvWorkDescWordsCount;
    private PmClearEditText cetWorkPerformance;
    private PmTextView tvWorkPerformanceWordsCount;
    private TimePickerView startDatePickerView;
    private TimePickerView endDatePickerView;
    /**
     * These four request codes let onActivityResult tell the selection screens' results apart;
     * each branch also needs RESULT_OK.
     */
    private int REQUEST_SELECT_POSITION = 101;
    private int REQUEST_SELECT_COMPANY = 102;
    private int REQUEST_SELECT_INDUSTRY = 103;
    private int REQUEST_SELECT_SKILL = 104;
    /**
     * Holds the record being edited. Position, company, industry and skills are written into it
     * directly by onActivityResult, while typed text stays in the edit fields until saveData reads
     * it.
     */
    private WorkExperience workExperience = new WorkExperience();
    /**
     * The picked dates live here rather than in the record. startDate bounds the end picker from
     * below and endDate bounds the start picker from above, and both are sent in milliseconds by
     * saveData.
     */
    private Date startDate = null;
    private Date endDate = null;
    /**
     * Created in initView on the main thread, so work posted from onActivityResult runs on the UI
     * thread.
     */
    private Handler handler = null;
    private ApiService apiService = null;

    public static EditWorkExperienceActivity getInstance() {
        return instance;
    }

    /**
     * The static handle is cleared only if it still points at this Activity, so a finishing older
     * instance cannot wipe out the handle of a newer one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * The record travels as a Serializable extra and the caller picks the request code, so its own
     * onActivityResult can recognise the RESULT_OK sent by save, update or delete.
     */
    public static void startActivity(Activity baseActivity, WorkExperience workExperience, int requestCode) {
        Intent intent = new Intent(baseActivity, EditWorkExperienceActivity.class);
        intent.putExtra(WORK_EXPERIENCE_DATA, workExperience);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Runs before bindLayout and initView, so workExperience and apiService are ready when views
     * are wired and filled.
     */
    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // With no extra, the default WorkExperience from the field initializer is edited, and
        // later id checks decide between add and edit mode.
        if (parms != null && parms.containsKey(WORK_EXPERIENCE_DATA)) {
            workExperience = (WorkExperience) parms.getSerializable(WORK_EXPERIENCE_DATA);
        }
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_edit_work_experience;
    }

    /**
     * The order matters here: initEvent builds both pickers from the current dates, and initData
     * must run after it so it can rebuild them once a stored record has supplied those dates.
     */
    @Override
    public void initView(View view) {
        instance = this;
        handler = new Handler();
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvDelete = findViewById(R.id.tv_delete);
        tvSave = findViewById(R.id.tv_save);
        // A positive id means a stored record: the screen shows the edit title and the delete
        // action. Any other id means a new record, so delete is hidden.
        if (workExperience.getId() > 0) {
            tvTitle.setText("编辑工作经历");
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setText("添加工作经历");
            tvDelete.setVisibility(View.GONE);
        }

        rlPosition = findViewById(R.id.rl_position);
        tvPosition = findViewById(R.id.tv_position);
        cetJobName = findViewById(R.id.cet_job_name);
        rlCompany = findViewById(R.id.rl_company);
        tvCompany = findViewById(R.id.tv_company);
        rlIndustry = findViewById(R.id.rl_industry);
        tvIndustry = findViewById(R.id.tv_industry);
        rlSkill = findViewById(R.id.rl_skill);
        tvSkill = findViewById(R.id.tv_skill);
        cetDep = findViewById(R.id.cet_dep);
        tvStartDate = findViewById(R.id.tv_start_date);
        tvEndDate = findViewById(R.id.tv_end_date);
        rlWorkDesc = findViewById(R.id.rl_work_desc);
        cetWorkDesc = findViewById(R.id.cet_work_desc);
        tvWorkDescWordsCount = findViewById(R.id.tv_work_desc_words_count);
        rlWorkPerformance = findViewById(R.id.rl_work_performance);
        cetWorkPerformance = findViewById(R.id.cet_work_performance);
        tvWorkPerformanceWordsCount = findViewById(R.id.tv_work_performance_words_count);

    }

    /**
     * Fills the fields only for stored records; a new record keeps the empty layout.
     */
    private void initData() {
        if (workExperience.getId() > 0) {
            tvPosition.setText(workExperience.getPositionName());
            cetJobName.setText(workExperience.getPositionShowName());
            // Moves the cursor to the end of the prefilled job name so further typing appends.
            cetJobName.setSelection(workExperience.getPositionShowName().length());
            tvCompany.setText(workExperience.getCompanyName());
            tvIndustry.setText(workExperience.getCompanyIndustryName());
            // Joins the skill names with "、" for display. For example, names A and B become "A、B";
            // a null list leaves the field empty.
            String skillStr = "";
            if (workExperience.getWorkExperienceSkillList() != null) {
                for (WorkSkill skillData : workExperience.getWorkExperienceSkillList()) {
                    if (StringUtils.isNotBlank(skillStr)) {
                        skillStr += "、";
                    }
                    skillStr += skillData.getSkillName();
                }
            }
            tvSkill.setText(skillStr);
            // The stored start date is a string: getDateYM gives the year-month text shown, and
            // getDate gives the Date that sets the picker bounds and is sent on save.
            tvStartDate.setText(StringUtils.getDateYM(workExperience.getStartDate()));
            startDate = StringUtils.getDate(workExperience.getStartDate());
            if (StringUtils.isNotBlank(workExperience.getEndDate())) {
                endDate = StringUtils.getDate(workExperience.getEndDate());
            }
            // The pickers were built in initEvent while both dates were still null; rebuilding
            // them now applies the loaded dates as the preselection and the mutual range limits.
            initEndDatePickerView();
            initStartDatePickerView();
            tvEndDate.setText(StringUtils.getDateYM(workExperience.getEndDate()));
            cetDep.setText(workExperience.getDepartment());
            cetWorkDesc.setText(workExperience.getWorkContent());
            // The counter shows the trimmed length of the text, so "  ab " counts as 2, the same
            // way the text-change listener counts below.
            tvWorkDescWordsCount.setText(String.valueOf(workExperience.getWorkContent().trim().length()));
            if (StringUtils.isNotBlank(workExperience.getWorkPerformance())) {
                cetWorkPerformance.setText(workExperience.getWorkPerformance());
            }
            // work performance is optional and may be missing
            tvWorkPerformanceWordsCount.setText(String.valueOf(workExperience.getWorkPerformance() == null ? 0 : workExperience.getWorkPerformance().trim().length()));
        }
    }

    private void initEvent() {
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request is sent from doCancelAction, and doOkAction does nothing.
                PmAlertDialogHelper.createConfirmDialog(EditWorkExperienceActivity.getInstance(), "确认删除此工作经历？", "取消", "确认", new PmAlertDialogHelper.OnDialogActionListener() {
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

        // Nothing is sent unless checkData passes; it shows one tip for the first missing field it
        // finds.
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkData()) {
                    saveData();
                }
            }
        });
        rlPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPositionActivity.startActivity(EditWorkExperienceActivity.getInstance(), REQUEST_SELECT_POSITION);
            }
        });
        rlCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectCompanyActivity.startActivity(EditWorkExperienceActivity.getInstance(), REQUEST_SELECT_COMPANY);
            }
        });
        rlIndustry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selector is given a one-item list holding the currently chosen industry id
                // and name, even when they are still unset.
                ArrayList<BaseIndustry> industryList = new ArrayList<>();
                BaseIndustry industry = new BaseIndustry();
                industry.setId(workExperience.getCompanyIndustryId());
                industry.setName(workExperience.getCompanyIndustryName());
                industryList.add(industry);
                SelectIndustryActivity.startActivity(EditWorkExperienceActivity.getInstance(), REQUEST_SELECT_INDUSTRY, 1, industryList);
            }
        });
        rlSkill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skills are looked up by position type, so a position must already be selected
                // (id greater than 0); otherwise only a tip is shown.
                if (workExperience.getPositionId() > 0) {
                    SelectSkillActivity.startActivity(EditWorkExperienceActivity.getInstance(), REQUEST_SELECT_SKILL, workExperience.getPositionId(), 3);
                } else {
                    AppUtils.showTips("请先选择职位类型");
                }
            }
        });
        // These show handlers use the picker fields, which must be built before a click can
        // arrive; the two init calls below do this during initEvent.
        tvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDatePickerView.show();
            }
        });
        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endDatePickerView.show();
            }
        });
        initStartDatePickerView();
        initEndDatePickerView();
        rlWorkDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cetWorkDesc.requestFocus();
                KeyBoardUtils.openKeyBord(cetWorkDesc, EditWorkExperienceActivity.getInstance());
            }
        });
        // Keeps the counter in step with typing, using trimmed length.
        cetWorkDesc.setOnTextChangeListener(new PmClearEditText.OnTextChangeListener() {
            @Override
            public void change(String textValue) {
                tvWorkDescWordsCount.setText(String.valueOf(textValue.trim().length()));
            }
        });
        rlWorkPerformance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cetWorkPerformance.requestFocus();
                KeyBoardUtils.openKeyBord(cetWorkPerformance, EditWorkExperienceActivity.getInstance());
            }
        });
        cetWorkPerformance.setOnTextChangeListener(new PmClearEditText.OnTextChangeListener() {
            @Override
            public void change(String textValue) {
                tvWorkPerformanceWordsCount.setText(String.valueOf(textValue.trim().length()));
            }
        });
    }

    ;

    /**
     * Rebuilds the start picker so its preselected date is startDate and its latest allowed date
     * is endDate. With no end date it has no upper limit.
     */
    private void initStartDatePickerView() {
        // The old picker is closed at once before being replaced, so no stale dialog stays visible
        // with out-of-date limits.
        if (startDatePickerView != null) {
            startDatePickerView.dismissImmediately();
        }
        Calendar cStartDate = null;
        if (startDate != null) {
            cStartDate = Calendar.getInstance();
            cStartDate.setTime(startDate);
        }
        Calendar cEndDate = null;
        if (endDate != null) {
            cEndDate = Calendar.getInstance();
            cEndDate.setTime(endDate);
        }
        // The custom year_month layout takes the place of the library's own buttons, and the type
        // array turns on only the year and month columns. Choosing a start date updates the label
        // and startDate, then rebuilds the end picker so its lower limit follows. For example,
        // picking March 2020 here keeps the end picker from offering anything before March 2020.
        startDatePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                tvStartDate.setText(StringUtils.getDateYM(date));
                startDate = date;
                initEndDatePickerView();
            }
        }).setTextColorCenter(0xFF333333)
                .setTextColorOut(0xFFADADAD)
                .setDividerColor(0xFFCCCCCC)
                .setLayoutRes(R.layout.pickerview_year_month, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        ImageView tvSubmit = v.findViewById(R.id.iv_sure);
                        ImageView ivCancel = v.findViewById(R.id.iv_cancel);
                        PmTextView tvTitle = v.findViewById(R.id.tv_title);
                        tvTitle.setText("开始日期");
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With a custom layout, the library's own confirm button is not
                                // used, so returnData must be called here; it fires onTimeSelect
                                // before the dialog closes. Cancel just dismisses and keeps the
                                // old date.
                                startDatePickerView.returnData();
                                startDatePickerView.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startDatePickerView.dismiss();
                            }
                        });
                    }
                })
                .setContentTextSize(24)
                .setType(new boolean[]{true, true, false, false, false, false})
                .setLabel("", "", "", "", "", "")
                .setLineSpacingMultiplier(1.8f)
                .setRangDate(null, cEndDate)
                .build();
        // A null calendar, for a new record with no start date yet, leaves the picker at its
        // default date.
        startDatePickerView.setDate(cStartDate);
    }

    ;

    /**
     * The mirror of initStartDatePickerView: it preselects endDate and sets startDate as the
     * earliest allowed date, so the two pickers can never be set so that the end comes before the
     * start.
     */
    private void initEndDatePickerView() {
        if (endDatePickerView != null) {
            endDatePickerView.dismissImmediately();
        }
        Calendar cStartDate = null;
        if (startDate != null) {
            cStartDate = Calendar.getInstance();
            cStartDate.setTime(startDate);
        }
        Calendar cEndDate = null;
        if (endDate != null) {
            cEndDate = Calendar.getInstance();
            cEndDate.setTime(endDate);
        }
        endDatePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                tvEndDate.setText(StringUtils.getDateYM(date));
                endDate = date;
                // Rebuilding the start picker here moves its upper limit to the newly chosen end
                // date. The two rebuild calls only run on a user selection, so they do not loop
                // into each other.
                initStartDatePickerView();
            }
        }).setTextColorCenter(0xFF333333)
                .setTextColorOut(0xFFADADAD)
                .setDividerColor(0xFFCCCCCC)
                .setLayoutRes(R.layout.pickerview_year_month, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        ImageView tvSubmit = v.findViewById(R.id.iv_sure);
                        ImageView ivCancel = v.findViewById(R.id.iv_cancel);
                        PmTextView tvTitle = v.findViewById(R.id.tv_title);
                        tvTitle.setText("结束日期");
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                endDatePickerView.returnData();
                                endDatePickerView.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                endDatePickerView.dismiss();
                            }
                        });
                    }
                })
                .setContentTextSize(24)
                .setType(new boolean[]{true, true, false, false, false, false})
                .setLabel("", "", "", "", "", "")
                .setRangDate(cStartDate, null)
                .setLineSpacingMultiplier(1.8f)
                .build();
        // endDate stays null until the user picks one; it is optional and is sent as an empty
        // string when unset.
        endDatePickerView.setDate(cEndDate);
    }

    ;

    /**
     * Checks run in a fixed order and stop at the first failure, so only one tip appears at a
     * time: position type, job name, company, industry, start date, department, then work content.
     * End date, skills and work performance are optional.
     */
    private boolean checkData() {
        boolean checkResult = true;
        String inputJobName = cetJobName.getText().toString().trim();
        String inputDep = cetDep.getText().toString().trim();
        String inputWorkDesc = cetWorkDesc.getText().toString().trim();

        // An id of 0 means no position type has come back from the selector yet; industry uses the
        // same convention below.
        if (workExperience.getPositionId() == 0) {
            AppUtils.showTips("请选择职位类型");
            checkResult = false;
        } else if (StringUtils.isBlank(inputJobName)) {
            AppUtils.showTips("请填写职位名称");
            checkResult = false;
        } else if (StringUtils.isBlank(workExperience.getCompanyName())) {
            AppUtils.showTips("请填写公司名称");
            checkResult = false;
        } else if (workExperience.getCompanyIndustryId() == 0) {
            AppUtils.showTips("请选择公司行业");
            checkResult = false;
        } else if (startDate == null) {
            AppUtils.showTips("请选择开始时间");
            checkResult = false;
        } else if (StringUtils.isBlank(inputDep)) {
            AppUtils.showTips("请填写所属部门");
            checkResult = false;
        } else if (StringUtils.isBlank(inputWorkDesc)) {
            AppUtils.showTips("请填写工作内容");
            checkResult = false;
        }
        return checkResult;
    }


    /**
     * Must only run after checkData returns true, since startDate is dereferenced without a null
     * check. Typed fields are trimmed before sending, and the ids chosen through the selectors
     * come from workExperience.
     */
    private void saveData() {
        final String inputJobName = cetJobName.getText().toString().trim();
        final String inputDep = cetDep.getText().toString().trim();
        final String inputWorkDesc = cetWorkDesc.getText().toString().trim();
        final String inputWorkPerformance = cetWorkPerformance.getText().toString().trim();
        HashMap<String, Object> params = getDefaultParams();
        params.put("positionId", workExperience.getPositionId());
        params.put("positionName", inputJobName);
        params.put("companyId", workExperience.getCompanyId());
        params.put("companyName", workExperience.getCompanyName());
        params.put("industryId", workExperience.getCompanyIndustryId());
        params.put("department", inputDep);
        params.put("workContent", inputWorkDesc);
        params.put("workPerformance", inputWorkPerformance);
        // Skill ids are joined with commas, so ids 5 and 9 become "5,9"; no skills give an empty
        // string.
        String skillIds = "";
        if (workExperience.getWorkExperienceSkillList() != null) {
            for (WorkSkill skillData : workExperience.getWorkExperienceSkillList()) {
                if (StringUtils.isNotBlank(skillIds)) {
                    skillIds += ",";
                }
                skillIds += skillData.getSkillId();
            }
        }


        params.put("skillIds", skillIds);
        // Both dates are sent as epoch milliseconds from Date.getTime, not as the formatted
        // strings shown on screen.
        params.put("startDate", startDate.getTime());
        params.put("endDate", endDate == null ? "" : endDate.getTime());
        // A positive id selects update and adds the id to the parameters. Otherwise the record is
        // created and the server assigns the id.
        if (workExperience.getId() > 0) {
            params.put("id", workExperience.getId());
            apiService.updateWorkExperience(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<Object>>(getInstance()) {
                @Override
                public void onSuc(Response<BaseCallModel<Object>> response) {
                    // The update response carries no record, so the edited values are copied into
                    // the local object and returned to the caller. Dates go back in the record's
                    // string form through getTimeString.
                    Intent intent = new Intent();
                    workExperience.setPositionShowName(inputJobName);
                    workExperience.setDepartment(inputDep);
                    workExperience.setWorkContent(inputWorkDesc);
                    workExperience.setWorkPerformance(inputWorkPerformance);
                    workExperience.setStartDate(StringUtils.getTimeString(startDate));
                    workExperience.setEndDate(StringUtils.getTimeString(endDate));
                    intent.putExtra(BaseConstant.RESPONSE_DATA, workExperience);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        } else {
            // The create response body holds the new record, and that server copy, with its
            // assigned id, is returned instead of the local object.
            apiService.saveWorkExperience(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<WorkExperience>>(getInstance()) {
                @Override
                public void onSuc(Response<BaseCallModel<WorkExperience>> response) {
                    Intent intent = new Intent();
                    intent.putExtra(BaseConstant.RESPONSE_DATA, response.body().data);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    ;

    /**
     * Sends only the record id. On success it returns RESULT_OK with an Intent that carries no
     * RESPONSE_DATA extra.
     */
    private void deleteEducationExperience() {
        HashMap<String, Object> params = getDefaultParams();

        params.put("id", workExperience.getId());
        apiService.removeWorkExperience(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<Object>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<Object>> response) {
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    ;

    /**
     * Each branch needs both the matching request code and RESULT_OK, plus a RESPONSE_DATA extra.
     * It updates the model at once and posts the view updates through the handler.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Choosing a position type also overwrites the typed job name with the position name. The
        // user can edit it again afterwards.
        if (REQUEST_SELECT_POSITION == requestCode && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
                BasePosition position = (BasePosition) data.getSerializableExtra(BaseConstant.RESPONSE_DATA);
                workExperience.setPositionId(position.getId());
                workExperience.setPositionName(position.getName());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvPosition.setText(workExperience.getPositionName());
                        cetJobName.setText(workExperience.getPositionName());
                        cetJobName.setSelection(workExperience.getPositionName().length());
                    }
                });
            }
        } else if (REQUEST_SELECT_COMPANY == requestCode && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
                // The company's full name is stored as companyName, which checkData requires and
                // saveData sends.
                CompanyInfo companyInfo = (CompanyInfo) data.getSerializableExtra(BaseConstant.RESPONSE_DATA);
                workExperience.setCompanyId(companyInfo.getId());
                workExperience.setCompanyName(companyInfo.getFullName());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvCompany.setText(workExperience.getCompanyName());
                    }
                });
            }
        } else if (REQUEST_SELECT_INDUSTRY == requestCode && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
                BaseIndustry industry = (BaseIndustry) data.getSerializableExtra(BaseConstant.RESPONSE_DATA);
                workExperience.setCompanyIndustryId(industry.getId());
                workExperience.setCompanyIndustryName(industry.getName());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvIndustry.setText(workExperience.getCompanyIndustryName());
                    }
                });
            }
        } else if (REQUEST_SELECT_SKILL == requestCode && resultCode == RESULT_OK) {
            // Skills come back as a JSON array string of BaseSkill. Each one is converted into a
            // WorkSkill and the whole list is replaced, not merged; a blank string leaves the
            // current skills as they are.
            if (data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
                String skillJsonStr = data.getStringExtra(BaseConstant.RESPONSE_DATA);
                if (StringUtils.isNotBlank(skillJsonStr)) {
                    List<BaseSkill> skillList = JSONArray.parseArray(skillJsonStr, BaseSkill.class);
                    List<WorkSkill> workSkillList = new ArrayList<>();
                    for (BaseSkill baseSkill : skillList) {
                        WorkSkill skillData = new WorkSkill();
                        skillData.setSkillId(baseSkill.getId());
                        skillData.setSkillName(baseSkill.getName());
                        workSkillList.add(skillData);
                    }
                    workExperience.setWorkExperienceSkillList(workSkillList);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Builds the display string the same way initData does, joining names
                            // with "、".
                            String skillStr = "";
                            for (WorkSkill skillData : workExperience.getWorkExperienceSkillList()) {
                                if (StringUtils.isNotBlank(skillStr)) {
                                    skillStr += "、";
                                }
                                skillStr += skillData.getSkillName();
                            }
                            tvSkill.setText(skillStr);
                        }
                    });
                }
            }
        }
    }
}
