/*
 * Lets a job hunter add a new project experience, or edit or delete an existing one, and hands the
 * outcome back to the calling screen through setResult. The caller passes a ProjectExperience in
 * the intent, and an id above zero selects edit mode, which shows the delete action and prefills
 * the form. Two year-month pickers share the startDate and endDate fields, and choosing a date in
 * one rebuilds the other so that each picker's range is bounded by the other's current choice.
 * Saving first validates the form, then sends the trimmed values to the update or save endpoint
 * and finishes with RESULT_OK once the call succeeds.
 */
package com.pm.product.zp.ui.jobhunter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.pm.product.zp.model.ProjectExperience;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import retrofit2.Response;

/**
 * 功能描述: 编辑项目经历
 */
public class EditProjectExperienceActivity extends AppBaseActivity {
    /**
     * Static handle to the live screen, set in initView and cleared in onDestroy; getInstance()
     * supplies the Context for dialogs, network callbacks and the keyboard helper.
     */
    private static EditProjectExperienceActivity instance;
    /**
     * Intent extra key: startActivity stores the record under it and initParms reads it back.
     */
    private static String PROJECT_EXPERIENCE_DATA = "projectExperienceData";

    /**
     * This empty record stays when no extra is supplied, and its id then decides add versus edit
     * mode in initView, initData and saveData.
     */
    private ProjectExperience projectExperience = new ProjectExperience();

    private PmTextView tvTitle;
    private PmTextView tvDelete;
    private PmTextView tvSave;
    private PmClearEditText cetProjectName;
    private PmClearEditText cetProjectUrl;
    private PmClearEditText cetProjectRole;
    private RelativeLayout rlProjectDesc;
    private PmClearEditText cetProjectDesc;
    private PmTextView tvProjectDescWordsCount;
    private RelativeLayout rlProjectPerformance;
    private PmClearEditText cetProjectPerformance;
    private PmTextView tvProjectPerformanceWordsCount;
    private PmTextView tvStartDate;
    private PmTextView tvEndDate;

    /**
     * Each picker is rebuilt whenever the other one selects a date, so these references change;
     * the click listeners read the fields at click time and therefore show the newest picker.
     */
    private TimePickerView startDatePickerView;
    private TimePickerView endDatePickerView;

    /**
     * Chosen dates shared by both pickers and by saveData; null until picked or loaded in edit
     * mode, and checkData refuses to save while either is null.
     */
    private Date startDate = null;
    private Date endDate = null;

    private Handler handler = null;
    /**
     * Built in initParms, before any click handler or request can use it.
     */
    private ApiService apiService = null;

    public static EditProjectExperienceActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static only if it still points at this screen, so a newer screen that already
        // replaced it keeps its handle.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * The record is put as a Serializable extra and read back with getSerializable. On add or edit
     * the caller gets RESULT_OK with the record under BaseConstant.RESPONSE_DATA; on delete it
     * gets RESULT_OK with no extra.
     */
    public static void startActivity(Activity baseActivity, ProjectExperience projectExperience, int requestCode) {
        Intent intent = new Intent(baseActivity, EditProjectExperienceActivity.class);
        intent.putExtra(PROJECT_EXPERIENCE_DATA, projectExperience);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // Without the key, the default empty record stays and the screen opens in add mode.
        if (parms != null && parms.containsKey(PROJECT_EXPERIENCE_DATA)) {
            projectExperience = (ProjectExperience) parms.getSerializable(PROJECT_EXPERIENCE_DATA);
        }
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_edit_project_experience;
    }

    @Override
    public void initView(View view) {
        // Views must be bound before listeners are attached and data is loaded; initEvent builds
        // both pickers with whatever dates exist, and initData then rebuilds them in edit mode
        // with the loaded dates.
        instance = this;
        handler = new Handler();
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvDelete = (PmTextView) findViewById(R.id.tv_delete);
        tvSave = (PmTextView) findViewById(R.id.tv_save);

        // An id above zero marks a stored record, so the title switches to edit wording and delete
        // becomes available; otherwise delete is hidden.
        if (projectExperience.getId() > 0) {
            tvTitle.setText("编辑项目经历");
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setText("添加项目经历");
            tvDelete.setVisibility(View.GONE);
        }

        cetProjectName = (PmClearEditText) findViewById(R.id.cet_project_name);
        cetProjectUrl = (PmClearEditText) findViewById(R.id.cet_project_url);
        cetProjectRole = (PmClearEditText) findViewById(R.id.cet_project_role);
        rlProjectDesc = (RelativeLayout) findViewById(R.id.rl_project_desc);
        cetProjectDesc = (PmClearEditText) findViewById(R.id.cet_project_desc);
        tvProjectDescWordsCount = (PmTextView) findViewById(R.id.tv_project_desc_words_count);
        rlProjectPerformance = (RelativeLayout) findViewById(R.id.rl_project_performance);
        cetProjectPerformance = (PmClearEditText) findViewById(R.id.cet_project_performance);
        tvProjectPerformanceWordsCount = (PmTextView) findViewById(R.id.tv_project_performance_words_count);
        tvStartDate = (PmTextView) findViewById(R.id.tv_start_date);
        tvEndDate = (PmTextView) findViewById(R.id.tv_end_date);

    }

    private void initData() {
        // Fields are filled only in edit mode. The name and description getters are dereferenced
        // with length(), so those values must be non-null for an existing record.
        if (projectExperience.getId() > 0) {
            cetProjectName.setText(projectExperience.getProjectName());
            cetProjectName.setSelection(projectExperience.getProjectName().length());
            cetProjectUrl.setText(projectExperience.getProjectUrl());
            cetProjectRole.setText(projectExperience.getProjectRole());
            cetProjectDesc.setText(projectExperience.getProjectDescription());
            // This first count is the trimmed length, the same as later counts from the text
            // listener.
            tvProjectDescWordsCount.setText(String.valueOf(projectExperience.getProjectDescription().trim().length()));
            cetProjectPerformance.setText(projectExperience.getProjectPerformance());
            tvProjectPerformanceWordsCount.setText(String.valueOf(projectExperience.getProjectPerformance() == null ? 0 : projectExperience.getProjectPerformance().trim().length()));

            // The text shows only year and month, while startDate keeps the parsed full date that
            // saveData later sends.
            tvStartDate.setText(StringUtils.getDateYM(projectExperience.getStartDate()));
            startDate = StringUtils.getDate(projectExperience.getStartDate());
            // A stored record may lack an end date. The end picker is rebuilt either way, so that
            // its lower bound is the loaded start date and it opens on the end date if one exists.
            if (StringUtils.isNotBlank(projectExperience.getEndDate())) {
                endDate = StringUtils.getDate(projectExperience.getEndDate());
            }
            initEndDatePickerView();
            // Rebuilt after the end picker so its upper bound becomes the loaded end date, if any,
            // and it opens on the loaded start date.
            initStartDatePickerView();
            tvEndDate.setText(StringUtils.getDateYM(projectExperience.getEndDate()));
        }
    }

    private void initEvent() {
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PmAlertDialogHelper.createConfirmDialog(getInstance(), "确认删除此项目经验？", "取消", "确认", new PmAlertDialogHelper.OnDialogActionListener() {
                    @Override
                    public void doCancelAction() {
                        deleteProjectExperience();
                    }

                    @Override
                    public void doOkAction() {

                    }
                });
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkData shows a tip for the first missing field and returns false, so saveData
                // only runs once name, role, description and both dates are set.
                if (checkData()) {
                    saveData();
                }
            }
        });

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
        // In add mode both dates are null here, so both pickers start with no range limits.
        initStartDatePickerView();
        initEndDatePickerView();

        // Tapping anywhere on the description row focuses the text field and opens the keyboard.
        rlProjectDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cetProjectDesc.requestFocus();
                KeyBoardUtils.openKeyBord(cetProjectDesc, getInstance());
            }
        });

        cetProjectDesc.setOnTextChangeListener(new PmClearEditText.OnTextChangeListener() {
            @Override
            public void change(String textValue) {
                // The counter shows characters after trimming, not words; for example "  ab c "
                // shows 4.
                tvProjectDescWordsCount.setText(String.valueOf(textValue.trim().length()));
            }
        });

        rlProjectPerformance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cetProjectPerformance.requestFocus();
                KeyBoardUtils.openKeyBord(cetProjectPerformance, getInstance());
            }
        });

        cetProjectPerformance.setOnTextChangeListener(new PmClearEditText.OnTextChangeListener() {
            @Override
            public void change(String textValue) {
                // Same trimmed character count as the description counter, for the performance
                // field.
                tvProjectPerformanceWordsCount.setText(String.valueOf(textValue.trim().length()));
            }
        });
    }

    /**
     * Builds the start-date picker from the current dates, first dismissing any previous instance
     * at once so the replaced dialog does not linger.
     */
    private void initStartDatePickerView() {
        if (startDatePickerView != null) {
            startDatePickerView.dismissImmediately();
        }
        //设置显示默认时间
        Calendar cStartDate = null;
        // cStartDate stays null when no start date exists, and that null is what setDate receives
        // at the end.
        if (startDate != null) {
            cStartDate = Calendar.getInstance();
            cStartDate.setTime(startDate);
        }

        //设置可选择的最大日期
        Calendar cEndDate = null;
        // The chosen end date becomes the latest selectable start; with no end date there is no
        // upper limit.
        if (endDate != null) {
            cEndDate = Calendar.getInstance();
            cEndDate.setTime(endDate);
        }

        TimePickerBuilder pickerBuilder = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Stores the pick and rebuilds the end picker so its lower bound follows; picking
                // March 2020 here makes March 2020 the earliest end the end picker offers.
                tvStartDate.setText(StringUtils.getDateYM(date));
                startDate = date;
                initEndDatePickerView();
            }
        });


        startDatePickerView = pickerBuilder.setTextColorCenter(0xFF333333)
                .setTextColorOut(0xFFADADAD)
                .setDividerColor(0xFFCCCCCC)
                .setLayoutRes(R.layout.pickerview_year_month, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // Sets up the custom year-month layout with its own confirm, cancel and
                        // title views; this tvTitle is the dialog's title, not the screen's.
                        final ImageView tvSubmit = (ImageView) v.findViewById(R.id.iv_sure);
                        final ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        PmTextView tvTitle = (PmTextView) v.findViewById(R.id.tv_title);
                        tvTitle.setText("开始日期");

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the wheel's current date to onTimeSelect above,
                                // so it must run before dismiss.
                                startDatePickerView.returnData();
                                startDatePickerView.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel only closes the dialog, leaving startDate and the label
                                // unchanged.
                                startDatePickerView.dismiss();
                            }
                        });
                    }
                })
                .setContentTextSize(24)
                .setType(new boolean[]{true, true, false, false, false, false})
                .setLabel("", "", "", "", "", "")
                .setRangDate(null, cEndDate)
                .setLineSpacingMultiplier(1.8f)
                .build();

        // Applied after build so the picker opens on the currently chosen start date.
        startDatePickerView.setDate(cStartDate);
    }

    /**
     * Mirror of the start picker: the current start date is the earliest allowed end, the picker
     * opens on the current end date, and a selection rebuilds the start picker.
     */
    private void initEndDatePickerView() {
        if (endDatePickerView != null) {
            endDatePickerView.dismissImmediately();
        }
        //设置可选择的最小日期
        Calendar cStartDate = null;
        if (startDate != null) {
            cStartDate = Calendar.getInstance();
            cStartDate.setTime(startDate);
        }

        //设置显示默认时间
        Calendar cEndDate = null;
        if (endDate != null) {
            cEndDate = Calendar.getInstance();
            cEndDate.setTime(endDate);
        }

        TimePickerBuilder pickerBuilder = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tvEndDate.setText(StringUtils.getDateYM(date));
                // Storing the end date and rebuilding the start picker moves the start picker's
                // upper bound to this date.
                endDate = date;
                initStartDatePickerView();
            }
        });


        endDatePickerView = pickerBuilder.setTextColorCenter(0xFF333333)
                .setTextColorOut(0xFFADADAD)
                .setDividerColor(0xFFCCCCCC)
                .setLayoutRes(R.layout.pickerview_year_month, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final ImageView tvSubmit = (ImageView) v.findViewById(R.id.iv_sure);
                        final ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        PmTextView tvTitle = (PmTextView) v.findViewById(R.id.tv_title);
                        tvTitle.setText("结束日期");

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Delivers the selection to onTimeSelect before closing; cancel
                                // below closes without changing endDate.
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

        endDatePickerView.setDate(cEndDate);
    }

    /**
     * Checks the fields in a fixed order and reports only the first failure; the URL and
     * performance fields are optional and never checked.
     */
    private boolean checkData() {
        boolean checkResult = true;

        String inputProjectName = cetProjectName.getText().toString().trim();
        String inputProjectRole = cetProjectRole.getText().toString().trim();
        String inputProjectDesc = cetProjectDesc.getText().toString().trim();

        if (StringUtils.isBlank(inputProjectName)) {
            AppUtils.showTips("请填写项目名称");
            checkResult = false;
        } else if (StringUtils.isBlank(inputProjectRole)) {
            AppUtils.showTips("请填写项目角色");
            checkResult = false;
        } else if (StringUtils.isBlank(inputProjectDesc)) {
            AppUtils.showTips("请填写项目描述");
            checkResult = false;
        } else if (startDate == null) {
            AppUtils.showTips("请选择开始日期");
            checkResult = false;
        } else if (endDate == null) {
            AppUtils.showTips("请选择结束日期");
            checkResult = false;
        }

        return checkResult;
    }

    /**
     * Sends the trimmed form values with both dates as epoch milliseconds from Date.getTime(), and
     * on success finishes with RESULT_OK.
     */
    private void saveData() {
        final String inputProjectName = cetProjectName.getText().toString().trim();
        final String inputProjectUrl = cetProjectUrl.getText().toString().trim();
        final String inputProjectRole = cetProjectRole.getText().toString().trim();
        final String inputProjectDesc = cetProjectDesc.getText().toString().trim();
        final String inputProjectPerformance = cetProjectPerformance.getText().toString().trim();

        HashMap<String, Object> params = getDefaultParams();
        params.put("projectName", inputProjectName);
        params.put("projectUrl", inputProjectUrl);
        params.put("projectRole", inputProjectRole);
        params.put("projectDescription", inputProjectDesc);
        params.put("projectPerformance", inputProjectPerformance);
        params.put("startDate", startDate.getTime());
        params.put("endDate", endDate == null ? "" : endDate.getTime());

        // Existing records go to the update endpoint with their id added; new records go to the
        // save endpoint without an id.
        if (projectExperience.getId() > 0) {
            //编辑项目经历
            params.put("id", projectExperience.getId());
            // The update response body is not read; the result is the local record updated with
            // the exact values that were sent, with dates turned back into strings.
            apiService.updateProjectExperience(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<Object>>(getInstance()) {
                @Override
                public void onSuc(Response<BaseCallModel<Object>> response) {
                    Intent intent = new Intent();
                    projectExperience.setProjectName(inputProjectName);
                    projectExperience.setProjectUrl(inputProjectUrl);
                    projectExperience.setProjectRole(inputProjectRole);
                    projectExperience.setProjectDescription(inputProjectDesc);
                    projectExperience.setProjectPerformance(inputProjectPerformance);
                    projectExperience.setStartDate(StringUtils.getTimeString(startDate));
                    projectExperience.setEndDate(StringUtils.getTimeString(endDate));
                    intent.putExtra(BaseConstant.RESPONSE_DATA, projectExperience);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        } else {
            //添加项目经历
            apiService.saveProjectExperience(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<ProjectExperience>>(getInstance()) {
                @Override
                public void onSuc(Response<BaseCallModel<ProjectExperience>> response) {
                    Intent intent = new Intent();
                    // On add, the result is the record the server returned in the response body,
                    // not the local object.
                    intent.putExtra(BaseConstant.RESPONSE_DATA, response.body().data);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    /**
     * Sends only the record id; on success the result intent carries no RESPONSE_DATA.
     */
    private void deleteProjectExperience() {
        HashMap<String, Object> params = getDefaultParams();
        params.put("id", projectExperience.getId());
        apiService.removeProjectExperience(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<Object>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<Object>> response) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

}
