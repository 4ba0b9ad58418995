/*
 * Lets a job hunter search companies by keyword, city, district, financing stage, company scale
 * and industry, and shows the results as a paged list. Typing two or more characters fetches
 * keyword suggestions into searchKey; picking a suggestion or a saved history entry sets
 * searchDataKey, saves it to history and queries page one. The filter popups and the city pickers
 * write shared fields (cityId, cityAreaId and the three condition lists) and then call searchData,
 * which reads all of them to build each request. searchPage, isMax and listRequestSeq drive
 * paging, and replies tagged with an older first-page sequence are ignored.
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
import com.pm.product.zp.model.CompanyInfo;
import com.pm.product.zp.model.SearchKeyInfo;
import com.pm.product.zp.model.temp.FilterItem;
import com.pm.product.zp.ui.common.SelectCityActivity;
import com.pm.product.zp.ui.common.popup.FilterDataUtil;
import com.pm.product.zp.ui.common.popup.SelectFilter02PopupWindow;
import com.pm.product.zp.ui.common.popup.SelectFilter03PopupWindow;
import com.pm.product.zp.ui.jobhunter.adapter.CompanyDataListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 搜索公司
 */
public class SearchCompanyActivity extends AppBaseActivity {

    /**
     * Static handle to the live activity, set in initView and cleared in onDestroy only while it
     * still points at this object, so destroying an older instance does not clear a newer one.
     */
    private static SearchCompanyActivity instance = null;

    /**
     * The listeners and callbacks below use this as their Context; it returns null before initView
     * runs and after onDestroy.
     */
    public static SearchCompanyActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Starts the screen with no extras; every filter starts from the defaults that initFilter
     * sets.
     */
    public static void startActivity(Activity baseActivity) {
        Intent intent = new Intent(baseActivity, SearchCompanyActivity.class);
        baseActivity.startActivity(intent);
    }

    //请求码
    private int REQUEST_SELECT_CITY = 101;
    /**
     * Request code for city picks made from the district filter; unlike REQUEST_SELECT_CITY, a
     * successful result here also re-runs the company query.
     */
    private int REQUEST_FILTER_SELECT_CITY = 102;
    /**
     * True once the keyword box was filled from a history row or a suggestion, which keeps the
     * text-change listener from fetching suggestions for that text; a click on the box sets it
     * back to false.
     */
    private boolean fromHistory = false;

    /**
     * Set when the last page came back shorter than PAGE_LOAD_DATA_COUNT; while true, load-more
     * stops advancing searchPage.
     */
    private boolean isMax = false;

    /**
     * Page that searchData requests; reset to PAGE_START_INDEX for every fresh query and raised by
     * one for each load-more.
     */
    private int searchPage = BaseConstant.PAGE_START_INDEX;
    /**
     * Raised for each first-page query, and a reply whose captured value differs is dropped.
     * Example: query A (seq 1) is still pending when a filter change sends query B (seq 2); A's
     * reply sees 1 != 2 and cannot overwrite B's list.
     */
    private int listRequestSeq = 0;

    private PmTextView tvSearchCity;
    private PmClearEditText cetKeyWord;
    private PmTextView tvCancel;
    private PmScrollView psvSearchHistory;
    private LinearLayout llSearchHistoryList;
    private PmTextView tvClearSearchHistory;

    /**
     * Holds the suggestion rows; toBack checks its visibility.
     */
    private LinearLayout llSearchResult;

    /**
     * Company results area, made visible by doSearchData; while it is visible, back leaves the
     * screen.
     */
    private RelativeLayout rlSearchDataResult;

    private SuperRecyclerView rlCompanyDataListView;
    private CompanyDataListAdapter companyDataListAdapter;

    private RelativeLayout rlFilter1;
    private RelativeLayout rlFilter2;
    private RelativeLayout rlFilter3;
    private RelativeLayout rlFilter4;

    private PmTextView tvFilter4;

    /**
     * Popups are built on the first tap and then reused; filter05PopupWindow is reset to null by
     * initCityArea, so it is rebuilt with the current city's districts.
     */
    private SelectFilter02PopupWindow filter1PopupWindow = null;
    private SelectFilter02PopupWindow filter2PopupWindow = null;
    private SelectFilter02PopupWindow filter3PopupWindow = null;
    private SelectFilter03PopupWindow filter05PopupWindow = null;

    /**
     * 0 means no city is known; the district filter then opens the city picker instead of a popup.
     */
    private long cityId = 0;
    /**
     * District sent as countyId; 0 matches the first entry of the district options.
     */
    private long cityAreaId = 0;

    /**
     * cityAreaDataList holds the district options, one group with an id-0 entry followed by the
     * city's districts. cityAreaList holds the current pick as one group with one sub-item.
     */
    private List<FilterItem> cityAreaDataList = new ArrayList<>();
    private List<FilterItem> cityAreaList = new ArrayList<>();
    /**
     * Each condition list holds one group whose sub-list carries the choice, and searchData reads
     * element 0 of each, so these lists must never be empty when a query runs.
     */
    private List<FilterItem> financingStageConditionList = new ArrayList<>();
    private List<FilterItem> companyScaleConditionList = new ArrayList<>();
    private List<FilterItem> industryConditionList = new ArrayList<>();

    private Handler handler = null;

    /**
     * searchKey drives the suggestion requests; searchDataKey drives the company query and the
     * saved history.
     */
    private String searchKey = "";
    private BaseCity searchCity = null;
    private String searchDataKey = "";

    private ApiService apiService = null;

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // Built once from the base activity's Retrofit, before any view exists; both doSearch and
        // searchData use it.
        apiService = getRetrofit().create(ApiService.class);
        //初始化状态栏
        AppUtils.initBar(this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_search_company;
    }

    @Override
    public void initView(View view) {
        // Set before the init steps because they pass getInstance() as Context. initFilter must
        // run before any searchData call, since searchData reads element 0 of the condition lists
        // it fills.
        instance = this;
        handler = new Handler();

        initView();
        initEvent();
        initFilter();
        initData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        tvSearchCity = (PmTextView) findViewById(R.id.tv_search_city);
        cetKeyWord = (PmClearEditText) findViewById(R.id.cet_key_word);
        tvCancel = (PmTextView) findViewById(R.id.tv_cancel);

        psvSearchHistory = (PmScrollView) findViewById(R.id.psv_search_history);
        llSearchHistoryList = (LinearLayout) findViewById(R.id.ll_search_history_list);
        tvClearSearchHistory = (PmTextView) findViewById(R.id.tv_clear_search_history);

        llSearchResult = (LinearLayout) findViewById(R.id.ll_search_result);
        // Kept hidden until a suggestion reply brings at least one item.
        llSearchResult.setVisibility(View.GONE);
        rlSearchDataResult = (RelativeLayout) findViewById(R.id.rl_search_data_result);

        rlCompanyDataListView = (SuperRecyclerView) findViewById(R.id.rl_company_data_list);
        rlCompanyDataListView.setLayoutManager(new LinearLayoutManager(getInstance()));
        rlCompanyDataListView.addItemDecoration(new PmDivItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_16), false));
        companyDataListAdapter = new CompanyDataListAdapter<CompanyInfo>(getInstance());
        companyDataListAdapter.setOnItemEventListener(new CompanyDataListAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(CompanyInfo dataItem) {
                CompanyDetailActivity.startActivity(getInstance(), dataItem.getId());
            }
        });
        rlCompanyDataListView.setAdapter(companyDataListAdapter);
        // The trailing 1 is the threshold the library uses to trigger load-more. The work is
        // posted 10 ms later on a new Handler.
        rlCompanyDataListView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // When isMax is true no request is made; loadFail("") only hides the
                        // progress bar, because a blank message shows no tip.
                        if (!isMax) {
                            searchPage += 1;
                            searchData();
                        } else {
                            loadFail("");
                        }
                    }
                }, 10);
            }
        }, 1);
        // Tapping the empty view retries the query from page one.
        rlCompanyDataListView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchPage = BaseConstant.PAGE_START_INDEX;
                searchData();
            }
        });

        rlFilter1 = (RelativeLayout) findViewById(R.id.rl_filter_1);
        rlFilter2 = (RelativeLayout) findViewById(R.id.rl_filter_2);
        rlFilter3 = (RelativeLayout) findViewById(R.id.rl_filter_3);
        rlFilter4 = (RelativeLayout) findViewById(R.id.rl_filter_4);
        tvFilter4 = (PmTextView) findViewById(R.id.tv_filter_4);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        tvSearchCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header city pick is handled in onActivityResult, and there it does not
                // re-run the company query.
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
                // Only the IME search action is consumed, and it returns true even when the input
                // is rejected. Example: "ab " trims to "ab", which has length 2 and passes, while
                // "a" is rejected. This path fetches suggestions; it does not query companies.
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
                // Fetches suggestions on each change once the trimmed text has 2 or more
                // characters. Without the fromHistory check, the setText done when a row is picked
                // would reopen the suggestion panel.
                if (textValue.trim().length() >= 2 && !fromHistory) {
                    searchKey = textValue.trim();
                    doSearch();
                }
            }
        });
        cetKeyWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears fromHistory so that typing after a pick fetches suggestions again.
                if (v.isFocusable()) {
                    fromHistory = false;
                }
            }
        });
        tvClearSearchHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the saved company-type keys and hides the panel; the old rows stay in
                // llSearchHistoryList until the next initSearchKeyHistory, which removes them all
                // first.
                SearchKeyDataUtil.clearData(SearchKeyInfo.SEARCH_TYPE_COMPANY);
                psvSearchHistory.setVisibility(View.GONE);
            }
        });

        rlFilter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first tap the popup gets the current choice and a one-group option list.
                // onSelect replaces the condition list with the popup's result and queries page
                // one. Later taps reopen the same popup, which keeps its own state.
                if (filter1PopupWindow == null) {
                    filter1PopupWindow = SelectFilter02PopupWindow.getInstance(getInstance(), findViewById(R.id.v_line), findViewById(R.id.v_bg));
                    filter1PopupWindow.setOnEventListener(new SelectFilter02PopupWindow.OnEventListener() {
                        @Override
                        public void onSelect(List<FilterItem> filterItemList) {
                            financingStageConditionList = filterItemList;
                            searchPage = BaseConstant.PAGE_START_INDEX;
                            searchData();
                        }
                    });

                    List<FilterItem> filterItemList = new ArrayList<>();
                    filterItemList.add(FilterDataUtil.getFilterFinancingStage(false));
                    filter1PopupWindow.showPopupWindow(financingStageConditionList, filterItemList);
                } else {
                    filter1PopupWindow.showPopupWindow();
                }
            }
        });
        // Same lazy build-and-reuse pattern as the financing filter, here for the company scale
        // list.
        rlFilter2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filter2PopupWindow == null) {
                    filter2PopupWindow = SelectFilter02PopupWindow.getInstance(getInstance(), findViewById(R.id.v_line), findViewById(R.id.v_bg));
                    filter2PopupWindow.setOnEventListener(new SelectFilter02PopupWindow.OnEventListener() {
                        @Override
                        public void onSelect(List<FilterItem> filterItemList) {
                            companyScaleConditionList = filterItemList;
                            searchPage = BaseConstant.PAGE_START_INDEX;
                            searchData();
                        }
                    });

                    List<FilterItem> filterItemList = new ArrayList<>();
                    filterItemList.add(FilterDataUtil.getFilterCompanyScale(false));
                    filter2PopupWindow.showPopupWindow(companyScaleConditionList, filterItemList);
                } else {
                    filter2PopupWindow.showPopupWindow();
                }
            }
        });
        // Same pattern again, here for the industry list.
        rlFilter3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filter3PopupWindow == null) {
                    filter3PopupWindow = SelectFilter02PopupWindow.getInstance(getInstance(), findViewById(R.id.v_line), findViewById(R.id.v_bg));
                    filter3PopupWindow.setOnEventListener(new SelectFilter02PopupWindow.OnEventListener() {
                        @Override
                        public void onSelect(List<FilterItem> filterItemList) {
                            industryConditionList = filterItemList;
                            searchPage = BaseConstant.PAGE_START_INDEX;
                            searchData();
                        }
                    });

                    List<FilterItem> filterItemList = new ArrayList<>();
                    filterItemList.add(FilterDataUtil.getFilterIndustry(false));
                    filter3PopupWindow.showPopupWindow(industryConditionList, filterItemList);
                } else {
                    filter3PopupWindow.showPopupWindow();
                }
            }
        });
        rlFilter4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a city there are no districts to offer, so the tap opens the city
                // picker; its REQUEST_FILTER_SELECT_CITY result rebuilds the districts and
                // queries.
                if (cityId == 0) {
                    Intent intent = new Intent(getInstance(), SelectCityActivity.class);
                    startActivityForResult(intent, REQUEST_FILTER_SELECT_CITY);
                } else if (filter05PopupWindow == null) {
                    filter05PopupWindow = SelectFilter03PopupWindow.getInstance(MainJobHunterActivity.getInstance(), findViewById(R.id.v_line), findViewById(R.id.v_bg), "切换城市");
                    filter05PopupWindow.setOnEventListener(new SelectFilter03PopupWindow.OnEventListener() {
                        @Override
                        public void onSelect(List<FilterItem> filterItemList) {
                            cityAreaList = filterItemList;
                            if (cityAreaList.size() > 0) {
                                // The first sub-item of the first group is the chosen district.
                                // Example: picking a district with id 37 leaves cityAreaList as
                                // [group{sub:[37]}] and sets cityAreaId to 37, which searchData
                                // sends as countyId. An empty result keeps the old cityAreaId.
                                cityAreaId = cityAreaList.get(0).getSubList().get(0).getItemData();
                            }
                            searchPage = BaseConstant.PAGE_START_INDEX;
                            searchData();
                        }

                        @Override
                        public void onClickChange() {
                            // Changing the city from inside the popup uses the same request code,
                            // so the result also rebuilds the districts and re-queries.
                            Intent intent = new Intent(getInstance(), SelectCityActivity.class);
                            startActivityForResult(intent, REQUEST_FILTER_SELECT_CITY);
                        }
                    });
                    filter05PopupWindow.showPopupWindow(cityAreaList, cityAreaDataList);
                } else {
                    filter05PopupWindow.showPopupWindow();
                }
            }
        });
    }

    /**
     * 初始化筛选
     */
    private void initFilter() {
        // cityId stays 0 if the location-city lookup or getId throws, which leaves the district
        // options empty.
        cityId = 0;
        try {
            BaseCity city = CityDataUtil.getLocationCity();
            cityId = city.getId();
        } catch (Exception e) {
        }

        // Each condition list is reset to exactly one default group, which is the shape searchData
        // reads through get(0).
        financingStageConditionList.clear();
        financingStageConditionList.add(FilterDataUtil.getFilterFinancingStage(true));
        companyScaleConditionList.clear();
        companyScaleConditionList.add(FilterDataUtil.getFilterCompanyScale(true));
        industryConditionList.clear();
        industryConditionList.add(FilterDataUtil.getFilterIndustry(true));

        initCityArea();
    }

    /**
     * 初始化所在城市选择
     */
    private void initCityArea() {
        try {
            // The popup is dropped so the next district tap builds a new one from the rebuilt
            // lists.
            filter05PopupWindow = null;
            cityAreaDataList.clear();
            cityAreaList.clear();

            // For a known city the options become one group: an id-0 entry marked selected, then
            // each district BaseDataUtil returns for that city.
            if (cityId > 0) {
                List<BaseCity> areaList = BaseDataUtil.getCityList(cityId);
                FilterItem filterData = new FilterItem(1, "城市");
                filterData.getSubList().add(new FilterItem(0, "全部", true));
                for (BaseCity area : areaList) {
                    filterData.getSubList().add(new FilterItem(area.getId(), area.getName()));
                }
                cityAreaDataList.add(filterData);
            } else {
                // With no city, the district choice goes back to 0.
                cityAreaId = 0;
            }
        } catch (Exception e) {
        }

        // This runs outside the try, so even if the district lookup throws, cityAreaList ends with
        // one group holding cityAreaId, the shape the district onSelect reads.
        FilterItem filterDataArea = new FilterItem(0, "");
        filterDataArea.getSubList().add(new FilterItem(cityAreaId, ""));
        cityAreaList.add(filterDataArea);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //设置搜索记录
        initSearchKeyHistory();
    }

    //初始化搜索历史记录
    private void initSearchKeyHistory() {
        try {
            // Only company-type keys are loaded; the list is rebuilt from scratch on each call, so
            // a key saved by doSearchData shows at once.
            List<SearchKeyInfo> searchKeyList = SearchKeyDataUtil.getSearchKeyList(SearchKeyInfo.SEARCH_TYPE_COMPANY);
            if (searchKeyList.size() > 0) {
                psvSearchHistory.setVisibility(View.VISIBLE);
                llSearchHistoryList.removeAllViews();
                View.OnClickListener itemClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each row's tag is its SearchKeyInfo. fromHistory is set before setText
                        // so the text listener skips suggestions, then the cursor moves to the end
                        // and the full search runs.
                        SearchKeyInfo searchKeyInfo = (SearchKeyInfo) v.getTag();
                        searchDataKey = searchKeyInfo.getSearchKey();
                        fromHistory = true;
                        cetKeyWord.setText(searchDataKey);
                        cetKeyWord.setSelection(cetKeyWord.getText().toString().length());
                        doSearchData();
                    }
                };
                LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.space_px_dp_88));
                for (SearchKeyInfo searchKeyInfo : searchKeyList) {
                    try {
                        // A row that fails to inflate or bind is skipped and the other rows still
                        // show.
                        View itemView = getLayoutInflater().inflate(R.layout.activity_search_job_history_item, null);
                        itemView.setTag(searchKeyInfo);
                        PmTextView tvSearchKey = (PmTextView) itemView.findViewById(R.id.tv_search_key);
                        tvSearchKey.setText(searchKeyInfo.getSearchKey());
                        itemView.setOnClickListener(itemClick);
                        itemView.setLayoutParams(itemLp);
                        llSearchHistoryList.addView(itemView);
                    } catch (Exception e) {
                    }
                }
            } else {
                // With no saved keys the whole history panel is hidden.
                psvSearchHistory.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 搜索关键字
     */
    private void doSearch() {
        // Fetches keyword suggestions for searchKey; only the reply for the current searchKey is
        // shown by resetSearchResult.
        HashMap<String, Object> maps = getDefaultParams();
        maps.put("antistop", searchKey);
        final String requestKey = searchKey;
        maps.put("type", SearchKeyInfo.SEARCH_KEYWORD_TYPE_JOB_HUNTER);
        apiService.searchKeyword(AppTools.getSignParams(maps)).enqueue(new PmCallback<BaseCallModel<List<String>>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<String>>> result) {
                // Example: typing "ab" and then "abc" sends two requests; if the "ab" reply
                // arrives last, requestKey "ab" differs from searchKey "abc" and the reply is
                // dropped.
                if (requestKey.equals(searchKey)) {
                    resetSearchResult(result.body().data);
                }
            }
        });
    }

    private void resetSearchResult(List<String> searchResultList) {
        // A null or empty reply hides the panel instead of showing it blank; otherwise the old
        // rows are removed before the new ones are added.
        if (searchResultList != null && searchResultList.size() > 0) {
            llSearchResult.removeAllViews();
            llSearchResult.setVisibility(View.VISIBLE);

            View.OnClickListener itemClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the suggestion text itself. The panel is hidden before the search
                    // so the results area is not covered.
                    searchDataKey = v.getTag().toString();
                    fromHistory = true;
                    cetKeyWord.setText(searchDataKey);
                    cetKeyWord.setSelection(cetKeyWord.getText().toString().length());
                    llSearchResult.setVisibility(View.GONE);
                    doSearchData();
                }
            };
            LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.space_px_dp_88));
            for (String searchResultStr : searchResultList) {
                try {
                    View keywordView = getLayoutInflater().inflate(R.layout.activity_search_job_keyword_item, null);
                    keywordView.setTag(searchResultStr);
                    PmTextView tvSearchKey = (PmTextView) keywordView.findViewById(R.id.tv_search_key);
                    tvSearchKey.setText(searchResultStr);
                    keywordView.setOnClickListener(itemClick);
                    keywordView.setLayoutParams(itemLp);
                    llSearchResult.addView(keywordView);
                } catch (Exception e) {
                }
            }
        } else {
            llSearchResult.setVisibility(View.GONE);
        }
    }

    /**
     * 触发搜索动作
     */
    private void doSearchData() {
        // Order matters here: the key is saved first so that initSearchKeyHistory lists it, the
        // keyboard closes, the results area is shown, and paging resets so the reply replaces the
        // list.
        SearchKeyDataUtil.saveData(searchDataKey, SearchKeyInfo.SEARCH_TYPE_COMPANY);
        KeyBoardUtils.closeKeyBord(cetKeyWord, getInstance());
        initSearchKeyHistory();
        rlSearchDataResult.setVisibility(View.VISIBLE);
        searchPage = BaseConstant.PAGE_START_INDEX;
        searchData();
    }

    /**
     * 开始搜索
     */
    private void searchData() {
        // All current filters are sent on every page, so a load-more uses whatever filters are in
        // force at that moment. Each id list comes from element 0's sub-list of its condition
        // list.
        HashMap<String, Object> maps = AppTools.getDefaultParams();
        maps.put("page", searchPage);
        maps.put("antistop", searchDataKey);
        maps.put("cityId", cityId);
        maps.put("countyId", cityAreaId);
        maps.put("locationCityId", CityDataUtil.getLocationCity().getId());
        maps.put("financingStageIds", FilterDataUtil.filterIds(financingStageConditionList.get(0).getSubList()));
        maps.put("companyScaleIds", FilterDataUtil.filterIds(companyScaleConditionList.get(0).getSubList()));
        maps.put("industryIds", FilterDataUtil.filterIds(industryConditionList.get(0).getSubList()));
        maps.put("lon", BaseConstant.CURRENT_LONGITUDE);
        maps.put("lat", BaseConstant.CURRENT_LATITUDE);
        // Only first-page queries raise the sequence, so load-more replies carry the same value
        // and are still accepted.
        if (searchPage == BaseConstant.PAGE_START_INDEX) {
            listRequestSeq++;
        }
        // These are captured at send time because searchPage and listRequestSeq can change before
        // the reply arrives.
        final int requestSeq = listRequestSeq;
        final int requestPage = searchPage;
        apiService.searchCompanyList(AppTools.getSignParams(maps)).enqueue(new PmCallback<BaseCallModel<List<CompanyInfo>>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<CompanyInfo>>> result) {
                if (requestSeq != listRequestSeq) {
                    return;
                }
                List<CompanyInfo> companyList = result.body().data;
                // 不足一页时说明已无更多数据
                isMax = companyList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT;
                // The captured requestPage decides between append and replace, not the live
                // searchPage.
                if (requestPage > BaseConstant.PAGE_START_INDEX) {
                    companyDataListAdapter.addData(companyList);
                } else {
                    companyDataListAdapter.setData(companyList);
                }
                rlCompanyDataListView.hideMoreProgress();
            }

            @Override
            public void onFail(int status, String msg) {

                // When a current load-more fails, searchPage steps back so the next scroll asks
                // for the same page again. Example: page 3 fails, searchPage returns to 2, and the
                // next load requests 3. A stale failure leaves searchPage alone but still shows
                // its message.
                if (requestSeq == listRequestSeq && searchPage > BaseConstant.PAGE_START_INDEX) {
                    searchPage -= 1;
                }
                loadFail(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A city picked from the header updates the labels, cityId and the area choices for that
        // city. The results stay as they are until the next query.
        if (REQUEST_SELECT_CITY == requestCode) {
            // This branch takes the city whenever the extra is present, whatever the result code.
            if (data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
                searchCity = (BaseCity) data.getSerializableExtra(BaseConstant.RESPONSE_DATA);

                tvSearchCity.setText(searchCity.getName());
                cityId = searchCity.getId();
                tvFilter4.setText(searchCity.getName());
                cityAreaId = 0;
                initCityArea();
            }
        } else if (REQUEST_FILTER_SELECT_CITY == requestCode) {
            // This branch needs RESULT_OK as well as the extra.
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
                searchCity = (BaseCity) data.getSerializableExtra(BaseConstant.RESPONSE_DATA);

                tvSearchCity.setText(searchCity.getName());
                cityId = searchCity.getId();
                tvFilter4.setText(searchCity.getName());

                // Reset paging and the area, and rebuild the area choices for the new city before
                // querying, so the results replace the list and the next area popup shows this
                // city's areas.
                searchPage = BaseConstant.PAGE_START_INDEX;
                cityAreaId = 0;
                initCityArea();
                searchData();
            }
        }
    }

    @Override
    public void onBackPressed() {
        toBack();
    }

    private void toBack() {
        // Three cases: if the results area is shown, leave the screen; if only suggestions are
        // shown, clear the box and hide them but stay; otherwise leave. Clearing the box fires the
        // text listener with an empty string, which is under 2 characters, so no request is sent.
        if (rlSearchDataResult.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else if (llSearchResult.getVisibility() == View.VISIBLE) {
            cetKeyWord.setText("");
            llSearchResult.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Always hides the load-more progress; a tip appears only for a non-blank message, so
     * loadFail("") is silent.
     */
    private void loadFail(String msg) {
        rlCompanyDataListView.hideMoreProgress();
        if (StringUtils.isNotBlank(msg)) {
            AppUtils.showTips(msg);
        }
    }
}
