/*
 * Shows the employer's list of job seekers: a row of tabs for the employer's open jobs, four
 * filter popups, a paged list with pull-to-refresh, and an optional ad image. onActivityCreated
 * finds and wires the views, then initFilter sets the default filters and asks the server for the
 * open jobs. When that reply arrives, loadPublishJob builds the tabs and picks a selected job, and
 * initData starts a fresh query from the first page. initDataList sends the page, sort, the
 * selected job's position and city and the filter values; its callback either replaces or appends
 * rows. searchPage, isMax and queryGen are shared by these callbacks, and the filter lists must
 * already hold their default groups before any query runs.
 */
package com.pm.product.zp.ui.boss.fragment;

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
import com.pm.product.zp.base.common.sqlite.util.BossDataUtil;
import com.pm.product.zp.base.common.sqlite.util.ConfigDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.widgets.PmDivItemDecoration;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.DensityUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.BossInfo;
import com.pm.product.zp.model.CareerObjectiveUser;
import com.pm.product.zp.model.JobInfo;
import com.pm.product.zp.model.temp.FilterItem;
import com.pm.product.zp.ui.boss.JobHunterDetailActivity;
import com.pm.product.zp.ui.boss.MainBossActivity;
import com.pm.product.zp.ui.boss.ManagerJobActivity;
import com.pm.product.zp.ui.boss.SearchJobHunterConditionActivity;
import com.pm.product.zp.ui.boss.adapter.JobHunterDataListAdapter;
import com.pm.product.zp.ui.common.popup.FilterDataUtil;
import com.pm.product.zp.ui.common.popup.SelectFilter01PopupWindow;
import com.pm.product.zp.ui.common.popup.SelectFilter02PopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 找人页面
 */
public class JobHunterFragment extends Fragment {

    /**
     * One shared instance is created on the first getInstance call and returned until it is
     * destroyed.
     */
    private static JobHunterFragment instance = null; // 实例

    /**
     * 获取实例
     *
     * @return
     */
    public static JobHunterFragment getInstance() {
        // Creates the fragment only on the first call or after onDestroy has cleared the field;
        // every other call returns the same object, so the selected job, the filters and the
        // popups stay with it.
        if (instance == null) {
            instance = new JobHunterFragment();
        }
        return instance;
    }

    private View root;// 页面根视图
    private LinearLayout llNavMenu; // 顶部菜单基视图
    private PmTextView tvManagerJob; // 管理职位
    private ImageView ivSearch; // 搜索
    private SuperRecyclerView rlJobHunterDataListView; // 列表视图
    private JobHunterDataListAdapter jobHunterDataListAdapter; // 列表适配器
    private RelativeLayout rlFilter1; // 排序筛选
    private PmTextView tvFilter1;
    private RelativeLayout rlFilter2; // 学历筛选
    private RelativeLayout rlFilter3; // 经验筛选
    private RelativeLayout rlFilter4; // 其他筛选
    private ImageView ivAdImg;// 底部广告
    private SelectFilter01PopupWindow filter1PopupWindow = null; // 筛选页面1
    private SelectFilter02PopupWindow filter2PopupWindow = null; // 筛选页面2
    private SelectFilter02PopupWindow filter3PopupWindow = null;
    private SelectFilter02PopupWindow filter4PopupWindow = null;

    /**
     * 管理职位页面的请求码
     */
    private int REQUEST_MANAGER_JOB = 101;

    /**
     * Set when a page comes back shorter than PAGE_LOAD_DATA_COUNT. While it is true, scrolling to
     * the bottom only hides the spinner instead of asking for another page; initData resets it.
     */
    private boolean isMax = false; // 是否最大页
    /**
     * Page of the next request. initData resets it to PAGE_START_INDEX, the load-more handler
     * increments it, and a failed later page steps it back by one.
     */
    private int searchPage = BaseConstant.PAGE_START_INDEX; // 搜索页面
    /**
     * Generation counter: each initData increments it, and each request keeps the value it was
     * sent with. Example: a page 2 request goes out with generation 3, the user then changes the
     * education filter, the counter becomes 4, and the page 2 reply is dropped.
     */
    private int queryGen = 0; // 查询批次
    /**
     * Sent as "sort". Starts at 1 and is replaced by the itemData of the option picked in the
     * first popup.
     */
    private long listSort = 1; // 列表排序
    /**
     * 选中的职位
     **/
    private PmTextView selectPositionView = null;
    /**
     * Job of the selected tab; loadPublishJob treats id 0 as no selection. Its position and city
     * go into every search, and its id goes into the detail screen.
     */
    private JobInfo selectJob = new JobInfo();
    /**
     * initDataList reads these lists at fixed indexes. Education and experience use group 0; the
     * other list uses group 0 for salary, 1 for sex and 2 for job-hunting status. A replacement
     * list must keep that shape.
     */
    private List<FilterItem> educationConditionList = new ArrayList<>(); // 学历要求
    private List<FilterItem> experienceConditionList = new ArrayList<>(); // 工作经验
    private List<FilterItem> otherConditionList = new ArrayList<>(); // 其他要求
    /**
     * Replaced by each job-list reply. If the reply holds null, loadPublishJob swaps in an empty
     * list before building tabs.
     */
    private List<JobInfo> jobList = new ArrayList<>(); // HR的在线职位列表
    private Handler handler = null;
    private ApiService apiService = null;

    public JobHunterFragment() {
        // Each instance builds its own ApiService from the shared Retrofit object returned by
        // AppTools.
        apiService = AppTools.getRetrofit().create(ApiService.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static field only while it still points at this fragment, so destroying an
        // older fragment never drops a newer shared instance.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        root = inflater.inflate(R.layout.fragment_job_hunter, container, false);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        handler = new Handler();

        // initView must run first because every later step uses the views it finds. initFilter
        // comes last: its job-list reply calls initData, which needs the adapter and the list
        // view.
        initView(); // 初始化视图
        initAdBanner(); // 初始化广告
        initViewEvent(); // 初始化事件
        initFilter(); // 初始化筛选条件，职位列表返回后初始化数据
    }

    /**
     * 初始化视图
     */
    private void initView() {
        llNavMenu = (LinearLayout) root.findViewById(R.id.ll_nav_menu);
        tvManagerJob = (PmTextView) root.findViewById(R.id.tv_manager_job);
        ivSearch = (ImageView) root.findViewById(R.id.iv_search);

        // 求职者列表视图
        rlJobHunterDataListView = (SuperRecyclerView) root.findViewById(R.id.rl_job_hunter_data_list);
        // 设置显示的布局
        rlJobHunterDataListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // 设置分隔符
        rlJobHunterDataListView.addItemDecoration(new PmDivItemDecoration(
                getResources().getDimensionPixelOffset(R.dimen.space_px_dp_16), false));
        // The item click passes the selected job's id along with the seeker's record id and user
        // id to the detail screen.
        jobHunterDataListAdapter = new JobHunterDataListAdapter(getContext());
        jobHunterDataListAdapter.setOnItemEventListener(new JobHunterDataListAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(CareerObjectiveUser dataItem) {
                JobHunterDetailActivity.startActivity(getActivity(), selectJob.getId(), dataItem.getId(), dataItem.getUserId());
            }
        });
        rlJobHunterDataListView.setAdapter(jobHunterDataListAdapter);
        // 滚动到底自动加载
        rlJobHunterDataListView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // 延迟后加载下一页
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
        // 下拉刷新监听
        rlJobHunterDataListView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        // 空白点击加载
        rlJobHunterDataListView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });


        rlFilter1 = (RelativeLayout) root.findViewById(R.id.rl_filter_1);
        tvFilter1 = (PmTextView) root.findViewById(R.id.tv_filter_1);
        rlFilter2 = (RelativeLayout) root.findViewById(R.id.rl_filter_2);
        rlFilter3 = (RelativeLayout) root.findViewById(R.id.rl_filter_3);
        rlFilter4 = (RelativeLayout) root.findViewById(R.id.rl_filter_4);

        ivAdImg = (ImageView) root.findViewById(R.id.iv_ad_img);
    }

    /**
     * 初始化广告
     */
    private void initAdBanner() {
        // Only config ad roles 2 and 3 show the banner on this screen. Any other role, or a time
        // window that is empty or does not contain the current time, leaves ivAdImg as the layout
        // defines it.
        long adRole = ConfigDataUtil.getLongValue(BaseConstant.CONFIG_INDEX_AD_ROLE, false);
        if (adRole == 2 || adRole == 3) {
            // 开始时间
            String startTime = ConfigDataUtil.getStringValue(BaseConstant.CONFIG_INDEX_AD_START_TIME, false);
            // 结束时间
            String endTime = ConfigDataUtil.getStringValue(BaseConstant.CONFIG_INDEX_AD_END_TIME, false);
            // 当前时间
            String nowTime = StringUtils.getTimeString();
            // 不为空 且 开始时间 <= 当前时间 <= 结束时间
            if (StringUtils.isNotEmpty(startTime) && StringUtils.isNotEmpty(endTime) && (StringUtils.compare(startTime, nowTime, true) && StringUtils.compare(nowTime, endTime, true))) {
                // 图片地址
                String imgPath = ConfigDataUtil.getStringValue(BaseConstant.CONFIG_INDEX_AD_IMG_PATH, false);
                // 点击跳转HREF
                String linkUrl = ConfigDataUtil.getStringValue(BaseConstant.CONFIG_INDEX_AD_LINK_URL, false);
                // Glide loads the URL produced by convertImgUrl and caches both source and resized
                // images on disk.
                Glide.with(AppUtils.getContext())
                        .load(AppUtils.convertImgUrl(imgPath))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade().into(ivAdImg);
                ivAdImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The intent is started only when some installed activity can handle the
                        // link, so a link nothing can open is ignored instead of raising
                        // ActivityNotFoundException.
                        Uri uri = Uri.parse(linkUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // 验证是否可以打开
                        if (intent.resolveActivity(JobHunterFragment.getInstance().getActivity().getPackageManager())
                                != null) {
                            startActivity(intent);
                        }
                    }
                });
                // Made visible only after the image request and click handler are in place.
                ivAdImg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 初始化事件
     */
    private void initViewEvent() {
        // 管理职位
        tvManagerJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ManagerJobActivity.class);
                // Started for a result with REQUEST_MANAGER_JOB so that onActivityResult can
                // reload the job tabs when the screen returns OK.
                startActivityForResult(intent, REQUEST_MANAGER_JOB);
            }
        });
        // 综合（排序）筛选
        rlFilter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each popup is created on its first tap and kept in its field. Only that first
                // show passes the current selection and the option list; later taps reopen the
                // existing popup.
                if (filter1PopupWindow == null) {
                    filter1PopupWindow = SelectFilter01PopupWindow.getInstance(MainBossActivity.getInstance(),
                            root.findViewById(R.id.v_line), root.findViewById(R.id.v_bg));
                    filter1PopupWindow.setOnEventListener(new SelectFilter01PopupWindow.OnEventListener() {
                        @Override
                        public void onSelect(FilterItem filterItem) {
                            // The picked option's itemData becomes the sort key, its name replaces
                            // the tab label, and the list restarts from page one.
                            listSort = filterItem.getItemData();
                            tvFilter1.setText(filterItem.getItemName());
                            initData();
                        }
                    });
                    filter1PopupWindow.showPopupWindow(new FilterItem(listSort, ""), FilterDataUtil.getFilterSortList());
                } else {
                    filter1PopupWindow.showPopupWindow();
                }
            }
        });
        // 学历筛选
        rlFilter2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filter2PopupWindow == null) {
                    filter2PopupWindow = SelectFilter02PopupWindow.getInstance(MainBossActivity.getInstance(),
                            root.findViewById(R.id.v_line), root.findViewById(R.id.v_bg));
                    filter2PopupWindow.setOnEventListener(new SelectFilter02PopupWindow.OnEventListener() {
                        @Override
                        public void onSelect(List<FilterItem> filterItemList) {
                            // 选择筛选事件
                            educationConditionList = filterItemList;
                            initData();
                        }
                    });
                    List<FilterItem> filterItemList = new ArrayList<>();
                    // The option list holds a single group from getFilterEducation(false). The
                    // initial selection in initFilter uses getFilterEducation(true).
                    filterItemList.add(FilterDataUtil.getFilterEducation(false));
                    filter2PopupWindow.showPopupWindow(educationConditionList, filterItemList);
                } else {
                    filter2PopupWindow.showPopupWindow();
                }
            }
        });
        // 经验筛选
        rlFilter3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filter3PopupWindow == null) {
                    filter3PopupWindow = SelectFilter02PopupWindow.getInstance(MainBossActivity.getInstance(),
                            root.findViewById(R.id.v_line), root.findViewById(R.id.v_bg));
                    filter3PopupWindow.setOnEventListener(new SelectFilter02PopupWindow.OnEventListener() {
                        @Override
                        public void onSelect(List<FilterItem> filterItemList) {
                            // 选择筛选事件
                            experienceConditionList = filterItemList;
                            initData();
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
        // 更多筛选
        rlFilter4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filter4PopupWindow == null) {
                    filter4PopupWindow = SelectFilter02PopupWindow.getInstance(MainBossActivity.getInstance(),
                            root.findViewById(R.id.v_line), root.findViewById(R.id.v_bg));
                    filter4PopupWindow.setOnEventListener(new SelectFilter02PopupWindow.OnEventListener() {
                        @Override
                        public void onSelect(List<FilterItem> filterItemList) {
                            // 选择筛选事件
                            otherConditionList = filterItemList;
                            initData();
                        }
                    });
                    filter4PopupWindow.showPopupWindow(otherConditionList, FilterDataUtil.getFilterBossSearchOtherConditionList());
                } else {
                    filter4PopupWindow.showPopupWindow();
                }
            }
        });
        // 搜索事件
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchJobHunterConditionActivity.startActivity(getActivity());
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Resets paging and bumps the generation before sending, so any reply still in flight for
        // the previous query is ignored.
        searchPage = BaseConstant.PAGE_START_INDEX;
        isMax = false;
        queryGen++;
        initDataList();
    }

    /**
     * 初始化筛选条件
     */
    private void initFilter() {
        // 筛选条件
        listSort = 1; // 排序
        // The job list loads asynchronously; the first page is requested once it has selected a job.
        initPublishJob(); // 职位
        // These defaults are set in the same call right after the job request is only queued, so
        // they are in place when the reply's initData reads them.
        educationConditionList.clear();
        educationConditionList.add(FilterDataUtil.getFilterEducation(true)); // 学历
        experienceConditionList.clear();
        experienceConditionList.add(FilterDataUtil.getFilterExperience(true)); // 经验
        // The other-conditions list is replaced rather than cleared. It must hold at least three
        // groups, because initDataList reads indexes 0, 1 and 2.
        otherConditionList = FilterDataUtil.getDefaultFilterBossSearchConditionList(); // 其他
    }

    /**
     * 初始化当前HR的在线职位列表（头部选项卡使用）
     */
    private void initPublishJob() {
        // Asks for this user's jobs with the open status; AppTools signs the parameter map before
        // sending.
        HashMap<String, Object> params = AppTools.getDefaultParams();
        params.put("userId", ACacheUtils.getUserId());
        params.put("status", JobInfo.JOB_STATUS_OPEN_YES); // 上线
        apiService.getPublishJobList(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<List<JobInfo>>>(MainBossActivity.getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<JobInfo>>> response) {
                jobList = response.body().data;// 数据集合
                // 更新工作数据
                try {
                    // The online job count is written to the stored employer record. Any exception
                    // there is caught, so the tabs and list still load.
                    BossInfo bossInfo = BossDataUtil.getBossInfo();
                    bossInfo.setOnlineJobCount(jobList.size());
                    BossDataUtil.saveBoss(bossInfo);
                } catch (Exception ex) {
                }
                // Tabs are built before the query because loadPublishJob may change selectJob,
                // whose position and city initDataList sends.
                loadPublishJob();
                initData();
            }
        });
    }

    private void loadPublishJob() {
        try {
            if (jobList == null) {
                jobList = new ArrayList<>();
            }
            // Tabs are rebuilt from scratch on each job-list reply, including after a return from
            // the job manager.
            llNavMenu.removeAllViews();
            boolean selectFound = false;
            // The previous selection is kept only if its id is still in the new list. Example:
            // selected id 7 and new ids 3 and 9; selectJob is reset, and the loop below then
            // selects job 3.
            for (JobInfo job : jobList) {
                if (job.getId() == selectJob.getId()) {
                    selectFound = true;
                }
            }
            if (!selectFound) {
                selectJob = new JobInfo();
            }
            // 选项卡点击事件
            View.OnClickListener clickItem = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JobInfo dataItem = (JobInfo) v.getTag();
                    // Tapping the tab already selected does nothing. Otherwise the old tab gets
                    // the small size and pale color, the new one gets the large size and white,
                    // and the query restarts.
                    if (selectJob.getId() != dataItem.getId()) {
                        selectJob = dataItem; // 设置职位
                        selectPositionView.setTextSize(DensityUtils.px2sp(getResources().getDimension(R.dimen.space_px_sp_28)));
                        selectPositionView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorD4F0EF));
                        selectPositionView = (PmTextView) v;
                        selectPositionView.setTextSize(DensityUtils.px2sp(getResources().getDimension(R.dimen.space_px_sp_40)));
                        selectPositionView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                        initData();
                    }
                }
            };
            // One LayoutParams object is shared by every tab: each tab is as wide as its text and
            // as tall as the menu row.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            for (JobInfo dataItem : jobList) {
                try {
                    PmTextView itemView = new PmTextView(getActivity());
                    // loadPublishJob treats id 0 as no selection, so the first job in the list
                    // becomes selected only when nothing is chosen or the chosen job is gone.
                    if (selectJob.getId() == 0) {
                        selectJob = dataItem;
                        selectPositionView = itemView;
                    }
                    // Horizontal padding only, so the tab text stays centred vertically in the
                    // full-height row.
                    itemView.setPadding(getResources().getDimensionPixelSize(R.dimen.space_px_dp_21), 0, getResources().getDimensionPixelSize(R.dimen.space_px_dp_21), 0);
                    itemView.setGravity(Gravity.CENTER);
                    itemView.setText(dataItem.getPositionName());
                    itemView.setOnClickListener(clickItem);
                    itemView.setClickable(true);

                    itemView.setTag(dataItem);
                    // A tab is drawn in the selected style when its id matches selectJob, whether
                    // that match was kept from before or just assigned above.
                    if (selectJob.getId() == dataItem.getId()) {
                        itemView.setTextSize(DensityUtils.px2sp(getResources().getDimension(R.dimen.space_px_sp_40)));
                        itemView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    } else {
                        itemView.setTextSize(DensityUtils.px2sp(getResources().getDimension(R.dimen.space_px_sp_28)));
                        itemView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorD4F0EF));
                    }
                    itemView.setLayoutParams(layoutParams);
                    llNavMenu.addView(itemView);
                } catch (Exception e) {
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * 初始化数据列表
     */
    private void initDataList() {
        HashMap<String, Object> params = AppTools.getDefaultParams();
        // Generation and page are captured when the request is sent, because both fields can
        // change before the reply arrives.
        final int requestGen = queryGen;
        final int requestPage = searchPage;
        params.put("page", searchPage); // 页码
        params.put("sort", listSort); // 排序
        // Position and city come from the selected job tab, not from a filter popup.
        params.put("positionId", selectJob.getPositionId());
        params.put("cityId", selectJob.getCityId());
        // 学历
        params.put("educationIds", FilterDataUtil.filterIds(educationConditionList.get(0).getSubList()));
        // 经验
        params.put("minExperience", experienceConditionList.get(0).getSubList().get(0).getMinData());
        params.put("maxExperience", experienceConditionList.get(0).getSubList().get(0).getMaxData());
        // 其他
        params.put("minSalary", otherConditionList.get(0).getSubList().get(0).getMinData());
        params.put("maxSalary", otherConditionList.get(0).getSubList().get(0).getMaxData());
        // Sex is the itemData of the first sub item in group 1; job-hunting status is the ids of
        // every sub item in group 2.
        params.put("sex", otherConditionList.get(1).getSubList().get(0).getItemData());
        params.put("jobSearchingStatus", FilterDataUtil.filterIds(otherConditionList.get(2).getSubList())); // 求职状态

        params.put("antistop", "");
        apiService.searchCareerObjectiveUserList(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<List<CareerObjectiveUser>>>(MainBossActivity.getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<CareerObjectiveUser>>> response) {
                List<CareerObjectiveUser> dataList = response.body().data;// 数据集合
                // A reply from an older generation returns before touching isMax, the rows or the
                // spinner.
                if (requestGen != queryGen) {
                    return;
                }
                // Any page shorter than PAGE_LOAD_DATA_COUNT, including an empty one, marks the
                // end of the results for this query.
                if (dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT) {
                    isMax = true;
                }
                // Pages after the start index append to the rows already shown; the first page
                // replaces them.
                if (requestPage > BaseConstant.PAGE_START_INDEX) {
                    // 加载更多
                    jobHunterDataListAdapter.addData(dataList);
                } else {
                    // 第一次加载
                    jobHunterDataListAdapter.setData(dataList);
                }
                rlJobHunterDataListView.hideMoreProgress();
            }

            @Override
            public void onFail(int code, String message) {
                // A failed request keeps the rows already shown. Only the spinner is hidden, the
                // page counter stepped back and the message shown.
                if (requestGen == queryGen && requestPage > BaseConstant.PAGE_START_INDEX) {
                    // Example: page 3 fails, so searchPage goes back to 2 and the next scroll asks
                    // for page 3 again. A stale reply, or a failure on the first page, leaves the
                    // counter unchanged.
                    searchPage = requestPage - 1;
                }
                loadFail(message);
            }
        });
    }

    /**
     * 管理职位返回
     *
     * @param requestCode 请求码
     * @param resultCode  响应码
     * @param data        回调Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the job manager reloads the tabs and, after them, the list.
        if (REQUEST_MANAGER_JOB == requestCode && resultCode == Activity.RESULT_OK) {
            // 更新发布职位列表
            initPublishJob();
        }
    }

    /**
     * 加载失败
     *
     * @param msg 提示消息
     */
    private void loadFail(String msg) {
        // Called both for request failures and for load-more at the end of the results, so it
        // always stops the spinner. A tip is shown only for a non-blank message.
        rlJobHunterDataListView.hideMoreProgress();
        if (StringUtils.isNotBlank(msg)) {
            AppUtils.showTips(msg);
        }
    }
}
