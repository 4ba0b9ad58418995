/*
 * Lets the user search for job hunters in one of two modes and passes the chosen criteria to
 * SearchJobHunterDataActivity. The keyword box asks the server for suggestions as the user types.
 * Tapping a suggestion or a saved history entry fixes that word as searchDataKey and stores it
 * locally. The filter tab collects position, education, experience, sex, salary and city into the
 * shared searchJob object through option pickers and child-activity results, and the other tab
 * lists the user's own open published jobs. The submit button reads whichever tab is visible,
 * attaches searchDataKey and starts the result screen, while back first closes the suggestion or
 * history panel before leaving.
 */
package com.pm.product.zp.ui.boss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.BaseDataUtil;
import com.pm.product.zp.base.common.sqlite.util.SearchKeyDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmClearEditText;
import com.pm.product.zp.base.ui.widgets.PmDivItemDecoration;
import com.pm.product.zp.base.ui.widgets.PmScrollView;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.KeyBoardUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.BaseCity;
import com.pm.product.zp.model.BaseEducation;
import com.pm.product.zp.model.BaseExperience;
import com.pm.product.zp.model.BasePosition;
import com.pm.product.zp.model.BaseSalaryExpectation;
import com.pm.product.zp.model.JobHunterInfo;
import com.pm.product.zp.model.JobInfo;
import com.pm.product.zp.model.SearchKeyInfo;
import com.pm.product.zp.model.picker.EducationBean;
import com.pm.product.zp.model.picker.ExperienceBean;
import com.pm.product.zp.model.picker.SalaryExpectationBean;
import com.pm.product.zp.ui.boss.adapter.SearchByJobDataListAdapter;
import com.pm.product.zp.ui.common.SelectCityActivity;
import com.pm.product.zp.ui.common.SelectPositionActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * All screen state lives in instance fields, and the keyword flow and the filter flow meet in
 * searchJob and searchDataKey when submit is pressed.
 */
public class SearchJobHunterConditionActivity extends AppBaseActivity {

    /**
     * Set in initView(View) before the helpers that pass getInstance() as a Context run, and
     * cleared in onDestroy only while it still points at this activity.
     */
    private static SearchJobHunterConditionActivity instance;

    public static SearchJobHunterConditionActivity getInstance() {
        return instance;
    }

    /**
     * Passes no extras, so each new screen starts with an empty searchJob and no keyword.
     */
    public static void startActivity(Activity baseActivity) {
        Intent intent = new Intent(baseActivity, SearchJobHunterConditionActivity.class);
        baseActivity.startActivity(intent);
    }

    private PmTextView tvSearchCity;
    private PmClearEditText cetKeyWord;
    private PmTextView tvCancel;

    //region 搜索历史
    private PmScrollView psvSearchHistory;
    private LinearLayout llSearchHistoryList;
    private PmTextView tvClearSearchHistory;
    //endregion

    //region 搜索结果
    private LinearLayout llSearchResult;
    //endregion

    //region 筛选框和项列表框
    private PmTextView tvSearchByFilter;
    private PmScrollView psvSearchByFilter;
    private RelativeLayout rlPosition;//选择职位
    private PmTextView tvPosition;
    private RelativeLayout rlEducation;//选择教育背景
    private PmTextView tvEducation;
    private RelativeLayout rlExperience;//选择经验
    private PmTextView tvExperience;
    private RadioGroup rgSex;//选择性别
    private RelativeLayout rlSalary;//选择期望薪资
    private PmTextView tvSalary;
    private RelativeLayout rlWorkCity;//选择工作城市
    private PmTextView tvWorkCity;

    private PmTextView tvSearchByJob;//已发布的在线职位
    private PmTextView tvDoSearch;//搜索按钮
    private SuperRecyclerView srvSearchByJob;//已发布的在线职位列表
    private SearchByJobDataListAdapter searchByJobDataListAdapter;
    //endregion

    private int REQUEST_SELECT_CITY = 101;
    /**
     * The three request codes differ so onActivityResult can tell the header city picker, the
     * filter city picker and the position picker apart.
     */
    private int REQUEST_FILTER_SELECT_CITY = 102;
    private int REQUEST_SELECT_POSITION = 103;

    private OptionsPickerView pvExperience;//选择经验
    private OptionsPickerView pvEducation;//最低学历
    private OptionsPickerView pvSalaryExpectation;//期望薪资

    //region 数据
    private boolean fromHistory = false;
    /**
     * Filled once in initData from local base data; the picker selection listeners index these
     * lists by the first wheel position.
     */
    private ArrayList<SalaryExpectationBean> salaryExpectationBeanArrayList = new ArrayList<>();//期望薪资列表
    private ArrayList<ExperienceBean> experienceBeanArrayList = new ArrayList<>();//经验要求列表
    private ArrayList<EducationBean> educationBeanArrayList = new ArrayList<>();//教育背景
    //endregion

    //region 公共
    private Handler handler = null;
    /**
     * searchKey drives suggestion requests and the stale-reply check in doSearch. searchDataKey is
     * set only when a suggestion or history entry is tapped, and it is the keyword sent with the
     * final search.
     */
    private String searchKey = "";//联想查询的关键词
    private String searchDataKey = "";//提交搜索的关键词
    /**
     * Accumulates filter choices from pickers, the sex radio group and child activities; a
     * positionId of 0 means no position was chosen and blocks submit.
     */
    private JobInfo searchJob = new JobInfo();//筛选条件的职位信息
    private ApiService apiService = null;
    //endregion

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // Created here, ahead of initView(View), because initData calls initOnlineJob, which needs
        // it.
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(SearchJobHunterConditionActivity.this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_search_job_hunter;
    }

    @Override
    public void initView(View view) {
        // Must come first: initView() below passes getInstance() as a Context to the layout
        // manager and adapter and would otherwise get null.
        instance = this;
        handler = new Handler();
        // Order matters: views must exist before initEvent wires listeners, and initData fills the
        // picker lists and history rows after the pickers are built.
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        tvSearchCity = findViewById(R.id.tv_search_city);
        cetKeyWord = findViewById(R.id.cet_key_word);
        tvCancel = findViewById(R.id.tv_cancel);
        psvSearchHistory = findViewById(R.id.psv_search_history);
        llSearchHistoryList = findViewById(R.id.ll_search_history_list);
        tvClearSearchHistory = findViewById(R.id.tv_clear_search_history);

        llSearchResult = findViewById(R.id.ll_search_result);
        // Suggestions stay hidden until doSearch returns a non-empty list.
        llSearchResult.setVisibility(View.GONE);

        tvSearchByFilter = findViewById(R.id.tv_search_by_filter);
        psvSearchByFilter = findViewById(R.id.psv_search_by_filter);
        rlPosition = findViewById(R.id.rl_position);
        tvPosition = findViewById(R.id.tv_position);
        rlEducation = findViewById(R.id.rl_education);
        tvEducation = findViewById(R.id.tv_education);
        rlExperience = findViewById(R.id.rl_experience);
        tvExperience = findViewById(R.id.tv_experience);
        rgSex = findViewById(R.id.rg_sex);
        rlSalary = findViewById(R.id.rl_salary);
        tvSalary = findViewById(R.id.tv_salary);
        rlWorkCity = findViewById(R.id.rl_work_city);
        tvWorkCity = findViewById(R.id.tv_work_city);
        tvSearchByJob = findViewById(R.id.tv_search_by_job);
        tvDoSearch = findViewById(R.id.tv_do_search);
        srvSearchByJob = findViewById(R.id.srv_search_by_job);
        srvSearchByJob.setLayoutManager(new LinearLayoutManager(getInstance()));
        srvSearchByJob.addItemDecoration(new PmDivItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_16), false));
        // The adapter tracks which online job the user selected; tvDoSearch reads it back with
        // getSelectJob.
        searchByJobDataListAdapter = new SearchByJobDataListAdapter(getInstance());
        srvSearchByJob.setAdapter(searchByJobDataListAdapter);
    }

    private void initEvent() {
        // The two tab headers toggle each other: the tapped one is highlighted and shows its
        // panel, and the other is greyed and hidden. tvDoSearch later uses srvSearchByJob's
        // visibility to decide which mode to submit.
        tvSearchByFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvSearchByFilter.setTextColor(ContextCompat.getColor(SearchJobHunterConditionActivity.getInstance(), R.color.color333333));
                tvSearchByFilter.setBackgroundResource(R.drawable.bg_border_bottom4_1dcb93);
                psvSearchByFilter.setVisibility(View.VISIBLE);

                tvSearchByJob.setTextColor(ContextCompat.getColor(SearchJobHunterConditionActivity.getInstance(), R.color.colorAAAAAA));
                tvSearchByJob.setBackground(null);
                srvSearchByJob.setVisibility(View.GONE);
            }
        });

        tvSearchByJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvSearchByJob.setTextColor(ContextCompat.getColor(SearchJobHunterConditionActivity.getInstance(), R.color.color333333));
                tvSearchByJob.setBackgroundResource(R.drawable.bg_border_bottom4_1dcb93);
                srvSearchByJob.setVisibility(View.VISIBLE);

                tvSearchByFilter.setTextColor(ContextCompat.getColor(SearchJobHunterConditionActivity.getInstance(), R.color.colorAAAAAA));
                tvSearchByFilter.setBackground(null);
                psvSearchByFilter.setVisibility(View.GONE);
            }
        });

        rlPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen position comes back in onActivityResult under
                // REQUEST_SELECT_POSITION.
                SelectPositionActivity.startActivity(getInstance(), REQUEST_SELECT_POSITION);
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

        rlSalary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pvSalaryExpectation.show();
            }
        });

        rlWorkCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter city has its own request code, so its result also updates tvWorkCity.
                SelectCityActivity.startActivity(getInstance(), REQUEST_FILTER_SELECT_CITY);
            }
        });

        //选择城市
        tvSearchCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectCityActivity.startActivity(getInstance(), REQUEST_SELECT_CITY);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel shares the back key's layered closing in toBack.
                toBack();
            }
        });

        cetKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any search action is reported as handled, even when the input is rejected with a
                // tip.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchWord = cetKeyWord.getText().toString().trim();
                    if (StringUtils.isBlank(searchWord)) {
                        AppUtils.showTips("搜索条件不能为空");
                    } else if (searchWord.length() < 2) {
                        AppUtils.showTips("至少输入2个字");
                    } else {
                        // This only refreshes the suggestion list; it does not set searchDataKey
                        // or save history.
                        searchKey = searchWord;
                        KeyBoardUtils.closeKeyBord(cetKeyWord, getInstance());
                        doSearch();
                    }
                    handled = true;
                }
                return handled;
            }
        });

        cetKeyWord.setOnTextChangeListener(new PmClearEditText.OnTextChangeListener() {
            @Override
            public void change(String textValue) {
                // Example: typing "ja" after "j" sends a request for "ja". After a suggestion or
                // history entry is tapped, fromHistory stays true, so the programmatic setText and
                // any later edits skip suggestion requests until the user taps the focused field
                // again.
                if (!(textValue.trim().length() < 2) && !fromHistory) {
                    searchKey = textValue.trim();
                    doSearch();
                }
            }
        });

        cetKeyWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a tap on a field that already has focus turns live suggestions back on.
                if (view.isFocused()) {
                    fromHistory = false;
                }

                // The history panel reappears only if it has rows to show.
                if (llSearchHistoryList.getChildCount() > 0) {
                    psvSearchHistory.setVisibility(View.VISIBLE);
                }
            }
        });

        tvDoSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode comes from which panel is visible, not from a stored flag.
                if (srvSearchByJob.getVisibility() == View.VISIBLE) {
                    JobInfo jobFilter = searchByJobDataListAdapter.getSelectJob();
                    if (jobFilter == null) {
                        AppUtils.showTips("请选择在线职位");
                    } else {
                        // The current searchDataKey, which may still be empty, travels with the
                        // chosen job.
                        jobFilter.setSearchKey(searchDataKey);
                        SearchJobHunterDataActivity.startActivity(getInstance(), jobFilter);
                    }
                } else {
                    if (searchJob.getPositionId() == 0) {
                        AppUtils.showTips("请选择职位类型");
                    } else {
                        // Example: rb_female maps to SEX_FEMALE and rb_male to SEX_MALE. With no
                        // button checked, getCheckedRadioButtonId gives -1, which falls through to
                        // 0.
                        int rbUserSexResId = rgSex.getCheckedRadioButtonId();
                        if (rbUserSexResId == R.id.rb_female) {
                            searchJob.setSex(JobHunterInfo.SEX_FEMALE);
                        } else if (rbUserSexResId == R.id.rb_male) {
                            searchJob.setSex(JobHunterInfo.SEX_MALE);
                        } else {
                            searchJob.setSex(0);
                        }

                        searchJob.setSearchKey(searchDataKey);
                        SearchJobHunterDataActivity.startActivity(getInstance(), searchJob);
                    }
                }
            }
        });

        //清除历史记录
        tvClearSearchHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the stored job-hunter history, then empties and hides the on-screen rows
                // so that storage and view agree.
                SearchKeyDataUtil.clearData(SearchKeyInfo.SEARCH_TYPE_JOB_HUNTER);
                llSearchHistoryList.removeAllViews();
                psvSearchHistory.setVisibility(View.GONE);
            }
        });

        //region 选择器
        pvExperience = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is the index into experienceBeanArrayList; for example, index 2 picks
                // the third loaded experience entry.
                ExperienceBean selectExperience = experienceBeanArrayList.get(options1);

                tvExperience.setText(selectExperience.getPickerViewText());

                searchJob.setExperienceId(selectExperience.getId());
                searchJob.setExperienceName(selectExperience.getName());
                // The entry's start and end counts become the minimum and maximum experience
                // bounds of the search.
                searchJob.setMinExperience(selectExperience.getStartCount());
                searchJob.setMaxExperience(selectExperience.getEndCount());
            }
        }).setTextColorCenter(0xFF333333)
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
                        tvTitle.setText("经验要求");

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData sends the current wheel position to the selection
                                // listener above. Dismissing alone, as the cancel button does,
                                // leaves searchJob unchanged.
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
                })
                .build();
        // Receives the same list object that initData fills afterwards, because initEvent runs
        // before initData.
        pvExperience.setPicker(experienceBeanArrayList);

        pvEducation = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes educationBeanArrayList; only the id and name are stored, since
                // no range is copied for education.
                EducationBean selectEducation = educationBeanArrayList.get(options1);

                tvEducation.setText(selectEducation.getPickerViewText());

                searchJob.setEducationId(selectEducation.getId());
                searchJob.setEducationName(selectEducation.getName());
            }
        }).setTextColorCenter(0xFF333333)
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
                })
                .build();
        pvEducation.setPicker(educationBeanArrayList);

        pvSalaryExpectation = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                SalaryExpectationBean selectSalaryExpectation = salaryExpectationBeanArrayList.get(options1);

                tvSalary.setText(selectSalaryExpectation.getPickerViewText());

                searchJob.setSalaryId(selectSalaryExpectation.getId());
                searchJob.setSalaryName(selectSalaryExpectation.getName());
                // The entry's start and end counts become the salary bounds of the search.
                searchJob.setMinSalary(selectSalaryExpectation.getStartCount());
                searchJob.setMaxSalary(selectSalaryExpectation.getEndCount());
            }
        }).setTextColorCenter(0xFF333333)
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
                })
                .build();
        pvSalaryExpectation.setPicker(salaryExpectationBeanArrayList);
        //endregion
    }

    private void initData() {
        // Each base-data list loads in its own try block, so a failure in one leaves the others
        // filled. A list that fails stays empty or partly filled, and its picker offers fewer
        // choices.
        try {
            List<BaseSalaryExpectation> dataList = BaseDataUtil.getSalaryExpectationList();
            for (BaseSalaryExpectation data : dataList) {
                salaryExpectationBeanArrayList.add(new SalaryExpectationBean(data.getId(), data.getName(), data.getStartCount(), data.getEndCount()));
            }
        } catch (Exception e) {

        }

        try {
            List<BaseExperience> dataList = BaseDataUtil.getExperienceList();
            for (BaseExperience data : dataList) {
                experienceBeanArrayList.add(new ExperienceBean(data.getId(), data.getName(), data.getStartCount(), data.getEndCount()));
            }
        } catch (Exception e) {

        }

        try {
            List<BaseEducation> dataList = BaseDataUtil.getEducationList();
            for (BaseEducation data : dataList) {
                educationBeanArrayList.add(new EducationBean(data.getId(), data.getName(), data.getIsProfession()));
            }
        } catch (Exception e) {

        }

        // History rows and the open-job list load after the picker data.
        initSearchKeyHistory();
        initOnlineJob();
    }

    //初始化搜索历史关键词
    private void initSearchKeyHistory() {
        try {
            // Rows are rebuilt only when stored history exists; with none, the layout keeps its
            // current rows, which on first load means none.
            List<SearchKeyInfo> searchKeyInfoList = SearchKeyDataUtil.getSearchKeyList(SearchKeyInfo.SEARCH_TYPE_JOB_HUNTER);
            if (searchKeyInfoList.size() > 0) {
                llSearchHistoryList.removeAllViews();
                // 设置每个条目的点击事件
                View.OnClickListener itemClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each row carries its SearchKeyInfo as its view tag, so one shared
                        // listener serves every row.
                        SearchKeyInfo searchKeyInfo = (SearchKeyInfo) v.getTag();
                        searchDataKey = searchKeyInfo.getSearchKey();
                        // Set before setText so that the text-change listener does not request
                        // suggestions for this word.
                        fromHistory = true;
                        cetKeyWord.setText(searchDataKey);
                        // Moves the cursor after the last character of the filled-in word.
                        cetKeyWord.setSelection(cetKeyWord.getText().toString().length());
                        doSearchData();
                    }
                };
                //条目样式
                LinearLayout.LayoutParams layoutParams = new
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources()
                        .getDimensionPixelOffset(R.dimen.space_px_dp_88));

                // 循环创建条目
                for (SearchKeyInfo searchKeyInfo : searchKeyInfoList) {
                    // Each row has its own try block: a row that fails to inflate or bind is
                    // skipped, and later rows still appear.
                    try {
                        View itemView = getLayoutInflater().inflate(R.layout.activity_search_job_history_item, null);
                        itemView.setTag(searchKeyInfo);//设置标签
                        PmTextView tvSearchKey = itemView.findViewById(R.id.tv_search_key);
                        tvSearchKey.setText(searchKeyInfo.getSearchKey());
                        itemView.setOnClickListener(itemClickListener);
                        itemView.setLayoutParams(layoutParams);
                        llSearchHistoryList.addView(itemView);
                    } catch (Exception e) {

                    }
                }
            }
        } catch (Exception e) {

        }
    }

    private void initOnlineJob() {
        HashMap<String, Object> params = getDefaultParams();
        // Requests only this user's published jobs whose status is open; on success, the reply's
        // data replaces the adapter contents.
        params.put("userId", ACacheUtils.getUserId());
        params.put("status", JobInfo.JOB_STATUS_OPEN_YES);
        apiService.getPublishJobList(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<List<JobInfo>>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<JobInfo>>> response) {
                searchByJobDataListAdapter.setData(response.body().data);
            }
        });
    }

    /**
     * Sends searchKey as the "antistop" parameter with the job-hunter keyword type. Only the reply
     * for the current searchKey replaces the suggestion list.
     */
    private void doSearch() {
        HashMap<String, Object> params = getDefaultParams();
        params.put("antistop", searchKey);
        // Captured before the call so the reply can be compared with searchKey when it arrives.
        // Example: a reply for "ja" that lands after the user typed "jav" fails the equals check
        // and is dropped.
        final String requestKey = searchKey;
        params.put("type", SearchKeyInfo.SEARCH_KEYWORD_TYPE_JOB_HUNTER);
        apiService.searchKeyword(AppTools.getSignParams(params))
                .enqueue(new PmCallback<BaseCallModel<List<String>>>(getInstance()) {
                    @Override
                    public void onSuc(Response<BaseCallModel<List<String>>> response) {
                        List<String> keywordList = response.body().data;
                        if (requestKey.equals(searchKey)) {
                            resetSearchResult(keywordList);
                        }
                    }
                });
    }

    private void resetSearchResult(List<String> keywordList) {
        // A null or empty reply hides the panel and leaves the old rows in place.
        if (keywordList != null && keywordList.size() > 0) {
            llSearchResult.removeAllViews();
            llSearchResult.setVisibility(View.VISIBLE);
            // 设置每个条目的点击事件
            View.OnClickListener itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set first, so that setting the text below does not start another suggestion
                    // request.
                    fromHistory = true;
                    // The tag holds the keyword string attached when the row was built.
                    searchDataKey = v.getTag().toString();
                    cetKeyWord.setText(searchDataKey);
                    cetKeyWord.setSelection(cetKeyWord.getText().toString().length());
                    llSearchResult.setVisibility(View.GONE);
                    doSearchData();
                }
            };
            //条目样式
            LinearLayout.LayoutParams layoutParams = new
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources()
                    .getDimensionPixelOffset(R.dimen.space_px_dp_88));

            // 循环创建条目
            for (String keywordStr : keywordList) {
                try {
                    View keywordView = getLayoutInflater().inflate(R.layout.activity_search_job_keyword_item, null);
                    keywordView.setTag(keywordStr);
                    PmTextView tvSearchKey = keywordView.findViewById(R.id.tv_search_key);
                    tvSearchKey.setText(keywordStr);
                    keywordView.setOnClickListener(itemClickListener);
                    keywordView.setLayoutParams(layoutParams);
                    llSearchResult.addView(keywordView);
                } catch (Exception e) {

                }
            }
        } else {
            llSearchResult.setVisibility(View.GONE);
        }
    }

    //搜索提交数据
    private void doSearchData() {
        // Saves the chosen keyword to local history under the job-hunter type. The rows on screen
        // are not rebuilt here, so the new entry appears only when initSearchKeyHistory runs
        // again, on the next opening of the screen.
        SearchKeyDataUtil.saveData(searchDataKey, SearchKeyInfo.SEARCH_TYPE_JOB_HUNTER);
        KeyBoardUtils.closeKeyBord(cetKeyWord, getInstance());
        psvSearchHistory.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The header city result is applied whenever data carries the extra, whatever the result
        // code.
        if (REQUEST_SELECT_CITY == requestCode) {
            if (data != null) {
                if (data.hasExtra(BaseConstant.RESPONSE_DATA)) {
                    BaseCity searchCity = (BaseCity) data.getSerializableExtra(BaseConstant.RESPONSE_DATA);
                    tvSearchCity.setText(searchCity.getName());
                    searchJob.setCityId(searchCity.getId());
                    searchJob.setCityName(searchCity.getName());
                }
            }
        } else if (REQUEST_FILTER_SELECT_CITY == requestCode) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if (data.hasExtra(BaseConstant.RESPONSE_DATA)) {
                        BaseCity searchCity = (BaseCity) data.getSerializableExtra(BaseConstant.RESPONSE_DATA);
                        // The filter city updates both the header label and the work-city label.
                        // Both city requests write the same searchJob fields, so the latest choice
                        // wins.
                        tvSearchCity.setText(searchCity.getName());
                        tvWorkCity.setText(searchCity.getName());
                        searchJob.setCityId(searchCity.getId());
                        searchJob.setCityName(searchCity.getName());
                    }
                }
            }
        } else if (REQUEST_SELECT_POSITION == requestCode) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if (data.hasExtra(BaseConstant.RESPONSE_DATA)) {
                        BasePosition basePosition = (BasePosition) data.getSerializableExtra(BaseConstant.RESPONSE_DATA);
                        // The returned position must have a parent chain at least two levels deep:
                        // the parent supplies the second-level id and name, and the grandparent
                        // the top-level ones.
                        searchJob.setPositionId(basePosition.getId());
                        searchJob.setPositionName(basePosition.getName());
                        searchJob.setPositionShowName(basePosition.getName());
                        searchJob.setPositionSecondId(basePosition.getParentData().getId());
                        searchJob.setPositionSecondName(basePosition.getParentData().getName());
                        searchJob.setPositionStairId(basePosition.getParentData().getParentData().getId());
                        searchJob.setPositionStairName(basePosition.getParentData().getParentData().getName());
                        tvPosition.setText(searchJob.getPositionName());
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Routing through toBack lets back close the open panels before finishing.
        toBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the static reference, so it is cleared only
        // while it still refers to this one.
        if (instance == this) {
            instance = null;
        }
    }

    private void toBack() {
        // Back closes one layer per press: first the suggestion panel, then the history panel, and
        // only then the activity. The first two cases also clear the text and both keys; the empty
        // text is under two characters, so no suggestion request follows.
        if (llSearchResult.getVisibility() == View.VISIBLE) {
            cetKeyWord.setText("");
            searchKey = "";
            searchDataKey = "";
            llSearchResult.setVisibility(View.GONE);
        } else if (psvSearchHistory.getVisibility() == View.VISIBLE) {
            cetKeyWord.setText("");
            searchKey = "";
            searchDataKey = "";
            psvSearchHistory.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
