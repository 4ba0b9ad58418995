/*
 * Lets a user search job-hunter profiles by keyword, city, position and filters, showing paged
 * results in a list alongside server keyword suggestions and a saved search history. The JobInfo
 * passed in the intent seeds selectJob and the filter lists in initData. After that, every change
 * to sort, position, city, education, experience, other filters or the committed keyword resets to
 * the first page and calls searchData. Typing two or more characters fetches suggestions through
 * doSearch, and picking a suggestion or history row commits it through doSearchData. The
 * fromHistory flag stops suggestion lookups while code fills the field, and listRequestSeq lets
 * searchData drop responses from superseded searches.
 */
package com.pm.product.zp.ui.boss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.SearchKeyDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmClearEditText;
import com.pm.product.zp.base.ui.widgets.PmDivItemDecoration;
import com.pm.product.zp.base.ui.widgets.PmScrollView;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.KeyBoardUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.BaseCity;
import com.pm.product.zp.model.BasePosition;
import com.pm.product.zp.model.CareerObjectiveUser;
import com.pm.product.zp.model.JobInfo;
import com.pm.product.zp.model.SearchKeyInfo;
import com.pm.product.zp.model.temp.FilterItem;
import com.pm.product.zp.ui.boss.adapter.JobHunterDataListAdapter;
import com.pm.product.zp.ui.common.SelectCityActivity;
import com.pm.product.zp.ui.common.SelectPositionActivity;
import com.pm.product.zp.ui.common.popup.FilterDataUtil;
import com.pm.product.zp.ui.common.popup.SelectFilter01PopupWindow;
import com.pm.product.zp.ui.common.popup.SelectFilter02PopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 搜索求职者页面
 */
public class SearchJobHunterDataActivity extends AppBaseActivity {
    /**
     * Set when the view is built and used as the Context for adapters, pickers and callbacks
     * throughout the screen.
     */
    private static SearchJobHunterDataActivity instance;
    /**
     * Intent extra key under which startActivity stores the initial JobInfo and initParms reads it
     * back.
     */
    private static String SEARCH_CONDITION = "searchCondition";

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points at this screen, so a newer instance
        // that has already replaced it is not wiped out.
        if (instance == this) {
            instance = null;
        }
    }

    private PmTextView tvSearchCity;
    private PmClearEditText cetKeyWord;
    private PmTextView tvCancel;

    private PmScrollView psvSearchHistory;
    private LinearLayout llSearchHistoryList;
    private PmTextView tvClearSearchHistory;
    private LinearLayout llSearchResult;

    private RelativeLayout rlSearchDataResult;
    private SuperRecyclerView srvJobHunterDataList;
    private JobHunterDataListAdapter jobHunterDataListAdapter;

    private RelativeLayout rlFilter1;
    private PmTextView tvFilter1;
    private RelativeLayout rlFilter2;
    private PmTextView tvFilter2;
    private RelativeLayout rlFilter3;
    private RelativeLayout rlFilter4;
    private RelativeLayout rlFilter5;

    private SelectFilter01PopupWindow filter1PopupWindow;
    private SelectFilter02PopupWindow filter2PopupWindow;
    private SelectFilter02PopupWindow filter3PopupWindow;
    private SelectFilter02PopupWindow filter4PopupWindow;

    /**
     * Request codes that onActivityResult uses to tell a city result apart from a position result.
     */
    private int REQUEST_SELECT_CITY = 101;
    private int REQUEST_SELECT_POSITION = 102;

    /**
     * Starting conditions from the intent; replaced in initParms when the extra is present,
     * otherwise an empty JobInfo.
     */
    private JobInfo searchCondition = new JobInfo();

    /**
     * True while the keyword field is being filled by code (initial key, history or suggestion
     * pick), so the text-change listener does not request suggestions for that text.
     */
    private boolean fromHistory = false;

    /**
     * Set by searchData when a page returns fewer rows than a full page; while true, load-more
     * requests only hide the progress indicator.
     */
    private boolean isMax = false;
    private int searchPage = BaseConstant.PAGE_START_INDEX;
    /**
     * Generation counter for list searches, raised only when a first-page search starts; responses
     * whose captured value differs are ignored.
     */
    private int listRequestSeq = 0;
    /**
     * Sort value sent as "sort"; 1 is the default that initFilter restores, and the sort popup
     * replaces it with the chosen item's data.
     */
    private long listSort = 1L;
    /**
     * Current query state sent by searchData (position, city, committed keyword); its id is also
     * passed to the detail screen when a row is opened.
     */
    private JobInfo selectJob = new JobInfo();
    /**
     * Each of these lists holds filter groups whose sublists carry the selected items; searchData
     * reads specific groups and their first sub-item, so initFilter must fill them first.
     */
    private List<FilterItem> educationConditionList = new ArrayList<>();
    private List<FilterItem> experienceConditionList = new ArrayList<>();
    private List<FilterItem> otherConditionList = new ArrayList<>();

    private Handler handler = null;
    /**
     * searchKey is the typed text used for suggestion lookups; searchDataKey is the keyword
     * actually committed to the result list and saved to history.
     */
    private String searchKey = "";
    private String searchDataKey = "";

    private ApiService apiService = null;

    public static SearchJobHunterDataActivity getInstance() {
        return instance;
    }

    /**
     * Packs the starting conditions into the intent as a Serializable so initParms can restore
     * them in the new activity.
     */
    public static void startActivity(Activity baseActivity, JobInfo searchCondition) {
        Intent intent = new Intent(baseActivity, SearchJobHunterDataActivity.class);
        intent.putExtra(SEARCH_CONDITION, searchCondition);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        if (parms != null && parms.containsKey(SEARCH_CONDITION)) {
            searchCondition = (JobInfo) parms.getSerializable(SEARCH_CONDITION);
        }
        // The Retrofit service is created here so it exists before initView triggers the first
        // network calls.
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_search_job_hunter_data;
    }

    @Override
    public void initView(View view) {
        // Must be set before the other init steps, because they pass getInstance() as the Context
        // for the layout manager, adapter, popups and callbacks.
        instance = this;
        handler = new Handler();
        initView();
        initEvent();
        // initFilter has to run before initData, which indexes into the education, experience and
        // other filter lists that initFilter fills.
        initFilter();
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
        // Suggestions stay hidden until a keyword lookup returns at least one result.
        llSearchResult.setVisibility(View.GONE);

        rlSearchDataResult = findViewById(R.id.rl_search_data_result);
        srvJobHunterDataList = findViewById(R.id.srv_job_hunter_data_list);
        srvJobHunterDataList.setLayoutManager(new LinearLayoutManager(getInstance()));
        srvJobHunterDataList.addItemDecoration(new PmDivItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_16), false));
        jobHunterDataListAdapter = new JobHunterDataListAdapter(getInstance());
        jobHunterDataListAdapter.setOnItemEventListener(new JobHunterDataListAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(CareerObjectiveUser dataItem) {
                // Opens the profile together with the id taken from the starting conditions, so
                // the detail screen can relate the candidate to that job.
                JobHunterDetailActivity.startActivity(getInstance(), selectJob.getId(), dataItem.getId(), dataItem.getUserId());
            }
        });
        srvJobHunterDataList.setAdapter(jobHunterDataListAdapter);
        srvJobHunterDataList.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // The reload is posted with a short delay instead of running inside the scroll
                // callback; the second argument to setupMoreListener is the library's threshold
                // for asking for more.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isMax) {
                            searchPage += 1;
                            searchData();
                        } else {
                            // An empty message makes loadFail only hide the progress indicator,
                            // with no tip, once the last page has been reached.
                            loadFail("");
                        }
                    }
                }, 10);
            }
        }, 1);
        // Tapping the empty view retries the search from the first page with the current
        // conditions.
        srvJobHunterDataList.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchPage = BaseConstant.PAGE_START_INDEX;
                searchData();
            }
        });

        rlFilter1 = findViewById(R.id.rl_filter_1);
        tvFilter1 = findViewById(R.id.tv_filter_1);
        rlFilter2 = findViewById(R.id.rl_filter_2);
        tvFilter2 = findViewById(R.id.tv_filter_2);
        rlFilter3 = findViewById(R.id.rl_filter_3);
        rlFilter4 = findViewById(R.id.rl_filter_4);
        rlFilter5 = findViewById(R.id.rl_filter_5);
    }

    private void initEvent() {
        tvSearchCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectCityActivity.startActivity(getInstance(), REQUEST_SELECT_CITY);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBack();
            }
        });
        cetKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled and consumed; other editor actions return
                // false so the default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchWord = cetKeyWord.getText().toString().trim();
                    if (StringUtils.isBlank(searchWord)) {
                        AppUtils.showTips("搜索条件不能为空");
                    } else if (searchWord.length() < 2) {
                        AppUtils.showTips("至少输入2个字");
                    } else {
                        searchKey = searchWord;
                        KeyBoardUtils.closeKeyBord(cetKeyWord, getInstance());
                        doSearch();
                    }
                    return true;
                }
                return false;
            }
        });
        cetKeyWord.setOnTextChangeListener(new PmClearEditText.OnTextChangeListener() {
            @Override
            public void change(String textValue) {
                // Fires for user typing only: fromHistory is true while code sets the text, and
                // clearing the field produces fewer than two characters, so neither case queries
                // suggestions.
                if (textValue.trim().length() >= 2 && !fromHistory) {
                    searchKey = textValue.trim();
                    doSearch();
                }
            }
        });
        cetKeyWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the already focused field marks the text as user-owned again, so later
                // edits resume suggestion lookups.
                if (v.isFocused()) {
                    fromHistory = false;
                }
                psvSearchHistory.setVisibility(View.VISIBLE);
            }
        });
        tvClearSearchHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This removes saved keywords of the job-hunter search type and hides the panel.
                SearchKeyDataUtil.clearData(SearchKeyInfo.SEARCH_TYPE_JOB_HUNTER);
                llSearchHistoryList.removeAllViews();
                psvSearchHistory.setVisibility(View.GONE);
            }
        });
        rlFilter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each filter popup is built lazily on the first tap, seeded with the current
                // selection and its option list; later taps reopen the same window, which keeps
                // its own state.
                if (filter1PopupWindow == null) {
                    filter1PopupWindow = SelectFilter01PopupWindow.getInstance(getInstance(), findViewById(R.id.v_line), findViewById(R.id.v_bg));
                    filter1PopupWindow.setOnEventListener(new SelectFilter01PopupWindow.OnEventListener() {
                        @Override
                        public void onSelect(FilterItem filterItem) {
                            // The chosen item's data becomes the sort value and its name the
                            // label, then the list restarts from page one.
                            listSort = filterItem.getItemData();
                            tvFilter1.setText(filterItem.getItemName());
                            searchPage = BaseConstant.PAGE_START_INDEX;
                            searchData();
                        }
                    });
                    filter1PopupWindow.showPopupWindow(new FilterItem(listSort, ""), FilterDataUtil.getFilterSortList());
                } else {
                    filter1PopupWindow.showPopupWindow();
                }
            }
        });
        rlFilter2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position choice is made in a separate screen and handled in onActivityResult
                // under REQUEST_SELECT_POSITION.
                SelectPositionActivity.startActivity(getInstance(), REQUEST_SELECT_POSITION);
            }
        });
        rlFilter3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filter2PopupWindow == null) {
                    filter2PopupWindow = SelectFilter02PopupWindow.getInstance(getInstance(), findViewById(R.id.v_line), findViewById(R.id.v_bg));
                    filter2PopupWindow.setOnEventListener(new SelectFilter02PopupWindow.OnEventListener() {
                        @Override
                        public void onSelect(List<FilterItem> filterItemList) {
                            // The popup's returned list replaces the education groups, and
                            // searchData reads group 0 of this list.
                            educationConditionList = filterItemList;
                            searchPage = BaseConstant.PAGE_START_INDEX;
                            searchData();
                        }
                    });
                    List<FilterItem> filterItemList = new ArrayList<>();
                    filterItemList.add(FilterDataUtil.getFilterEducation(false));
                    filter2PopupWindow.showPopupWindow(educationConditionList, filterItemList);
                } else {
                    filter2PopupWindow.showPopupWindow();
                }
            }
        });
        rlFilter4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filter3PopupWindow == null) {
                    filter3PopupWindow = SelectFilter02PopupWindow.getInstance(getInstance(), findViewById(R.id.v_line), findViewById(R.id.v_bg));
                    filter3PopupWindow.setOnEventListener(new SelectFilter02PopupWindow.OnEventListener() {
                        @Override
                        public void onSelect(List<FilterItem> filterItemList) {
                            // Replaces the experience groups; searchData takes the min and max
                            // from the first sub-item of group 0, so this list must keep a
                            // non-empty group 0.
                            experienceConditionList = filterItemList;
                            searchPage = BaseConstant.PAGE_START_INDEX;
                            searchData();
                        }
                    });
                    List<FilterItem> filterItemList = new ArrayList<>();
                    filterItemList.add(FilterDataUtil.getFilterExperience(false));
                    filter3PopupWindow.showPopupWindow(experienceConditionList, filterItemList);
                } else {
                    filter3PopupWindow.showPopupWindow();
                }
            }
        });
        rlFilter5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filter4PopupWindow == null) {
                    filter4PopupWindow = SelectFilter02PopupWindow.getInstance(getInstance(), findViewById(R.id.v_line), findViewById(R.id.v_bg));
                    filter4PopupWindow.setOnEventListener(new SelectFilter02PopupWindow.OnEventListener() {
                        @Override
                        public void onSelect(List<FilterItem> filterItemList) {
                            // Replaces the other-condition groups, which searchData reads by
                            // position: group 0 salary range, group 1 sex, group 2 job-searching
                            // status.
                            otherConditionList = filterItemList;
                            searchPage = BaseConstant.PAGE_START_INDEX;
                            searchData();
                        }
                    });
                    filter4PopupWindow.showPopupWindow(otherConditionList, FilterDataUtil.getFilterBossSearchOtherConditionList());
                } else {
                    filter4PopupWindow.showPopupWindow();
                }
            }
        });
    }


    /**
     * Restores defaults: sort 1, one education group, one experience group, and the default
     * other-condition groups. The "true" argument is the variant used for the active selection,
     * while the popups are given the "false" variant as their option lists.
     */
    private void initFilter() {
        listSort = 1;
        educationConditionList.clear();
        educationConditionList.add(FilterDataUtil.getFilterEducation(true));
        experienceConditionList.clear();
        experienceConditionList.add(FilterDataUtil.getFilterExperience(true));
        otherConditionList = FilterDataUtil.getDefaultFilterBossSearchConditionList();
    }

    private void initData() {
        // 按职位搜索时带上所选职位的id，详情和沟通据此关联职位
        selectJob.setId(searchCondition.getId());
        selectJob.setPositionId(searchCondition.getPositionId());
        tvFilter2.setText(searchCondition.getPositionShowName());
        // City is copied only for a positive id, so zero keeps selectJob's own default city value.
        if (searchCondition.getCityId() > 0) {
            selectJob.setCityId(searchCondition.getCityId());
            selectJob.setCityName(searchCondition.getCityName());
        }
        // 学历
        if (searchCondition.getEducationId() > 0) {
            // A positive id replaces the default sub-selection with exactly one item built from
            // the starting conditions; otherwise the default from initFilter stays.
            educationConditionList.get(0).getSubList().clear();
            educationConditionList.get(0).getSubList().add(new FilterItem(searchCondition.getEducationId(), searchCondition.getEducationName()));
        }
        // 经验
        if (searchCondition.getExperienceId() > 0) {
            experienceConditionList.get(0).getSubList().clear();
            // The experience item carries its min and max, which searchData sends as minExperience
            // and maxExperience.
            experienceConditionList.get(0).getSubList().add(new FilterItem(searchCondition.getExperienceId(), searchCondition.getExperienceName(), searchCondition.getMinExperience(), searchCondition.getMaxExperience()));
        }
        // 薪资
        if (searchCondition.getSalaryId() > 0) {
            otherConditionList.get(0).getSubList().clear();
            otherConditionList.get(0).getSubList().add(new FilterItem(searchCondition.getSalaryId(), searchCondition.getSalaryName(), searchCondition.getMinSalary(), searchCondition.getMaxSalary()));
        }
        // 性别
        otherConditionList.get(1).getSubList().clear();
        otherConditionList.get(1).getSubList().add(new FilterItem(searchCondition.getSex(), ""));

        // Set before setText so the change listener does not fire a suggestion lookup for the
        // preset keyword.
        fromHistory = true;
        searchDataKey = searchCondition.getSearchKey();
        selectJob.setSearchKey(searchDataKey);
        cetKeyWord.setText(searchDataKey);
        // Places the cursor after the preset text; searchCondition.getSearchKey() must not be null
        // here because its length is read.
        cetKeyWord.setSelection(searchDataKey.length());
        initSearchKeyHistory();
        searchPage = BaseConstant.PAGE_START_INDEX;
        searchData();
    }

    private void initSearchKeyHistory() {
        try {
            List<SearchKeyInfo> searchKeyInfoList = SearchKeyDataUtil.getSearchKeyList(SearchKeyInfo.SEARCH_TYPE_JOB_HUNTER);
            // The history rows are rebuilt only when at least one keyword is saved for this search
            // type.
            if (searchKeyInfoList.size() > 0) {
                llSearchHistoryList.removeAllViews();
                View.OnClickListener itemClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each row carries its SearchKeyInfo as the view tag, so one shared
                        // listener serves every row.
                        SearchKeyInfo searchKeyInfo = (SearchKeyInfo) v.getTag();
                        searchDataKey = searchKeyInfo.getSearchKey();
                        fromHistory = true;
                        cetKeyWord.setText(searchDataKey);
                        cetKeyWord.setSelection(cetKeyWord.getText().toString().length());
                        doSearchData();
                    }
                };
                // Each row gets full width and a fixed height taken from a dimension resource.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.space_px_dp_88));
                for (SearchKeyInfo searchKeyInfo : searchKeyInfoList) {
                    try {
                        View itemView = getLayoutInflater().inflate(R.layout.activity_search_job_history_item, null);
                        itemView.setTag(searchKeyInfo);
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

    private void doSearch() {
        HashMap<String, Object> params = getDefaultParams();
        params.put("antistop", searchKey);
        // Captures the keyword for this request; a reply is shown only if searchKey is still that
        // value. For example, if "ja" and then "jav" are typed, a late reply for "ja" is dropped.
        final String requestKey = searchKey;
        params.put("type", SearchKeyInfo.SEARCH_KEYWORD_TYPE_JOB_HUNTER);
        apiService.searchKeyword(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<List<String>>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<String>>> response) {
                if (requestKey.equals(searchKey)) {
                    resetSearchResult(response.body().data);
                }
            }
        });
    }

    private void resetSearchResult(List<String> keywordList) {
        // A null or empty suggestion list hides the suggestion panel instead of showing empty
        // rows.
        if (keywordList != null && keywordList.size() > 0) {
            llSearchResult.removeAllViews();
            llSearchResult.setVisibility(View.VISIBLE);
            View.OnClickListener itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the suggestion text itself, which becomes the committed
                    // keyword just like a history pick.
                    searchDataKey = v.getTag().toString();
                    fromHistory = true;
                    cetKeyWord.setText(searchDataKey);
                    cetKeyWord.setSelection(cetKeyWord.getText().toString().length());
                    doSearchData();
                }
            };
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.space_px_dp_88));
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

    private void doSearchData() {
        // Saves the committed keyword, then rebuilds the history list so it appears right away.
        SearchKeyDataUtil.saveData(searchDataKey, SearchKeyInfo.SEARCH_TYPE_JOB_HUNTER);
        initSearchKeyHistory();
        KeyBoardUtils.closeKeyBord(cetKeyWord, getInstance());
        psvSearchHistory.setVisibility(View.GONE);
        llSearchResult.setVisibility(View.GONE);

        // Committing a keyword always restarts paging at the first page with the current filters.
        selectJob.setSearchKey(searchDataKey);
        searchPage = BaseConstant.PAGE_START_INDEX;
        searchData();
    }

    private void searchData() {
        HashMap<String, Object> params = AppTools.getDefaultParams();
        params.put("page", searchPage);
        params.put("sort", listSort);
        params.put("positionId", selectJob.getPositionId());
        params.put("cityId", selectJob.getCityId());

        // Education may hold several selected ids, so FilterDataUtil.filterIds combines the
        // sublist of group 0.
        params.put("educationIds", FilterDataUtil.filterIds(educationConditionList.get(0).getSubList()));
        // Experience, salary and sex are read from the first sub-item of each group, so each
        // sublist must have at least one item or these lines fail.
        params.put("minExperience", experienceConditionList.get(0).getSubList().get(0).getMinData());
        params.put("maxExperience", experienceConditionList.get(0).getSubList().get(0).getMaxData());
        params.put("minSalary", otherConditionList.get(0).getSubList().get(0).getMinData());
        params.put("maxSalary", otherConditionList.get(0).getSubList().get(0).getMaxData());
        params.put("sex", otherConditionList.get(1).getSubList().get(0).getItemData());
        params.put("jobSearchingStatus", FilterDataUtil.filterIds(otherConditionList.get(2).getSubList()));

        params.put("antistop", selectJob.getSearchKey());
        // Only a new first-page search opens a new generation; load-more pages keep the current
        // generation so their responses are still accepted.
        if (searchPage == BaseConstant.PAGE_START_INDEX) {
            listRequestSeq++;
        }
        final int requestSeq = listRequestSeq;
        final int requestPage = searchPage;
        apiService.searchCareerObjectiveUserList(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<List<CareerObjectiveUser>>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<CareerObjectiveUser>>> response) {
                // A reply from an older generation is discarded. For example, if page 2 of
                // generation 3 is in flight and a filter change starts generation 4, that page 2
                // reply is ignored.
                if (requestSeq != listRequestSeq) {
                    return;
                }
                List<CareerObjectiveUser> dataList = response.body().data;
                // With a full page of PAGE_LOAD_DATA_COUNT rows, more may follow; any shorter page
                // marks the end of the results.
                if (dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT) {
                    isMax = true;
                } else {
                    isMax = false;
                }
                // Pages after the first are appended to the adapter; the first page replaces
                // everything.
                if (requestPage > BaseConstant.PAGE_START_INDEX) {
                    jobHunterDataListAdapter.addData(dataList);
                } else {
                    jobHunterDataListAdapter.setData(dataList);
                }
                srvJobHunterDataList.hideMoreProgress();
            }

            @Override
            public void onFail(int code, String message) {
                // A failed load-more page rolls the counter back so the next scroll requests the
                // same page again. For example, if page 3 fails, searchPage returns to 2 and the
                // next onMoreAsked asks for 3 again.
                if (requestSeq == listRequestSeq && searchPage > BaseConstant.PAGE_START_INDEX) {
                    searchPage -= 1;
                }
                loadFail(message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_SELECT_POSITION == requestCode && resultCode == Activity.RESULT_OK && data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
            BasePosition basePosition = (BasePosition) data.getSerializableExtra(BaseConstant.RESPONSE_DATA);
            selectJob.setPositionId(basePosition.getId());
            selectJob.setPositionName(basePosition.getName());
            selectJob.setPositionShowName(basePosition.getName());
            // The position result is expected to carry a parent (second level) and a grandparent
            // (first level), whose ids and names are copied into selectJob.
            selectJob.setPositionSecondId(basePosition.getParentData().getId());
            selectJob.setPositionSecondName(basePosition.getParentData().getName());
            selectJob.setPositionStairId(basePosition.getParentData().getParentData().getId());
            selectJob.setPositionStairName(basePosition.getParentData().getParentData().getName());
            tvFilter2.setText(basePosition.getName());
            searchPage = BaseConstant.PAGE_START_INDEX;
            searchData();
        } else if (REQUEST_SELECT_CITY == requestCode && resultCode == Activity.RESULT_OK && data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
            BaseCity searchCity = (BaseCity) data.getSerializableExtra(BaseConstant.RESPONSE_DATA);
            // A new city updates the label and selectJob, then reloads from the first page.
            tvSearchCity.setText(searchCity.getName());
            selectJob.setCityId(searchCity.getId());
            selectJob.setCityName(searchCity.getName());
            searchPage = BaseConstant.PAGE_START_INDEX;
            searchData();
        }
    }

    @Override
    public void onBackPressed() {
        toBack();
    }

    /**
     * Back closes one layer at a time: first the history panel, then the suggestions (also
     * clearing the typed text), and only after that the activity.
     */
    private void toBack() {
        if (psvSearchHistory.getVisibility() == View.VISIBLE) {
            psvSearchHistory.setVisibility(View.GONE);
        } else if (llSearchResult.getVisibility() == View.VISIBLE) {
            // Clearing the text does not trigger a lookup, because the change listener needs at
            // least two characters.
            cetKeyWord.setText("");
            llSearchResult.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Always stops the load-more indicator; a tip appears only when the message is not blank.
     */
    private void loadFail(String msg) {
        srvJobHunterDataList.hideMoreProgress();
        if (StringUtils.isNotBlank(msg)) {
            AppUtils.showTips(msg);
        }
    }

}
