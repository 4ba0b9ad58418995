/*
 * Lets a job seeker add or edit one career objective (position, industries, work city, salary
 * band) and save it to or delete it from the server. The CareerObjective passed in the launch
 * extras sets the mode. An id above zero means an existing record, shown with its values and a
 * delete action; otherwise a fresh record is prefilled with the located city. Position, industries
 * and city are chosen in separate activities whose results arrive in onActivityResult and update
 * both the model and the labels. Salary comes from an in-page picker built from locally stored
 * bands, and a successful save or delete finishes the screen.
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
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.BaseDataUtil;
import com.pm.product.zp.base.common.sqlite.util.CityDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.dialog.PmAlertDialogHelper;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.BaseCity;
import com.pm.product.zp.model.BaseIndustry;
import com.pm.product.zp.model.BasePosition;
import com.pm.product.zp.model.BaseSalaryExpectation;
import com.pm.product.zp.model.CareerObjective;
import com.pm.product.zp.model.CareerObjectiveIndustry;
import com.pm.product.zp.model.picker.SalaryExpectationBean;
import com.pm.product.zp.ui.common.SelectCityActivity;
import com.pm.product.zp.ui.common.SelectIndustryActivity;
import com.pm.product.zp.ui.common.SelectPositionActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class EditCareerObjectiveActivity extends AppBaseActivity {

  /**
   * Points at the live activity so anonymous listeners and callbacks can pass it as a context; set
   * in initView(View) and cleared in onDestroy only while it still refers to this instance.
   */
  private static EditCareerObjectiveActivity instance;

  /**
   * Extra key used both by startActivity to store the serialized CareerObjective and by initParms
   * to read it back.
   */
  private static String CAREER_OBJECTIVE_DATA = "careerObjectiveData";

  private PmTextView tvTitle;
  private PmTextView tvDelete;
  private PmTextView tvSave;

  private RelativeLayout rlPosition;
  private PmTextView tvPosition;

  private RelativeLayout rlIndustry;
  private PmTextView tvIndustry;

  private RelativeLayout rlWorkCity;
  private PmTextView tvWorkCity;

  private RelativeLayout rlSalaryExpectation;
  private PmTextView tvSalaryExpectation;

  /**
   * These three codes tell the picker results apart in onActivityResult; each must stay distinct.
   */
  private int REQUEST_SELECT_POSITION = 101;
  private int REQUEST_SELECT_INDUSTRY = 102;
  private int REQUEST_SELECT_CITY = 103;

  private OptionsPickerView pvSalaryExpectation;

  /**
   * The model edited in place by every picker. It is replaced in initParms when the extras carry
   * one, and its id decides add versus edit mode throughout.
   */
  private CareerObjective careerObjective = new CareerObjective();

  /**
   * Filled in initData and handed to the salary picker in initEvent, so the picker's first-level
   * index is a direct position in this list.
   */
  private ArrayList<SalaryExpectationBean> salaryExpectationBeanArrayList = new ArrayList<>();

  private Handler handler = null;
  private ApiService apiService = null;

  public static EditCareerObjectiveActivity getInstance() {
    return instance;
  }

  /**
   * Opens the screen for a result. finish always sets RESULT_OK, so the caller's onActivityResult
   * sees that code under requestCode.
   */
  public static void startActivity(Activity baseActivity, CareerObjective careerObjective,
      int requestCode) {
    Intent intent = new Intent(baseActivity, EditCareerObjectiveActivity.class);
    intent.putExtra(CAREER_OBJECTIVE_DATA, careerObjective);
    baseActivity.startActivityForResult(intent, requestCode);
  }

  @Override public void initParms(Bundle parms) {
    super.initParms(parms);
    // Without the extra, the default empty CareerObjective is kept and the screen runs in add
    // mode.
    if (parms != null && parms.containsKey(CAREER_OBJECTIVE_DATA)) {
      this.careerObjective = (CareerObjective) parms.getSerializable(CAREER_OBJECTIVE_DATA);
    }
    this.apiService = getRetrofit().create(ApiService.class);

    AppUtils.initBar(this, false, false);
  }

  @Override public int bindLayout() {
    return R.layout.activity_edit_career_objective;
  }

  @Override public void initView(View view) {
    // initView must run before initData, which writes into the looked-up text views. initEvent
    // comes last so the picker receives the already filled salary list.
    this.instance = this;
    this.handler = new Handler();
    initView();
    initData();
    initEvent();
  }

  private void initView() {
    this.tvTitle = (PmTextView) findViewById(R.id.tv_title);
    this.tvDelete = (PmTextView) findViewById(R.id.tv_delete);
    this.tvSave = (PmTextView) findViewById(R.id.tv_save);

    // A positive id marks a record that already exists on the server, which is the only case where
    // delete is offered.
    if (this.careerObjective.getId() > 0) {
      this.tvTitle.setText("编辑求职意向");
      this.tvDelete.setVisibility(View.VISIBLE);
    } else {
      this.tvTitle.setText("添加求职意向");
      this.tvDelete.setVisibility(View.GONE);
    }

    this.rlPosition = (RelativeLayout) findViewById(R.id.rl_position);
    this.tvPosition = (PmTextView) findViewById(R.id.tv_position);

    this.rlIndustry = (RelativeLayout) findViewById(R.id.rl_industry);
    this.tvIndustry = (PmTextView) findViewById(R.id.tv_industry);

    this.rlWorkCity = (RelativeLayout) findViewById(R.id.rl_work_city);
    this.tvWorkCity = (PmTextView) findViewById(R.id.tv_work_city);

    this.rlSalaryExpectation = (RelativeLayout) findViewById(R.id.rl_salary_expectation);
    this.tvSalaryExpectation = (PmTextView) findViewById(R.id.tv_salary_expectation);
  }

  private void initData() {
    try {
      // Each stored salary band is copied into a picker bean that carries its id, name and start
      // and end counts, used later for the min and max salary.
      List<BaseSalaryExpectation> dataList = BaseDataUtil.getSalaryExpectationList();

      for (BaseSalaryExpectation data : dataList) {
        this.salaryExpectationBeanArrayList.add(
            new SalaryExpectationBean(data.getId(), data.getName(), data.getStartCount(),
                data.getEndCount()));
      }
    } catch (Exception e) {
    }

    // In edit mode the labels come from the passed record. A blank city name or an empty or null
    // industry list shows the "unlimited" text instead.
    if (this.careerObjective.getId() > 0) {
      this.tvPosition.setText(this.careerObjective.getPositionName());
      this.tvSalaryExpectation.setText(this.careerObjective.getSalaryName());
      if (StringUtils.isNotBlank(this.careerObjective.getCityName())) {
        this.tvWorkCity.setText(this.careerObjective.getCityName());
      } else {
        this.tvWorkCity.setText("不限");
      }

      if (this.careerObjective.getCareerObjectiveIndustryList() == null
          || this.careerObjective.getCareerObjectiveIndustryList().size() <= 0) {
        this.tvIndustry.setText("不限");
      } else {
        // Names are joined with the Chinese enumeration comma: industries "A" and "B" give "A、B",
        // and a single industry gives just its name.
        String industryStr = "";
        for (int i = 0; i < this.careerObjective.getCareerObjectiveIndustryList().size(); i++) {
          if (i > 0) {
            industryStr = industryStr + "、";
          }
          industryStr = industryStr
              + this.careerObjective.getCareerObjectiveIndustryList().get(i).getIndustryName();
        }
        this.tvIndustry.setText(industryStr);
      }
    } else {

      // In add mode the located city is copied into the model only when its id is positive.
      // Otherwise the model's city stays unset and the label shows the unlimited text.
      try {
        BaseCity cityData = CityDataUtil.getLocationCity();
        if (cityData.getId() > 0) {
          this.careerObjective.setCityId(cityData.getId());
          this.careerObjective.setCityName(cityData.getName());
          this.tvWorkCity.setText(this.careerObjective.getCityName());
        } else {
          this.tvWorkCity.setText("不限");
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  private void initEvent() {
    this.tvDelete.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        PmAlertDialogHelper.createConfirmDialog(EditCareerObjectiveActivity.getInstance(),
            "确认删除本条意向？", "取消", "确认", new PmAlertDialogHelper.OnDialogActionListener() {
              @Override public void doCancelAction() {

                deleteCareerObjective();
              }

              @Override public void doOkAction() {

              }
            });
      }
    });

    // The save request is sent only after checkData passes.
    this.tvSave.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (checkData()) {
          saveData();
        }
      }
    });

    this.rlPosition.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        SelectPositionActivity.startActivity(EditCareerObjectiveActivity.getInstance(),
            REQUEST_SELECT_POSITION);
      }
    });

    this.rlIndustry.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The current selection is converted back into BaseIndustry objects so the selector can
        // start from what is already chosen.
        ArrayList<BaseIndustry> industryList = new ArrayList<BaseIndustry>();
        for (CareerObjectiveIndustry careerObjectiveIndustry : careerObjective
            .getCareerObjectiveIndustryList()) {
          BaseIndustry industry = new BaseIndustry();
          industry.setId(careerObjectiveIndustry.getIndustryId());
          industry.setName(careerObjectiveIndustry.getIndustryName());
          industryList.add(industry);
        }

        SelectIndustryActivity.startActivity(EditCareerObjectiveActivity.getInstance(),
            REQUEST_SELECT_INDUSTRY, 3, industryList);
      }
    });

    this.rlWorkCity.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        SelectCityActivity.startActivity(EditCareerObjectiveActivity.getInstance(),
            REQUEST_SELECT_CITY);
      }
    });

    this.rlSalaryExpectation.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        pvSalaryExpectation.show();
      }
    });

    // This is assigned during initEvent, before any tap can reach the salary row's listener, so
    // pvSalaryExpectation is set by the time show() runs.
    this.pvSalaryExpectation =
        new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
          // options1 is the row index in salaryExpectationBeanArrayList; the second and third
          // levels are unused.
          @Override public void onOptionsSelect(int options1, int options2, int options3, View v) {
            // 单级选择，只使用第一级的选中位置
            SalaryExpectationBean salaryExpectationBean =
                salaryExpectationBeanArrayList.get(options1);

            tvSalaryExpectation.setText(salaryExpectationBean.getPickerViewText());
            careerObjective.setSalaryId(salaryExpectationBean.getId());
            careerObjective.setSalaryName(salaryExpectationBean.getName());

            // The band's start and end counts become the min and max salary on the model. saveData
            // sends only salaryId, though.
            careerObjective.setMaxSalary(salaryExpectationBean.getEndCount());
            careerObjective.setMinSalary(salaryExpectationBean.getStartCount());
          }
        }).setTextColorCenter(0xFF333333) //设置选中项文字颜色
            .setTextColorOut(0xFFADADAD)//设置未选中项文字颜色
            .setDividerColor(0xFFCCCCCC) //设置分割线的颜色
            .setContentTextSize(24)
            .setLabels("", "", "")
            .setLineSpacingMultiplier(1.8f)
            .setLayoutRes(R.layout.pickerview_selector, new CustomListener() {
              // The custom layout replaces the picker's stock buttons, so confirm and cancel are
              // wired by hand here.
              @Override public void customLayout(View v) {
                final ImageView tvSubmit = (ImageView) v.findViewById(R.id.iv_sure);
                ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                PmTextView tvTitle = (PmTextView) v.findViewById(R.id.tv_title);
                tvTitle.setText("薪资范围");
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                  @Override public void onClick(View v) {
                    // returnData fires onOptionsSelect with the current wheel position; dismiss
                    // then closes the picker.
                    pvSalaryExpectation.returnData();
                    pvSalaryExpectation.dismiss();
                  }
                });
                ivCancel.setOnClickListener(new View.OnClickListener() {
                  @Override public void onClick(View v) {
                    pvSalaryExpectation.dismiss();
                  }
                });
              }
            })
            .build();
    // The picker shows the list filled in initData; if that list is empty there is nothing to
    // select.
    this.pvSalaryExpectation.setPicker(salaryExpectationBeanArrayList);//添加数据
  }

  /**
   * Only the position is required. A positionId of 0 means none has been chosen, and this shows a
   * tip instead of saving.
   */
  private boolean checkData() {
    boolean checkResult = true;

    if (this.careerObjective.getPositionId() == 0) {
      AppUtils.showTips("请选择期望职位");
      checkResult = false;
    }

    return checkResult;
  }

  private void saveData() {
    HashMap<String, Object> params = getDefaultParams();
    String industryIds = "";
    // The check tests the string built so far, not the loop index, so a comma goes only between
    // ids: ids 5 and 9 give "5,9", and an empty list gives "".
    for (CareerObjectiveIndustry careerObjectiveIndustry : this.careerObjective
        .getCareerObjectiveIndustryList()) {
      if (StringUtils.isNotBlank(industryIds)) {
        industryIds = industryIds + ",";
      }
      industryIds = industryIds + careerObjectiveIndustry.getIndustryId();
    }

    params.put("industryIds", industryIds);
    params.put("cityId", this.careerObjective.getCityId());
    params.put("positionId", this.careerObjective.getPositionId());
    params.put("salaryId", this.careerObjective.getSalaryId());

    // On success the screen closes, and finish reports RESULT_OK to the caller.
    PmCallback<BaseCallModel<Object>> callBack =
        new PmCallback<BaseCallModel<Object>>(getInstance()) {
          @Override public void onSuc(Response<BaseCallModel<Object>> response) {
            EditCareerObjectiveActivity.this.finish();
          }
        };

    // Existing records are updated with their id added to the params; new ones go to the save
    // endpoint without an id. In both cases the params are signed by AppTools.getSignParams.
    if (this.careerObjective.getId() > 0) {
      params.put("id", this.careerObjective.getId());
      apiService.updateCareerObjective(AppTools.getSignParams(params)).enqueue(callBack);
    } else {
      apiService.saveCareerObjective(AppTools.getSignParams(params)).enqueue(callBack);
    }
  }

  private void deleteCareerObjective() {
    HashMap<String, Object> params = getDefaultParams();
    // Only the record id is added to the default params; the server call is signed the same way as
    // the save.
    params.put("id", this.careerObjective.getId());

    apiService.removeCareerObjective(AppTools.getSignParams(params))
        .enqueue(new PmCallback<BaseCallModel<Object>>(getInstance()) {
          @Override public void onSuc(Response<BaseCallModel<Object>> response) {
            EditCareerObjectiveActivity.this.finish();
          }
        });
  }

  /**
   * Every call to finish, whether after a save, a delete or a plain exit, sets RESULT_OK with an
   * empty intent, so the caller cannot tell these outcomes apart by the result code.
   */
  @Override public void finish() {
    Intent intent = new Intent();
    setResult(Activity.RESULT_OK, intent);

    super.finish();
  }

  @Override protected void onDestroy() {
    // The field is cleared only when it still refers to this instance, so a newer instance that
    // has already replaced it is left alone.
    if (instance == this) {
      instance = null;
    }
    super.onDestroy();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Each branch requires RESULT_OK and the response extra. A cancelled selection leaves both the
    // model and the label unchanged.
    if (REQUEST_SELECT_CITY == requestCode && resultCode == Activity.RESULT_OK) {
      if (data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
        final BaseCity cityInfo = (BaseCity) data.getSerializableExtra(BaseConstant.RESPONSE_DATA);
        this.careerObjective.setCityId(cityInfo.getId());
        this.careerObjective.setCityName(cityInfo.getName());
        // The model is updated at once, while the label change is posted to the handler and so
        // runs after this callback returns.
        this.handler.post(new Runnable() {
          @Override public void run() {
            EditCareerObjectiveActivity.this.tvWorkCity.setText(careerObjective.getCityName());
          }
        });
      }
    } else if (REQUEST_SELECT_INDUSTRY == requestCode && resultCode == Activity.RESULT_OK) {
      if (data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
        String industryJsonStr = data.getStringExtra(BaseConstant.RESPONSE_DATA);

        if (StringUtils.isNotBlank(industryJsonStr)) {
          // The selector returns the chosen industries as a JSON array. It is parsed with fastjson
          // and fully replaces the previous industry list. A blank string keeps the old selection.
          List<BaseIndustry> industryList = JSONArray.parseArray(industryJsonStr, BaseIndustry.class);
          List<CareerObjectiveIndustry> careerObjectiveIndustryList =
              new ArrayList<CareerObjectiveIndustry>();

          for (BaseIndustry baseIndustry : industryList) {
            CareerObjectiveIndustry careerObjectiveIndustry = new CareerObjectiveIndustry();
            careerObjectiveIndustry.setIndustryId(baseIndustry.getId());
            careerObjectiveIndustry.setIndustryName(baseIndustry.getName());
            careerObjectiveIndustryList.add(careerObjectiveIndustry);
          }
          this.careerObjective.setCareerObjectiveIndustryList(careerObjectiveIndustryList);

          this.handler.post(new Runnable() {
            @Override public void run() {
              // The label is rebuilt with the same "、" join used in initData.
              String industryStr = "";
              for (int i = 0; i < careerObjective.getCareerObjectiveIndustryList().size(); i++) {
                if (i > 0) {
                  industryStr = industryStr + "、";
                }
                industryStr = industryStr + careerObjective.getCareerObjectiveIndustryList()
                    .get(i)
                    .getIndustryName();
              }
              tvIndustry.setText(industryStr);
            }
          });
        }
      }
    } else if (REQUEST_SELECT_POSITION == requestCode && resultCode == Activity.RESULT_OK) {
      if (data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
        // The position id set here is what checkData tests and what saveData sends as positionId.
        BasePosition basePosition = (BasePosition) data.getSerializableExtra(
            BaseConstant.RESPONSE_DATA);
        this.careerObjective.setPositionId(basePosition.getId());
        this.careerObjective.setPositionName(basePosition.getName());

        this.handler.post(new Runnable() {
          @Override public void run() {
            tvPosition.setText(careerObjective.getPositionName());
          }
        });
      }
    }
  }
}
