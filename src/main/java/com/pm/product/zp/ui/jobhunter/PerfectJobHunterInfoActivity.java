/*
 * Screen where a job seeker fills in their avatar, name, sex, birth month, work-start month and wx
 * code, then saves them to the server. One of three static start methods puts an entry type into
 * the intent. initParms reads it into fromPageType, which then decides whether the back and more
 * buttons show and what happens after a save. initView(View) publishes the static instance, builds
 * the widgets and the two month pickers, fills the form from the locally stored user and
 * job-hunter records, and attaches listeners. The save button runs checkData and then saveData,
 * which posts the form, stores the returned records locally, and finishes the screen.
 */
package com.pm.product.zp.ui.jobhunter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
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
import com.pm.product.zp.base.ui.dialog.PmAlertDialogHelper;
import com.pm.product.zp.base.ui.dialog.PmSelectItemDialog;
import com.pm.product.zp.base.ui.widgets.PmClearEditText;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.common.SelectPhotoUtil;
import com.pm.product.zp.model.JobHunterInfo;
import com.pm.product.zp.model.UserDataInfo;
import com.pm.product.zp.model.UserInfo;
import com.pm.product.zp.ui.boss.ManagerJobActivity;
import com.pm.product.zp.ui.common.ChangeRoleActivity;
import com.pm.product.zp.ui.common.SelectRoleActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 各种方式 进入完善个人信息界面
 */
public class PerfectJobHunterInfoActivity extends AppBaseActivity {

    /**
     * 当前实例
     */
    private static PerfectJobHunterInfoActivity instance;

    /**
     * 来自页面的途径
     */
    private static String FROM_PAGE_TYPE = "fromPageType";

    private PmTextView tvTitle;
    private ImageView ivRightBtn;
    private RelativeLayout rlAvatar;
    private ImageView ivUserAvatar;
    private LinearLayout llUploadAvatar;
    private PmClearEditText cetUserName;
    private RadioGroup rgSex;
    private RadioButton rbSexMale;
    private RadioButton rbSexFemale;
    private RelativeLayout rlWorkTime;
    private PmTextView tvWorkTime;
    private RelativeLayout rlBirthday;
    private PmTextView tvBirthday;
    private PmClearEditText cetWxCode;
    private PmTextView tvSave;

    /**
     * Year-and-month pickers built in initView. Their select callbacks write birthdayDate and
     * workTimeDate, and initData moves them to any stored date.
     */
    private TimePickerView birthdayPickerView;
    private TimePickerView workTimePickerView;

    private ApiService apiService = null;

    // 记录来自页面
    // 0 => 普通入口   1 => 需要返回结果的入口   2 => 切换身份入口
    private int fromPageType = 0;

    /**
     * Null until a date is picked or loaded. checkData requires birthdayDate, while a null
     * workTimeDate is sent as an empty string.
     */
    private Date birthdayDate = null;
    private Date workTimeDate = null;
    /**
     * Loaded in initData. A finished upload overwrites its avatar, which checkData and saveData
     * then read, and its boss flag decides the more menu's items.
     */
    private UserInfo userInfo = null;
    private JobHunterInfo jobHunterInfo = null;

    /**
     * Created on the main thread in initView, so runnables posted to it from the photo callback
     * run on that thread.
     */
    private Handler handler = null;


    /**
     * Returns null before initView has run and after onDestroy of the published instance. Callers
     * check for null before use.
     */
    public static PerfectJobHunterInfoActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when this object is the published one, so destroying an older screen does
        // not wipe a newer screen's reference.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 通用启动方式
     *
     * @param baseActivity
     */
    public static void startActivity(Activity baseActivity) {
        Intent intent = new Intent(baseActivity, PerfectJobHunterInfoActivity.class);
        // Entry type 0: the back button and the more button both show, and a successful save opens
        // the main job-hunter screen.
        intent.putExtra(FROM_PAGE_TYPE, 0);
        baseActivity.startActivity(intent);
    }

    /**
     * 用于切换身份时采用的方式进入完善信息页
     *
     * @param baseActivity
     */
    public static void startActivityForChangeRole(Activity baseActivity) {
        Intent intent = new Intent(baseActivity, PerfectJobHunterInfoActivity.class);
        // Entry type 2 hides the back button, so leaving depends on saving or on the more menu.
        intent.putExtra(FROM_PAGE_TYPE, 2);
        baseActivity.startActivity(intent);
    }

    /**
     * 以需要返回结果的方式启动，保存成功后返回结果
     *
     * @param baseActivity
     */
    public static void startActivity(Activity baseActivity, int requestCode) {
        Intent intent = new Intent(baseActivity, PerfectJobHunterInfoActivity.class);
        // Entry type 1 hides the more button, and a successful save returns RESULT_OK to the
        // caller under requestCode instead of opening the main screen.
        intent.putExtra(FROM_PAGE_TYPE, 1);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // If the key is missing, fromPageType keeps its default of 0 and the screen behaves as the
        // plain entry.
        if (parms != null && parms.containsKey(FROM_PAGE_TYPE))
            this.fromPageType = parms.getInt(FROM_PAGE_TYPE);

        this.apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_perfect_job_hunter_info;
    }

    @Override
    public void initView(View view) {
        // The instance is published first because initData and the listeners pass getInstance() to
        // Glide transforms and dialogs.
        instance = this;
        this.handler = new Handler();
        this.setBaseHandler(this.handler);
        // Order matters: initView builds the pickers and fields that initData fills, and initData
        // loads userInfo, which the listeners from initEvent later read.
        this.initView();
        this.initData();
        this.initEvent();
    }

    private void initView() {
        // Hidden for entry type 2 only.
        if (fromPageType == 2)
            $(R.id.iv_back).setVisibility(View.GONE);

        this.tvTitle = $(R.id.tv_title);
        this.tvTitle.setText("编辑个人信息");

        this.ivRightBtn = $(R.id.iv_right_btn);
        // The more menu offers logout and role switching, so it is left out when the screen was
        // opened only to return a result.
        if (fromPageType == 1) {
            this.ivRightBtn.setVisibility(View.GONE);
        } else {
            this.ivRightBtn.setVisibility(View.VISIBLE);
            this.ivRightBtn.setImageResource(R.drawable.icon_more_white);
        }

        this.rlAvatar = $(R.id.rl_avatar);
        this.llUploadAvatar = $(R.id.ll_upload_avatar);
        this.ivUserAvatar = $(R.id.iv_user_avatar);
        this.cetUserName = $(R.id.cet_user_name);
        this.rgSex = $(R.id.rg_sex);
        this.rbSexMale = $(R.id.rb_male);
        this.rbSexFemale = $(R.id.rb_female);
        this.rlWorkTime = $(R.id.rl_work_time);
        this.tvWorkTime = $(R.id.tv_work_time);
        this.rlBirthday = $(R.id.rl_birthday);
        this.tvBirthday = $(R.id.tv_birthday);
        this.cetWxCode = $(R.id.cet_wx_code);
        this.tvSave = $(R.id.tv_save);

        // Only year and month wheels are enabled. The custom layout supplies its own confirm and
        // cancel icons, so selection goes through returnData rather than the built-in buttons.
        this.birthdayPickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Only year and month are displayed, but the full Date is kept and sent as
                // milliseconds in saveData.
                tvBirthday.setText(StringUtils.getDateYM(date));
                birthdayDate = date;
            }
        })
        .setTextColorCenter(0xFF333333)
        .setTextColorOut(0xFFADADAD)
        .setDividerColor(0xffcccccc)
        .setLayoutRes(R.layout.pickerview_year_month, new CustomListener() {

            @Override
            public void customLayout(View v) {
                ImageView tvSubmit = (ImageView) v.findViewById(R.id.iv_sure);
                ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                PmTextView tvTitle = (PmTextView) v.findViewById(R.id.tv_title);
                tvTitle.setText("出生年月");

                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData hands the wheel's current value to onTimeSelect above, and
                        // then the picker is closed. Cancel only closes it, leaving birthdayDate
                        // unchanged.
                        birthdayPickerView.returnData();
                        birthdayPickerView.dismiss();
                    }
                });
                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        birthdayPickerView.dismiss();
                    }
                });
            }
        }).setContentTextSize(24)
        .setType(new boolean[]{true, true, false, false, false, false})
        .setLabel("", "", "", "", "", "")
        .setLineSpacingMultiplier(1.8f)
        .build();

        // Same setup as the birthday picker, but it feeds tvWorkTime and workTimeDate.
        this.workTimePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tvWorkTime.setText(StringUtils.getDateYM(date));
                workTimeDate = date;
            }
        })
        .setTextColorCenter(0xFF333333)
        .setTextColorOut(0xFFADADAD)
        .setDividerColor(0xffcccccc)
        .setLayoutRes(R.layout.pickerview_year_month, new CustomListener() {

            @Override
            public void customLayout(View v) {
                ImageView tvSubmit = (ImageView) v.findViewById(R.id.iv_sure);
                ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                PmTextView tvTitle = (PmTextView) v.findViewById(R.id.tv_title);
                tvTitle.setText("参加工作时间");

                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        workTimePickerView.returnData();
                        workTimePickerView.dismiss();
                    }
                });
                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        workTimePickerView.dismiss();
                    }
                });
            }
        }).setContentTextSize(24)
        .setType(new boolean[]{true, true, false, false, false, false})
        .setLabel("", "", "", "", "", "")
        .setLineSpacingMultiplier(1.8f)
        .build();
    }

    private void initData() {
        // Any failure while reading the stored user is swallowed, leaving the fields empty and
        // userInfo possibly null.
        try {
            this.userInfo = UserDataUtil.getUserInfo();
            // （预先进行数据初始化）
            if (StringUtils.isNotBlank(userInfo.getUserName())) {
                this.cetUserName.setText(userInfo.getUserName());
                // Moves the cursor to the end of the prefilled name.
                this.cetUserName.setSelection(this.cetUserName.getText().toString().length());
            }
            if (StringUtils.isNotBlank(userInfo.getAvatar())) {
                // A stored avatar is loaded from its converted URL, cropped to a circle, and
                // replaced by the default icon if loading fails.
                Glide.with(AppUtils.getContext()).load(AppUtils.convertImgUrl(userInfo.getAvatar()))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.icon_default_user_avatar)
                        .transform(new FitCenter(getInstance()), new GlideCircleTransform(getInstance()))
                        .crossFade().into(this.ivUserAvatar);
                this.ivUserAvatar.setVisibility(View.VISIBLE);
                // With an avatar present, the upload prompt is replaced by the image itself.
                this.llUploadAvatar.setVisibility(View.GONE);
            }
            if (StringUtils.isNotBlank(userInfo.getWxCode())) {
                this.cetWxCode.setText(userInfo.getWxCode());
            }
        } catch (Exception e) {

        }

        // A separate try block, so a missing job-hunter record does not undo the user fields
        // already filled above.
        try {
            // Sex is prechecked only for SEX_MALE or SEX_FEMALE. Any other value leaves both
            // buttons unchecked, and checkData then asks for a choice.
            this.jobHunterInfo = JobHunterDataUtil.getJobHunterInfo();
            // （预先进行数据初始化）
            if (this.jobHunterInfo.getSex() == JobHunterInfo.SEX_MALE)
                this.rbSexMale.setChecked(true);
            else if (this.jobHunterInfo.getSex() == JobHunterInfo.SEX_FEMALE)
                this.rbSexFemale.setChecked(true);

            if (StringUtils.isNotBlank(this.jobHunterInfo.getBirthDate())) {
                this.tvBirthday.setText(StringUtils.getDateYM(this.jobHunterInfo.getBirthDate()));
                // Parsed into a Date so that an unchanged birthday still passes checkData and can
                // be sent by saveData.
                this.birthdayDate = StringUtils.getDate(this.jobHunterInfo.getBirthDate());
                Calendar cBirthDay = Calendar.getInstance();
                cBirthDay.setTime(this.birthdayDate);
                // Opens the picker on the stored month instead of its default.
                this.birthdayPickerView.setDate(cBirthDay);
            }
            if (StringUtils.isNotBlank(jobHunterInfo.getWorkDate())) {
                this.tvWorkTime.setText(StringUtils.getDateYM(this.jobHunterInfo.getWorkDate()));
                this.workTimeDate = StringUtils.getDate(this.jobHunterInfo.getWorkDate());
                Calendar cWorkTime = Calendar.getInstance();
                cWorkTime.setTime(this.workTimeDate);
                this.workTimePickerView.setDate(cWorkTime);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void initEvent() {
        this.ivRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMoreOption();
            }
        });

        // 选择头像
        this.rlAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once the picker and upload finish, the second onFinish receives both the local
                // paths and the uploaded paths. The single-list variant is left empty.
                SelectPhotoUtil.getInstance().selectPhoto(PerfectJobHunterInfoActivity.getInstance(),
                        true, true, true,
                        BaseConstant.UPLOAD_TYPE_AVATAR, new SelectPhotoUtil.OnSelectPhotoListener() {
                    @Override
                    public void onFinish(List<String> pathList) {
                    }

                    @Override
                    public void onFinish(List<String> pathList, List<String> networkPathList) {
                        hideLoading();
                        // The upload callback may arrive off the main thread, so the view changes
                        // are posted to the handler.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // An empty uploaded-path list counts as a failed upload, and
                                    // the previous avatar is kept.
                                    if (networkPathList.size() > 0) {
                                        // Only the first uploaded path is stored. It is what
                                        // checkData tests and what saveData sends as avatar.
                                        userInfo.setAvatar(networkPathList.get(0));
                                        llUploadAvatar.setVisibility(View.GONE);
                                        ivUserAvatar.setVisibility(View.VISIBLE);
                                        // The shown image comes from the first local file when one
                                        // exists, so it appears without fetching the uploaded
                                        // copy.
                                        Glide.with(AppUtils.getContext())
                                                .load(new File(pathList.size() > 0 ? pathList.get(0) : AppUtils.convertImgUrl(networkPathList.get(0))))
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .transform(new FitCenter(getApplicationContext()), new GlideCircleTransform(PerfectJobHunterInfoActivity.this))
                                                .crossFade().into(ivUserAvatar);
                                    } else {
                                        AppUtils.showTips("头像上传失败");
                                    }
                                } catch (Exception ex) {
                                    Log.e(TAG, "头像上传失败：", ex);
                                    AppUtils.showTips("头像上传失败");
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(int failCode, String errorMessage) {
                        // The loading indicator is closed and the error message from the photo
                        // utility is shown.
                        hideLoading();
                        AppUtils.showTips(errorMessage);
                    }
                });
            }
        });

        // 选择参加工作时间
        this.rlWorkTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                workTimePickerView.show();
            }
        });

        // 选择出生日期
        this.rlBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                birthdayPickerView.show();
            }
        });

        // 保存
        this.tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // saveData runs only after every required field passes, and it relies on
                // birthdayDate being non-null.
                if (checkData())
                    saveData();
            }
        });
    }

    /**
     * 打开更多操作
     */
    private void openMoreOption() {
        List<PmSelectItemDialog.SelectItem> itemList = new ArrayList<>();
        // The switch-role item is added only for users whose boss flag is 1, and it is placed
        // before logout.
        if (userInfo.getIsBoss() == 1) {
            PmSelectItemDialog.SelectItem itemChangeRole = PmSelectItemDialog.getInstance().new SelectItem();
            itemChangeRole.setItemText("切换身份");
            itemList.add(itemChangeRole);
        }
        // Logout is the last item in every case, which the click handler relies on.
        PmSelectItemDialog.SelectItem itemLogout = PmSelectItemDialog.getInstance().new SelectItem();
        itemLogout.setItemText("退出登录");
        itemList.add(itemLogout);

        PmSelectItemDialog.getInstance().show(getInstance(), PmSelectItemDialog.VERTICAL, itemList, new PmSelectItemDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions count from the end. For a boss the list has 2 items, so position 1 is
                // logout and position 0 is switch role. Otherwise the list has 1 item, position 0
                // is logout, and the size-2 branch cannot match.
                if (position == itemList.size() - 1) {
                    PmAlertDialogHelper.createConfirmDialog(PerfectJobHunterInfoActivity.getInstance(),
                            "您确定要退出当前账号？", "取消", "退出", new PmAlertDialogHelper.OnDialogActionListener() {
                                @Override
                                public void doCancelAction() {
                                    // needLogin is followed by finishing any live SelectRole,
                                    // Resume or ManagerJob screen, so none of them stays in the
                                    // back stack.
                                    needLogin();
                                    if (SelectRoleActivity.getInstance() != null)
                                        SelectRoleActivity.getInstance().finish();
                                    if (ResumeActivity.getInstance() != null)
                                        ResumeActivity.getInstance().finish();
                                    if (ManagerJobActivity.getInstance() != null)
                                        ManagerJobActivity.getInstance().finish();
                                }

                                @Override
                                public void doOkAction() {

                                }
                            });
                } else if (position == itemList.size() - 2) {
                    // 从用户信息中切换身份 直接进入
                    ChangeRoleActivity.startActivity(PerfectJobHunterInfoActivity.getInstance());
                }
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * 检查提交的数据
     * 头像 => 姓名 => 性别 => 出生年月
     *
     * @return
     */
    private boolean checkData() {
        // Checks run in a fixed order and stop at the first failure, so only one tip is shown per
        // tap. The work month and wx code are optional.
        boolean checkResult = true;
        String inputUserName = cetUserName.getText().toString().trim();
        int rbUserSexResId = rgSex.getCheckedRadioButtonId();

        // The avatar is read from userInfo rather than from the view, so only a finished upload or
        // a stored avatar satisfies this check.
        if (StringUtils.isBlank(userInfo.getAvatar())) {
            checkResult = false;
            AppUtils.showTips("请上传头像");
        } else if (StringUtils.isBlank(inputUserName)) {
            checkResult = false;
            AppUtils.showTips("请填写姓名");
        } else if (rbUserSexResId != R.id.rb_female && rbUserSexResId != R.id.rb_male) {
            checkResult = false;
            AppUtils.showTips("请选择性别");
        } else if (birthdayDate == null) {
            checkResult = false;
            AppUtils.showTips("请选择出生年月");
        }

        return checkResult;
    }

    private void saveData() {
        String inputUserName = cetUserName.getText().toString().trim();
        String inputWxCode = cetWxCode.getText().toString().trim();
        // Sex codes sent to the server: 2 for female, 1 for male. The 0 default cannot survive
        // checkData.
        int userSex = 0;
        int rbUserSexResId = rgSex.getCheckedRadioButtonId();
        if (rbUserSexResId == R.id.rb_female) {
            userSex = 2;
        } else if (rbUserSexResId == R.id.rb_male) {
            userSex = 1;
        }

        // Closed in both onSuc and onFail.
        showLoading("保存中...");
        HashMap<String, Object> params = getDefaultParams();
        params.put("avatar", userInfo.getAvatar());
        params.put("userName", inputUserName);
        params.put("sex", userSex);

        // An absent work month is sent as an empty string, and a chosen one as epoch milliseconds.
        // For example, a pick in March 2015 is sent as the getTime() value of the picked Date.
        if (workTimeDate != null)
            params.put("workDate", workTimeDate.getTime());
        else
            params.put("workDate", "");
        // checkData guarantees birthdayDate is set at this point.
        params.put("birthDate", birthdayDate.getTime());
        params.put("wxCode", inputWxCode);
        // The parameters are signed by AppTools before the request is queued, and the callback is
        // tied to this activity.
        apiService.saveJobHunterData(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<UserDataInfo>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<UserDataInfo>> response) {
                hideLoading();
                // 请求成功，保存返回的用户与求职者数据到本地数据库
                try {
                    UserDataUtil.saveUser(response.body().data.getUserInfo());
                    JobHunterDataUtil.saveJobHunter(response.body().data.getUserJobHunter());
                } catch (Exception e){}

                // Entry type 1 returns an empty OK intent. Types 0 and 2 open the main job-hunter
                // screen before this screen closes.
                if (fromPageType == 1) {
                    // 需要返回结果的入口
                    Intent intent = new Intent();
                    PerfectJobHunterInfoActivity.this.setResult(Activity.RESULT_OK, intent);
                } else {
                    // The second argument is true in this call, which is made with the current
                    // instance.
                    MainJobHunterActivity.startActivity(PerfectJobHunterInfoActivity.getInstance(), true);
                }
                finish();
            }

            @Override
            public void onFail(int failCode, String errorMessage) {
                super.onFail(failCode, errorMessage);
                hideLoading();
            }
        });
    }

    @Override
    public void finish() {
        // Every finish of this screen also closes a live SelectRoleActivity, covering the save
        // path and the back path alike.
        super.finish();
        if (SelectRoleActivity.getInstance() != null)
            SelectRoleActivity.getInstance().finish();
    }
}
