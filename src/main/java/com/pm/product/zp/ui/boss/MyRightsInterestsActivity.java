/*
 * Shows the current account's benefit quotas on one page, fetching them from the API each time the
 * page resumes and rendering per-category totals, used counts and remainders as HTML text.
 * initParms builds the ApiService, and initView(View) records the static instance, binds the views
 * and wires the upgrade click. onResume calls initData, whose success callback swaps in the
 * returned MyRightsInterests and calls loadPageData. The static instance is the context passed to
 * the request callback and to navigation, and onDestroy clears it.
 */
package com.pm.product.zp.ui.boss;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;

import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.MyRightsInterests;

import retrofit2.Response;

public class MyRightsInterestsActivity extends AppBaseActivity {

    // 当前Activity对象
    private static MyRightsInterestsActivity instance = null;
    // 非静态全局变量放这里
    private ApiService apiService = null;

    // 我的权益数据对象
    private MyRightsInterests myRightsInterests = new MyRightsInterests( );

    // 实例化Handler对象
    private Handler handler = null;

    // 界面控件处理
    private PmTextView tvTitle;
    private PmTextView tvFreeJobInfo;
    private PmTextView tvHotJobInfo;
    private PmTextView tvCommunicationInfo;
    private PmTextView tvUseDeadlineTips;
    private PmTextView tvUpgradeQy;
    private PmTextView tvViewPhoneCount;

    /**
     * Returns the instance last set in initView(View), or null before any page has been created
     * and after that page is destroyed. It is the context for the request callback and for
     * navigation.
     */
    public static MyRightsInterestsActivity getInstance( ) {
        return instance;
    }

    public static void startActivity( Activity baseActivity ) {
        Intent intent = new Intent( baseActivity, MyRightsInterestsActivity.class );
        baseActivity.startActivity( intent );
    }

    @Override
    public void initParms( Bundle parms ) {
        super.initParms( parms );

        // initData calls this service on every resume, so it must already exist by then.
        apiService = getRetrofit( ).create( ApiService.class );

        AppUtils.initBar( this, false, false );
    }

    @Override
    public int bindLayout( ) {
        return R.layout.activity_my_rights_interests;
    }

    @Override
    public void initView( View view ) {
        // Set first because the upgrade click handler and the request callback both reach the page
        // through getInstance().
        instance = this;
        handler = new Handler( );

        initView( );
        initEvent( );
    }

    private void initView( ) {
        tvTitle = (PmTextView) $( R.id.tv_title );
        tvTitle.setText( "我的权益" );
        tvFreeJobInfo = (PmTextView) $( R.id.tv_free_job_info );
        tvHotJobInfo = (PmTextView) $( R.id.tv_hot_job_info );
        tvCommunicationInfo = (PmTextView) $( R.id.tv_communication_info );
        tvUseDeadlineTips = (PmTextView) $( R.id.tv_use_deadline_tips );
        tvUpgradeQy = (PmTextView) $( R.id.tv_upgrade_qy );
        tvViewPhoneCount = (PmTextView) $( R.id.tv_view_phone_count );
    }

    private void initData( ) {
        try {
            // Signs the default parameters and queues the request; the page text is refreshed only
            // from onSuc, so a failed request leaves whatever was shown before.
            apiService.getMyRightsInterests( AppTools.getSignParams( getDefaultParams( ) ) ).enqueue( new PmCallback<BaseCallModel<MyRightsInterests>>( getInstance( ) ) {
                @Override
                public void onSuc( Response<BaseCallModel<MyRightsInterests>> response ) {
                    // Replaces the empty object created at field initialisation, so loadPageData
                    // reads the latest server values.
                    myRightsInterests = response.body( ).data;
                    loadPageData( );
                }


            } );
        } catch ( Exception e ) {
        }
    }

    private void initEvent( ) {
        tvUpgradeQy.setOnClickListener( new View.OnClickListener( ) {
            @Override
            public void onClick( View v ) {
                // Opens the benefits list page; coming back here runs onResume and so sends a
                // fresh request.
                RightsInterestsListActivity.startActivity( getInstance( ) );
            }
        } );
    }

    /**
     * Builds three lines of the form total / used / remaining plus a remaining-contacts line,
     * wrapping each positive number in a coloured font tag and writing a plain 0 otherwise.
     */
    private void loadPageData( ) {
        String freeJobInfo = "";
        if( myRightsInterests.getFreeNumber( ) > 0 ) {
            freeJobInfo = "共 <font color='#1DCB93'>" + myRightsInterests.getFreeNumber( ) + "</font> 个";
        } else {
            freeJobInfo = "共 0 个";
        }

        if( myRightsInterests.getUsedFreeNumber( ) > 0 ) {
            freeJobInfo += "  已发 <font color='#1DCB93'>" + myRightsInterests.getUsedFreeNumber( ) + "</font> 个";
        } else {
            freeJobInfo += "  已发 0 个";
        }

        // Remaining is total minus used, shown as 0 when not positive: total 10 and used 3 gives
        // 剩余 7, while total 2 and used 5 gives -3 and so 剩余 0.
        int surplusFreeNumber = myRightsInterests.getFreeNumber( ) - myRightsInterests.getUsedFreeNumber( );
        if( surplusFreeNumber > 0 ) {
            freeJobInfo += "  剩余 <font color='#1DCB93'>" + surplusFreeNumber + "</font> 个";
        } else {
            freeJobInfo += "  剩余 0 个";
        }

        String hotJobInfo = "";
        if( myRightsInterests.getHotNumber( ) > 0 ) {
            hotJobInfo = "共 <font color='#1DCB93'>" + myRightsInterests.getHotNumber( ) + "</font> 个";
        } else {
            hotJobInfo = "共 0 个";
        }

        if( myRightsInterests.getUsedHotNumber( ) > 0 ) {
            hotJobInfo += "  已发 <font color='#1DCB93'>" + myRightsInterests.getUsedHotNumber( ) + "</font> 个";
        } else {
            hotJobInfo += "  已发 0 个";
        }

        int surplusHotNumber = myRightsInterests.getHotNumber( ) - myRightsInterests.getUsedHotNumber( );
        if( surplusHotNumber > 0 ) {
            hotJobInfo += "  剩余 <font color='#1DCB93'>" + surplusHotNumber + "</font> 个";
        } else {
            hotJobInfo += "  剩余 0 个";
        }

        String communicationInfo = "";
        if( myRightsInterests.getCommunicationNumber( ) > 0 ) {
            communicationInfo = "共 <font color='#1DCB93'>" + myRightsInterests.getCommunicationNumber( ) + "</font> 个";
        } else {
            communicationInfo = "共 0 个";
        }

        if( myRightsInterests.getUsedCommunicationNumber( ) > 0 ) {
            communicationInfo += "  已发 <font color='#1DCB93'>" + myRightsInterests.getUsedCommunicationNumber( ) + "</font> 个";
        } else {
            communicationInfo += "  已发 0 个";
        }

        int surplusCommunicationNumber = myRightsInterests.getCommunicationNumber( ) - myRightsInterests.getUsedCommunicationNumber( );
        if( surplusCommunicationNumber > 0 ) {
            communicationInfo += "  剩余 <font color='#1DCB93'>" + surplusCommunicationNumber + "</font> 个";
        } else {
            communicationInfo += "  剩余 0 个";
        }

        // 还有多少个联系方式
        String viewPhoneCountInfo = "还剩 0 个";
        // Starts from the zero text and switches to the highlighted form only when the contact
        // count is positive.
        if( myRightsInterests.getPhoneNumber( ) > 0 ) {
            viewPhoneCountInfo = "还剩 <font color='#1DCB93'>" + myRightsInterests.getPhoneNumber( ) + "</font> 个";
        }

        // The flag-taking fromHtml overload exists from API 24, and this check sends API 24 itself
        // to the single-argument form. tvFreeJobInfo is filled here but replaced right after by
        // the fixed 不限量 text, so freeJobInfo does not stay on screen.
        if( Build.VERSION.SDK_INT > Build.VERSION_CODES.N ) {
            tvFreeJobInfo.setText( Html.fromHtml( freeJobInfo, Html.FROM_HTML_MODE_COMPACT ) );
            tvHotJobInfo.setText( Html.fromHtml( hotJobInfo, Html.FROM_HTML_MODE_COMPACT ) );
            tvCommunicationInfo.setText( Html.fromHtml( communicationInfo, Html.FROM_HTML_MODE_COMPACT ) );
            tvViewPhoneCount.setText( Html.fromHtml( viewPhoneCountInfo, Html.FROM_HTML_MODE_COMPACT ) );
        } else {
            tvFreeJobInfo.setText( Html.fromHtml( freeJobInfo ) );
            tvHotJobInfo.setText( Html.fromHtml( hotJobInfo ) );
            tvCommunicationInfo.setText( Html.fromHtml( communicationInfo ) );
            tvViewPhoneCount.setText( Html.fromHtml( viewPhoneCountInfo ) );
        }

        // 取消职位名称数量显示
        tvFreeJobInfo.setText( "不限量" );

        // 显示使用期限提示
        if( myRightsInterests.isOverdue( ) ) {
            // An overdue flag takes priority over any date comparison.
            tvUseDeadlineTips.setText( "使用期限:已过期" );
        } else {
            String nowTime = StringUtils.getTimeString( );
            boolean checkResult = StringUtils.compare( nowTime, myRightsInterests.getEndTime( ), false );

            // The day count is shown only when StringUtils.compare returns true; otherwise the
            // tips text keeps whatever it held before.
            if( checkResult ) {
                // Difference between now and the end time, computed by StringUtils.dateDiff in
                // DATE_DAY units.
                long diffDay = StringUtils.dateDiff( nowTime, myRightsInterests.getEndTime( ), StringUtils.DATE_DAY );
                tvUseDeadlineTips.setText( "使用期限:剩余" + diffDay + "天" );
            }
        }
    }

    @Override
    protected void onResume( ) {
        super.onResume( );

        // 重新获取焦点时加载数据
        initData( );
    }

    @Override
    protected void onDestroy( ) {
        super.onDestroy( );
        // Clears the static reference only if it still points here, so destroying an older page
        // does not wipe a newer page's instance.
        if( instance == this ) {
            instance = null;
        }
    }
}
