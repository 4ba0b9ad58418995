/*
 * Lets an employer publish a new job or edit an existing one, depending on whether the JobInfo
 * passed in has an id above zero. initView(View) runs three steps in a fixed order: bind the
 * views, load the picker lists and fill the fields from the job, then wire the listeners and build
 * four option pickers. Every picker choice and every child screen (position, skills, address,
 * headcount, description) writes into the shared jobInfo or into a label. The save button runs
 * checkData and then saveData, which sends the fields to the update or save endpoint. On success
 * the screen returns the resulting JobInfo to its caller and finishes.
 */
package com.pm.product.zp.ui.boss;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.BaseDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.activity.WebActivity;
import com.pm.product.zp.base.ui.widgets.PmClearEditText;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.KeyBoardUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.AddressInfo;
import com.pm.product.zp.model.BaseEducation;
import com.pm.product.zp.model.BaseExperience;
import com.pm.product.zp.model.BasePosition;
import com.pm.product.zp.model.BaseSalaryExpectation;
import com.pm.product.zp.model.BaseSkill;
import com.pm.product.zp.model.EditDataParam;
import com.pm.product.zp.model.JobInfo;
import com.pm.product.zp.model.JobSkill;
import com.pm.product.zp.model.picker.EducationBean;
import com.pm.product.zp.model.picker.ExperienceBean;
import com.pm.product.zp.model.picker.JobNatureBean;
import com.pm.product.zp.model.picker.SalaryExpectationBean;
import com.pm.product.zp.ui.common.EditAddressActivity;
import com.pm.product.zp.ui.common.EditContentMultipleActivity;
import com.pm.product.zp.ui.common.EditContentSingleActivity;
import com.pm.product.zp.ui.common.SelectPositionActivity;
import com.pm.product.zp.ui.common.SelectSkillActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 发布职位和编辑职位
 */
public class EditJobActivity extends AppBaseActivity {

    /**
     * Points at the most recently started screen. onDestroy clears it only while it still refers
     * to this object, so a newer screen's reference survives an older one being destroyed.
     */
    private static EditJobActivity instance;

    /**
     * Intent extra key shared by startActivity, which stores the job, and initParms, which reads
     * it back.
     */
    private static String JOB_DATA = "jobData";

    private PmTextView tvTitle;
    private PmTextView tvSave;

    private RelativeLayout rlPosition;
    private PmTextView tvPosition;

    private PmClearEditText cetJobName;

    private RelativeLayout rlWorkAddress;
    private PmTextView tvWorkAddress;

    private RelativeLayout rlJobNature;
    private PmTextView tvJobNature;

    private RelativeLayout rlPeopleCount;
    private PmTextView tvPeopleCount;

    private RelativeLayout rlSkill;
    private PmTextView tvSkill;

    private RelativeLayout rlSalaryExpectation;
    private PmTextView tvSalaryExpectation;

    private RelativeLayout rlExperience;
    private PmTextView tvExperience;

    private RelativeLayout rlEducation;
    private PmTextView tvEducation;

    private PmTextView tvJobRemark;
    private RelativeLayout rlJobRemark;
    private PmClearEditText cetJobRemark;
    private PmTextView tvJobRemarkWordsCount;

    private PmTextView tvTips;

    /**
     * Each child screen is started with its own code, and onActivityResult uses these codes to
     * tell which child answered. They must stay distinct.
     */
    private int REQUEST_SELECT_POSITION = 101;
    private int REQUEST_SELECT_SKILL = 102;
    private int REQUEST_SELECT_ADDRESS = 103;
    private int REQUEST_PERFECT_JOB_REMARK = 104;
    private int REQUEST_PERFECT_PEOPLE_COUNT = 105;

    /**
     * Starts as a blank job, which means publish mode. initParms replaces it with the job passed
     * in. Its id selects edit mode in initView, initData and saveData, and checkData treats any
     * selection id of 0 as not yet chosen.
     */
    private JobInfo jobInfo = new JobInfo();

    /**
     * Each picker is paired with the list it shows. A picker's selection index points back into
     * the same list, so the list must be filled in initData before setPicker runs in initEvent.
     */
    private OptionsPickerView pvSalaryExpectation;
    private ArrayList<SalaryExpectationBean> salaryExpectationBeanArrayList = new ArrayList<>();
    private OptionsPickerView pvJobNature;
    private ArrayList<JobNatureBean> jobNatureBeanArrayList = new ArrayList<>();
    private OptionsPickerView pvExperience;
    private ArrayList<ExperienceBean> experienceBeanArrayList = new ArrayList<>();
    private OptionsPickerView pvEducation;
    private ArrayList<EducationBean> educationBeanArrayList = new ArrayList<>();

    /**
     * Created in initView(View). onActivityResult uses it to post label updates so they run after
     * the current callback returns.
     */
    private Handler handler = null;
    /**
     * Created in initParms, so it exists before any save can be requested.
     */
    private ApiService apiService = null;

    /**
     * Returns the current screen, or null once it has been destroyed. The listeners use it
     * wherever an Activity is needed.
     */
    public static EditJobActivity getInstance() {
        return instance;
    }

    /**
     * The identity check keeps a newer screen's reference if this older one is torn down later.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 参数：JobInfo 功能说明：发布职位或编辑职位
     */
    public static void startActivity(Activity baseActivity, JobInfo jobInfo, int requestCode) {
        // Opens the screen for a result. Pass a job with id 0 to publish, or a saved job to edit.
        // After a successful save the caller gets RESULT_OK, with the saved JobInfo under
        // BaseConstant.RESPONSE_DATA.
        Intent intent = new Intent(baseActivity, EditJobActivity.class);
        intent.putExtra(JOB_DATA, jobInfo);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * When the bundle carries JOB_DATA, the passed job replaces the blank default. Without it the
     * screen stays in publish mode.
     */
    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        if (parms != null && parms.containsKey(JOB_DATA)) {
            jobInfo = (JobInfo) parms.getSerializable(JOB_DATA);
        }
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_edit_job;
    }

    /**
     * Android entry point for building the screen.
     */
    @Override
    public void initView(View view) {
        // getInstance() hands out this static reference so the anonymous listeners below can start
        // child activities for a result; it is set here, before any listener can fire, and is
        // cleared when this screen is destroyed.
        instance = this;
        handler = new Handler();

        // The order matters. Views must be bound before initData writes into them, and initEvent
        // must run last because it builds the pickers from the lists that initData fills.
        initView();
        initData();
        initEvent();
    }

    /**
     * Binds every view. The title shows edit wording when the job already has an id, and publish
     * wording otherwise.
     */
    private void initView() {
        tvTitle = (PmTextView) $(R.id.tv_title);
        tvSave = (PmTextView) $(R.id.tv_save);
        if (jobInfo.getId() > 0) {
            tvTitle.setText("编辑职位");
        } else {
            tvTitle.setText("发布职位");
        }

        rlPosition = (RelativeLayout) $(R.id.rl_position);
        tvPosition = (PmTextView) $(R.id.tv_position);

        cetJobName = (PmClearEditText) $(R.id.cet_job_name);

        rlWorkAddress = (RelativeLayout) $(R.id.rl_work_address);
        tvWorkAddress = (PmTextView) $(R.id.tv_work_address);

        rlJobNature = (RelativeLayout) $(R.id.rl_job_nature);
        tvJobNature = (PmTextView) $(R.id.tv_job_nature);

        rlPeopleCount = (RelativeLayout) $(R.id.rl_people_count);
        tvPeopleCount = (PmTextView) $(R.id.tv_people_count);

        rlSkill = (RelativeLayout) $(R.id.rl_skill);
        tvSkill = (PmTextView) $(R.id.tv_skill);

        rlSalaryExpectation = (RelativeLayout) $(R.id.rl_salary_expectation);
        tvSalaryExpectation = (PmTextView) $(R.id.tv_salary_expectation);

        rlExperience = (RelativeLayout) $(R.id.rl_experience);
        tvExperience = (PmTextView) $(R.id.tv_experience);

        rlEducation = (RelativeLayout) $(R.id.rl_education);
        tvEducation = (PmTextView) $(R.id.tv_education);

        tvJobRemark = (PmTextView) $(R.id.tv_job_remark);
        rlJobRemark = (RelativeLayout) $(R.id.rl_job_remark);
        cetJobRemark = (PmClearEditText) $(R.id.cet_job_remark);
        tvJobRemarkWordsCount = (PmTextView) $(R.id.tv_job_remark_words_count);

        tvTips = (PmTextView) findViewById(R.id.tv_tips);
        // The rule name inside the notice is wrapped in a font tag so that only that phrase is
        // colored when the string is rendered as HTML.
        String tips = "发布职位即表示你已同意遵守《职场专猎职位信息发布规则》，所有职位均有专人审核，请仔细阅读，如有违反规则，将可能导致你的账号被锁定";
        String rule = "《职场专猎职位信息发布规则》";
        // Devices newer than N use the two-argument fromHtml with the compact mode flag. N and
        // older take the one-argument form.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            tvTips.setText(Html.fromHtml(tips.replace(rule, "<font color='#1DCB93'>" + rule + "</font>"), Html.FROM_HTML_MODE_COMPACT));
        } else {
            tvTips.setText(Html.fromHtml(tips.replace(rule, "<font color='#1DCB93'>" + rule + "</font>")));
        }
    }

    /**
     * Fills the four picker lists, then, in edit mode only, copies the job's current values into
     * the fields.
     */
    private void initData() {
        // 薪资范围选择器
        try {
            List<BaseSalaryExpectation> dataList = BaseDataUtil.getSalaryExpectationList();
            for (BaseSalaryExpectation data : dataList) {
                salaryExpectationBeanArrayList.add(new SalaryExpectationBean(data.getId(), data.getName(), data.getStartCount(), data.getEndCount()));
            }
        } catch (Exception e) {
        }
        // 工作性质选择器
        try {
            // Job nature uses a fixed set of ids from 1 to 4. All of them are non-zero, so
            // checkData counts any of them as chosen.
            jobNatureBeanArrayList.add(new JobNatureBean(1, "不限"));
            jobNatureBeanArrayList.add(new JobNatureBean(2, "全职"));
            jobNatureBeanArrayList.add(new JobNatureBean(3, "兼职"));
            jobNatureBeanArrayList.add(new JobNatureBean(4, "实习"));
        } catch (Exception e) {
        }
        // 经验要求选择器
        try {
            List<BaseExperience> dataList = BaseDataUtil.getExperienceList();
            for (BaseExperience data : dataList) {
                experienceBeanArrayList.add(new ExperienceBean(data.getId(), data.getName(), data.getStartCount(), data.getEndCount()));
            }
        } catch (Exception e) {
        }
        // 最低学历选择器
        try {
            List<BaseEducation> dataList = BaseDataUtil.getEducationList();
            for (BaseEducation data : dataList) {
                educationBeanArrayList.add(new EducationBean(data.getId(), data.getName(), data.getIsProfession()));
            }
        } catch (Exception e) {
        }

        // 编辑职位
        if (jobInfo.getId() > 0) {
            // 初始数据
            tvPosition.setText(jobInfo.getPositionName());

            cetJobName.setText(jobInfo.getPositionShowName());
            // Moves the cursor to the end of the prefilled name so typing appends to it.
            cetJobName.setSelection(cetJobName.getText().toString().length());

            tvWorkAddress.setText(jobInfo.getWorkAddress());

            tvJobNature.setText(jobInfo.getJobNatureName());

            // 技能数据展示
            if (jobInfo.getPublishJobSkillList() != null && jobInfo.getPublishJobSkillList().size() > 0) {
                String skillStr = "";
                for (int i = 0; i < jobInfo.getPublishJobSkillList().size(); i++) {
                    if (i > 0) {
                        skillStr += "、";
                    }
                    skillStr += jobInfo.getPublishJobSkillList().get(i).getSkillName();
                }
                tvSkill.setText(skillStr);
            } else {
                tvSkill.setText("不限");
            }

            tvSalaryExpectation.setText(jobInfo.getSalaryName());

            tvExperience.setText(jobInfo.getExperienceName());

            tvEducation.setText(jobInfo.getEducationName());

            // The headcount lives only in this label. saveData parses it back into an int.
            tvPeopleCount.setText(String.valueOf(jobInfo.getRecruitingCount()));

            tvJobRemark.setText(jobInfo.getJobRemark());
            // Both the tappable label and the inline field show the description. The word counter
            // starts at the length of that text.
            cetJobRemark.setText(jobInfo.getJobRemark());
            tvJobRemarkWordsCount.setText(String.valueOf(jobInfo.getJobRemark().length()));

            // A published job locks its position, name and address. initEvent leaves the name
            // field's enabled state alone, so it stays disabled. The two rows are locked again at
            // the end of initEvent.
            if (jobInfo.getIsPublish() == 1) {// 已发布状态
                rlPosition.setClickable(false);
                cetJobName.setEnabled(false);
                rlWorkAddress.setClickable(false);
            } else {// 未发布状态
                rlPosition.setClickable(true);
                cetJobName.setEnabled(true);
                rlWorkAddress.setClickable(true);
            }
        }
    }

    /**
     * Wires every click and text listener and builds the four option pickers. The picker fields
     * are assigned later in this method than the row listeners that use them, but those listeners
     * can only fire after the method returns, when the pickers exist.
     */
    private void initEvent() {
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every required field passes checkData.
                if (checkData()) {
                    saveData();
                }
            }
        });

        rlPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPositionActivity.startActivity(getInstance(), REQUEST_SELECT_POSITION);
            }
        });

        rlSkill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The skill list depends on the chosen position, so the skill screen opens only
                // after a position id has been set. Otherwise a tip is shown.
                if (jobInfo.getPositionId() > 0) {
                    SelectSkillActivity.startActivity(getInstance(), REQUEST_SELECT_SKILL, jobInfo.getPositionId(), 3);
                } else {
                    AppUtils.showTips("请先选择职位类型");
                }
            }
        });

        rlWorkAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the job's current address into the address screen so it opens on the
                // existing location. The edited copy comes back through onActivityResult.
                AddressInfo addressInfo = new AddressInfo();
                addressInfo.setAddress(jobInfo.getWorkAddress());
                addressInfo.setAddressLat(jobInfo.getAddressLat());
                addressInfo.setAddressLng(jobInfo.getAddressLng());
                addressInfo.setProvinceId(jobInfo.getProvinceId());
                addressInfo.setProvinceName(jobInfo.getProvinceName());
                addressInfo.setCityId(jobInfo.getCityId());
                addressInfo.setCityName(jobInfo.getCityName());
                addressInfo.setCountyId(jobInfo.getCountyId());
                addressInfo.setCountyName(jobInfo.getCountyName());
                EditAddressActivity.startActivity(getInstance(), addressInfo, "工作地点", REQUEST_SELECT_ADDRESS);
            }
        });

        rlPeopleCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a single-line editor limited to numbers and seeded with the current
                // headcount label. The returned text replaces that label in onActivityResult.
                EditDataParam editDataParam = new EditDataParam();
                editDataParam.setContentData(tvPeopleCount.getText().toString());
                editDataParam.setContentHint("请填写招聘人数");
                editDataParam.setContentTitle("招聘人数");
                editDataParam.setNumber(true);
                EditContentSingleActivity.startActivity(getInstance(), editDataParam, REQUEST_PERFECT_PEOPLE_COUNT);
            }
        });

        tvJobRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a multi-line editor that requires 12 to 2000 characters. The returned text
                // replaces tvJobRemark, and that label is what checkData and saveData read.
                EditDataParam editDataParam = new EditDataParam();
                editDataParam.setContentData(tvJobRemark.getText().toString());
                editDataParam.setContentHint("请描述您发布的职位，不少于12个字...");
                editDataParam.setContentTitle("职位描述");
                editDataParam.setContentLengthMin(12);
                editDataParam.setContentLengthMax(2000);
                EditContentMultipleActivity.startActivity(getInstance(), editDataParam, REQUEST_PERFECT_JOB_REMARK);
            }
        });
        rlJobRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the description row focuses the inline field and opens the keyboard on
                // it.
                cetJobRemark.requestFocus();
                KeyBoardUtils.openKeyBord(cetJobRemark, getInstance());
            }
        });
        cetJobRemark.setOnTextChangeListener(new PmClearEditText.OnTextChangeListener() {
            @Override
            public void change(String textValue) {
                // Keeps the counter equal to the current length of the inline field. For example,
                // typing 15 characters shows 15.
                tvJobRemarkWordsCount.setText(String.valueOf(textValue.length()));
            }
        });

        tvTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.open(getInstance(), "职位发布规则", AppUtils.convertWebUrl(BaseConstant.URL_JOB_PUBLISH_RULE));
            }
        });

        rlJobNature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pvJobNature.show();
            }
        });
        rlExperience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pvExperience.show();
            }
        });
        rlEducation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pvEducation.show();
            }
        });
        rlSalaryExpectation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pvSalaryExpectation.show();
            }
        });

        // Each of the four pickers follows the same pattern. The select callback looks up options1
        // in the picker's own list, shows that item's text and copies its values into jobInfo. For
        // example, choosing the third row gives options1 = 2, which maps to the "兼职" entry with id
        // 3, so jobNature becomes 3.
        pvJobNature = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                JobNatureBean jobNatureBean = jobNatureBeanArrayList.get(options1);
                tvJobNature.setText(jobNatureBean.getPickerViewText());
                jobInfo.setJobNature(jobNatureBean.getJobNature());
                jobInfo.setJobNatureName(jobNatureBean.getName());
            }
        })
                .setTextColorCenter(0xFF333333)
                .setTextColorOut(0xFFADADAD)
                .setDividerColor(0xFFCCCCCC)
                .setContentTextSize(24)
                .setLabels("", "", "")
                .setLineSpacingMultiplier(1.8f)
                .setLayoutRes(R.layout.pickerview_selector,
                        new CustomListener() {

                            @Override
                            public void customLayout(View v) {
                                // The custom layout replaces the library's default buttons. The
                                // confirm icon calls returnData, which delivers the wheel's
                                // current position to the select callback, and then dismisses the
                                // picker. The cancel icon only dismisses, so jobInfo stays as it
                                // was.
                                ImageView tvSubmit = (ImageView) v.findViewById(R.id.iv_sure);
                                ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                                PmTextView tvTitle = (PmTextView) v.findViewById(R.id.tv_title);
                                tvTitle.setText("工作性质");
                                tvSubmit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pvJobNature.returnData();
                                        pvJobNature.dismiss();
                                    }
                                });
                                ivCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pvJobNature.dismiss();
                                    }
                                });
                            }
                        }).build();
        // A single-level list is given, so only options1 carries a selection, and options2 and
        // options3 are ignored in the callback.
        pvJobNature.setPicker(jobNatureBeanArrayList);

        pvExperience = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Besides the id and name, the chosen band's start and end counts become the job's
                // minimum and maximum experience.
                ExperienceBean experienceBean = experienceBeanArrayList.get(options1);
                tvExperience.setText(experienceBean.getPickerViewText());
                jobInfo.setExperienceId(experienceBean.getId());
                jobInfo.setExperienceName(experienceBean.getName());
                jobInfo.setMinExperience(experienceBean.getStartCount());
                jobInfo.setMaxExperience(experienceBean.getEndCount());
            }
        })
                .setTextColorCenter(0xFF333333)
                .setTextColorOut(0xFFADADAD)
                .setDividerColor(0xFFCCCCCC)
                .setContentTextSize(24)
                .setLabels("", "", "")
                .setLineSpacingMultiplier(1.8f)
                .setLayoutRes(R.layout.pickerview_selector,
                        new CustomListener() {

                            @Override
                            public void customLayout(View v) {
                                ImageView tvSubmit = (ImageView) v.findViewById(R.id.iv_sure);
                                ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                                PmTextView tvTitle = (PmTextView) v.findViewById(R.id.tv_title);
                                tvTitle.setText("经验要求");
                                tvSubmit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pvExperience.returnData();
                                        pvExperience.dismiss();
                                    }
                                });
                                ivCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pvExperience.dismiss();
                                    }
                                });
                            }
                        }).build();
        pvExperience.setPicker(experienceBeanArrayList);

        pvEducation = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Only the education id and name are stored. The profession flag loaded in
                // initData is not copied into jobInfo.
                EducationBean educationBean = educationBeanArrayList.get(options1);
                tvEducation.setText(educationBean.getPickerViewText());
                jobInfo.setEducationId(educationBean.getId());
                jobInfo.setEducationName(educationBean.getName());
            }
        })
                .setTextColorCenter(0xFF333333)
                .setTextColorOut(0xFFADADAD)
                .setDividerColor(0xFFCCCCCC)
                .setContentTextSize(24)
                .setLabels("", "", "")
                .setLineSpacingMultiplier(1.8f)
                .setLayoutRes(R.layout.pickerview_selector,
                        new CustomListener() {

                            @Override
                            public void customLayout(View v) {
                                ImageView tvSubmit = (ImageView) v.findViewById(R.id.iv_sure);
                                ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                                PmTextView tvTitle = (PmTextView) v.findViewById(R.id.tv_title);
                                tvTitle.setText("最低学历");
                                tvSubmit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pvEducation.returnData();
                                        pvEducation.dismiss();
                                    }
                                });
                                ivCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pvEducation.dismiss();
                                    }
                                });
                            }
                        }).build();
        pvEducation.setPicker(educationBeanArrayList);

        pvSalaryExpectation = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // As with experience, the chosen band's start and end counts become the job's
                // minimum and maximum salary.
                SalaryExpectationBean salaryExpectationBean = salaryExpectationBeanArrayList.get(options1);
                tvSalaryExpectation.setText(salaryExpectationBean.getPickerViewText());
                jobInfo.setSalaryId(salaryExpectationBean.getId());
                jobInfo.setSalaryName(salaryExpectationBean.getName());
                jobInfo.setMinSalary(salaryExpectationBean.getStartCount());
                jobInfo.setMaxSalary(salaryExpectationBean.getEndCount());
            }
        })
                .setTextColorCenter(0xFF333333)
                .setTextColorOut(0xFFADADAD)
                .setDividerColor(0xFFCCCCCC)
                .setContentTextSize(24)
                .setLabels("", "", "")
                .setLineSpacingMultiplier(1.8f)
                .setLayoutRes(R.layout.pickerview_selector,
                        new CustomListener() {

                            @Override
                            public void customLayout(View v) {
                                ImageView tvSubmit = (ImageView) v.findViewById(R.id.iv_sure);
                                ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                                PmTextView tvTitle = (PmTextView) v.findViewById(R.id.tv_title);
                                tvTitle.setText("薪资范围");
                                tvSubmit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pvSalaryExpectation.returnData();
                                        pvSalaryExpectation.dismiss();
                                    }
                                });
                                ivCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pvSalaryExpectation.dismiss();
                                    }
                                });
                            }
                        }).build();
        pvSalaryExpectation.setPicker(salaryExpectationBeanArrayList);

        // 已发布的职位锁定职位类型和工作地点：setOnClickListener会使控件重新可点击，故在此之后再锁定
        if (jobInfo.getIsPublish() == 1) {
            rlPosition.setClickable(false);
            rlWorkAddress.setClickable(false);
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first one that fails, showing only that
     * field's tip. For example, with a position chosen but a blank name, only the job-name tip
     * appears. The order is position, name, address, nature, salary, experience, education,
     * description. Headcount and skills are not checked.
     */
    private boolean checkData() {
        boolean checkResult = true;

        String jobName = cetJobName.getText().toString().trim();
        // Reads the description from the label that the multi-line editor fills, and trims it, so
        // whitespace-only text counts as blank.
        String jobRemark = tvJobRemark.getText().toString().trim();
        if (jobInfo.getPositionId() == 0) {
            AppUtils.showTips("请选择职位类型");
            checkResult = false;
        } else if (StringUtils.isBlank(jobName)) {
            AppUtils.showTips("请填写职位名称");
            checkResult = false;
        } else if (StringUtils.isBlank(jobInfo.getWorkAddress())) {
            AppUtils.showTips("请填写工作地点");
            checkResult = false;
        } else if (jobInfo.getJobNature() == 0) {
            AppUtils.showTips("请选择工作性质");
            checkResult = false;
        } else if (jobInfo.getSalaryId() == 0) {
            AppUtils.showTips("请选择薪资范围");
            checkResult = false;
        } else if (jobInfo.getExperienceId() == 0) {
            AppUtils.showTips("请选择经验要求");
            checkResult = false;
        } else if (jobInfo.getEducationId() == 0) {
            AppUtils.showTips("请选择最低学历");
            checkResult = false;
        } else if (StringUtils.isBlank(jobRemark)) {
            AppUtils.showTips("请填写职位描述");
            checkResult = false;
        }

        return checkResult;
    }

    /**
     * Builds the request map from the name and description fields, the headcount label and
     * jobInfo, then sends it.
     */
    private void saveData() {
        String jobName = cetJobName.getText().toString().trim();
        String jobRemark = tvJobRemark.getText().toString().trim();
        HashMap<String, Object> params = getDefaultParams();
        String skillIds = "";
        if (jobInfo.getPublishJobSkillList() != null) {
            for (JobSkill skillData : jobInfo.getPublishJobSkillList()) {
                // The comma is added only once skillIds already holds something, so there is no
                // leading separator. For example, skill ids 5 and 9 give "5,9", and a null or
                // empty list gives "".
                if (StringUtils.isNotBlank(skillIds)) {
                    skillIds += ",";
                }
                skillIds += skillData.getSkillId();
            }
        }

        String recruitingCountStr = tvPeopleCount.getText().toString().trim();
        int recruitingCount = 0;
        // A blank or non-numeric headcount label leaves the count at 0.
        try {
            recruitingCount = Integer.parseInt(recruitingCountStr);
        } catch (Exception e) {
        }

        // The three position ids are the chosen position plus its two ancestors, all set in
        // onActivityResult.
        params.put("positionStairId", jobInfo.getPositionStairId());
        params.put("positionSecondId", jobInfo.getPositionSecondId());
        params.put("positionId", jobInfo.getPositionId());
        // The typed job name goes out as positionName, not the position type's own name.
        params.put("positionName", jobName);
        params.put("workAddress", jobInfo.getWorkAddress());
        params.put("addressLng", jobInfo.getAddressLng());
        params.put("addressLat", jobInfo.getAddressLat());
        params.put("provinceId", jobInfo.getProvinceId());
        params.put("cityId", jobInfo.getCityId());
        params.put("countyId", jobInfo.getCountyId());
        params.put("jobNature", jobInfo.getJobNature());
        params.put("skillIds", skillIds);
        params.put("salaryId", jobInfo.getSalaryId());
        params.put("experienceId", jobInfo.getExperienceId());
        params.put("educationId", jobInfo.getEducationId());
        params.put("jobRemark", jobRemark);
        params.put("recruitingCount", recruitingCount);

        // On success, the saved JobInfo from the response body becomes the activity result and the
        // screen closes.
        PmCallback<BaseCallModel<JobInfo>> callBack = new PmCallback<BaseCallModel<JobInfo>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<JobInfo>> response) {
                Intent intent = new Intent();
                intent.putExtra(BaseConstant.RESPONSE_DATA, response.body().data);
                setResult(RESULT_OK, intent);
                finish();
            }
        };

        // Only edits send the job id and use the update call. New jobs use the save call. Both
        // requests go through AppTools.getSignParams and are enqueued asynchronously.
        if (jobInfo.getId() > 0) {
            params.put("id", jobInfo.getId());
            apiService.updateJobInfo(AppTools.getSignParams(params)).enqueue(callBack);
        } else {
            apiService.saveJobInfo(AppTools.getSignParams(params)).enqueue(callBack);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_SELECT_ADDRESS == requestCode && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
                final AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra(BaseConstant.RESPONSE_DATA);
                // Every address field is replaced together, so coordinates and region ids stay
                // consistent with the address text.
                jobInfo.setAddressLat(addressInfo.getAddressLat());
                jobInfo.setAddressLng(addressInfo.getAddressLng());
                jobInfo.setWorkAddress(addressInfo.getAddress());
                jobInfo.setProvinceId(addressInfo.getProvinceId());
                jobInfo.setProvinceName(addressInfo.getProvinceName());
                jobInfo.setCityId(addressInfo.getCityId());
                jobInfo.setCityName(addressInfo.getCityName());
                jobInfo.setCountyId(addressInfo.getCountyId());
                jobInfo.setCountyName(addressInfo.getCountyName());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvWorkAddress.setText(jobInfo.getWorkAddress());
                    }
                });
            }
        } else if (REQUEST_SELECT_SKILL == requestCode && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
                String skillJsonStr = data.getStringExtra(BaseConstant.RESPONSE_DATA);
                if (StringUtils.isNotBlank(skillJsonStr)) {
                    // The skill screen returns a JSON array string, which is parsed into BaseSkill
                    // objects and converted to id-and-name JobSkill entries. The new list replaces
                    // the old one entirely. A blank string keeps the previous skills.
                    List<BaseSkill> skillList = JSONArray.parseArray(skillJsonStr, BaseSkill.class);
                    List<JobSkill> jobSkillList = new ArrayList<>();
                    for (BaseSkill skill : skillList) {
                        JobSkill jobSkill = new JobSkill();
                        jobSkill.setSkillId(skill.getId());
                        jobSkill.setSkillName(skill.getName());
                        jobSkillList.add(jobSkill);
                    }
                    jobInfo.setPublishJobSkillList(jobSkillList);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String skillStr = "";
                            // Rebuilds the label with the same "、" joining used in initData. An
                            // empty array produces an empty label.
                            for (int i = 0; i < jobInfo.getPublishJobSkillList().size(); i++) {
                                if (i > 0) {
                                    skillStr += "、";
                                }
                                skillStr += jobInfo.getPublishJobSkillList().get(i).getSkillName();
                            }
                            tvSkill.setText(skillStr);
                        }
                    });
                }
            }
        } else if (REQUEST_SELECT_POSITION == requestCode && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
                // The returned position carries its parent and grandparent. These fill the
                // second-level and top-level ids and names that saveData sends.
                BasePosition basePosition = (BasePosition) data.getSerializableExtra(BaseConstant.RESPONSE_DATA);
                jobInfo.setPositionId(basePosition.getId());
                jobInfo.setPositionName(basePosition.getName());
                jobInfo.setPositionSecondId(basePosition.getParentData().getId());
                jobInfo.setPositionSecondName(basePosition.getParentData().getName());
                jobInfo.setPositionStairId(basePosition.getParentData().getParentData().getId());
                jobInfo.setPositionStairName(basePosition.getParentData().getParentData().getName());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvPosition.setText(jobInfo.getPositionName());
                        // Choosing a position also overwrites the job name field with the
                        // position's name, replacing anything typed before.
                        cetJobName.setText(jobInfo.getPositionName());
                        cetJobName.setSelection(cetJobName.getText().toString().length());
                    }
                });
            }
        } else if (REQUEST_PERFECT_JOB_REMARK == requestCode && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
                String jobRemark = data.getStringExtra(BaseConstant.RESPONSE_DATA);
                // A blank description from the editor is ignored, so the previous text stays.
                if (StringUtils.isNotBlank(jobRemark)) {
                    tvJobRemark.setText(jobRemark);
                }
            }
        } else if (REQUEST_PERFECT_PEOPLE_COUNT == requestCode && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
                String jobRemark = data.getStringExtra(BaseConstant.RESPONSE_DATA);
                // The headcount editor's answer replaces the label only when it is not blank.
                // saveData parses that label later.
                if (StringUtils.isNotBlank(jobRemark)) {
                    tvPeopleCount.setText(jobRemark);
                }
            }
        }
    }
}
