/*
 * Shows one company's detail page. It reads a company id from the launch extras, fetches the
 * company detail from the API, and fills the header, the image, product and executive carousels,
 * the address rows and the website, plus a second tab that lists the company's jobs. The job list
 * is paged: the filter popups and the scroll-to-bottom check set searchPage and the filter fields,
 * then call initHotJobData, whose callback appends rows through loadHotJob. jobFilterVersion drops
 * responses for superseded filter choices, and isMax stops further paging. A scroll listener moves
 * the tab bar between its in-page slot and a floating slot, and other handlers toggle the
 * interested state and open a report-type picker.
 */
package com.pm.product.zp.ui.jobhunter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.amap.AMapUtils;
import com.pm.product.zp.base.common.cycleviewpager.CycleViewPager;
import com.pm.product.zp.base.common.glide.GlideCircleTransform;
import com.pm.product.zp.base.common.glide.GlideRoundTransform;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.BaseDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmScrollView;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.DensityUtils;
import com.pm.product.zp.base.utils.DrawableUtils;
import com.pm.product.zp.base.utils.ImageUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.BaseReportContent;
import com.pm.product.zp.model.CompanyAddressInfo;
import com.pm.product.zp.model.CompanyDataDetail;
import com.pm.product.zp.model.CompanyExecutivesInfo;
import com.pm.product.zp.model.CompanyImageInfo;
import com.pm.product.zp.model.CompanyInfo;
import com.pm.product.zp.model.CompanyJobCity;
import com.pm.product.zp.model.CompanyJobPositionType;
import com.pm.product.zp.model.CompanyProductInfo;
import com.pm.product.zp.model.InterestedCompanyRecord;
import com.pm.product.zp.model.JobInfo;
import com.pm.product.zp.model.MapAddressInfo;
import com.pm.product.zp.model.picker.ReportBean;
import com.pm.product.zp.model.temp.FilterItem;
import com.pm.product.zp.ui.common.MapActivity;
import com.pm.product.zp.ui.common.ReportActivity;
import com.pm.product.zp.ui.common.popup.CompanyExecutivesViewPopupWindow;
import com.pm.product.zp.ui.common.popup.CompanyProductViewPopupWindow;
import com.pm.product.zp.ui.common.popup.FilterDataUtil;
import com.pm.product.zp.ui.common.popup.SelectFilter01PopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class CompanyDetailActivity extends AppBaseActivity {
    /**
     * Set in initView and used as the Context for popups, Glide transforms and activity starts. It
     * holds the most recently created or resumed instance and is null until one exists or once
     * that one is destroyed.
     */
    private static CompanyDetailActivity instance = null;
    /**
     * Key of the long extra that startActivity writes and initParms reads back, so both sides must
     * use this same key.
     */
    private static String COMPANY_ID = "companyId";
    /**
     * Stays 0 when the launch extras carry no id, and initPageData then still requests the detail
     * with id 0.
     */
    private long companyId = 0;


    private ApiService apiService = null;
    /**
     * Top of llMenu inside its parent, read in onWindowFocusChanged. The scroll listener compares
     * the scroll y with it to decide whether the tab bar floats. While it is still 0, every scroll
     * event takes the floating branch.
     */
    private int topNavOffset = 0;
    private PmTextView tvTitle = null;
    private ImageView ivInterested = null;
    private ImageView ivShare = null;
    private ImageView ivReport = null;
    private PmScrollView psvCompanyDetail = null;
    /**
     * In-page slot for the tab bar. rlMenuContent is moved between this and llFloatMenu, so it has
     * one parent at a time.
     */
    private LinearLayout llMenu = null;
    private LinearLayout llFloatMenu = null;
    private RelativeLayout rlMenuContent = null;
    private PmTextView tvMenuCompany = null;
    private PmTextView tvMenuJob = null;

    private ImageView ivCompanyLogo = null;
    private PmTextView tvCompanySortName = null;
    private PmTextView tvCompanyInfo = null;


    private LinearLayout llCompanyInfo = null;
    private LinearLayout llCompanyImage = null;
    private CycleViewPager cvCompanyImage = null;
    private LinearLayout llCompanyProfile = null;
    private PmTextView tvCompanyProfile = null;
    private LinearLayout llCompanyProduct = null;
    private CycleViewPager cvCompanyProduct = null;
    private LinearLayout llCompanyExecutives = null;
    private CycleViewPager cvCompanyExecutives = null;
    private LinearLayout llCompanyAddress = null;
    private LinearLayout llCompanyAddressList = null;
    private LinearLayout llCompanyWebsite = null;
    private PmTextView tvCompanyWebsite = null;
    private RelativeLayout rlHotJob = null;
    private RelativeLayout rlFilter1 = null;
    private PmTextView tvFilter1 = null;
    private RelativeLayout rlFilter2 = null;
    private PmTextView tvFilter2 = null;
    private RelativeLayout rlFilter3 = null;
    private PmTextView tvFilter3 = null;
    private RelativeLayout rlFilter4 = null;
    private PmTextView tvFilter4 = null;
    private LinearLayout llHotJobList = null;


    /**
     * Report reasons from local base data, filled in initData before setPicker receives the list.
     * The picker's first-column index is used directly as an index into this list, so its order
     * must match what the picker shows.
     */
    private ArrayList<ReportBean> reportBeanArrayList = new ArrayList<ReportBean>();
    //职位 filter
    private long positionId = 0;
    /**
     * City id chosen in filter 2, sent as cityId. It starts at 0 like positionId.
     */
    private long cityId = 0;
    /**
     * Kept as a whole item because initHotJobData sends both its min and max bounds. It is set in
     * initData, so it is non-null before any job request can be made.
     */
    private FilterItem experienceFilter = null;
    private FilterItem salaryFilter = null;

    //职位分类
    private List<FilterItem> filterPositionList = new ArrayList<FilterItem>();
    /**
     * Starts with the id-0 entry added in initData, and cities from the detail response are
     * appended after it in loadPageData.
     */
    private List<FilterItem> filterCityList = new ArrayList<FilterItem>();
    /**
     * Each filter popup is created on the first tap of its filter and reused afterwards. Reuse
     * calls the no-argument showPopupWindow, so the list and selection passed on that first tap
     * are the ones it was given.
     */
    private SelectFilter01PopupWindow filter1PopupWindow = null;
    private SelectFilter01PopupWindow filter2PopupWindow = null;
    private SelectFilter01PopupWindow filter3PopupWindow = null;
    private SelectFilter01PopupWindow filter4PopupWindow = null;
    /**
     * Built in initEvent and shown by the report icon. The confirm button calls returnData, which
     * leads to onOptionsSelect.
     */
    private OptionsPickerView pvReport = null;

    /**
     * Id of the last job row appended by loadHotJob.
     */
    private long lastDataId = 0;
    /**
     * Set true when a page comes back shorter than PAGE_LOAD_DATA_COUNT. It blocks bottom-scroll
     * paging and the first load on the job tab, and it changes again only when a later response
     * for the current filters arrives.
     */
    private boolean isMax = false;
    /**
     * Page number of the latest job request. It is reset to PAGE_START_INDEX on a filter change,
     * raised by the bottom-scroll check, and lowered again when a later page fails.
     */
    private int searchPage = BaseConstant.PAGE_START_INDEX;
    /**
     * Raised each time a first-page request is sent, and every request captures the value at send
     * time. For example, after choosing city A (version 3) and then city B (version 4), a late
     * reply for A carries 3, which no longer matches 4, so it is ignored.
     */
    private int jobFilterVersion = 0;

    /**
     * Null until the detail response arrives. companyInterested and the floating-title update both
     * check it before use.
     */
    private CompanyDataDetail companyDataDetail = null;


    /**
     * Created in initView on the thread that runs initView, and used to post the interested-icon
     * updates.
     */
    private Handler handler = null;

    /**
     * Returns whichever instance last ran initView or onResume, or null once that instance is
     * destroyed.
     */
    public static CompanyDetailActivity getInstance() {
        return instance;
    }

    /**
     * Launch helper that passes the company id under COMPANY_ID for initParms to read.
     */
    public static void startActivity(Activity baseActivity, long companyId) {
        Intent intent = new Intent(baseActivity, CompanyDetailActivity.class);
        intent.putExtra(CompanyDetailActivity.COMPANY_ID, companyId);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // The id is read only when the key is present, otherwise companyId keeps its default of 0.
        if (parms != null && parms.containsKey(CompanyDetailActivity.COMPANY_ID)) {
            this.companyId = parms.getLong(CompanyDetailActivity.COMPANY_ID);
        }
        // initPageData, which runs from initView, dereferences apiService, so this must run before
        // initView.
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this, false, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_company_detail;
    }

    @Override
    public void initView(final View view) {
        // Set first because initView's helpers, the Glide transforms and the listeners all pass
        // getInstance() as their Context.
        instance = this;
        handler = new Handler();
        // Views must be looked up before initData issues the detail request, whose callback writes
        // into them, and before initEvent attaches listeners to them.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Points the shared instance back at this screen when it returns to the foreground, for
        // example after another detail screen stacked on top is finished.
        instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only when it still refers to this screen, so destroying an older screen does not
        // null out a newer one's reference.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Read here because getTop returns 0 before layout has run. It is re-read on each
            // focus gain, such as after a popup closes.
            topNavOffset = llMenu.getTop();
        }
    }

    /**
     * Binds the views. The three carousels are fragments, so they come from the support fragment
     * manager rather than findViewById, and the four filter labels get their default captions.
     */
    private void initView() {
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        ivInterested = (ImageView) findViewById(R.id.iv_interested);
        ivReport = (ImageView) findViewById(R.id.iv_report);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        // The share icon is hidden, so its empty click handler is never reached.
        ivShare.setVisibility(View.GONE);
        psvCompanyDetail = (PmScrollView) findViewById(R.id.psv_company_detail);

        ivCompanyLogo = (ImageView) findViewById(R.id.iv_company_logo);
        tvCompanySortName = (PmTextView) findViewById(R.id.tv_company_sort_name);
        tvCompanyInfo = (PmTextView) findViewById(R.id.tv_company_info);

        llMenu = (LinearLayout) findViewById(R.id.ll_menu);
        llFloatMenu = (LinearLayout) findViewById(R.id.ll_float_menu);
        rlMenuContent = (RelativeLayout) findViewById(R.id.rl_menu_content);
        tvMenuCompany = (PmTextView) findViewById(R.id.tv_menu_company);
        tvMenuJob = (PmTextView) findViewById(R.id.tv_menu_job);

        llCompanyInfo = (LinearLayout) findViewById(R.id.ll_company_info);
        llCompanyImage = (LinearLayout) findViewById(R.id.ll_company_image);
        cvCompanyImage = (CycleViewPager) getSupportFragmentManager().findFragmentById(R.id.cv_company_image);
        llCompanyProfile = (LinearLayout) findViewById(R.id.ll_company_profile);
        tvCompanyProfile = (PmTextView) findViewById(R.id.tv_company_profile);
        llCompanyProduct = (LinearLayout) findViewById(R.id.ll_company_product);
        cvCompanyProduct = (CycleViewPager) getSupportFragmentManager().findFragmentById(R.id.cv_company_product);
        llCompanyExecutives = (LinearLayout) findViewById(R.id.ll_company_executives);
        cvCompanyExecutives = (CycleViewPager) getSupportFragmentManager().findFragmentById(R.id.cv_company_executives);
        llCompanyAddress = (LinearLayout) findViewById(R.id.ll_company_address);
        llCompanyAddressList = (LinearLayout) findViewById(R.id.ll_company_address_list);
        llCompanyWebsite = (LinearLayout) findViewById(R.id.ll_company_website);
        tvCompanyWebsite = (PmTextView) findViewById(R.id.tv_company_website);
        rlHotJob = (RelativeLayout) findViewById(R.id.rl_hot_job);
        rlFilter1 = (RelativeLayout) findViewById(R.id.rl_filter_1);
        tvFilter1 = (PmTextView) findViewById(R.id.tv_filter_1);
        tvFilter1.setText("推荐职位");
        rlFilter2 = (RelativeLayout) findViewById(R.id.rl_filter_2);
        tvFilter2 = (PmTextView) findViewById(R.id.tv_filter_2);
        tvFilter2.setText("城市");
        rlFilter3 = (RelativeLayout) findViewById(R.id.rl_filter_3);
        tvFilter3 = (PmTextView) findViewById(R.id.tv_filter_3);
        tvFilter3.setText("经验");
        rlFilter4 = (RelativeLayout) findViewById(R.id.rl_filter_4);
        tvFilter4 = (PmTextView) findViewById(R.id.tv_filter_4);
        tvFilter4.setText("薪资");
        llHotJobList = (LinearLayout) findViewById(R.id.ll_hot_job_list);


    }


    private void initData() {
        // Any exception while reading report reasons is swallowed, which leaves the picker with
        // whatever entries were added before the failure, possibly none.
        try {
            List<BaseReportContent> dataList = BaseDataUtil.getReportContentList();
            for (BaseReportContent data : dataList) {
                reportBeanArrayList.add(new ReportBean(data.getId(), data.getName()));
            }
        } catch (Exception ex) {

        }
        // The id-0 entries are added first so they stay at the top after loadPageData appends the
        // server's position types and cities.
        filterPositionList.add(new FilterItem(0L, "全部"));
        filterCityList.add(new FilterItem(0L, "全部"));
        // Experience and salary start as id-0 items. initHotJobData reads their min and max, so
        // they must be set before the first job request.
        experienceFilter = new FilterItem(0L, "全部");
        salaryFilter = new FilterItem(0L, "全部");

        // Sends the detail request last, after the filter lists are seeded, because its callback
        // appends to those lists.
        initPageData();
    }

    private void initEvent() {
        ivInterested.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                companyInterested();
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        ivReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvReport.show();
            }
        });

        // Company tab: highlights this label, shows the company info section and hides the job
        // section. The job tab below does the reverse.
        tvMenuCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvMenuCompany.setTextColor(ContextCompat.getColor(CompanyDetailActivity.getInstance(), R.color.color484848));
                tvMenuCompany.setBackgroundResource(R.drawable.bg_border_bottom4_1dcb93);
                llCompanyInfo.setVisibility(View.VISIBLE);
                tvMenuJob.setTextColor(ContextCompat.getColor(CompanyDetailActivity.getInstance(), R.color.color999999));
                tvMenuJob.setBackground(null);
                rlHotJob.setVisibility(View.GONE);
            }
        });
        tvMenuJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvMenuJob.setTextColor(ContextCompat.getColor(CompanyDetailActivity.getInstance(), R.color.color484848));
                tvMenuJob.setBackgroundResource(R.drawable.bg_border_bottom4_1dcb93);
                rlHotJob.setVisibility(View.VISIBLE);
                tvMenuCompany.setTextColor(ContextCompat.getColor(CompanyDetailActivity.getInstance(), R.color.color999999));
                tvMenuCompany.setBackground(null);
                llCompanyInfo.setVisibility(View.GONE);
                // Loads the first page only when the list is empty and paging has not ended, so
                // switching tabs back and forth does not refetch. If the first page came back with
                // 0 rows, 0 is less than PAGE_LOAD_DATA_COUNT, so isMax is true and no refetch
                // happens.
                if (llHotJobList.getChildCount() == 0 && !isMax) {
                    searchPage = BaseConstant.PAGE_START_INDEX;
                    initHotJobData();
                }
            }
        });

        rlFilter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first tap, creates the popup anchored to the v_line and v_bg views and
                // opens it with the current positionId and the position list. A selection stores
                // the id, shows its name on the label and restarts paging from the first page.
                if (filter1PopupWindow == null) {
                    filter1PopupWindow = SelectFilter01PopupWindow.getInstance(CompanyDetailActivity.getInstance(), findViewById(R.id.v_line), findViewById(R.id.v_bg));
                    filter1PopupWindow.setOnEventListener(new SelectFilter01PopupWindow.OnEventListener() {
                        @Override
                        public void onSelect(FilterItem filterItem) {
                            positionId = filterItem.getItemData();
                            tvFilter1.setText(filterItem.getItemName());
                            searchPage = BaseConstant.PAGE_START_INDEX;
                            initHotJobData();
                        }
                    });
                    filter1PopupWindow.showPopupWindow(new FilterItem(positionId, ""), filterPositionList);
                } else {
                    // A reused popup is shown without arguments, keeping the list and selection it
                    // already holds.
                    filter1PopupWindow.showPopupWindow();
                }
            }
        });
        rlFilter2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filter2PopupWindow == null) {
                    filter2PopupWindow = SelectFilter01PopupWindow.getInstance(CompanyDetailActivity.getInstance(), findViewById(R.id.v_line), findViewById(R.id.v_bg));
                    filter2PopupWindow.setOnEventListener(new SelectFilter01PopupWindow.OnEventListener() {
                        @Override
                        public void onSelect(FilterItem filterItem) {
                            cityId = filterItem.getItemData();
                            tvFilter2.setText(filterItem.getItemName());
                            searchPage = BaseConstant.PAGE_START_INDEX;
                            initHotJobData();
                        }
                    });
                    // Opens with the city list as it stands at the first tap, so it holds only the
                    // id-0 entry if the detail response has not arrived yet.
                    filter2PopupWindow.showPopupWindow(new FilterItem(cityId, ""), filterCityList);
                } else {
                    filter2PopupWindow.showPopupWindow();
                }
            }
        });
        rlFilter3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filter3PopupWindow == null) {
                    filter3PopupWindow = SelectFilter01PopupWindow.getInstance(CompanyDetailActivity.getInstance(), findViewById(R.id.v_line), findViewById(R.id.v_bg));
                    filter3PopupWindow.setOnEventListener(new SelectFilter01PopupWindow.OnEventListener() {
                        @Override
                        public void onSelect(FilterItem filterItem) {
                            // Stores the whole item, because its min and max experience bounds go
                            // into the request.
                            experienceFilter = filterItem;
                            tvFilter3.setText(filterItem.getItemName());
                            searchPage = BaseConstant.PAGE_START_INDEX;
                            initHotJobData();
                        }
                    });
                    // The experience options come from FilterDataUtil, and the stored
                    // experienceFilter is passed as the current selection.
                    filter3PopupWindow.showPopupWindow(experienceFilter, FilterDataUtil.getFilterExperience(false).getSubList());
                } else {
                    filter3PopupWindow.showPopupWindow();
                }
            }
        });

        rlFilter4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filter4PopupWindow == null) {
                    filter4PopupWindow = SelectFilter01PopupWindow.getInstance(CompanyDetailActivity.getInstance(), findViewById(R.id.v_line), findViewById(R.id.v_bg));
                    filter4PopupWindow.setOnEventListener(new SelectFilter01PopupWindow.OnEventListener() {
                        @Override
                        public void onSelect(FilterItem filterItem) {
                            salaryFilter = filterItem;
                            tvFilter4.setText(filterItem.getItemName());
                            searchPage = BaseConstant.PAGE_START_INDEX;
                            initHotJobData();
                        }
                    });
                    // Same pattern as filter 3, using the salary expectation options and the
                    // stored salaryFilter.
                    filter4PopupWindow.showPopupWindow(salaryFilter, FilterDataUtil.getFilterSalaryExpectation(false).getSubList());
                } else {
                    filter4PopupWindow.showPopupWindow();
                }
            }
        });

        psvCompanyDetail.setScrollViewListener(new PmScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(PmScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Once the scroll passes the tab bar's original top, its content moves into the
                // floating container. The parent checks make each move happen once per crossing,
                // and they are needed because addView on a view that still has a parent throws.
                if (y >= topNavOffset) {
                    if (rlMenuContent.getParent() != llFloatMenu) {
                        llMenu.removeView(rlMenuContent);
                        llFloatMenu.addView(rlMenuContent);
                        llFloatMenu.setVisibility(View.VISIBLE);
                        if (companyDataDetail != null) {
                            // While the bar floats, the title shows the company's short name, and
                            // it is cleared when the bar returns to the page.
                            tvTitle.setText(companyDataDetail.getCompanyInfo().getSortName());
                        }
                    }
                } else {
                    if (rlMenuContent.getParent() != llMenu) {
                        llFloatMenu.removeView(rlMenuContent);
                        llMenu.addView(rlMenuContent);
                        llFloatMenu.setVisibility(View.GONE);
                        tvTitle.setText("");
                    }
                }
                // Bottom test: scrollY plus the visible height minus padding equals the content
                // height. For example, 1200 + 800 - 0 - 0 = 2000 matches a 2000-pixel child. The
                // test uses exact equality and loads the next page only while the job tab is
                // visible and isMax is false.
                if ((scrollView.getScrollY() + scrollView.getHeight() - scrollView.getPaddingTop() - scrollView.getPaddingBottom() == scrollView.getChildAt(0).getHeight())
                        && rlHotJob.getVisibility() == View.VISIBLE && !isMax) {
                    //底部
                    searchPage++;
                    initHotJobData();
                }
            }
        });

        //举报类型
        pvReport = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                ReportBean reportBean = reportBeanArrayList.get(options1);
                // options1 is the chosen row in the single-column picker and indexes
                // reportBeanArrayList directly. The report screen gets the company object type,
                // this companyId and the reason id.
                ReportActivity.startActivity(CompanyDetailActivity.getInstance(), BaseConstant.REPORT_OBJECT_COMPANY, companyId, reportBean.getId());
            }
        })
                .setTextColorCenter(0xFF333333)
                .setTextColorOut(0xFFADADAD)
                .setDividerColor(0xFFCCCCCC)
                .setContentTextSize(24)
                .setLabels("", "", "")
                .setLineSpacingMultiplier(1.8F)
                .setLayoutRes(R.layout.pickerview_selector, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // Custom picker layout: confirm calls returnData, which fires
                        // onOptionsSelect, and then dismisses. Cancel only dismisses, so no report
                        // screen opens.
                        final ImageView tvSubmit = (ImageView) v.findViewById(R.id.iv_sure);
                        final ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        final PmTextView tvTitle = (PmTextView) v.findViewById(R.id.tv_title);
                        tvTitle.setText("举报类型");
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvReport.returnData();
                                pvReport.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvReport.dismiss();
                            }
                        });
                    }
                }).build();
        // Gets the list after initData has filled it. An empty list leaves the picker with no
        // choices.
        pvReport.setPicker(reportBeanArrayList);

    }

    private void initPageData() {
        // The detail request sends only the default params plus id, signed by AppTools. Failures
        // are left to PmCallback's default handling.
        HashMap<String, Object> params = getDefaultParams();
        params.put("id", companyId);
        apiService.getCompanyDetail(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<CompanyDataDetail>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<CompanyDataDetail>> response) {
                // loadPageData dereferences this result, so it expects a non-null body and data.
                companyDataDetail = response.body().data;
                loadPageData();
            }
        });
    }


    /**
     * Renders the detail. Each optional section is shown only when its list is non-null and
     * non-empty, or its text is not blank, and is hidden otherwise. It then appends the job filter
     * choices.
     */
    private void loadPageData() {
        final CompanyInfo companyInfo = companyDataDetail.getCompanyInfo();
        // The icon mirrors the collect flag, which companyInterested later reads to choose between
        // the add and cancel calls.
        if (companyDataDetail.isCollect()) {
            ivInterested.setImageResource(R.drawable.icon_interested_yes);
        } else {
            ivInterested.setImageResource(R.drawable.icon_interested_no);
        }
        // Logo pipeline: centre-crop, then rounded corners of the space_px_dp_12 dimension, with a
        // default logo on error.
        Glide.with(AppUtils.getContext())
                .load(AppUtils.convertImgUrl(companyInfo.getLogo()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_default_company_logo)
                .transform(new BitmapTransformation[]{new CenterCrop(CompanyDetailActivity.getInstance()), new GlideRoundTransform(CompanyDetailActivity.getInstance(), getResources().getDimensionPixelOffset(R.dimen.space_px_dp_12))})
                .crossFade().into(ivCompanyLogo);
        tvCompanySortName.setText(companyInfo.getSortName());
        // Joins financing stage, company scale and industry with " · "; a null part would print as
        // the text null.
        tvCompanyInfo.setText(companyInfo.getFinancingStageName() + " · " + companyInfo.getCompanyScaleName() + " · " + companyInfo.getIndustryName());


        List<CompanyImageInfo> companyImageInfoList = companyDataDetail.getCompanyImageList();
        if (companyImageInfoList != null && companyImageInfoList.size() > 0) {
            llCompanyImage.setVisibility(View.VISIBLE);
            loadCompanyImage(companyImageInfoList);
        } else {
            llCompanyImage.setVisibility(View.GONE);
        }

        if (StringUtils.isNotBlank(companyInfo.getProfile())) {
            llCompanyProfile.setVisibility(View.VISIBLE);
            tvCompanyProfile.setText(companyInfo.getProfile());
        } else {
            llCompanyProfile.setVisibility(View.GONE);
        }

        List<CompanyProductInfo> companyProductList = companyDataDetail.getCompanyProductList();
        if (companyProductList != null && companyProductList.size() > 0) {
            llCompanyProduct.setVisibility(View.VISIBLE);
            loadCompanyProduct(companyProductList);
        } else {
            llCompanyProduct.setVisibility(View.GONE);
        }
        List<CompanyExecutivesInfo> companyExecutivesList = companyDataDetail.getCompanyExecutivesList();
        if (companyExecutivesList != null && companyExecutivesList.size() > 0) {
            llCompanyExecutives.setVisibility(View.VISIBLE);
            loadCompanyExecutives(companyExecutivesList);
        } else {
            llCompanyExecutives.setVisibility(View.GONE);
        }
        List<CompanyAddressInfo> companyAddressList = companyDataDetail.getCompanyAddressList();
        if (companyAddressList != null && companyAddressList.size() > 0) {
            llCompanyAddress.setVisibility(View.VISIBLE);
            loadCompanyAddress(companyAddressList);
        } else {
            llCompanyAddress.setVisibility(View.GONE);
        }

        if (StringUtils.isNotBlank(companyInfo.getWebsite())) {
            llCompanyWebsite.setVisibility(View.VISIBLE);

            tvCompanyWebsite.setText(companyInfo.getWebsite());
        } else {
            llCompanyWebsite.setVisibility(View.GONE);
        }

        // The job tab label carries the company's job count in brackets.
        tvMenuJob.setText("热招职位 (" + companyDataDetail.getJobCount() + ")");

        List<CompanyJobPositionType> positionTypeList = companyDataDetail.getPositionTypeList();
        if (positionTypeList != null) {
            // Appended after the seeded id-0 entry, so server entries come second onward in the
            // filter 1 popup.
            for (CompanyJobPositionType jobPosition : positionTypeList) {
                filterPositionList.add(new FilterItem(jobPosition.getpId(), jobPosition.getpName()));
            }
        }
        List<CompanyJobCity> cityList = companyDataDetail.getCityList();
        if (cityList != null) {
            for (CompanyJobCity jobCity : cityList) {
                filterCityList.add(new FilterItem(jobCity.getCityId(), jobCity.getCityName()));
            }
        }
    }

    /**
     * Builds the job query from the current page and all four filters. The version is raised only
     * for a first-page request, so later pages share the version of the first page they continue,
     * and a filter change invalidates every page still in flight.
     */
    private void initHotJobData() {
        HashMap<String, Object> params = AppTools.getDefaultParams();
        params.put("page", searchPage);
        params.put("companyId", companyId);
        params.put("positionStairId", positionId);
        params.put("cityId", cityId);
        params.put("minExperience", experienceFilter.getMinData());
        params.put("maxExperience", experienceFilter.getMaxData());
        params.put("minSalary", salaryFilter.getMinData());
        params.put("maxSalary", salaryFilter.getMaxData());
        if (searchPage == BaseConstant.PAGE_START_INDEX) {
            jobFilterVersion++;
        }
        final int requestVersion = jobFilterVersion;

        apiService.searchJobListByCompany(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<List<JobInfo>>>(CompanyDetailActivity.getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<JobInfo>>> response) {
                // Drops replies to requests sent under an older filter version.
                if (requestVersion != jobFilterVersion) {
                    return;
                }
                List<JobInfo> dataList = response.body().data;
                // a short page means there is nothing more to load for the current filters
                isMax = dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT;
                loadHotJob(dataList);
            }

            @Override
            public void onFail(int code, String message) {
                // When a later page of the current filters fails, searchPage steps back so the
                // next bottom scroll asks for the same page again. For example, if page 3 fails,
                // searchPage drops to 2 and the next scroll requests 3.
                if (requestVersion == jobFilterVersion && searchPage > BaseConstant.PAGE_START_INDEX) {
                    searchPage--;
                }
                super.onFail(code, message);
            }
        });
    }

    private void loadHotJob(List<JobInfo> jobList) {
        // A first-page result replaces the list and later pages append. This compares the current
        // searchPage, not the page the request was sent for.
        if (searchPage == BaseConstant.PAGE_START_INDEX) {
            llHotJobList.removeAllViews();
        }


        for (JobInfo jobData : jobList) {
            lastDataId = jobData.getId();
            // Each row is inflated without a parent and added to llHotJobList at the end of the
            // loop.
            View itemView = LayoutInflater.from(AppUtils.getContext()).inflate(R.layout.layout_job_data_item, null);
            itemView.setTag(jobData);
            // The top marker, company name and address views are hidden because every row belongs
            // to this company.
            itemView.findViewById(R.id.tv_top).setVisibility(View.GONE);
            itemView.findViewById(R.id.tv_company_name).setVisibility(View.GONE);
            itemView.findViewById(R.id.tv_address).setVisibility(View.GONE);
            PmTextView tvJobName = (PmTextView) itemView.findViewById(R.id.tv_job_name);
            PmTextView tvSalaryName = (PmTextView) itemView.findViewById(R.id.tv_salary_name);
            PmTextView tvWorkCity = (PmTextView) itemView.findViewById(R.id.tv_work_city);
            PmTextView tvExperience = (PmTextView) itemView.findViewById(R.id.tv_experience);
            PmTextView tvEducation = (PmTextView) itemView.findViewById(R.id.tv_education);
            PmTextView tvBossInfo = (PmTextView) itemView.findViewById(R.id.tv_boss_info);
            ImageView ivBossAvatar = (ImageView) itemView.findViewById(R.id.iv_boss_avatar);
            ImageView ivBossLevel = (ImageView) itemView.findViewById(R.id.iv_boss_level);
            PmTextView tvAddress = (PmTextView) itemView.findViewById(R.id.tv_address);

            // The quality label shows only for jobs flagged as quality.
            itemView.findViewById(R.id.tv_quality_job).setVisibility(jobData.isQuality() ? View.VISIBLE : View.GONE);

            tvJobName.setText(jobData.getPositionShowName());
            // Distance from AMapUtils for the job's longitude and latitude, formatted by
            // StringUtils.
            tvAddress.setText(StringUtils.getDistanceShow(AMapUtils.getDistance(jobData.getAddressLng(), jobData.getAddressLat())));
            tvSalaryName.setText(jobData.getSalaryName());
            tvWorkCity.setText(jobData.getCityName());
            tvExperience.setText(jobData.getExperienceName());
            tvEducation.setText(jobData.getEducationName());
            tvBossInfo.setText(jobData.getUserName() + " · " + jobData.getUserJobTitle());
            // Boss levels 2, 3 and 4 get their own badge, and any other value, including level 1,
            // falls back to the level-1 badge.
            if (jobData.getBossLevel() == BaseConstant.LEVEL_BOSS_2) {
                ivBossLevel.setImageResource(R.drawable.icon_level_boss_18_2);
            } else if (jobData.getBossLevel() == BaseConstant.LEVEL_BOSS_3) {
                ivBossLevel.setImageResource(R.drawable.icon_level_boss_18_3);
            } else if (jobData.getBossLevel() == BaseConstant.LEVEL_BOSS_4) {
                ivBossLevel.setImageResource(R.drawable.icon_level_boss_18_4);
            } else {
                ivBossLevel.setImageResource(R.drawable.icon_level_boss_18_1);
            }

            // Avatar pipeline: centre-crop, then a circle transform, with the default user avatar
            // on error.
            Glide.with(AppUtils.getContext())
                    .load(AppUtils.convertImgUrl(jobData.getUserAvatar()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.icon_default_user_avatar)
                    .transform(new BitmapTransformation[]{new CenterCrop(CompanyDetailActivity.getInstance()), new GlideCircleTransform(CompanyDetailActivity.getInstance())})
                    .crossFade().into(ivBossAvatar);
            // One shared listener serves all rows and reads the JobInfo back from the row's tag.
            itemView.setOnClickListener(jobOnClickListener);
            llHotJobList.addView(itemView);
        }
    }

    /**
     * Builds one banner view per image, with dataList and imgPathList kept in the same order. The
     * click position therefore indexes imgPathList for the full-size viewer. An exception anywhere
     * is printed and may leave the carousel without data.
     */
    private void loadCompanyImage(final List<CompanyImageInfo> companyImageInfoList) {
        try {

            final List<String> imgPathList = new ArrayList<String>();
            List<View> views = new ArrayList<View>();
            List<Object> dataList = new ArrayList<Object>();
            ImageView imageView;
            for (CompanyImageInfo imageInfo : companyImageInfoList) {
                imageView = (ImageView) LayoutInflater.from(AppUtils.getContext()).inflate(R.layout.view_banner, null);
                Glide.with(AppUtils.getContext())
                        .load(AppUtils.convertImgUrl(imageInfo.getImgPath()))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.icon_default_company_logo)
                        .transform(new BitmapTransformation[]{new CenterCrop(CompanyDetailActivity.getInstance()), new GlideRoundTransform(CompanyDetailActivity.getInstance(), getResources().getDimensionPixelOffset(R.dimen.space_px_dp_12))})
                        .crossFade()
                        .into(imageView);
                views.add(imageView);
                dataList.add(imageInfo);
                // The converted URL is stored in the same order as the views, so position n in the
                // carousel matches entry n here.
                imgPathList.add(AppUtils.convertImgUrl(imageInfo.getImgPath()));
            }


            // Cycle and indicator settings are applied before setData and the cycle setting again
            // after it, together with the wheel, time and indicator offset.
            cvCompanyImage.setCycle(false);
            cvCompanyImage.setShowIndicator(false);
            cvCompanyImage.setData(views, dataList, new CycleViewPager.CycleViewListener() {
                @Override
                public void onItemClick(Object itemData, int position, View imageView) {
                    //查看大图
                    ImageUtils.viewBigImage(imageView, CompanyDetailActivity.getInstance(), imgPathList, position);
                }

                @Override
                public void onItemSelectChange(int position) {

                }
            });
            cvCompanyImage.setWheel(false);
            cvCompanyImage.setCycle(false);
            cvCompanyImage.setTime(3000);
            cvCompanyImage.setIndicatorCenter(getResources().getDimensionPixelSize(R.dimen.space_px_dp_42));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds one fixed-height card per product, using the space_px_dp_178 dimension, and all cards
     * share one LayoutParams object. Each item has its own try, so a failing item is skipped and
     * the rest are still shown.
     */
    private void loadCompanyProduct(final List<CompanyProductInfo> companyProductList) {
        try {
            List<View> views = new ArrayList<View>();
            List<Object> dataList = new ArrayList<Object>();
            View itemView = null;
            ImageView avatarView = null;
            PmTextView productNameView = null;
            PmTextView productHighlightsView = null;
            PmTextView productDescView = null;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.space_px_dp_178));
            for (CompanyProductInfo itemData : companyProductList) {
                try {
                    itemView = getLayoutInflater().inflate(R.layout.layout_company_detail_product_item, null);
                    itemView.setTag(itemData);
                    avatarView = (ImageView) itemView.findViewById(R.id.iv_product_logo);
                    Glide.with(AppUtils.getContext())
                            .load(AppUtils.convertImgUrl(itemData.getLogo()))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.icon_default_img)
                            .transform(new BitmapTransformation[]{new CenterCrop(CompanyDetailActivity.getInstance()), new GlideRoundTransform(CompanyDetailActivity.getInstance(), getResources().getDimensionPixelOffset(R.dimen.space_px_dp_12))})
                            .crossFade()
                            .into(avatarView);
                    productNameView = (PmTextView) itemView.findViewById(R.id.tv_product_name);
                    productNameView.setText(itemData.getName());
                    productHighlightsView = (PmTextView) itemView.findViewById(R.id.tv_product_highlights);
                    productHighlightsView.setText(itemData.getHighlights());
                    productDescView = (PmTextView) itemView.findViewById(R.id.tv_product_desc);
                    productDescView.setText(itemData.getIntroduction());
                    itemView.setLayoutParams(layoutParams);
                    views.add(itemView);
                    dataList.add(itemData);
                } catch (Exception ex) {

                }
            }


            cvCompanyProduct.setCycle(false);
            cvCompanyProduct.setShowIndicator(false);
            cvCompanyProduct.setData(views, dataList, new CycleViewPager.CycleViewListener() {
                @Override
                public void onItemClick(Object itemData, int position, View imageView) {
                    // itemData is the CompanyProductInfo placed in dataList for the tapped card,
                    // and the popup shows that product.
                    CompanyProductInfo productInfo = (CompanyProductInfo) itemData;
                    CompanyProductViewPopupWindow.getInstance(CompanyDetailActivity.getInstance(), productInfo).showPopup();
                }

                @Override
                public void onItemSelectChange(int position) {

                }
            });
            cvCompanyProduct.setWheel(false);
            cvCompanyProduct.setCycle(false);
            cvCompanyProduct.setTime(3000);
            cvCompanyProduct.setIndicatorCenter(getResources().getDimensionPixelSize(R.dimen.space_px_dp_42));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same construction as loadCompanyProduct, but for executives, with a circle-cropped avatar
     * and the default user avatar on error.
     */
    private void loadCompanyExecutives(final List<CompanyExecutivesInfo> companyExecutivesList) {
        try {
            List<View> views = new ArrayList<View>();
            List<Object> dataList = new ArrayList<Object>();
            View itemView = null;

            ImageView avatarView = null;
            PmTextView executivesNameView = null;
            PmTextView executivesPositionView = null;
            PmTextView executivesDescView = null;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.space_px_dp_178));
            for (CompanyExecutivesInfo itemData : companyExecutivesList) {
                try {
                    itemView = getLayoutInflater().inflate(R.layout.layout_company_detail_executives_item, null);
                    itemView.setTag(itemData);

                    avatarView = (ImageView) itemView.findViewById(R.id.iv_executives_avatar);
                    Glide.with(AppUtils.getContext())
                            .load(AppUtils.convertImgUrl(itemData.getAvatar()))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.icon_default_user_avatar)
                            .transform(new BitmapTransformation[]{new CenterCrop(CompanyDetailActivity.getInstance()), new GlideCircleTransform(CompanyDetailActivity.getInstance())})
                            .crossFade()
                            .into(avatarView);
                    executivesNameView = (PmTextView) itemView.findViewById(R.id.tv_executives_name);
                    executivesNameView.setText(itemData.getName());
                    executivesPositionView = (PmTextView) itemView.findViewById(R.id.tv_executives_position);
                    executivesPositionView.setText(itemData.getPosition());
                    executivesDescView = (PmTextView) itemView.findViewById(R.id.tv_executives_desc);
                    executivesDescView.setText(itemData.getIntroduction());
                    itemView.setLayoutParams(layoutParams);
                    views.add(itemView);
                    dataList.add(itemData);
                } catch (Exception ex) {

                }
            }


            cvCompanyExecutives.setCycle(false);
            cvCompanyExecutives.setShowIndicator(false);
            cvCompanyExecutives.setData(views, dataList, new CycleViewPager.CycleViewListener() {
                @Override
                public void onItemClick(Object itemData, int position, View imageView) {
                    // itemData is the CompanyExecutivesInfo placed in dataList for the tapped
                    // card.
                    CompanyExecutivesInfo executivesInfo = (CompanyExecutivesInfo) itemData;
                    CompanyExecutivesViewPopupWindow.getInstance(CompanyDetailActivity.getInstance(), executivesInfo).showPopup();
                }

                @Override
                public void onItemSelectChange(int position) {

                }
            });
            cvCompanyExecutives.setWheel(false);
            cvCompanyExecutives.setCycle(false);
            cvCompanyExecutives.setTime(3000);
            cvCompanyExecutives.setIndicatorCenter(getResources().getDimensionPixelSize(R.dimen.space_px_dp_42));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the address rows from scratch, each a one-line, end-ellipsized text row with a
     * right arrow. Every row shares one click listener.
     */
    private void loadCompanyAddress(final List<CompanyAddressInfo> companyAddressList) {
        llCompanyAddressList.removeAllViews();
        final PmTextView.OnClickListener onClickListener = new PmTextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapAddressInfo addressData = (MapAddressInfo) v.getTag();
                // Opens the map only when the latitude is greater than 0, so a row with latitude 0
                // or below does nothing when tapped.
                if (addressData.getAddressLat() > 0) {
                    MapActivity.startActivity(CompanyDetailActivity.getInstance(), addressData);
                }
            }
        };
        for (CompanyAddressInfo addressData : companyAddressList) {
            try {
                PmTextView itemView = new PmTextView(CompanyDetailActivity.getInstance());
                itemView.setHeight(getResources().getDimensionPixelSize(R.dimen.space_px_dp_70));
                // px2sp converts the pixel dimension, since a single-argument setTextSize on a
                // TextView takes its size in sp.
                itemView.setTextSize(DensityUtils.px2sp(getResources().getDimension(R.dimen.space_px_sp_32)));
                itemView.setGravity(Gravity.CENTER_VERTICAL);
                itemView.setText(addressData.getCompanyAddress());
                itemView.setTag(addressData);
                itemView.setLines(1);
                itemView.setEllipsize(TextUtils.TruncateAt.END);
                itemView.setHorizontallyScrolling(false);
                itemView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.space_px_dp_32));
                itemView.setCompoundDrawables(null, null, DrawableUtils.getDrawable(CompanyDetailActivity.getInstance(), R.drawable.icon_go_right_grey), null);
                itemView.setTextColor(ContextCompat.getColor(CompanyDetailActivity.getInstance(), R.color.color333333));

                MapAddressInfo addressInfo = new MapAddressInfo();
                addressInfo.setAddress(addressData.getCompanyAddress());
                addressInfo.setAddressLng(addressData.getAddressLng());
                addressInfo.setAddressLat(addressData.getAddressLat());
                // This later setTag replaces the earlier one, so the tag the listener casts to
                // MapAddressInfo is this object.
                itemView.setTag(addressInfo);
                itemView.setOnClickListener(onClickListener);
                llCompanyAddressList.addView(itemView);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Toggles the interested state, choosing the cancel or add call from the current collect flag,
     * and returns early while the detail is not loaded yet. On success, the icon and flag are
     * flipped, so the next tap calls the other endpoint. A failure leaves both unchanged.
     */
    private void companyInterested() {
        HashMap<String, Object> params = getDefaultParams();
        params.put("companyId", companyId);
        params.put("jobHunterId", ACacheUtils.getUserId());

        if (companyDataDetail == null) {
            return;
        }
        if (companyDataDetail.isCollect()) {
            apiService.interestedCompanyCancel(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<Object>>(this) {
                @Override
                public void onSuc(Response<BaseCallModel<Object>> response) {
                    // The icon and flag update is posted to the handler created in initView.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ivInterested.setImageResource(R.drawable.icon_interested_no);
                            companyDataDetail.setCollect(false);
                        }
                    });
                }
            });
        } else {
            apiService.interestedCompany(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<InterestedCompanyRecord>>(this) {
                @Override
                public void onSuc(Response<BaseCallModel<InterestedCompanyRecord>> response) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ivInterested.setImageResource(R.drawable.icon_interested_yes);
                            companyDataDetail.setCollect(true);
                        }
                    });
                }
            });
        }
    }

    /**
     * Shared by every job row. It reads the JobInfo stored in the row's tag and opens its detail
     * screen by id.
     */
    private View.OnClickListener jobOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JobInfo jobData = (JobInfo) v.getTag();
            JobDetailActivity.startActivity(CompanyDetailActivity.getInstance(), jobData.getId());
        }
    };

}
