/*
 * Manages a user's attached resume files: listing, uploading, renaming, emailing and deleting
 * them. initDataList() fetches the list and switches between the list view and the no-upload
 * prompt. Each row's more-options button opens a three-entry dialog whose positions map to rename,
 * send and delete. Rename and send first store the target file in a field and open
 * EditContentSingleActivity; onActivityResult then reads the entered text and sends the request.
 * An upload goes from MediaStoreActivity to FileUploadUtil to saveResumeFile(). Rename, delete and
 * save reload the list on success, and finish() returns the item count to the caller.
 */
package com.pm.product.zp.ui.jobhunter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.fileSelector.activity.MediaStoreActivity;
import com.pm.product.zp.base.common.fileSelector.model.FileInfo;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.dialog.PmAlertDialogHelper;
import com.pm.product.zp.base.ui.dialog.PmSelectItemDialog;
import com.pm.product.zp.base.ui.widgets.PmDivItemDecoration;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.common.FileUploadUtil;
import com.pm.product.zp.model.EditDataParam;
import com.pm.product.zp.model.ResumeFile;
import com.pm.product.zp.ui.common.EditContentSingleActivity;
import com.pm.product.zp.ui.jobhunter.adapter.ResumeFileDataListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 附件简历管理
 */
public class ManagerResumeFileActivity extends AppBaseActivity {

    // 请求码-选择文件
    public int REQUEST_CHOOSE_FILE = 101;
    // 请求码-重命名简历
    public int REQUEST_RENAME = 102;
    // 请求码-发送简历
    public int REQUEST_SEND = 103;

    /**
     * The current screen, used as the context for requests, dialogs and child screens; onDestroy()
     * clears it only if it still points here.
     */
    private static ManagerResumeFileActivity instance;

    public static ManagerResumeFileActivity getInstance() {
        return instance;
    }

    /**
     * Opened for a result; finish() always answers with RESULT_OK and the number of listed files.
     */
    public static void startActivity(Activity baseActivity, int requestCode) {
        Intent intent = new Intent(baseActivity, ManagerResumeFileActivity.class);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    // 标题头
    private PmTextView tvTitle;
    // 无简历提示容器
    private LinearLayout llNoUpload;
    // 上传简历
    private PmTextView tvUploadResume;
    // 列表容器
    private SuperRecyclerView rlDataListView;

    // 异步回调
    private Handler handler = null;
    // 数据访问接口
    private ApiService apiService = null;
    // 列表适配器
    private ResumeFileDataListAdapter dataListAdapter;
    // 重命名简历对象
    private ResumeFile renameFile = null;
    // 发送简历对象
    private ResumeFile sendRenameFile = null;

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_manager_resume_file;
    }

    @Override
    public void initView(View view) {
        // Must be set before initView(), which already passes getInstance() to the layout manager
        // and the adapter.
        instance = ManagerResumeFileActivity.this;
        handler = new Handler();
        // initData() starts the list request only after the adapter and views exist, and
        // initEvent() needs tvUploadResume from initView().
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvTitle.setText("管理附件简历");

        llNoUpload = (LinearLayout) findViewById(R.id.ll_no_upload);
        tvUploadResume = (PmTextView) findViewById(R.id.tv_upload_resume);

        rlDataListView = (SuperRecyclerView) findViewById(R.id.rl_data_list);
        rlDataListView.setLayoutManager(new LinearLayoutManager(getInstance()));
        rlDataListView.addItemDecoration(new PmDivItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_16), false));
        dataListAdapter = new ResumeFileDataListAdapter<ResumeFile>(getInstance());
        dataListAdapter.setOnItemEventListener(new ResumeFileDataListAdapter.OnItemEventListener() {
            // A plain row tap does nothing; only the more-options button acts on an item.
            @Override
            public void onItemClick(ResumeFile dataItem) {
            }

            @Override
            public void openMoreOpt(ResumeFile dataItem) {
                openMoreOption(dataItem);
            }
        });
        rlDataListView.setAdapter(dataListAdapter);
    }

    private void initData() {
        initDataList();
    }

    private void initEvent() {
        tvUploadResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFile();
            }
        });
    }

    /**
     * 初始化列表
     */
    private void initDataList() {
        // Default params plus userId, signed before the request is queued.
        HashMap<String, Object> params = AppTools.getDefaultParams();
        // 用户ID
        params.put("userId", ACacheUtils.getUserId());
        // 操作请求
        apiService.getResumeFileList(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<List<ResumeFile>>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<ResumeFile>>> response) {
                // The adapter gets the list in both branches, so a list that has become empty
                // clears stale rows as well as showing the prompt.
                List<ResumeFile> resumeFileList = response.body().data;
                // An empty list hides the list view and shows the upload prompt.
                if (resumeFileList.size() > 0) {
                    rlDataListView.setVisibility(View.VISIBLE);
                    llNoUpload.setVisibility(View.GONE);
                    dataListAdapter.setData(resumeFileList);
                } else {
                    llNoUpload.setVisibility(View.VISIBLE);
                    rlDataListView.setVisibility(View.GONE);
                    dataListAdapter.setData(resumeFileList);
                }
            }
        });
    }

    /**
     * 弹出更多操作
     * @param dataItem
     */
    private void openMoreOption(final ResumeFile dataItem) {
        // The order of adding sets the dialog positions: 0 is rename, 1 is send by email, 2 is
        // delete, as onItemClick expects.
        final List<PmSelectItemDialog.SelectItem> itemList = new ArrayList<>();
        // SelectItem is an inner class, so each one is created through the dialog instance.
        final PmSelectItemDialog.SelectItem itemRename = PmSelectItemDialog.getInstance().new SelectItem();
        itemRename.setItemText("重命名");
        itemList.add(itemRename);

        final PmSelectItemDialog.SelectItem itemSendToEmail = PmSelectItemDialog.getInstance().new SelectItem();
        itemSendToEmail.setItemText("发送至邮箱");
        itemList.add(itemSendToEmail);

        final PmSelectItemDialog.SelectItem itemDelete = PmSelectItemDialog.getInstance().new SelectItem();
        itemDelete.setItemText("删除");
        itemList.add(itemDelete);

        PmSelectItemDialog.getInstance().show(getInstance(), PmSelectItemDialog.VERTICAL, itemList, new PmSelectItemDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    renameResumeFile(dataItem);
                } else if (position == 1) {
                    sendResumeFileToEmail(dataItem);
                } else if (position == 2) {
                    removeResumeFile(dataItem);
                }
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * 重命名简历
     * @param dataItem
     */
    private void renameResumeFile(final ResumeFile dataItem) {
        // Kept in a field because the new name arrives later in onActivityResult, where it is
        // written into this object.
        renameFile = dataItem;
        EditDataParam editDataParam = new EditDataParam();
        editDataParam.setContentData(dataItem.getFileName());
        editDataParam.setContentHint("请输入简历名称");
        editDataParam.setContentTitle("简历重命名");
        // The name input accepts 0 to 20 characters; the email input below allows up to 50.
        editDataParam.setContentLengthMin(0);
        editDataParam.setContentLengthMax(20);
        EditContentSingleActivity.startActivity(getInstance(), editDataParam, REQUEST_RENAME);
    }

    /**
     * 执行重命名
     */
    private void renameResumeFile() {
        // Sends the id and the name already written into renameFile by onActivityResult; the local
        // object is changed before the server answers, and the reload on success replaces it.
        HashMap<String, Object> params = AppTools.getDefaultParams();
        // ID
        params.put("id", renameFile.getId());
        // 简历名称
        params.put("fileName", renameFile.getFileName());
        // 操作请求
        apiService.renameResumeFile(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<ResumeFile>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<ResumeFile>> response) {
                initDataList();
            }
        });
    }

    // 发送简历至邮箱
    private void sendResumeFileToEmail(final ResumeFile dataItem) {
        // Kept so that sendResumeFileToEmail(String) knows which file's id to send once the
        // address comes back.
        sendRenameFile = dataItem;
        EditDataParam editDataParam = new EditDataParam();
        // The address field starts empty, unlike the rename field, which starts with the current
        // name.
        editDataParam.setContentData("");
        editDataParam.setContentHint("请输入接收简历邮箱");
        editDataParam.setContentTitle("发送简历到邮箱");
        editDataParam.setContentLengthMin(0);
        editDataParam.setContentLengthMax(50);
        EditContentSingleActivity.startActivity(getInstance(), editDataParam, REQUEST_SEND);
    }

    /**
     * 执行发送简历
     */
    private void sendResumeFileToEmail(String sendEmail) {
        // Overload called from onActivityResult with the entered address; it relies on
        // sendRenameFile set by the earlier step.
        HashMap<String, Object> params = AppTools.getDefaultParams();
        // id
        params.put("id", sendRenameFile.getId());
        // email
        params.put("email", sendEmail);
        apiService.sendResumeFileToEmail(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<Object>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<Object>> response) {
                // Only a tip is shown; nothing in the list changes, so it is not reloaded.
                AppUtils.showTips("发送成功");
            }
        });
    }

    /**
     * 删除附件简历
     * @param dataItem
     */
    private void removeResumeFile(final ResumeFile dataItem) {
        // The delete request is sent only after the user confirms; cancel does nothing.
        PmAlertDialogHelper.createConfirmDialog(getInstance(), "确定删除该附件简历？", new PmAlertDialogHelper.OnDialogActionListener() {
            @Override
            public void doCancelAction() {

            }

            @Override
            public void doOkAction() {
                HashMap<String, Object> params = AppTools.getDefaultParams();
                // 简历ID
                params.put("id", dataItem.getId());
                // 操作请求
                apiService.removeResumeFile(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<Object>>(getInstance()) {
                    @Override
                    public void onSuc(Response<BaseCallModel<Object>> response) {
                        // Reloads from the server instead of removing the row locally, so the list
                        // matches the server's state.
                        initDataList();
                    }
                });
            }
        });
    }

    /**
     * 选择文件
     */
    private void selectFile() {
        // The chosen file comes back in onActivityResult under REQUEST_CHOOSE_FILE.
        MediaStoreActivity.startActivity(getInstance(), REQUEST_CHOOSE_FILE);
    }

    /**
     * 上传附件简历
     */
    private void uploadFile(final FileInfo fileInfo) {
        // The uploader takes a list of paths, so the single chosen file is wrapped in a one-item
        // list.
        final ArrayList<String> filePathList = new ArrayList<>();
        filePathList.add(fileInfo.getFilePath());

        // The loading indicator is hidden in both onFinish and onFail.
        showLoading("附件简历上传中");
        FileUploadUtil.getInstance().uploadFile(getInstance(), BaseConstant.UPLOAD_TYPE_CV, filePathList, new FileUploadUtil.OnUploadFileListener() {
            @Override
            public void onFinish(List<String> pathList) {
                hideLoading();
                // Only the first returned path is saved; a null or empty result counts as a failed
                // upload.
                if (pathList != null && pathList.size() > 0) {
                    saveResumeFile(pathList.get(0), fileInfo);
                } else {
                    // 上传失败
                    AppUtils.showTips("上传失败");
                }
            }

            @Override
            public void onFail(int code, String message) {
                hideLoading();
                // 上传失败
                if (StringUtils.isNotBlank(message)) {
                    AppUtils.showTips(message);
                }
            }
        });
    }

    // 保存附件简历
    private void saveResumeFile(String filePath, FileInfo fileInfo) {
        // Records the path returned by the uploader together with the local file's name and size,
        // then reloads the list on success.
        HashMap<String, Object> params = AppTools.getDefaultParams();
        // 简历路径
        params.put("resumePath", filePath);
        // 简历名称
        params.put("fileName", fileInfo.getFileName());
        // 简历大小
        params.put("fileSize", fileInfo.getFileSize());
        // 操作请求
        apiService.saveResumeFile(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<ResumeFile>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<ResumeFile>> response) {
                initDataList();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CHOOSE_FILE) {
                // The FileInfo picked in MediaStoreActivity arrives under RESPONSE_DATA and goes
                // straight into the upload.
                FileInfo fileInfo = data.getParcelableExtra(BaseConstant.RESPONSE_DATA);
                uploadFile(fileInfo);
            } else if (requestCode == REQUEST_RENAME) {
                // Rename and send proceed only when the editor returned its text under
                // RESPONSE_DATA.
                if (data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
                    String newFileName = data.getStringExtra(BaseConstant.RESPONSE_DATA);
                    renameFile.setFileName(newFileName);
                    renameResumeFile();
                }
            } else if (requestCode == REQUEST_SEND) {
                if (data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
                    String sendEmail = data.getStringExtra(BaseConstant.RESPONSE_DATA);
                    sendResumeFileToEmail(sendEmail);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // Returns the adapter's current item count, for example 2 when two files are listed, so
        // the caller can tell whether any attachment remains.
        intent.putExtra(BaseConstant.RESPONSE_DATA, dataListAdapter.getItemCount());
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }
}
