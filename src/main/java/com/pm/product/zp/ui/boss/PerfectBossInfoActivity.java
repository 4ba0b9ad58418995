/*
 * Collects the BOSS profile (avatar, name, company, position and optional email), sends it to the
 * server and stores the reply locally. initView(View) sets the static instance, binds the views,
 * prefills them from the locally stored UserInfo and wires the click handlers. Company and
 * position come back through onActivityResult and set companyId and positionId, while the avatar
 * comes from SelectPhotoUtil's upload callback and is stored on currentUserInfo. The save button
 * runs checkData and, only when it passes, saveData, whose success opens MainBossActivity and
 * closes this page and any open SelectRoleActivity.
 */
package com.pm.product.zp.ui.boss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.glide.GlideCircleTransform;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.BossDataUtil;
import com.pm.product.zp.base.common.sqlite.util.UserDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.dialog.PmAlertDialogHelper;
import com.pm.product.zp.base.ui.dialog.PmSelectItemDialog;
import com.pm.product.zp.base.ui.widgets.PmClearEditText;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.common.SelectPhotoUtil;
import com.pm.product.zp.model.BasePosition;
import com.pm.product.zp.model.CompanyInfo;
import com.pm.product.zp.model.UserDataInfo;
import com.pm.product.zp.model.UserInfo;
import com.pm.product.zp.ui.common.ChangeRoleActivity;
import com.pm.product.zp.ui.common.SelectPositionActivity;
import com.pm.product.zp.ui.common.SelectRoleActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class PerfectBossInfoActivity extends AppBaseActivity {

    // 当前Activity对象
    private static PerfectBossInfoActivity instance = null;
    // 非静态全局变量放这里
    private ApiService apiService = null;
    // 请求码
    private int REQUEST_SELECT_COMPANY = 101;
    /**
     * Request codes passed to the selector pages and matched in onActivityResult to tell a company
     * reply from a position reply.
     */
    private int REQUEST_SELECT_POSITION = 102;

    // 从哪个页面跳转过来的类型字段名称
    private static String FROM_PAGE_TYPE = "fromPageType";
    // 从哪个页面跳转过来的
    private int fromPageType = 0;

    // 当前用户对象
    private UserInfo currentUserInfo = null;

    // 公司id
    private long companyId = 0;
    // 职务id
    private long positionId = 0;

    // 实例化Handler对象
    private Handler handler = null;

    // 界面控件处理
    private PmTextView tvTitle;
    private ImageView ivRightBtn;
    private PmClearEditText cetUserName;
    private PmClearEditText cetEmail;
    private PmTextView tvCompany;
    private PmTextView tvPosition;
    private PmTextView tvSave;

    private RelativeLayout rlAvatar;
    // 上传头像
    private LinearLayout llUploadAvatar;
    private ImageView ivUserAvatar;

    private RelativeLayout rlCompany;
    private RelativeLayout rlPosition;

    /**
     * Returns the page set in initView(View), or null before that and after onDestroy; click
     * handlers, dialogs and Glide transforms use it as their Activity context.
     */
    public static PerfectBossInfoActivity getInstance( ) {
        return instance;
    }

    @Override
    protected void onDestroy( ) {
        super.onDestroy( );
        // Clears the reference only if it still points here, so a newer page's instance survives
        // an older page's destruction.
        if( instance == this ) {
            instance = null;
        }
    }

    public static void startActivity( Activity baseActivity ) {
        Intent intent = new Intent( baseActivity, PerfectBossInfoActivity.class );
        // fromPageType 0 keeps the back button visible; startActivityForChangeRole passes 1
        // instead.
        intent.putExtra( FROM_PAGE_TYPE, 0 );
        baseActivity.startActivity( intent );
    }

    public static void startActivityForChangeRole( Activity baseActivity ) {
        Intent intent = new Intent( baseActivity, PerfectBossInfoActivity.class );
        // Value 1 makes initView hide the back button in the title bar.
        intent.putExtra( FROM_PAGE_TYPE, 1 );
        baseActivity.startActivity( intent );
    }

    @Override
    public void initParms( Bundle parms ) {
        super.initParms( parms );

        // Reads the key written by the start methods; when it is absent, fromPageType stays 0.
        if( parms != null && parms.containsKey( FROM_PAGE_TYPE ) ) {
            fromPageType = parms.getInt( FROM_PAGE_TYPE );
        }

        apiService = getRetrofit( ).create( ApiService.class );

        AppUtils.initBar( this, false, false );
    }

    @Override
    public int bindLayout( ) {
        return R.layout.activity_perfect_boss_info;
    }

    @Override
    public void initView( View view ) {
        // Set before the helpers run because initData's Glide transforms and every click handler
        // fetch the page through getInstance().
        instance = this;
        handler = new Handler( );

        initView( );
        initData( );
        initEvent( );
    }

    private void initView( ) {
        // Only the change-role entry (type 1) hides the back arrow.
        if( fromPageType == 1 ) {
            $( R.id.iv_back ).setVisibility( View.GONE );
        }

        tvTitle = (PmTextView) $( R.id.tv_title );
        tvTitle.setText( "编辑BOSS信息" );
        // 显示更多
        ivRightBtn = (ImageView) $( R.id.iv_right_btn );
        ivRightBtn.setImageResource( R.drawable.icon_more_white );

        // 用户头像
        rlAvatar = (RelativeLayout) $( R.id.rl_avatar );
        // 上传头像
        llUploadAvatar = (LinearLayout) $( R.id.ll_upload_avatar );
        ivUserAvatar = (ImageView) $( R.id.iv_user_avatar );
        // 用户姓名
        cetUserName = (PmClearEditText) $( R.id.cet_user_name );
        // 公司
        rlCompany = (RelativeLayout) $( R.id.rl_company );
        tvCompany = (PmTextView) $( R.id.tv_company );
        // 职位
        rlPosition = (RelativeLayout) $( R.id.rl_position );
        tvPosition = (PmTextView) $( R.id.tv_position );
        // 邮箱
        cetEmail = (PmClearEditText) $( R.id.cet_email );
        // 完成信息
        tvSave = (PmTextView) $( R.id.tv_save );
    }

    private void initData( ) {
        try {
            currentUserInfo = UserDataUtil.getUserInfo( );

            // Prefills the name and places the cursor after its last character; a blank stored
            // name leaves the field empty.
            if( StringUtils.isNotBlank( currentUserInfo.getUserName( ) ) ) {
                cetUserName.setText( currentUserInfo.getUserName( ) );
                cetUserName.setSelection( cetUserName.getText( ).toString( ).length( ) );
            }

            // 加载头像
            if( StringUtils.isNotBlank( currentUserInfo.getAvatar( ) ) ) {
                // Loads the stored avatar with fit-center then circle transforms, falling back to
                // the default avatar drawable on error, and swaps the upload prompt for the image.
                // With no stored avatar the prompt stays visible and checkData will ask for one.
                Glide.with( AppUtils.getContext( ) ).load( AppUtils.convertImgUrl( currentUserInfo.getAvatar( ) ) )
                        .diskCacheStrategy( DiskCacheStrategy.ALL ).error( R.drawable.icon_default_user_avatar )
                        .transform( new BitmapTransformation[]{ new FitCenter( getInstance( ) ), new GlideCircleTransform( getInstance( ) ) } )
                        .crossFade( ).into( ivUserAvatar );
                ivUserAvatar.setVisibility( View.VISIBLE );
                llUploadAvatar.setVisibility( View.GONE );
            }
        } catch ( Exception e ) {
        }
    }

    private void initEvent( ) {
        ivRightBtn.setOnClickListener( new View.OnClickListener( ) {
            @Override
            public void onClick( View v ) {
                openMoreOption( );
            }
        } );

        // 选择头像
        rlAvatar.setOnClickListener( new View.OnClickListener( ) {
            @Override
            public void onClick( View v ) {
                SelectPhotoUtil.getInstance( ).selectPhoto( getInstance( ), true, true, true, BaseConstant.UPLOAD_TYPE_AVATAR, new SelectPhotoUtil.OnSelectPhotoListener( ) {
                    @Override
                    public void onFinish( List<String> pathList ) {

                    }

                    @Override
                    public void onFinish( List<String> pathList, List<String> networkPathList ) {
                        // Loading is hidden first, then the view updates are posted to the handler
                        // created in initView(View), so they run on that handler's thread.
                        hideLoading( );
                        handler.post( new Runnable( ) {
                            @Override
                            public void run( ) {
                                try {
                                    // The first uploaded network path becomes the avatar that
                                    // saveData sends; an empty list is reported as a failed
                                    // upload.
                                    if( networkPathList.size( ) > 0 ) {
                                        currentUserInfo.setAvatar( networkPathList.get( 0 ) );
                                        llUploadAvatar.setVisibility( View.GONE );
                                        ivUserAvatar.setVisibility( View.VISIBLE );
                                        // Displays the picked local file when pathList has one;
                                        // otherwise a File is built from the converted network
                                        // URL.
                                        Glide.with( AppUtils.getContext( ) )
                                                .load( new File( pathList.size( ) > 0 ? pathList.get( 0 ) : AppUtils.convertImgUrl( networkPathList.get( 0 ) ) ) )
                                                .diskCacheStrategy( DiskCacheStrategy.ALL )
                                                .transform( new BitmapTransformation[]{ new FitCenter( PerfectBossInfoActivity.this ), new GlideCircleTransform( PerfectBossInfoActivity.this ) } )
                                                .crossFade( ).into( ivUserAvatar );
                                    } else {
                                        AppUtils.showTips( "头像上传失败" );
                                    }
                                } catch ( Exception e ) {
                                    Log.e( TAG, "头像上传失败：", e );
                                    AppUtils.showTips( "头像上传失败" );
                                }
                            }
                        } );
                    }

                    @Override
                    public void onFail( int code, String msg ) {
                        hideLoading( );
                        // Upload or selection failure shows the message from SelectPhotoUtil and
                        // leaves the avatar unchanged.
                        AppUtils.showTips( msg );
                    }
                } );
            }
        } );

        rlCompany.setOnClickListener( new View.OnClickListener( ) {
            @Override
            public void onClick( View v ) {
                // The selection returns to onActivityResult under REQUEST_SELECT_COMPANY.
                SelectCompanyActivity.startActivity( getInstance( ), REQUEST_SELECT_COMPANY );
            }
        } );

        rlPosition.setOnClickListener( new View.OnClickListener( ) {
            @Override
            public void onClick( View v ) {
                // The selection returns to onActivityResult under REQUEST_SELECT_POSITION.
                SelectPositionActivity.startActivity( getInstance( ), REQUEST_SELECT_POSITION );
            }
        } );

        tvSave.setOnClickListener( new View.OnClickListener( ) {
            @Override
            public void onClick( View v ) {
                // 验证数据是否输入完整
                boolean checkResult = checkData( );
                // saveData runs only after every required field passes, so no request goes out
                // with a zero company or position id.
                if( checkResult ) {
                    // 完善个人信息
                    saveData( );
                }
            }
        } );
    }

    /**
     * Builds the menu with 切换身份 only for accounts whose getIsJobHunter() is 1 and 退出登录 always
     * last, then maps each click by its position counted from the end of the list.
     */
    private void openMoreOption( ) {
        List<PmSelectItemDialog.SelectItem> itemList = new ArrayList<>( );
        // 如果当前角色没有求职者身份则不显示【切换身份】选项
        if( currentUserInfo.getIsJobHunter( ) == 1 ) {
            PmSelectItemDialog.SelectItem itemChangeRole = PmSelectItemDialog.getInstance( ).new SelectItem( );
            itemChangeRole.setItemText( "切换身份" );
            itemList.add( itemChangeRole );
        }

        PmSelectItemDialog.SelectItem itemLogout = PmSelectItemDialog.getInstance( ).new SelectItem( );
        itemLogout.setItemText( "退出登录" );
        itemList.add( itemLogout );

        PmSelectItemDialog.getInstance( ).show( getInstance( ), PmSelectItemDialog.VERTICAL, itemList, new PmSelectItemDialog.OnItemClickListener( ) {
            @Override
            public void onItemClick( int position ) {
                // With both items the list is [切换身份, 退出登录], so position 1 is logout and 0 is
                // switch role; with only logout the size is 1, size-2 is -1 and no click reaches
                // the switch branch.
                if( position == itemList.size( ) - 1 ) {
                    // 退出登录
                    PmAlertDialogHelper.createConfirmDialog( getInstance( ), "您确定要退出当前账号？", "取消", "退出", new PmAlertDialogHelper.OnDialogActionListener( ) {
                        // The logout steps run from doCancelAction; after needLogin any open
                        // SelectRoleActivity is finished as well, while doOkAction does nothing.
                        @Override
                        public void doCancelAction( ) {
                            // 跳转到登录页面
                            needLogin( );
                            if( SelectRoleActivity.getInstance( ) != null ) {
                                SelectRoleActivity.getInstance( ).finish( );
                            }
                        }

                        @Override
                        public void doOkAction( ) {

                        }
                    } );
                } else if( position == itemList.size( ) - 2 ) {
                    // 切换身份
                    ChangeRoleActivity.startActivity( getInstance( ) );
                }
            }

            @Override
            public void onDismiss( ) {

            }
        } );
    }

    /**
     * Checks in a fixed order and stops at the first failure, so one tap shows at most one tip:
     * avatar, then trimmed name, then company, then position. Email is not checked.
     */
    private boolean checkData( ) {
        boolean checkResult = true;

        String inputUserName = cetUserName.getText( ).toString( ).trim( );

        if( StringUtils.isBlank( currentUserInfo.getAvatar( ) ) ) {
            AppUtils.showTips( "请上传头像" );
            checkResult = false;
        } else if( StringUtils.isBlank( inputUserName ) ) {
            AppUtils.showTips( "请填写姓名" );
            checkResult = false;
        } else if( companyId == 0 ) {
            AppUtils.showTips( "请选择公司" );
            checkResult = false;
        } else if( positionId == 0 ) {
            AppUtils.showTips( "请选择职务" );
            checkResult = false;
        }

        return checkResult;
    }

    private void saveData( ) {
        String inputUserName = cetUserName.getText( ).toString( ).trim( );
        String inputEmail = cetEmail.getText( ).toString( ).trim( );
        // The trimmed name is written to currentUserInfo before the request is sent.
        currentUserInfo.setUserName( inputUserName );

        showLoading( "保存中..." );

        // 完善个人信息
        HashMap<String, Object> params = getDefaultParams( );
        // Adds the avatar URL, name, the two selected ids and the trimmed email, which may be
        // empty, to the default parameters; AppTools signs the whole map.
        params.put( "avatar", currentUserInfo.getAvatar( ) );
        params.put( "userName", inputUserName );
        params.put( "companyId", companyId );
        params.put( "positionId", positionId );
        params.put( "email", inputEmail );
        apiService.saveBossData( AppTools.getSignParams( params ) ).enqueue( new PmCallback<BaseCallModel<UserDataInfo>>( this ) {
            @Override
            public void onSuc( Response<BaseCallModel<UserDataInfo>> response ) {
                // Hidden through the outer page because this callback is an anonymous PmCallback
                // subclass.
                PerfectBossInfoActivity.this.hideLoading( );

                // 保存数据到本地
                try {
                    // Stores the returned user and boss records locally; if storing throws, the
                    // catch lets the navigation below still run.
                    UserDataUtil.saveUser( response.body( ).data.getUserInfo( ) );
                    BossDataUtil.saveBoss( response.body( ).data.getUserBoss( ) );
                } catch ( Exception e ) {
                }

                // 跳转到BOSS主页
                MainBossActivity.startActivity( PerfectBossInfoActivity.getInstance( ), true );
                // Any open role selection page is finished too, before this page closes.
                if( SelectRoleActivity.getInstance( ) != null ) {
                    SelectRoleActivity.getInstance( ).finish( );
                }

                // 延迟500毫秒关闭当前页面
                handler.postDelayed( new Runnable( ) {
                    @Override
                    public void run( ) {
                        // Runs 500 ms after MainBossActivity is started, through the same handler.
                        finish( );
                    }
                }, 500 );
            }

            @Override
            public void onFail( int code, String msg ) {
                // super.onFail leaves the error handling to PmCallback; the page itself only hides
                // its loading indicator.
                super.onFail( code, msg );

                PerfectBossInfoActivity.this.hideLoading( );
            }
        } );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );

        // 选择公司
        if( REQUEST_SELECT_COMPANY == requestCode ) {
            // resultCode is not checked, so any reply carrying BaseConstant.RESPONSE_DATA is read
            // as a CompanyInfo.
            if( data != null && data.hasExtra( BaseConstant.RESPONSE_DATA ) ) {
                final CompanyInfo companyInfo = (CompanyInfo) data.getSerializableExtra( BaseConstant.RESPONSE_DATA );
                // The id and label updates are posted to the handler and run after
                // onActivityResult returns.
                handler.post( new Runnable( ) {
                    @Override
                    public void run( ) {
                        companyId = companyInfo.getId( );
                        tvCompany.setText( companyInfo.getFullName( ) );
                    }
                } );
            }
        }
        // 选择职务
        else if( REQUEST_SELECT_POSITION == requestCode ) {
            if( data != null && data.hasExtra( BaseConstant.RESPONSE_DATA ) ) {
                // Same handling as the company branch, but the extra is read as a BasePosition
                // whose id and name fill positionId and tvPosition.
                final BasePosition basePosition = (BasePosition) data.getSerializableExtra( BaseConstant.RESPONSE_DATA );
                handler.post( new Runnable( ) {
                    @Override
                    public void run( ) {
                        positionId = basePosition.getId( );
                        tvPosition.setText( basePosition.getName( ) );
                    }
                } );
            }
        }
    }
}
