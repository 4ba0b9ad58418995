/*
 * Shows the job hunter's paged, filterable list of companies and reloads it whenever a filter, the
 * city or a refresh changes the query. onActivityCreated wires the views, seeds the filter state
 * and then calls initData, which resets paging and calls initDataList to send the signed search
 * request. Scrolling to the end bumps searchPage and fetches the next page until a short page sets
 * isMax. The four filter bars open lazily built popups, and the city bar can also open
 * SelectCityActivity, whose result comes back through onActivityResult. listRequestSeq lets
 * responses from a superseded query be dropped.
 */
package com.pm.product.zp.ui.jobhunter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.BaseDataUtil;
import com.pm.product.zp.base.common.sqlite.util.CityDataUtil;
import com.pm.product.zp.base.common.sqlite.util.JobHunterDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.dialog.PmAlertDialogHelper;
import com.pm.product.zp.base.ui.widgets.PmDivItemDecoration;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.BaseCity;
import com.pm.product.zp.model.CompanyInfo;
import com.pm.product.zp.model.JobHunterInfo;
import com.pm.product.zp.model.temp.FilterItem;
import com.pm.product.zp.ui.common.SelectCityActivity;
import com.pm.product.zp.ui.common.popup.FilterDataUtil;
import com.pm.product.zp.ui.common.popup.SelectFilter02PopupWindow;
import com.pm.product.zp.ui.common.popup.SelectFilter03PopupWindow;
import com.pm.product.zp.ui.jobhunter.CompanyDetailActivity;
import com.pm.product.zp.ui.jobhunter.MainJobHunterActivity;
import com.pm.product.zp.ui.jobhunter.SearchCompanyActivity;
import com.pm.product.zp.ui.jobhunter.adapter.CompanyDataListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * <p>描述： 求职者 企业列表界面</p>
 */
@SuppressWarnings("ALL")
public class CompanyFragment extends Fragment {
    /**
     * One shared fragment is kept until it is destroyed; getInstance hands back this same object
     * until then.
     */
    private static CompanyFragment instance = null;

    private View root;
    private ImageView ivSearch;
    private SuperRecyclerView rlCompanyDataListView;
    private CompanyDataListAdapter companyDataListAdapter;

    private RelativeLayout rlFilter1;
    private RelativeLayout rlFilter2;
    private RelativeLayout rlFilter3;
    private RelativeLayout rlFilter4;
    private PmTextView tvFilter4; // 城市名称

    /**
     * Request code used by both places that open SelectCityActivity, so onActivityResult can match
     * either of them with one check.
     */
    private int REQUEST_FILTER_SELECT_CITY = 101; // 筛选选择城市

    /**
     * Set once a page comes back shorter than PAGE_LOAD_DATA_COUNT; while true, load-more requests
     * only hide the progress and fetch nothing.
     */
    private boolean isMax = false;
    /**
     * Page to request next; initData resets it to PAGE_START_INDEX and each load-more adds one.
     */
    private int searchPage = BaseConstant.PAGE_START_INDEX; // 页索引
    /**
     * Incremented by each initData; a request remembers the value it started with, so any answer
     * whose value no longer matches is ignored.
     */
    private int listRequestSeq = 0; // 列表重置序号

    /**
     * Each popup is built on first click and then reused, so it keeps its own selection state
     * between openings; initFilter and initCityArea drop them so they are rebuilt against new
     * views or data.
     */
    private SelectFilter02PopupWindow filter1PopupWindow = null; // 融资阶段
    private SelectFilter02PopupWindow filter2PopupWindow = null; // 公司规模
    private SelectFilter02PopupWindow filter3PopupWindow = null; // 行业
    private SelectFilter03PopupWindow filter05PopupWindow = null; // 城市，区域筛选

    /**
     * 0 means no city is known, which makes the area bar open the city picker instead of the area
     * popup.
     */
    private long cityId = 0L; // 城市ID
    private long cityAreaId = 0L; // 区域ID
    /**
     * cityAreaDataList holds the options the area popup shows; cityAreaList holds the current
     * pick, as one item whose first sub item carries the chosen area id.
     */
    private List<FilterItem> cityAreaDataList = new ArrayList<>(); // 城市，区域筛选 数据源
    private List<FilterItem> cityAreaList = new ArrayList<>(); // 城市，区域筛选 选中筛选条件

    private List<FilterItem> financingStageConditionList = new ArrayList<>(); // 融资阶段 筛选条件
    private List<FilterItem> companyScaleConditionList = new ArrayList<>(); // 公司规模 筛选条件
    private List<FilterItem> industryConditionList = new ArrayList<>(); // 行业 筛选条件

    private Handler handler = null;

    private ApiService apiService = null; // 请求接口服务

    public CompanyFragment() {
        // The API service is created once per fragment object and used for every list request.
        apiService = AppTools.getRetrofit().create(ApiService.class);
    }

    public static CompanyFragment getInstance() {
        // Lazy shared instance; onDestroy clears it so the next call builds a fresh fragment.
        if (instance == null)
            instance = new CompanyFragment();
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only clears the shared reference when it still points at this object, so destroying an
        // older copy cannot drop a newer one.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_company, container, false);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        handler = new Handler();

        // Order matters: initViewEvent uses views found by initView, and initData reads element 0
        // of the condition lists that initFilter fills, so calling it first would fail on empty
        // lists.
        initView();
        initViewEvent();
        initFilter();
        initData();
    }

    /**
     * 初始化
     **/
    private void initView() {
        ivSearch = (ImageView) root.findViewById(R.id.iv_search);
        rlCompanyDataListView = (SuperRecyclerView) root.findViewById(R.id.rl_company_data_list);
        rlCompanyDataListView.setLayoutManager(new LinearLayoutManager(getContext()));
        rlCompanyDataListView.addItemDecoration(new PmDivItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_16), false));
        companyDataListAdapter = new CompanyDataListAdapter(getContext());
        // Tapping a company opens its detail page only when the job hunter has both a career
        // objective and education filled in; any exception thrown here ends the tap without
        // action.
        companyDataListAdapter.setOnItemEventListener(new CompanyDataListAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(CompanyInfo dataItem) {
                try {
                    JobHunterInfo jobHunterInfo = JobHunterDataUtil.getJobHunterInfo();
                    // A flag of 0 for either profile part shows a message dialog whose button
                    // handler does nothing, and the tap stops there.
                    if (jobHunterInfo.getIsCareerObjective() == 0
                            || jobHunterInfo.getIsPerfectEducation() == 0) {
                        // 请先完善简历和求职意向
                        PmAlertDialogHelper.createMsgDialog(MainJobHunterActivity.getInstance(),
                                "请先完善简历和求职意向！", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        return;
                    }
                    CompanyDetailActivity.startActivity(getActivity(), dataItem.getId());
                } catch (Exception e) {
                }
            }
        });
        rlCompanyDataListView.setAdapter(companyDataListAdapter);
        // Load-more runs after a 10 ms delay; it asks for the next page unless isMax is set, in
        // which case loadFail with an empty message just hides the progress without a tip.
        rlCompanyDataListView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isMax) {
                            searchPage++;
                            initDataList();
                        } else {
                            loadFail("");
                        }
                    }
                }, 10);
            }
        }, 1);

        // Pull-to-refresh and a tap on the empty view both restart the list from the first page
        // with the current filters.
        rlCompanyDataListView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新页面
                initData();
            }
        });
        rlCompanyDataListView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 刷新页面
                initData();
            }
        });

        rlFilter1 = (RelativeLayout) root.findViewById(R.id.rl_filter_1);
        rlFilter2 = (RelativeLayout) root.findViewById(R.id.rl_filter_2);
        rlFilter3 = (RelativeLayout) root.findViewById(R.id.rl_filter_3);
        rlFilter4 = (RelativeLayout) root.findViewById(R.id.rl_filter_4);

        tvFilter4 = (PmTextView) root.findViewById(R.id.tv_filter_4);
    }

    /**
     * 初始化页面控件事件
     **/
    private void initViewEvent() {
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 搜索企业
                SearchCompanyActivity.startActivity(getActivity());
            }
        });

        // 筛选 融资阶段
        rlFilter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First click builds the popup, attaches the select handler and shows it with the
                // current picks plus an option list from FilterDataUtil built with false; later
                // clicks reuse the same popup.
                if (filter1PopupWindow == null) {
                    filter1PopupWindow = SelectFilter02PopupWindow.getInstance(MainJobHunterActivity.getInstance(),
                            root.findViewById(R.id.v_line), root.findViewById(R.id.v_bg));
                    filter1PopupWindow.setOnEventListener(new SelectFilter02PopupWindow.OnEventListener() {
                        @Override
                        public void onSelect(List<FilterItem> filterItemList) {
                            // The chosen list replaces the conditions and the list reloads from
                            // page one; initDataList reads item 0 of this list, so the popup must
                            // hand back at least one item.
                            financingStageConditionList = filterItemList;
                            initData();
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
        // 筛选 公司规模
        rlFilter2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filter2PopupWindow == null) {
                    // Same lazy build and reuse as the financing-stage popup, here for company
                    // scale.
                    filter2PopupWindow = SelectFilter02PopupWindow.getInstance(MainJobHunterActivity.getInstance(),
                            root.findViewById(R.id.v_line), root.findViewById(R.id.v_bg));
                    filter2PopupWindow.setOnEventListener(new SelectFilter02PopupWindow.OnEventListener() {
                        @Override
                        public void onSelect(List<FilterItem> filterItemList) {
                            companyScaleConditionList = filterItemList;
                            initData();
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
        // 筛选 行业
        rlFilter3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filter3PopupWindow == null) {
                    // Same lazy build and reuse as the financing-stage popup, here for industry.
                    filter3PopupWindow = SelectFilter02PopupWindow.getInstance(MainJobHunterActivity.getInstance(),
                            root.findViewById(R.id.v_line), root.findViewById(R.id.v_bg));
                    filter3PopupWindow.setOnEventListener(new SelectFilter02PopupWindow.OnEventListener() {
                        @Override
                        public void onSelect(List<FilterItem> filterItemList) {
                            industryConditionList = filterItemList;
                            initData();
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
        // 筛选 区域
        rlFilter4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no city known the bar goes straight to the city picker; once a city is set
                // it opens the area popup, which also has a button to change city.
                if (cityId == 0L) {
                    // 选择城市
                    Intent intent = new Intent(getActivity(), SelectCityActivity.class);
                    startActivityForResult(intent, REQUEST_FILTER_SELECT_CITY);
                } else {
                    if (filter05PopupWindow == null) {
                        filter05PopupWindow = SelectFilter03PopupWindow.getInstance(MainJobHunterActivity.getInstance(),
                                root.findViewById(R.id.v_line), root.findViewById(R.id.v_bg), "切换城市");
                        filter05PopupWindow.setOnEventListener(new SelectFilter03PopupWindow.OnEventListener() {
                            @Override
                            public void onSelect(List<FilterItem> filterItemList) {
                                cityAreaList = filterItemList;
                                // The area id comes from the first sub item of the first picked
                                // group; an empty pick keeps the previous cityAreaId.
                                if (cityAreaList.size() > 0) {
                                    cityAreaId = cityAreaList.get(0).getSubList().get(0).getItemData();
                                }
                                initData();
                            }

                            @Override
                            public void onClickChange() {
                                // Changing city from inside the popup goes through the same
                                // request code, so onActivityResult rebuilds the area data.
                                Intent intent = new Intent(getActivity(), SelectCityActivity.class);
                                startActivityForResult(intent, REQUEST_FILTER_SELECT_CITY);
                            }
                        });
                        filter05PopupWindow.showPopupWindow(cityAreaList, cityAreaDataList);
                    } else {
                        filter05PopupWindow.showPopupWindow();
                    }
                }
            }
        });
    }

    /**
     * 初始化页面数据
     **/
    private void initData() {
        // Any new query starts at the first page, clears the end-of-list flag and advances the
        // sequence, so late answers for the old query are dropped.
        searchPage = BaseConstant.PAGE_START_INDEX;
        isMax = false;
        listRequestSeq++;

        initDataList();
    }

    /**
     * 初始化筛选数据
     */
    private void initFilter() {
        // 筛选弹窗随页面视图建立，以当前视图的控件为锚点
        filter1PopupWindow = null;
        filter2PopupWindow = null;
        filter3PopupWindow = null;
        // cityId and cityAreaId are reset before the located city is read; if that lookup throws,
        // cityId stays 0 and the area bar asks for a city.
        cityId = 0L;
        cityAreaId = 0L;
        try {
            BaseCity cityData = CityDataUtil.getLocationCity();
            cityId = cityData.getId();
        } catch (Exception e) {
        }

        // Each condition list is reset to a single default item built with true, giving
        // initDataList the element 0 it reads.
        financingStageConditionList.clear();
        financingStageConditionList.add(FilterDataUtil.getFilterFinancingStage(true));

        companyScaleConditionList.clear();
        companyScaleConditionList.add(FilterDataUtil.getFilterCompanyScale(true));

        industryConditionList.clear();
        industryConditionList.add(FilterDataUtil.getFilterIndustry(true));

        initCityArea();
    }

    /**
     * 初始化城市区域数据
     */
    private void initCityArea() {
        try {
            // Dropping the popup makes the next area-bar click build a new one from the rebuilt
            // lists.
            filter05PopupWindow = null;
            cityAreaDataList.clear();
            cityAreaList.clear();
            if (cityId > 0L) {
                List<BaseCity> cityList = BaseDataUtil.getCityList(cityId);
                // With a city known the options form one group whose first sub item, id 0 and
                // preselected, is the whole city, followed by one sub item per area; a city with 3
                // areas gives 4 sub items.
                FilterItem filterData = new FilterItem(1L, "城市");
                filterData.getSubList().add(new FilterItem(0L, "全部", true));
                for (BaseCity baseCity : cityList) {
                    filterData.getSubList().add(new FilterItem(baseCity.getId(), baseCity.getName()));
                }
                cityAreaDataList.add(filterData);
            } else {
                cityAreaId = 0L;
            }
        } catch (Exception e) {
        }
        // A selection holder is appended in every case, its single sub item carrying the current
        // cityAreaId, so the popup opens with that area marked.
        FilterItem selectItem = new FilterItem(0L, "");
        selectItem.getSubList().add(new FilterItem(cityAreaId, ""));
        cityAreaList.add(selectItem);
    }

    /**
     * 加载数据
     **/
    private void initDataList() {
        HashMap<String, Object> params = AppTools.getDefaultParams();
        // Builds the search query from the current page, city, area, the three condition lists,
        // the located city and the stored coordinates, then signs it.
        params.put("page", searchPage);
        params.put("antistop", "");
        params.put("cityId", cityId); // 城市
        params.put("countyId", cityAreaId); // 区域
        // The located city is read here without a guard, unlike in initFilter.
        params.put("locationCityId", CityDataUtil.getLocationCity().getId());
        params.put("financingStageIds", FilterDataUtil.filterIds(financingStageConditionList.get(0).getSubList())); // 融资阶段
        params.put("companyScaleIds", FilterDataUtil.filterIds(companyScaleConditionList.get(0).getSubList())); // 公司规模
        params.put("industryIds", FilterDataUtil.filterIds(industryConditionList.get(0).getSubList())); // 行业
        params.put("lon", BaseConstant.CURRENT_LONGITUDE); // 当前位置 经度
        params.put("lat", BaseConstant.CURRENT_LATITUDE); // 当前位置 纬度
        // Sequence and page are captured at send time so the callbacks judge the answer against
        // the query that produced it, not the current fields.
        final int requestSeq = listRequestSeq;
        final int requestPage = searchPage;
        apiService.searchCompanyList(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<List<CompanyInfo>>>(MainJobHunterActivity.getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<CompanyInfo>>> response) {
                // A newer initData has run since this request was sent, so its rows would mix with
                // the new query's rows.
                if (requestSeq != listRequestSeq) {
                    return;
                }
                List<CompanyInfo> dataList = response.body().data;
                // A page shorter than PAGE_LOAD_DATA_COUNT is taken as the last one; a full page
                // leaves more loading enabled.
                if (dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT) {
                    isMax = true;
                }
                // Pages after the first are appended; the first page replaces the adapter's rows,
                // which clears results from an earlier query.
                if (requestPage > BaseConstant.PAGE_START_INDEX) {
                    companyDataListAdapter.addData(dataList);
                } else {
                    companyDataListAdapter.setData(dataList);
                }
                rlCompanyDataListView.hideMoreProgress();
            }

            @Override
            public void onFail(int code, String message) {
                // A failed later page of the current query rolls searchPage back, so the next
                // load-more asks for the same page again; if PAGE_START_INDEX is 1 and page 3
                // fails, searchPage returns to 2.
                if (requestSeq == listRequestSeq && requestPage > BaseConstant.PAGE_START_INDEX) {
                    searchPage = requestPage - 1;
                }
                loadFail(message);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries a city extra is used; cancelling the picker leaves
        // city and area unchanged.
        if (REQUEST_FILTER_SELECT_CITY == requestCode && resultCode == Activity.RESULT_OK && data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
            BaseCity cityInfo = (BaseCity) data.getSerializableExtra(BaseConstant.RESPONSE_DATA);
            cityId = cityInfo.getId();
            tvFilter4.setText(cityInfo.getName());
            // A new city resets the area to all before its area list is rebuilt.
            cityAreaId = 0L;
            // The area list and popup are rebuilt for the new city before the list reloads from
            // page one.
            initCityArea();
            initData();
        }
    }

    private void loadFail(String msg) {
        // Ends the load-more spinner and shows the message only when it is not blank.
        rlCompanyDataListView.hideMoreProgress();
        if (StringUtils.isNotBlank(msg)) {
            AppUtils.showTips(msg);
        }
    }
}
