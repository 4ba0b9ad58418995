/*
 * Shows the job seeker's job list, filtered by sort order, city area, company and demand
 * conditions, and by a row of career objective tabs. Startup runs onActivityCreated, then
 * initBaseData (which polls for a location), then initFilter, initCareerObjective, initData and
 * finally initDataList, which sends the paged server search. Every tab click, popup selection,
 * pull-to-refresh, empty-view tap and city pick goes through initData. initData resets paging and
 * bumps listRequestSeq, so responses to earlier searches are dropped. Filter popups are built
 * lazily on first click and discarded whenever filter state is reset, so they are rebuilt from the
 * current lists.
 */
package com.pm.product.zp.ui.jobhunter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.BaseDataUtil;
import com.pm.product.zp.base.common.sqlite.util.CareerObjectiveDataUtil;
import com.pm.product.zp.base.common.sqlite.util.CityDataUtil;
import com.pm.product.zp.base.common.sqlite.util.ConfigDataUtil;
import com.pm.product.zp.base.common.sqlite.util.JobHunterDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.dialog.PmAlertDialogHelper;
import com.pm.product.zp.base.ui.widgets.PmDivItemDecoration;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.DensityUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.BaseCity;
import com.pm.product.zp.model.BasePosition;
import com.pm.product.zp.model.CareerObjective;
import com.pm.product.zp.model.JobHunterInfo;
import com.pm.product.zp.model.JobInfo;
import com.pm.product.zp.model.temp.FilterItem;
import com.pm.product.zp.ui.common.SelectCityActivity;
import com.pm.product.zp.ui.common.popup.FilterDataUtil;
import com.pm.product.zp.ui.common.popup.SelectFilter01PopupWindow;
import com.pm.product.zp.ui.common.popup.SelectFilter02PopupWindow;
import com.pm.product.zp.ui.common.popup.SelectFilter03PopupWindow;
import com.pm.product.zp.ui.jobhunter.JobDetailActivity;
import com.pm.product.zp.ui.jobhunter.MainJobHunterActivity;
import com.pm.product.zp.ui.jobhunter.ManagerCareerObjectiveActivity;
import com.pm.product.zp.ui.jobhunter.SearchJobActivity;
import com.pm.product.zp.ui.jobhunter.adapter.JobDataListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 寻找工作
 */
public class JobFragment extends Fragment {
    /**
     * Request codes matched in onActivityResult: 101 returns from managing career objectives and
     * reloads the tabs, 102 returns from the city picker and resets the area filter.
     */
    private int REQUEST_MANAGER_OBJECTIVE = 101,REQUEST_FILTER_SELECT_CITY = 102;

    /**
     * Cached so getInstance returns the same fragment until that fragment is destroyed. The ad
     * click handler reaches the activity through it.
     */
    private static JobFragment instance = null;

    /**
     * The Retrofit service is created once per fragment and serves both the career objective fetch
     * and the job search.
     */
    public JobFragment() {
        apiService = AppTools.getRetrofit().create(ApiService.class);
    }

    /**
     * 获取页面实例
     */
    public static JobFragment getInstance() {
        if (instance == null) {
            instance = new JobFragment();
        }
        return instance;
    }

    private View root;

    @Override
    public void onDestroy() {
        // initBaseData's pending retry reaches the main screen, which is gone after this.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        // The cache is cleared only when it still holds this fragment, so destroying an older
        // fragment cannot wipe a newer cached one.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view to container
        // itself; root is kept for the lookups in initView and as the source of the popup anchor
        // views.
        root = inflater.inflate(R.layout.fragment_job, container, false);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The handler is created before initBaseData, which schedules its retries on it. onDestroy
        // checks it for null because the fragment can be destroyed before this method runs.
        handler = new Handler();

        // initView must come first: initAdBanner and initViewEvent use the views it looks up.
        initView();
        initAdBanner();
        initViewEvent();
        // The indicator shown here is hidden again at the start of the first initBaseData attempt.
        MainJobHunterActivity.getInstance().showLoading();
        initBaseData();
    }

    /**
     * Attempt counter for initBaseData. The first attempt runs at once and later ones run 200 ms
     * apart, so the tenth and last waiting attempt comes about 1.8 s after the first.
     */
    private int loadBaseDataCount = 0,maxLoadBaseDataCount = 10;

    /**
     * 获取基本信息
     */
    private void initBaseData() {
        loadBaseDataCount++;
        MainJobHunterActivity.getInstance().hideLoading();
        boolean initResult = false;
        try {
            BaseCity cityData = CityDataUtil.getLocationCity();
            // && binds tighter than ||, so this reads (city id > 0 and longitude > 0) or attempts
            // >= 10. Example: with no location fix, attempts 1 to 9 schedule a retry and the tenth
            // calls initFilter anyway. An exception from getLocationCity skips the check, so
            // initResult stays false and another attempt is scheduled.
            if (cityData.getId() > 0 && BaseConstant.CURRENT_LONGITUDE > 0 || loadBaseDataCount >= maxLoadBaseDataCount) {
                initResult = true;
                initFilter();
            }
        } catch (Exception e) {
        }
        if (!initResult) {
            // Retries are posted on the field handler, not a new one, so onDestroy can cancel
            // them.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initBaseData();
                }
            }, 200);
        }
    }

    private Handler handler = null;

    //获取接口服务类
    private ApiService apiService = null;

    private SuperRecyclerView rlJobDataListView;

    private JobDataListAdapter jobDataListAdapter;

    private void initView() {
        rlJobDataListView = (SuperRecyclerView) root.findViewById(R.id.rl_job_data_list);
        rlJobDataListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds the vertical spacing between job cards, taken from a dimension resource.
        rlJobDataListView.addItemDecoration(new PmDivItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_16), false));
        jobDataListAdapter = new JobDataListAdapter(getContext());
        jobDataListAdapter.setOnItemEventListener(new JobDataListAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(JobInfo dataItem) {
                try {
                    JobHunterInfo jobHunterInfo = JobHunterDataUtil.getJobHunterInfo();
                    // The job detail opens only when both profile flags are nonzero. Otherwise a
                    // message dialog appears whose button does nothing extra. Any exception while
                    // reading the stored job hunter info is swallowed, and then the click has no
                    // effect.
                    if (jobHunterInfo.getIsCareerObjective() != 0 && jobHunterInfo.getIsPerfectEducation() != 0) {
                        JobDetailActivity.startActivity(getActivity(), dataItem.getId());
                    } else {
                        PmAlertDialogHelper.createMsgDialog(MainJobHunterActivity.getInstance(), "请先完善简历和求职意向！", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                } catch (Exception ex) {
                }
            }
        });
        rlJobDataListView.setAdapter(jobDataListAdapter);

        //设置加载更多
        rlJobDataListView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                //加载更多逻辑
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isMax) {
                            // The page is advanced before the request is sent; if the request
                            // fails, onFail in initDataList moves it back.
                            searchPage++;
                            initDataList();
                        } else {
                            loadFail("");
                        }
                    }
                }, 10);
            }
        }, 1);
        //设置刷新
        rlJobDataListView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新逻辑
                initData();
            }
        });
        // Tapping the empty view restarts the search from the first page, the same as
        // pull-to-refresh.
        rlJobDataListView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        ivSearch = (ImageView) root.findViewById(R.id.iv_search);
        llNavMenu = (LinearLayout) root.findViewById(R.id.ll_nav_menu);
        tvManagerObjective = (PmTextView) root.findViewById(R.id.tv_manager_objective);

        rlFilter1 = (RelativeLayout) root.findViewById(R.id.rl_filter_1);
        tvFilter1 = (PmTextView) root.findViewById(R.id.tv_filter_1);
        rlFilter2 = (RelativeLayout) root.findViewById(R.id.rl_filter_2);
        tvFilter2 = (PmTextView) root.findViewById(R.id.tv_filter_2);
        rlFilter3 = (RelativeLayout) root.findViewById(R.id.rl_filter_3);
        rlFilter4 = (RelativeLayout) root.findViewById(R.id.rl_filter_4);

        ivAdImg = (ImageView) root.findViewById(R.id.iv_ad_img);
    }

    private void initAdBanner() {
        // The banner appears only for role values 1 or 3, with both configured times non-empty and
        // both StringUtils.compare checks passing against the current time string. In every other
        // case the image keeps its layout visibility.
        long adRole = ConfigDataUtil.getLongValue(BaseConstant.CONFIG_INDEX_AD_ROLE, false);
        if (adRole == 1 || adRole == 3) {
            String startTime = ConfigDataUtil.getStringValue(BaseConstant.CONFIG_INDEX_AD_START_TIME, false);
            String endTime = ConfigDataUtil.getStringValue(BaseConstant.CONFIG_INDEX_AD_END_TIME, false);
            String nowTime = StringUtils.getTimeString();
            if (StringUtils.isNotEmpty(startTime) && StringUtils.isNotEmpty(endTime))  {
                if (StringUtils.compare(startTime, nowTime, true) && StringUtils.compare(nowTime, endTime, true)) {
                    String imgPath = ConfigDataUtil.getStringValue(BaseConstant.CONFIG_INDEX_AD_IMG_PATH, false);
                    final String linkUrl =  ConfigDataUtil.getStringValue(BaseConstant.CONFIG_INDEX_AD_LINK_URL, false);
                    // DiskCacheStrategy.ALL makes Glide keep both the source image and the resized
                    // result on disk, so later launches can load the banner from the cache.
                    Glide.with(AppUtils.getContext()).load(AppUtils.convertImgUrl(imgPath)).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(ivAdImg);
                    ivAdImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri uri = Uri.parse(linkUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // resolveActivity returns null when no installed app can handle the
                            // link. In that case the tap is ignored instead of startActivity
                            // throwing ActivityNotFoundException.
                            if (intent.resolveActivity(JobFragment.getInstance().getActivity().getPackageManager()) != null) {
                                startActivity(intent);
                            }
                        }
                    });
                    ivAdImg.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private ImageView ivSearch,ivAdImg;
    private LinearLayout llNavMenu;
    private PmTextView tvManagerObjective;

    private RelativeLayout rlFilter1,rlFilter2,rlFilter3,rlFilter4;
    private PmTextView tvFilter1,tvFilter2;

    private void initViewEvent() {
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchJobActivity.startActivity(getActivity());
            }
        });

        tvManagerObjective.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ManagerCareerObjectiveActivity.class);
                startActivityForResult(intent, REQUEST_MANAGER_OBJECTIVE);
            }
        });

        rlFilter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each popup is built on its first click from the current state and afterwards
                // reshown with its own kept state. initFilter and initCityArea set these fields to
                // null, so the next click rebuilds them from reset values.
                if (filter01PopupWindow == null) {
                    filter01PopupWindow = SelectFilter01PopupWindow.getInstance(MainJobHunterActivity.getInstance(), root.findViewById(R.id.v_line), root.findViewById(R.id.v_bg));
                    filter01PopupWindow.setOnEventListener(new SelectFilter01PopupWindow.OnEventListener() {
                        @Override
                        public void onSelect(FilterItem filterItem) {
                            // The chosen item's data becomes listSort and is sent as the "sort"
                            // parameter; the label replaces the filter text.
                            listSort = filterItem.getItemData();
                            tvFilter1.setText(filterItem.getItemName());
                            initData();
                        }
                    });
                    filter01PopupWindow.showPopupWindow(new FilterItem(listSort, ""), FilterDataUtil.getFilterSortList());
                } else {
                    filter01PopupWindow.showPopupWindow();
                }
            }
        });

        rlFilter2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cityId of 0 means no city is known yet, so the area filter opens the city
                // picker instead. The chosen city comes back through onActivityResult with
                // REQUEST_FILTER_SELECT_CITY.
                if (cityId == 0) {
                    Intent intent = new Intent(getActivity(), SelectCityActivity.class);
                    startActivityForResult(intent, REQUEST_FILTER_SELECT_CITY);
                } else {
                    if (filter05PopupWindow == null) {
                        filter05PopupWindow = SelectFilter03PopupWindow.getInstance(MainJobHunterActivity.getInstance(), root.findViewById(R.id.v_line), root.findViewById(R.id.v_bg), "切换城市");
                        filter05PopupWindow.setOnEventListener(new SelectFilter03PopupWindow.OnEventListener() {
                            @Override
                            public void onSelect(List<FilterItem> filterItemList) {
                                cityAreaList = filterItemList;
                                if (cityAreaList.size() > 0) {
                                    // Only the first sub-item of the first selected group is used
                                    // as the area id. An id of 0 comes from the "全部" option that
                                    // initCityArea adds.
                                    cityAreaId = cityAreaList.get(0).getSubList().get(0).getItemData();
                                }
                                initData();
                            }

                            @Override
                            public void onClickChange() {
                                // Switching city from inside the popup uses the same picker and
                                // request code as the no-city case.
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

        rlFilter3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Company conditions (financing stage, scale, industry) are read by index in
                // initDataList, so their order must match
                // FilterDataUtil.getFilterCompanyConditionList.
                if (filter03PopupWindow == null) {
                    filter03PopupWindow = SelectFilter02PopupWindow.getInstance(MainJobHunterActivity.getInstance(), root.findViewById(R.id.v_line), root.findViewById(R.id.v_bg));
                    filter03PopupWindow.setOnEventListener(new SelectFilter02PopupWindow.OnEventListener() {
                        @Override
                        public void onSelect(List<FilterItem> filterItemList) {
                            companyFilterItemList = filterItemList;
                            initData();
                        }
                    });
                    filter03PopupWindow.showPopupWindow(companyFilterItemList, FilterDataUtil.getFilterCompanyConditionList());
                } else {
                    filter03PopupWindow.showPopupWindow();
                }
            }
        });

        rlFilter4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Demand conditions are read by index in initDataList as education, experience and
                // salary, in the order of FilterDataUtil.getFilterDemandConditionList.
                if (filter04PopupWindow == null) {
                    filter04PopupWindow = SelectFilter02PopupWindow.getInstance(MainJobHunterActivity.getInstance(), root.findViewById(R.id.v_line), root.findViewById(R.id.v_bg));
                    filter04PopupWindow.setOnEventListener(new SelectFilter02PopupWindow.OnEventListener() {
                        @Override
                        public void onSelect(List<FilterItem> filterItemList) {
                            demandConditionList = filterItemList;
                            initData();
                        }
                    });
                    filter04PopupWindow.showPopupWindow(demandConditionList, FilterDataUtil.getFilterDemandConditionList());
                } else {
                    filter04PopupWindow.showPopupWindow();
                }
            }
        });
    }

    private void initData() {
        // Starts a fresh search. positionSecondId returns to 0 so the exact position is tried
        // before the parent-position fallback. Bumping listRequestSeq makes callbacks of requests
        // already in flight return without touching the list.
        searchPage = BaseConstant.PAGE_START_INDEX;
        isMax = false;
        positionSecondId = 0;
        listRequestSeq++;
        initDataList();
    }

    private int searchPage = BaseConstant.PAGE_START_INDEX;
    private int listRequestSeq = 0; // 列表重置序号

    /**
     * Set when a page comes back shorter than a full page; it stops onMoreAsked from requesting
     * further pages until initData clears it.
     */
    private boolean isMax = false;

    private SelectFilter01PopupWindow filter01PopupWindow = null;
    private SelectFilter02PopupWindow filter03PopupWindow = null,filter04PopupWindow = null;
    private SelectFilter03PopupWindow filter05PopupWindow = null;

    /**
     * listSort starts at 1. A cityId of 0 means no city, which switches filter 2 to opening the
     * city picker.
     */
    private long listSort = 1,cityId = 0;

    private PmTextView selectPositionView = null;
    /**
     * A selectPositionId of 0 means no career objective tab is selected. positionSecondId is
     * nonzero only after an empty first page triggered the parent-position fallback.
     */
    private long selectPositionId = 0,positionSecondId = 0,cityAreaId = 0;
    /**
     * cityAreaDataList holds the options: one "城市" group with "全部" (id 0) followed by the entries
     * for cityId. cityAreaList holds the current choice as one group with one sub-item.
     */
    private List<FilterItem> cityAreaDataList = new ArrayList<>(),cityAreaList = new ArrayList<>();
    private void initFilter() {
        // Discarding the popups makes them rebuild from the defaults set below.
        filter01PopupWindow = null;
        filter03PopupWindow = null;
        filter04PopupWindow = null;
        filter05PopupWindow = null;
        listSort = 1;
        cityId = 0;
        cityAreaId = 0;

        // If the located city cannot be read, cityId stays 0, so the area filter falls back to the
        // city picker.
        try {
            BaseCity cityData = CityDataUtil.getLocationCity();
            cityId = cityData.getId();
        } catch (Exception e) {
        }
        initCityArea();

        companyFilterItemList = FilterDataUtil.getDefaultFilterCompanyConditionList();
        demandConditionList = FilterDataUtil.getDefaultFilterDemandConditionList();

        // true allows one server fetch if no career objectives are stored locally.
        initCareerObjective(true);
    }

    private void initCityArea() {
        try {
            filter05PopupWindow = null;
            cityAreaDataList.clear();
            cityAreaList.clear();
            // Options are built only for a known city; without one, the selected area is forced
            // back to 0.
            if (cityId > 0) {
                List<BaseCity> cityList = BaseDataUtil.getCityList(cityId);
                FilterItem filterData = new FilterItem(1, "城市");
                filterData.getSubList().add(new FilterItem(0, "全部", true));
                for (BaseCity baseCity : cityList) {
                    filterData.getSubList().add(new FilterItem(baseCity.getId(), baseCity.getName()));
                }
                cityAreaDataList.add(filterData);
            } else {
                cityAreaId = 0;
            }
        } catch (Exception ex) {
        }
        // The selection is rebuilt even when building the options failed, so cityAreaList always
        // has one group with one sub-item carrying cityAreaId. Example: after a city change,
        // cityAreaId is 0, so the selection points at "全部".
        FilterItem selectItem = new FilterItem(0, "");
        selectItem.getSubList().add(new FilterItem(cityAreaId, ""));
        cityAreaList.add(selectItem);
    }

    private List<CareerObjective> careerObjectiveList = new ArrayList<>();

    /**
     * 获取求职意向
     */
    private void initCareerObjective(boolean isRepeat) {
        try {
            careerObjectiveList = CareerObjectiveDataUtil.getCareerObjectiveList();
            // 原选中的求职意向已不在列表中（已删除或换了账号）时不再沿用
            long lastPositionId = selectPositionId;
            selectPositionId = 0;
            for (CareerObjective dataItem : careerObjectiveList) {
                if (dataItem.getPositionId() == lastPositionId) {
                    selectPositionId = lastPositionId;
                }
            }
            // With objectives present, the tabs are rebuilt and a search runs. With none and
            // isRepeat true, the objectives are fetched once from the server, and that fetch calls
            // back with false. With none and isRepeat false, the search runs with no position
            // selected, so the server fetch can happen at most once per call chain.
            if (careerObjectiveList.size() > 0) {
                llNavMenu.removeAllViews();
                final View.OnClickListener clickItem = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CareerObjective dataItem = (CareerObjective) v.getTag();
                        // A click on the tab that is already selected does nothing. Otherwise the
                        // old tab gets the normal style back, the clicked tab is enlarged and
                        // whitened, and the search restarts.
                        if (selectPositionId != dataItem.getPositionId()) {
                            selectPositionId = dataItem.getPositionId();
                            //还原原选中项，放大并高亮新选中项
                            selectPositionView.setTextSize(DensityUtils.px2sp(getResources().getDimension(R.dimen.space_px_sp_28)));
                            selectPositionView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorD4F0EF));

                            selectPositionView = (PmTextView) v;
                            selectPositionView.setTextSize(DensityUtils.px2sp(getResources().getDimension(R.dimen.space_px_sp_40)));
                            selectPositionView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                            initData();
                        }
                    }
                };
                // A height of -1 is MATCH_PARENT; all tabs share this one params object.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, -1);
                for (CareerObjective dataItem : careerObjectiveList) {
                    try {
                        final PmTextView itemView = new PmTextView(getActivity());
                        // A selection still in the list survives a reload. Otherwise the first
                        // objective becomes selected.
                        if (selectPositionId == 0) {
                            selectPositionId = dataItem.getPositionId();
                            selectPositionView = itemView;
                        }
                        itemView.setPadding(getResources().getDimensionPixelSize(R.dimen.space_px_dp_21), 0, getResources().getDimensionPixelSize(R.dimen.space_px_dp_21), 0);
                        itemView.setGravity(Gravity.CENTER);
                        itemView.setText(dataItem.getPositionName());
                        itemView.setOnClickListener(clickItem);
                        itemView.setClickable(true);
                        itemView.setTag(dataItem);

                        //选中项放大并高亮
                        if (selectPositionId == dataItem.getPositionId()) {
                            selectPositionView = itemView;
                            // The dimensions are pixel values converted to sp, because
                            // setTextSize(float) treats its argument as sp.
                            itemView.setTextSize(DensityUtils.px2sp(getResources().getDimension(R.dimen.space_px_sp_40)));
                            itemView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                        } else {
                            itemView.setTextSize(DensityUtils.px2sp(getResources().getDimension(R.dimen.space_px_sp_28)));
                            itemView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorD4F0EF));
                        }

                        itemView.setLayoutParams(layoutParams);
                        llNavMenu.addView(itemView);
                    } catch (Exception ex) {
                    }
                }
                // The search runs once, after all tabs exist and selectPositionId names one of
                // them.
                initData();
            } else if (isRepeat) {
                initServerCareerObjective();
            } else {
                initData();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 服务端获取求职意向
     */
    private void initServerCareerObjective() {
        HashMap<String, Object> params = AppTools.getDefaultParams();
        // The parameters are signed by AppTools.getSignParams before the request is sent.
        params.put("userId", ACacheUtils.getUserId());

        apiService.getCareerObjectiveList(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<List<CareerObjective>>>(MainJobHunterActivity.getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<CareerObjective>>> response) {
                try {
                    // A failure to save is ignored. initCareerObjective(false) then reads whatever
                    // the local store holds and cannot trigger another server fetch.
                    CareerObjectiveDataUtil.saveData(response.body().data);
                } catch (Exception ex) {
                }
                initCareerObjective(false);
            }
        });
    }

    private List<FilterItem> companyFilterItemList = new ArrayList<>(),demandConditionList = new ArrayList<>();

    /**
     * Builds the search entirely from the shared filter fields. The index reads assume the demand
     * list is ordered education, experience, salary and the company list financing stage, scale,
     * industry. Any exception, such as a missing index, is swallowed and no request is sent.
     */
    private void initDataList() {
        try {
            HashMap<String, Object> params = AppTools.getDefaultParams();
            params.put("page", searchPage);
            params.put("sort", listSort);
            params.put("positionId", selectPositionId);
            params.put("positionSecondId", positionSecondId);
            params.put("cityId", cityId);
            params.put("countyId", cityAreaId);
            params.put("locationCityId", CityDataUtil.getLocationCity().getId());
            params.put("minExperience", demandConditionList.get(1).getSubList().get(0).getMinData());
            params.put("maxExperience", demandConditionList.get(1).getSubList().get(0).getMaxData());
            params.put("minSalary", demandConditionList.get(2).getSubList().get(0).getMinData());
            params.put("maxSalary", demandConditionList.get(2).getSubList().get(0).getMaxData());
            params.put("educationIds", FilterDataUtil.filterIds(demandConditionList.get(0).getSubList()));
            params.put("financingStageIds", FilterDataUtil.filterIds(companyFilterItemList.get(0).getSubList()));
            params.put("companyScaleIds", FilterDataUtil.filterIds(companyFilterItemList.get(1).getSubList()));
            params.put("industryIds", FilterDataUtil.filterIds(companyFilterItemList.get(2).getSubList()));

            params.put("lon", BaseConstant.CURRENT_LONGITUDE);
            params.put("lat", BaseConstant.CURRENT_LATITUDE);
            // The sequence number and page are captured when the request is sent, because the
            // fields can change before the response arrives.
            final int requestSeq = listRequestSeq;
            final int requestPage = searchPage;
            apiService.searchJobList(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<List<JobInfo>>>(MainJobHunterActivity.getInstance()) {
                @Override
                public void onSuc(Response<BaseCallModel<List<JobInfo>>> response) {
                    // A response belonging to an earlier search is discarded whole, leaving isMax,
                    // the list and the spinner untouched.
                    if (requestSeq != listRequestSeq) {
                        return;
                    }
                    List<JobInfo> dataList = response.body().data;

                    // A short page marks the end of the results. For example, a full page leaves
                    // isMax false, while any smaller count, including zero, sets it true.
                    if (dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT) {
                        isMax = true;
                    }
                    // The page the request was sent for decides whether results are appended or
                    // replace the list, so page 1 clears whatever the adapter held before.
                    if (requestPage > BaseConstant.PAGE_START_INDEX) {
                        jobDataListAdapter.addData(dataList);
                    } else {
                        jobDataListAdapter.setData(dataList);
                    }
                    // An empty first page for the exact position retries once with the parent
                    // position as positionSecondId. Because positionSecondId is nonzero after
                    // that, the retry cannot repeat, and it keeps the same sequence number so its
                    // response is accepted.
                    if (searchPage == BaseConstant.PAGE_START_INDEX && dataList.size() == 0 && positionSecondId == 0) {
                        resetPositionSecondId();
                        initDataList();
                    }
                    rlJobDataListView.hideMoreProgress();
                }

                @Override
                public void onFail(int code, String message) {
                    // Only a failed later page of the current search moves the page back. Example:
                    // page 3 fails, searchPage becomes 2, and the next load-more asks for page 3
                    // again.
                    if (requestSeq == listRequestSeq && requestPage > BaseConstant.PAGE_START_INDEX) {
                        searchPage = requestPage - 1;
                    }
                    loadFail(message);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 重置二级分类
     */
    private void resetPositionSecondId() {
        // The parent position of the selected objective supplies the fallback positionSecondId
        // used in the retry search.
        BasePosition basePosition = BaseDataUtil.getParentPosition(selectPositionId);
        positionSecondId = basePosition.getId();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from objective management reloads the tabs, allowing one server fetch in case
        // the local list is now empty.
        if (REQUEST_MANAGER_OBJECTIVE == requestCode && resultCode == Activity.RESULT_OK) {
            initCareerObjective(true);
        } else if (REQUEST_FILTER_SELECT_CITY == requestCode && resultCode == Activity.RESULT_OK && data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
            BaseCity cityInfo = (BaseCity) data.getSerializableExtra(BaseConstant.RESPONSE_DATA);
            cityId = cityInfo.getId();
            tvFilter2.setText(cityInfo.getName());
            // The area is reset before initCityArea so the new selection points at "全部".
            // initCityArea also discards the area popup, so it is rebuilt for the new city.
            cityAreaId = 0;
            initCityArea();
            initData();
        }
    }

    /**
     * 加载失败
     *
     * @param msg
     */
    private void loadFail(String msg) {
        // Always hides the load-more spinner. A tip appears only for a non-blank message, so the
        // end-of-list call with "" stays silent.
        rlJobDataListView.hideMoreProgress();
        if (StringUtils.isNotBlank(msg)) {
            AppUtils.showTips(msg);
        }
    }
}
