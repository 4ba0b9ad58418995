/*
 * Screen where a recruiter builds an interview invitation for one job hunter, whose id arrives as
 * an intent extra. On creation it requests the hunter's brief and the recruiter's open jobs, and
 * each request fills shared fields that a posted UI update then shows. Pickers and an address
 * sub-screen fill in the job, date, time and address, and the remark field shows a live length.
 * Sending checks the date, time and address, posts them as one signed request, then sends an
 * interview chat message and closes the screen.
 */
package com.pm.product.zp.ui.boss;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.glide.GlideCircleTransform;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmClearEditText;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.KeyBoardUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.im.helper.MessageHelper;
import com.pm.product.zp.model.AddressInfo;
import com.pm.product.zp.model.InvitedInterviewRecord;
import com.pm.product.zp.model.JobHunterBrief;
import com.pm.product.zp.model.JobInfo;
import com.pm.product.zp.model.picker.JobBean;
import com.pm.product.zp.ui.common.EditAddressActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class CreateInvitedInterviewActivity extends AppBaseActivity {
    /**
     * Static handle to the live screen, used as the context for keyboard calls, the address screen
     * and the open-jobs callback.
     */
    private static CreateInvitedInterviewActivity instance;
    /**
     * Extra key shared by startActivity, which writes it, and initParms, which reads it back.
     */
    private static String USER_ID = "userId";
    private ImageView ivAvatar;
    private PmTextView tvUserName;
    private PmTextView tvInterviewJob;
    private PmTextView tvChangeInterviewJob;
    private PmTextView tvDate;
    private PmTextView tvTime;
    private PmTextView tvAddress;
    private RelativeLayout rlRemark;
    private PmClearEditText cetRemark;
    private PmTextView tvRemarkWordsCount;
    private PmTextView tvSendInvited;
    private PmTextView tvTitle;
    private TimePickerView datePickerView;
    private OptionsPickerView pvOnlineJobPickerView;
    private TimePickerView timePickerView;

    private ApiService apiService = null;
    /**
     * Request code that onActivityResult must match before it accepts a returned address.
     */
    private int REQUEST_SELECT_ADDRESS = 101;
    /**
     * Job hunter id; it stays 0 when the launch bundle lacks the USER_ID key.
     */
    private long userId = 0;
    /**
     * Picker rows built from jobInfoList; the job picker's selection index points into this list.
     */
    private ArrayList<JobBean> jobBeanArrayList = new ArrayList<>();
    private JobHunterBrief jobHunterBrief = new JobHunterBrief();
    private List<JobInfo> jobInfoList = new ArrayList<>();
    private AddressInfo addressInfo = new AddressInfo();
    /**
     * Job id sent with the invitation; it is 0 until the first open job loads or the recruiter
     * picks one.
     */
    private long interviewJobId = 0;

    /**
     * Created on the main thread in initView, so its posts run UI updates there after the current
     * message finishes.
     */
    private Handler handler = null;

    public static CreateInvitedInterviewActivity getInstance() {
        return instance;
    }

    /**
     * NEW_TASK lets a non-Activity context start this screen; the id goes in as a long extra under
     * USER_ID.
     */
    public static void startActivity(Context context, long userId) {
        Intent intent = new Intent(context, CreateInvitedInterviewActivity.class);
        intent.putExtra(USER_ID, userId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * apiService is created here because initData issues both network requests through it.
     */
    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        if (parms != null && parms.containsKey(USER_ID)) {
            userId = parms.getLong(USER_ID);
        }
        this.apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this, false, false);
    }


    @Override
    public int bindLayout() {
        return R.layout.activity_create_invited_interview;
    }

    /**
     * Views must be looked up before data callbacks or listeners touch them, so the three steps
     * run in this order.
     */
    @Override
    public void initView(View view) {
        // The static instance is set here and cleared in onDestroy, so getInstance returns the
        // most recently created screen while it is alive.
        instance = this;
        handler = new Handler();
        this.initView();
        this.initData();
        this.initEvent();
    }


    private void initView() {
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvTitle.setText("创建面试邀请");

        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        tvUserName = (PmTextView) findViewById(R.id.tv_user_name);
        tvInterviewJob = (PmTextView) findViewById(R.id.tv_interview_job);
        tvChangeInterviewJob = (PmTextView) findViewById(R.id.tv_change_interview_job);
        tvDate = (PmTextView) findViewById(R.id.tv_date);
        tvTime = (PmTextView) findViewById(R.id.tv_time);
        tvAddress = (PmTextView) findViewById(R.id.tv_address);
        rlRemark = (RelativeLayout) findViewById(R.id.rl_remark);
        cetRemark = (PmClearEditText) findViewById(R.id.cet_remark);
        tvRemarkWordsCount = (PmTextView) findViewById(R.id.tv_remark_words_count);
        tvSendInvited = (PmTextView) findViewById(R.id.tv_send_invited);
    }

    private void initData() {
        initJobHunter();
        initBossOnlineJob();
    }

    /**
     * Fetches the brief for userId; on success the brief replaces the empty placeholder and
     * loadJobHunter shows it.
     */
    private void initJobHunter() {
        HashMap<String, Object> params = getDefaultParams();
        params.put("jobHunterId", userId);
        apiService.getJobHunterBrief(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<JobHunterBrief>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<JobHunterBrief>> response) {
                jobHunterBrief = response.body().data;
                loadJobHunter();
            }
        });
    }

    private void loadJobHunter() {
        // Avatar and name are set inside a posted runnable, so the view updates run as a separate
        // step on the handler's thread after the callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The converted avatar URL is fitted and then cropped to a circle, and the default
                // avatar drawable is shown when loading fails.
                Glide.with(AppUtils.getContext()).load(AppUtils.convertImgUrl(jobHunterBrief.getAvatar())).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_default_user_avatar).transform(new BitmapTransformation[]{new FitCenter(CreateInvitedInterviewActivity.this), new GlideCircleTransform(CreateInvitedInterviewActivity.this)}).crossFade().into(ivAvatar);
                tvUserName.setText(jobHunterBrief.getName());
            }
        });
    }

    /**
     * Asks for the current recruiter's jobs filtered to the open status, so only open jobs become
     * choices.
     */
    private void initBossOnlineJob() {
        HashMap<String, Object> params = getDefaultParams();
        params.put("userId", ACacheUtils.getUserId());
        params.put("status", JobInfo.JOB_STATUS_OPEN_YES);
        apiService.getPublishJobList(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<List<JobInfo>>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<JobInfo>>> response) {
                // The whole list is replaced, and loadJobData then derives both the default
                // selection and the picker rows from it.
                jobInfoList = response.body().data;
                loadJobData();
            }
        });
    }

    /**
     * The first job becomes the default selection; with an empty list the label stays as laid out
     * and interviewJobId stays 0.
     */
    private void loadJobData() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (jobInfoList.size() > 0) {
                    tvInterviewJob.setText(jobInfoList.get(0).getPositionShowName());
                    interviewJobId = jobInfoList.get(0).getId();
                }
            }
        });

        // This loop runs right away, before the posted runnable above, and appends to the same
        // list object that was handed to the job picker.
        for (JobInfo data : jobInfoList) {
            jobBeanArrayList.add(new JobBean(data.getId(), data.getPositionShowName()));
        }
    }

    /**
     * Wires every click and text listener and builds the three pickers; each picker is created
     * here before any of its clicks can call show.
     */
    private void initEvent() {

        tvChangeInterviewJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remark keyboard is closed first so it does not cover the picker about to
                // open.
                KeyBoardUtils.closeKeyBord(cetRemark, CreateInvitedInterviewActivity.getInstance());
                pvOnlineJobPickerView.show();
            }
        });

        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.closeKeyBord(cetRemark, CreateInvitedInterviewActivity.getInstance());
                datePickerView.show();
            }
        });

        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.closeKeyBord(cetRemark, CreateInvitedInterviewActivity.getInstance());
                timePickerView.show();
            }
        });

        tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyBoardUtils.closeKeyBord(cetRemark, CreateInvitedInterviewActivity.getInstance());
                // The current addressInfo is passed as the starting value, and the chosen address
                // returns through onActivityResult under REQUEST_SELECT_ADDRESS.
                EditAddressActivity.startActivity(CreateInvitedInterviewActivity.getInstance(), addressInfo, "面试地址", REQUEST_SELECT_ADDRESS);
            }
        });

        rlRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cetRemark.requestFocus();
                KeyBoardUtils.openKeyBord(cetRemark, CreateInvitedInterviewActivity.getInstance());
            }
        });

        cetRemark.setOnTextChangeListener(new PmClearEditText.OnTextChangeListener() {
            @Override
            public void change(String textValue) {
                // The count uses the trimmed text, so "  ok " shows 2.
                tvRemarkWordsCount.setText(String.valueOf(textValue.trim().length()));
            }
        });

        tvSendInvited.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless checkData passes, and checkData has already shown a tip
                // when it fails.
                if (checkData()) {
                    saveData();
                }
            }
        });
        // Earliest selectable date is one day after now; opened on the 10th, the first day offered
        // is the 11th.
        Calendar minC = Calendar.getInstance();
        minC.add(Calendar.DATE, 1);
        // Date picker shows year, month and day columns only, and its chosen date is written into
        // tvDate as text that getInterviewTime later parses.
        datePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tvDate.setText(StringUtils.getDateString(date));
            }
        })

               .setTextColorCenter(0xFF333333)
                .setTextColorOut(0xFFADADAD)
                .setDividerColor(0xFFCCCCCC)
                .setLayoutRes(R.layout.pickerview_year_month, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final ImageView tvSubmit = (ImageView) v.findViewById(R.id.iv_sure);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        PmTextView tvTitle = (PmTextView) v.findViewById(R.id.tv_title);
                        tvTitle.setText("面试日期");
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData makes the picker call onTimeSelect with the current
                                // wheel value, so the label updates only on confirm; cancel just
                                // dismisses.
                                datePickerView.returnData();
                                datePickerView.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                datePickerView.dismiss();
                            }
                        });
                    }
                })
                .setContentTextSize(24)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .setLineSpacingMultiplier(1.8f)
                .setRangDate(minC, null)
                .build();

        // Time picker shows hour and minute columns only; its HH:mm text is later joined with the
        // date text.
        timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tvTime.setText(StringUtils.getTimeHHmm(date));
            }
        })

                .setTextColorCenter(0xFF333333)
                .setTextColorOut(0xFFADADAD)
                .setDividerColor(0xFFCCCCCC)
                .setLayoutRes(R.layout.pickerview_year_month, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final ImageView tvSubmit = (ImageView) v.findViewById(R.id.iv_sure);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        PmTextView tvTitle = (PmTextView) v.findViewById(R.id.tv_title);
                        tvTitle.setText("面试时间");
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirm pushes the wheel value into tvTime before closing, and
                                // cancel leaves the previous time untouched.
                                timePickerView.returnData();
                                timePickerView.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePickerView.dismiss();
                            }
                        });
                    }
                })
                .setContentTextSize(24)
                .setType(new boolean[]{false, false, false, true, true, false})
                .setLabel("", "", "", "", "", "")
                .setLineSpacingMultiplier(1.8f)
                .build();


        // The selected index is looked up in jobBeanArrayList, so the label and interviewJobId
        // always come from the same row.
        pvOnlineJobPickerView = new OptionsPickerBuilder(CreateInvitedInterviewActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1th, int options2th, int options3th, View v) {
                // Guards an index outside the list, such as a confirm while the list is still
                // empty (index 0, size 0).
                if (options1th < 0 || options1th >= jobBeanArrayList.size()) {
                    return;
                }
                JobBean jobBean = jobBeanArrayList.get(options1th);
                tvInterviewJob.setText(jobBean.getPickerViewText());
                interviewJobId = jobBean.getJobId();
            }
        })

                .setTextColorCenter(0xFF333333) //设置选中项文字颜色
                .setTextColorOut(0xFFADADAD)
                .setDividerColor(0xFFCCCCCC)
                .setContentTextSize(24)
                .setLabels("", "", "")
                .setLineSpacingMultiplier(1.8f)
                .setLayoutRes(R.layout.pickerview_selector, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final ImageView tvSubmit = (ImageView) v.findViewById(R.id.iv_sure);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        PmTextView tvTitle = (PmTextView) v.findViewById(R.id.tv_title);
                        tvTitle.setText("选择面试职位");
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvOnlineJobPickerView.returnData();
                                pvOnlineJobPickerView.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvOnlineJobPickerView.dismiss();
                            }
                        });
                    }
                })
                .build();

        // One-level picker whose rows are the JobBean entries appended by loadJobData.
        pvOnlineJobPickerView.setPicker(jobBeanArrayList);//一级选择器

    }

    /**
     * Checks date, then time, then address, and stops at the first blank one, so only one tip
     * shows per tap.
     */
    private boolean checkData() {
        boolean checkResult = true;
        String selectDate = tvDate.getText().toString().trim();
        String selectTime = tvTime.getText().toString().trim();

        if (StringUtils.isBlank(selectDate)) {
            checkResult = false;
            AppUtils.showTips("请选择面试日期");
        } else if (StringUtils.isBlank(selectTime)) {
            checkResult = false;
            AppUtils.showTips("请选择面试时间");
        } else if (StringUtils.isBlank(addressInfo.getAddress())) {
            checkResult = false;
            AppUtils.showTips("请选择面试地点");
        }

        return checkResult;
    }

    /**
     * The trimmed remark and every address part are sent together with the parsed interview time,
     * and the loading dialog stays up until the request finishes.
     */
    private void saveData() {
        String inputRemark = cetRemark.getText().toString().trim();
        showLoading("保存中...");
        HashMap<String, Object> params = getDefaultParams();
        params.put("jobId", interviewJobId);
        params.put("bossId", ACacheUtils.getUserId());
        params.put("jobHunterId", userId);
        params.put("interviewTime", getInterviewTime());
        params.put("address", addressInfo.getAddress());
        params.put("addressLng", addressInfo.getAddressLng());
        params.put("addressLat", addressInfo.getAddressLat());
        params.put("cityId", addressInfo.getCityId());
        params.put("countyId", addressInfo.getCountyId());
        params.put("provinceId", addressInfo.getProvinceId());
        params.put("remark", inputRemark);
        apiService.saveInterview(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<InvitedInterviewRecord>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<InvitedInterviewRecord>> response) {
                //发送面试组件消息
                MessageHelper.sendInterviewMsg(response.body().data);
                // Success closes the screen without hiding the loading dialog first.
                finish();
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                // On failure the loading dialog is hidden so the form can be edited and sent
                // again.
                hideLoading();
            }
        });
    }

    /**
     * Rebuilds epoch milliseconds from the two labels by appending seconds, so a time label of
     * "09:30" becomes "09:30:00" after the date text.
     */
    private long getInterviewTime() {
        long interviewTime = 0;
        try {
            String selectDate = tvDate.getText().toString().trim();
            String selectTime = tvTime.getText().toString().trim();
            // Parsing depends on StringUtils.getDate accepting what getDateString and getTimeHHmm
            // produced for the labels.
            Date interviewDate = StringUtils.getDate(selectDate + " " + selectTime + ":00");
            interviewTime = interviewDate.getTime();
        } catch (Exception e) {

        }
        // Any exception during parsing leaves the value at 0, and that 0 is sent as interviewTime.
        return interviewTime;
    }

    /**
     * Only a result for REQUEST_SELECT_ADDRESS that carries RESPONSE_DATA replaces addressInfo;
     * resultCode is not consulted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_SELECT_ADDRESS == requestCode && data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
            addressInfo = (AddressInfo) data.getSerializableExtra(BaseConstant.RESPONSE_DATA);
            // The address label is updated through the handler, matching the other deferred UI
            // updates.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    tvAddress.setText(addressInfo.getAddress());
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // A newer screen may already have replaced instance, so the field is cleared only when it
        // still points at this one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
