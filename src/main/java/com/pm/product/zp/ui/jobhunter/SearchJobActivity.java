/*
 * Lets a job hunter search for jobs by keyword. Typing two or more characters fetches keyword
 * suggestions. Picking a suggestion or a history row saves that keyword and loads the first page
 * of jobs, and later pages load as the list scrolls. Four filter bars (sort, city district,
 * company type, job demands) each open a popup that is built on first click and reused, and a
 * choice made there resets paging and calls searchData. A city choice returns from
 * SelectCityActivity through onActivityResult under one of two request codes, and initCityArea
 * then rebuilds the district data. searchData reads every filter field of the activity and uses
 * listRequestSeq so that only replies to the newest search change the list.
 */
package com.pm.product.zp.ui.jobhunter;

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
import com.pm.product.zp.base.common.sqlite.util.BaseDataUtil;
import com.pm.product.zp.base.common.sqlite.util.CityDataUtil;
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
import com.pm.product.zp.model.JobInfo;
import com.pm.product.zp.model.SearchKeyInfo;
import com.pm.product.zp.model.temp.FilterItem;
import com.pm.product.zp.ui.common.SelectCityActivity;
import com.pm.product.zp.ui.common.popup.FilterDataUtil;
import com.pm.product.zp.ui.common.popup.SelectFilter01PopupWindow;
import com.pm.product.zp.ui.common.popup.SelectFilter02PopupWindow;
import com.pm.product.zp.ui.common.popup.SelectFilter03PopupWindow;
import com.pm.product.zp.ui.jobhunter.adapter.JobDataListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 搜索职位
 */
public class SearchJobActivity extends AppBaseActivity {
    /**
     * Holds the newest created activity, which getInstance() hands out as the Context for views,
     * adapters, popups and callbacks; onDestroy clears it only while it still points at the
     * instance being destroyed.
     */
    private static SearchJobActivity instance;

    public static SearchJobActivity getInstance() {
        return instance;
    }

    /**
     * 启动页面
     */
    public static void startActivity(Activity baseActivity) {
        // Opens the page with no extras; the starting city and filters come from the stored
        // location city and the filter defaults.
        Intent intent = new Intent(baseActivity, SearchJobActivity.class);
        baseActivity.startActivity(intent);
    }

    /**
     * 选择城市
     */
    private PmTextView tvSearchCity;

    /**
     * Keyword input; its text feeds searchKey for suggestion lookups, while searchDataKey holds
     * the keyword actually used for the job list.
     */
    private PmClearEditText cetKeyWord;
    private PmTextView tvCancel;

    /**
     * 选择城市
     */
    private int REQUEST_SELECT_CITY = 101;
    /**
     * 选择城市
     */
    private int REQUEST_FILTER_SELECT_CITY = 102;
    /**
     * 关键词是否来自历史记录或联想列表
     */
    private boolean fromHistory = false;

    private PmScrollView psvSearchHistory;
    private LinearLayout llSearchHistoryList;
    private PmTextView tvClearSearchHistory;

    /**
     * Panel of keyword suggestion rows built by resetSearchResult; it starts hidden and is hidden
     * again when a suggestion is picked or a reply is empty.
     */
    private LinearLayout llSearchResult;

    /**
     * 搜索结果
     */
    private RelativeLayout rlSearchDataResult;
    /**
     * Paged job result list; onMoreAsked requests the next page and the empty view restarts from
     * the first page.
     */
    private SuperRecyclerView rlJobDataListView;
    private JobDataListAdapter jobDataListAdapter;
    /**
     * Becomes true when a page returns fewer rows than PAGE_LOAD_DATA_COUNT; after that, load-more
     * requests only hide the progress bar.
     */
    private boolean isMax = false;
    /**
     * Page to request next; reset to PAGE_START_INDEX for each new search, raised by load-more,
     * and lowered again when a later page fails.
     */
    private int searchPage = BaseConstant.PAGE_START_INDEX;
    /**
     * Generation counter raised on every first-page request. Each callback keeps the value it was
     * sent with and drops its reply if the counter has moved on. Example: a search at 3, then a
     * filter change sends 4, so a late reply tagged 3 is ignored.
     */
    private int listRequestSeq = 0;

    /**
     * 筛选条件
     */
    private RelativeLayout rlFilter1;
    private PmTextView tvFilter1;
    private RelativeLayout rlFilter2;
    private PmTextView tvFilter2;
    private RelativeLayout rlFilter3;
    private RelativeLayout rlFilter4;

    /**
     * Each popup is built on its first click and reused afterwards; filter05PopupWindow serves
     * both the city header and rlFilter2, and initCityArea resets it to null.
     */
    private SelectFilter01PopupWindow filter1PopupWindow = null;
    private SelectFilter02PopupWindow filter3PopupWindow = null;
    private SelectFilter02PopupWindow filter4PopupWindow = null;
    private SelectFilter03PopupWindow filter05PopupWindow = null;

    /**
     * Sort id sent as "sort"; defaults to 1 and takes the chosen item's data from the first filter
     * popup.
     */
    private long listSort = 1;
    /**
     * A value of 0 means no city is known, so the city header and rlFilter2 open
     * SelectCityActivity instead of the district popup.
     */
    private long cityId = 0;    //	城市id
    /**
     * Sent as "countyId"; 0 stands for the "全部" entry or for having no city.
     */
    private long cityAreaId = 0;        //区域id
    /**
     * District options: one group named "城市" holding "全部" with id 0, then each district of cityId.
     */
    private List<FilterItem> cityAreaDataList = new ArrayList<>();//城市列表数据
    /**
     * Current district choice: one group whose first sub item carries cityAreaId.
     */
    private List<FilterItem> cityAreaList = new ArrayList<>();//城市区列表数据
    /**
     * searchData reads group 0 as financing stage, group 1 as company scale and group 2 as
     * industry.
     */
    private List<FilterItem> companyFilterItemList = new ArrayList<>();
    /**
     * searchData reads group 0 as education ids, group 1 as the experience range and group 2 as
     * the salary range.
     */
    private List<FilterItem> demandConditionList = new ArrayList<>();

    private Handler handler = null;

    /**
     * Text of the newest suggestion request; doSearch compares each reply against it to drop
     * outdated replies.
     */
    private String searchKey = "";
    /**
     * 当前搜索的城市
     */
    private BaseCity searchCity = null;

    /**
     * 执行职位搜索的关键词
     */
    private String searchDataKey = "";

    private ApiService apiService = null;

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // The Retrofit service used for both the keyword suggestion call and the job search call.
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_search_job;
    }

    @Override
    public void initView(View view) {
        // instance is set first because the helpers pass getInstance() as the Context. initFilter
        // runs after initView because it writes into tvSearchCity.
        instance = this;
        handler = new Handler();
        initView();
        initEvent();
        initFilter();
        initData();
    }

    //初始化视图
    private void initView() {
        tvSearchCity = (PmTextView) findViewById(R.id.tv_search_city);
        cetKeyWord = (PmClearEditText) findViewById(R.id.cet_key_word);
        tvCancel = (PmTextView) findViewById(R.id.tv_cancel);

        psvSearchHistory = (PmScrollView) findViewById(R.id.psv_search_history);
        llSearchHistoryList = (LinearLayout) findViewById(R.id.ll_search_history_list);
        tvClearSearchHistory = (PmTextView) findViewById(R.id.tv_clear_search_history);

        llSearchResult = (LinearLayout) findViewById(R.id.ll_search_result);
        // The suggestion panel starts hidden until doSearch gets a non-empty reply.
        llSearchResult.setVisibility(View.GONE);

        /**
         * 搜索结果
         */
        rlSearchDataResult = (RelativeLayout) findViewById(R.id.rl_search_data_result);

        rlJobDataListView = (SuperRecyclerView) findViewById(R.id.rl_job_data_list);
        rlJobDataListView.setLayoutManager(new LinearLayoutManager(getInstance()));
        rlJobDataListView.addItemDecoration(new PmDivItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_16), false));
        jobDataListAdapter = new JobDataListAdapter(getInstance());
        jobDataListAdapter.setOnItemEventListener(new JobDataListAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(JobInfo dataItem) {
                JobDetailActivity.startActivity(getInstance(), dataItem.getId());
            }
        });
        rlJobDataListView.setAdapter(jobDataListAdapter);
        // The trailing 1 is the item threshold the library uses to fire onMoreAsked near the end
        // of the list.
        rlJobDataListView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // The page step runs after a 10 ms post. When isMax is set, loadFail gets an empty
                // message, so it only hides the progress bar and shows no tip.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isMax) {
                            searchPage++;
                            searchData();
                        } else {
                            loadFail("");
                        }
                    }
                }, 10);
            }
        }, 1);
        // Tapping the empty view reruns the first page with the current keyword and filters.
        rlJobDataListView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchPage = BaseConstant.PAGE_START_INDEX;
                searchData();
            }
        });

        /**
         * 筛选项
         */
        rlFilter1 = (RelativeLayout) findViewById(R.id.rl_filter_1);
        tvFilter1 = (PmTextView) findViewById(R.id.tv_filter_1);

        rlFilter2 = (RelativeLayout) findViewById(R.id.rl_filter_2);
        tvFilter2 = (PmTextView) findViewById(R.id.tv_filter_2);

        rlFilter3 = (RelativeLayout) findViewById(R.id.rl_filter_3);
        rlFilter4 = (RelativeLayout) findViewById(R.id.rl_filter_4);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        //选择城市
        tvSearchCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a city there are no districts to offer, so the city picker opens first,
                // under the code that does not rerun the search.
                if (cityId == 0) {
                    SelectCityActivity.startActivity(getInstance(), REQUEST_SELECT_CITY);
                } else {
                    // The city popup is shared with the rlFilter2 click listener. Whichever click
                    // builds it first registers its listener, and that listener stays until
                    // initCityArea nulls the field. So a popup opened here may run the listener set
                    // up by rlFilter2, and the reverse also holds.
                    if (filter05PopupWindow == null) {
                        filter05PopupWindow = SelectFilter03PopupWindow.getInstance(getInstance(), findViewById(R.id.v_line), findViewById(R.id.v_bg), "切换城市");
                        filter05PopupWindow.setOnEventListener(new SelectFilter03PopupWindow.OnEventListener() {
                            @Override
                            public void onSelect(List<FilterItem> filterItemList) {
                                cityAreaList = filterItemList;
                                if (cityAreaList.size() > 0) {
                                    // The district id is taken from the first sub item of the
                                    // first selected group.
                                    cityAreaId = cityAreaList.get(0).getSubList().get(0).getItemData();
                                }
                                // The header button's district choice reloads the history list,
                                // and also reruns the job search when results are shown.
                                initData();
                                if (rlSearchDataResult.getVisibility() == View.VISIBLE) {
                                    searchPage = BaseConstant.PAGE_START_INDEX;
                                    searchData();
                                }
                            }

                            @Override
                            public void onClickChange() {
                                // Switching city from the header returns under
                                // REQUEST_SELECT_CITY, which updates the city and districts
                                // without searching.
                                SelectCityActivity.startActivity(getInstance(), REQUEST_SELECT_CITY);
                            }
                        });
                        // The first show passes the current choice and the options; later shows
                        // reuse the popup's own state until initCityArea drops it.
                        filter05PopupWindow.showPopupWindow(cityAreaList, cityAreaDataList);
                    } else {
                        filter05PopupWindow.showPopupWindow();
                    }
                }
            }
        });
        //取消
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBack();
            }
        });
        //输入监听
        cetKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed (true); other editor actions return false and
                // pass through.
                boolean result = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    result = true;
                    String searchWord = cetKeyWord.getText().toString().trim();
                    if (StringUtils.isBlank(searchWord)) {
                        AppUtils.showTips("搜索条件不能为空");
                    } else {
                        // Same two-character minimum as the live lookup in the text-change
                        // listener below.
                        if (searchWord.length() < 2) {
                            AppUtils.showTips("至少输入2个字");
                        } else {
                            // The keyboard search action only refreshes the suggestions; the job
                            // list loads only after a suggestion or history row is picked.
                            searchKey = searchWord;
                            KeyBoardUtils.closeKeyBord(cetKeyWord, getInstance());
                            doSearch();
                        }
                    }
                }
                return result;
            }
        });
        cetKeyWord.setOnTextChangeListener(new PmClearEditText.OnTextChangeListener() {
            @Override
            public void change(String textValue) {
                // fromHistory is set to true before the programmatic setText in the history and
                // suggestion row click listeners. This keeps the text change from starting a
                // suggestion lookup. It is cleared by cetKeyWord's click listener only when the
                // user taps the field while it already has focus.
                if (textValue.trim().length() >= 2 && !fromHistory) {
                    searchKey = textValue.trim();
                    doSearch();
                }
            }
        });
        cetKeyWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isFocused()) {
                    fromHistory = false;
                }
            }
        });

        //清空搜索历史
        tvClearSearchHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the stored job keywords and hides the panel; the old rows stay inside it
                // until initSearchKeyHistory next finds entries and rebuilds them.
                SearchKeyDataUtil.clearData(SearchKeyInfo.SEARCH_TYPE_JOB);
                psvSearchHistory.setVisibility(View.GONE);
            }
        });

        //筛选
        rlFilter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filter1PopupWindow == null) {
                    filter1PopupWindow = SelectFilter01PopupWindow.getInstance(getInstance(), findViewById(R.id.v_line), findViewById(R.id.v_bg));
                    filter1PopupWindow.setOnEventListener(new SelectFilter01PopupWindow.OnEventListener() {
                        @Override
                        public void onSelect(FilterItem filterItem) {
                            // The item data becomes the sort id and the item name replaces the bar
                            // label, then paging restarts.
                            listSort = filterItem.getItemData();
                            tvFilter1.setText(filterItem.getItemName());
                            searchPage = BaseConstant.PAGE_START_INDEX;
                            searchData();
                        }
                    });
                    // The current choice is passed as an item that carries only the listSort id.
                    filter1PopupWindow.showPopupWindow(new FilterItem(listSort, ""), FilterDataUtil.getFilterSortList());
                } else {
                    filter1PopupWindow.showPopupWindow();
                }
            }
        });
        rlFilter2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens under REQUEST_FILTER_SELECT_CITY, whose result also reruns the
                // job search.
                if (cityId == 0) {
                    SelectCityActivity.startActivity(getInstance(), REQUEST_FILTER_SELECT_CITY);
                } else {
                    if (filter05PopupWindow == null) {
                        filter05PopupWindow = SelectFilter03PopupWindow.getInstance(getInstance(), findViewById(R.id.v_line), findViewById(R.id.v_bg), "切换城市");
                        filter05PopupWindow.setOnEventListener(new SelectFilter03PopupWindow.OnEventListener() {
                            @Override
                            public void onSelect(List<FilterItem> filterItemList) {
                                cityAreaList = filterItemList;
                                if (cityAreaList.size() > 0) {
                                    cityAreaId = cityAreaList.get(0).getSubList().get(0).getItemData();
                                }
                                // Unlike the header's listener, this one always reruns the search,
                                // even before any results are shown.
                                searchPage = BaseConstant.PAGE_START_INDEX;
                                searchData();
                            }

                            @Override
                            public void onClickChange() {
                                SelectCityActivity.startActivity(getInstance(), REQUEST_FILTER_SELECT_CITY);
                            }
                        });
                        filter05PopupWindow.showPopupWindow(cityAreaList, cityAreaDataList);
                    } else {
                        filter05PopupWindow.showPopupWindow();
                    }
                }
            }
        });
        rlFilter3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filter3PopupWindow == null) {
                    filter3PopupWindow = SelectFilter02PopupWindow.getInstance(getInstance(), findViewById(R.id.v_line), findViewById(R.id.v_bg));
                    filter3PopupWindow.setOnEventListener(new SelectFilter02PopupWindow.OnEventListener() {
                        @Override
                        public void onSelect(List<FilterItem> filterItemList) {
                            // The popup's list replaces the whole field; searchData then reads its
                            // groups 0 to 2.
                            companyFilterItemList = filterItemList;
                            searchPage = BaseConstant.PAGE_START_INDEX;
                            searchData();
                        }
                    });
                    // Starts from the default company list set in initFilter, with the full option
                    // list from FilterDataUtil.
                    filter3PopupWindow.showPopupWindow(companyFilterItemList, FilterDataUtil.getFilterCompanyConditionList());
                } else {
                    filter3PopupWindow.showPopupWindow();
                }
            }
        });
        rlFilter4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filter4PopupWindow == null) {
                    filter4PopupWindow = SelectFilter02PopupWindow.getInstance(getInstance(), findViewById(R.id.v_line), findViewById(R.id.v_bg));
                    filter4PopupWindow.setOnEventListener(new SelectFilter02PopupWindow.OnEventListener() {
                        @Override
                        public void onSelect(List<FilterItem> filterItemList) {
                            // Replaces the demand groups; searchData reads education, experience
                            // and salary from indexes 0, 1 and 2.
                            demandConditionList = filterItemList;
                            searchPage = BaseConstant.PAGE_START_INDEX;
                            searchData();
                        }
                    });
                    filter4PopupWindow.showPopupWindow(demandConditionList, FilterDataUtil.getFilterDemandConditionList());
                } else {
                    filter4PopupWindow.showPopupWindow();
                }
            }
        });
    }

    /**
     * 初始化默认筛选条件
     */
    private void initFilter() {
        // Resets the sort to 1 and the city to none before reading the stored location city.
        listSort = 1;
        cityId = 0;
        try {
            // Any exception here, such as no stored location city, leaves cityId at 0 and the
            // header text unchanged.
            searchCity = CityDataUtil.getLocationCity();
            if (searchCity.getId() > 0) {
                tvSearchCity.setText(searchCity.getName());
            }
            // cityId is copied even when the id is not positive, but the header text is set only
            // for a positive id.
            cityId = searchCity.getId();
        } catch (Exception e) {
        }
        // Builds the district data for the chosen city, then loads the company and demand defaults
        // that searchData reads by index.
        initCityArea();
        companyFilterItemList = FilterDataUtil.getDefaultFilterCompanyConditionList();
        demandConditionList = FilterDataUtil.getDefaultFilterDemandConditionList();
    }

    /**
     * 初始化城市区数据
     */
    private void initCityArea() {
        try {
            // Dropping the popup makes the next click build a new one with the new lists, so the
            // old listener goes away too.
            filter05PopupWindow = null;
            cityAreaDataList.clear();
            cityAreaList.clear();
            if (cityId > 0) {
                // Example: a city with districts A (id 11) and B (id 12) gives the group "城市"
                // holding 全部 (0), A (11) and B (12).
                List<BaseCity> cityList = BaseDataUtil.getCityList(cityId);
                FilterItem filterData = new FilterItem(1, "城市");
                filterData.getSubList().add(new FilterItem(0, "全部", true));
                for (BaseCity baseCity : cityList) {
                    filterData.getSubList().add(new FilterItem(baseCity.getId(), baseCity.getName()));
                }
                cityAreaDataList.add(filterData);
            } else {
                // With no city there is no district, so the district id goes back to 0.
                cityAreaId = 0;
            }
        } catch (Exception e) {
        }
        // Built outside the try, so cityAreaList ends up with one group holding cityAreaId even
        // when loading the districts throws.
        FilterItem selectItem = new FilterItem(0, "");
        selectItem.getSubList().add(new FilterItem(cityAreaId, ""));
        cityAreaList.add(selectItem);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Only rebuilds the history rows; the header's district listener also calls it.
        initSearchKeyHistory();
    }

    /**
     * 初始化历史记录
     */
    private void initSearchKeyHistory() {
        try {
            // Reads the stored job-type keywords. A non-empty list replaces all rows; an empty
            // list only hides the panel.
            List<SearchKeyInfo> searchKeyInfoList = SearchKeyDataUtil.getSearchKeyList(SearchKeyInfo.SEARCH_TYPE_JOB);
            if (searchKeyInfoList.size() > 0) {
                psvSearchHistory.setVisibility(View.VISIBLE);
                llSearchHistoryList.removeAllViews();

                View.OnClickListener itemClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is the SearchKeyInfo set on each row in the loop below.
                        SearchKeyInfo searchKeyInfo = (SearchKeyInfo) v.getTag();
                        searchDataKey = searchKeyInfo.getSearchKey();
                        fromHistory = true;
                        // fromHistory is set just above, before this setText, so the text listener
                        // skips a suggestion lookup; the cursor then moves to the end.
                        cetKeyWord.setText(searchDataKey);
                        cetKeyWord.setSelection(cetKeyWord.getText().toString().length());
                        doSearchData();
                    }
                };
                // Every row gets full width and a fixed height from the space_px_dp_88 dimension.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.space_px_dp_88));
                for (SearchKeyInfo searchKeyInfo : searchKeyInfoList) {
                    try {
                        // A row that fails to inflate or bind is skipped, and the remaining rows
                        // are still added.
                        View itemView = getLayoutInflater().inflate(R.layout.activity_search_job_history_item, null);
                        itemView.setTag(searchKeyInfo);
                        PmTextView tvSearchKey = (PmTextView) itemView.findViewById(R.id.tv_search_key);
                        tvSearchKey.setText(searchKeyInfo.getSearchKey());

                        itemView.setOnClickListener(itemClickListener);
                        itemView.setLayoutParams(layoutParams);
                        llSearchHistoryList.addView(itemView);
                    } catch (Exception e) {
                    }
                }
            } else {
                psvSearchHistory.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 搜索关键词联想
     */
    private void doSearch() {
        HashMap<String, Object> params = getDefaultParams();
        // "antistop" carries the typed text, and "type" asks for job-hunter suggestions.
        params.put("antistop", searchKey);
        // Captured for the stale-reply check. Example: typing "ja" then "jav" sends two requests;
        // if the "ja" reply arrives after searchKey became "jav", it is dropped.
        final String requestKey = searchKey;
        params.put("type", SearchKeyInfo.SEARCH_KEYWORD_TYPE_JOB_HUNTER);
        apiService.searchKeyword(AppTools.getSignParams(params))
                .enqueue(new PmCallback<BaseCallModel<List<String>>>(getInstance()) {
                    @Override
                    public void onSuc(Response<BaseCallModel<List<String>>> response) {
                        if (requestKey.equals(searchKey)) {
                            // A null or empty list hides the suggestion panel instead of clearing
                            // the rows.
                            resetSearchResult(response.body().data);
                        }
                    }
                });
    }

    /**
     * 重置搜索结果
     */
    private void resetSearchResult(List<String> keywordList) {
        if (keywordList != null && keywordList.size() > 0) {
            llSearchResult.removeAllViews();
            llSearchResult.setVisibility(View.VISIBLE);
            View.OnClickListener itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the keyword string set on each row in the loop below.
                    searchDataKey = v.getTag().toString();
                    fromHistory = true;
                    // fromHistory is set just above, so this programmatic text does not start
                    // another suggestion lookup.
                    cetKeyWord.setText(searchDataKey);
                    cetKeyWord.setSelection(cetKeyWord.getText().toString().length());
                    // The suggestion panel hides before the job search starts, so back then
                    // follows the results branch of toBack.
                    llSearchResult.setVisibility(View.GONE);
                    doSearchData();
                }
            };
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.space_px_dp_88));
            for (String keywordStr : keywordList) {
                try {
                    View keywordView = getLayoutInflater().inflate(R.layout.activity_search_job_keyword_item, null);
                    keywordView.setTag(keywordStr);
                    PmTextView tvSearchKey = (PmTextView) keywordView.findViewById(R.id.tv_search_key);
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

    /**
     * 进行搜索
     */
    private void doSearchData() {
        // Saves the keyword before initSearchKeyHistory runs so the new entry shows up in the
        // rebuilt history. Then it shows the results area and restarts paging at the first page.
        SearchKeyDataUtil.saveData(searchDataKey, SearchKeyInfo.SEARCH_TYPE_JOB);
        KeyBoardUtils.closeKeyBord(cetKeyWord, getInstance());
        initSearchKeyHistory();
        rlSearchDataResult.setVisibility(View.VISIBLE);
        searchPage = BaseConstant.PAGE_START_INDEX;
        searchData();
    }

    /**
     * 进行搜索
     */
    private void searchData() {
        HashMap<String, Object> params = AppTools.getDefaultParams();
        params.put("page", searchPage);
        params.put("sort", listSort);
        params.put("antistop", searchDataKey);      //关键字
        params.put("cityId", cityId);               //城市id
        params.put("countyId", cityAreaId);         //区域id
        // The stored location city is sent apart from the chosen cityId; this call has no try,
        // unlike the one in initFilter.
        params.put("locationCityId", CityDataUtil.getLocationCity().getId());
        //条件筛选
        params.put("minExperience", demandConditionList.get(1).getSubList().get(0).getMinData());
        params.put("maxExperience", demandConditionList.get(1).getSubList().get(0).getMaxData());
        params.put("minSalary", demandConditionList.get(2).getSubList().get(0).getMinData());
        params.put("maxSalary", demandConditionList.get(2).getSubList().get(0).getMaxData());
        params.put("educationIds", FilterDataUtil.filterIds(demandConditionList.get(0).getSubList()));
        //公司类型
        params.put("financingStageIds", FilterDataUtil.filterIds(companyFilterItemList.get(0).getSubList()));
        params.put("companyScaleIds", FilterDataUtil.filterIds(companyFilterItemList.get(1).getSubList()));
        params.put("industryIds", FilterDataUtil.filterIds(companyFilterItemList.get(2).getSubList()));
        params.put("lon", BaseConstant.CURRENT_LONGITUDE);
        params.put("lat", BaseConstant.CURRENT_LATITUDE);
        // Only a first-page request starts a new generation; later pages share it, so their
        // replies count until the next new search.
        if (searchPage == BaseConstant.PAGE_START_INDEX) {
            listRequestSeq++;
        }
        final int requestSeq = listRequestSeq;
        // Captured so that append or replace depends on the page that was requested, not on
        // whatever searchPage holds when the reply arrives.
        final int requestPage = searchPage;

        apiService.searchJobListByKeyword(AppTools.getSignParams(params))
                .enqueue(new PmCallback<BaseCallModel<List<JobInfo>>>(getInstance()) {
                    @Override
                    public void onSuc(Response<BaseCallModel<List<JobInfo>>> response) {
                        if (requestSeq != listRequestSeq) {
                            return;
                        }
                        List<JobInfo> dataList = response.body().data;
                        // A page shorter than PAGE_LOAD_DATA_COUNT is taken as the last one, so
                        // load-more stops until a new first page resets isMax.
                        isMax = dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT;
                        if (requestPage > BaseConstant.PAGE_START_INDEX) {
                            jobDataListAdapter.addData(dataList);
                        } else {
                            jobDataListAdapter.setData(dataList);
                        }
                        rlJobDataListView.hideMoreProgress();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // Undoes the load-more step so the next scroll asks for the same page
                        // again; this happens only while the failed request is still the current
                        // generation.
                        if (requestSeq == listRequestSeq && searchPage > BaseConstant.PAGE_START_INDEX) {
                            searchPage--;
                        }
                        loadFail(message);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch does not check resultCode, only for the data extra. It updates the city,
        // label and districts but does not search.
        if (REQUEST_SELECT_CITY == requestCode) {
            if (data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
                searchCity = (BaseCity) data.getSerializableExtra(BaseConstant.RESPONSE_DATA);
                tvSearchCity.setText(searchCity.getName());
                cityId = searchCity.getId();
                tvFilter2.setText(searchCity.getName());
                // The district resets before initCityArea, which copies cityAreaId into the new
                // choice, so the search covers the whole new city.
                cityAreaId = 0;
                initCityArea();
            }
        } else if (REQUEST_FILTER_SELECT_CITY == requestCode) {
            // This branch requires RESULT_OK, and after rebuilding the districts it reruns the
            // first page with the new city.
            if (resultCode == RESULT_OK && data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
                searchCity = (BaseCity) data.getSerializableExtra(BaseConstant.RESPONSE_DATA);
                tvSearchCity.setText(searchCity.getName());
                cityId = searchCity.getId();
                tvFilter2.setText(searchCity.getName());
                searchPage = BaseConstant.PAGE_START_INDEX;
                cityAreaId = 0;
                initCityArea();
                searchData();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the hardware back key through toBack, so it also closes an open suggestion panel.
        toBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the static field, so it is cleared only while
        // it still points here.
        if (instance == this) {
            instance = null;
        }
    }

    private void toBack() {
        // Once results have been shown they stay visible, since only doSearchData changes them,
        // so back then leaves the page. Before that, back first closes an open suggestion panel
        // and clears the text.
        if (rlSearchDataResult.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else if (llSearchResult.getVisibility() == View.VISIBLE) {
            // The emptied text is shorter than 2 characters, so the change listener starts no
            // lookup.
            cetKeyWord.setText("");
            llSearchResult.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private void loadFail(String msg) {
        // Always stops the load-more spinner; a tip shows only when the message is not blank.
        rlJobDataListView.hideMoreProgress();
        if (StringUtils.isNotBlank(msg)) {
            AppUtils.showTips(msg);
        }
    }
}
