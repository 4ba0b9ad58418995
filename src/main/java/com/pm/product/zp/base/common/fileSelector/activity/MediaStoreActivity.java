/*
 * Lets the user pick a document or image and returns it to the calling activity. doBusiness loads
 * the list on a background thread. queryFiles asks the MediaStore for files whose path ends in one
 * of SUFFIXES, newest first, and walks external storage with scanDir only when that finds nothing.
 * The result is handed to the main thread, the only place fileList is filled. Tapping a row
 * returns RESULT_OK with that FileInfo under BaseConstant.RESPONSE_DATA.
 */
package com.pm.product.zp.base.common.fileSelector.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.fileSelector.model.FileInfo;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 选择文件 (附件简历)：列出设备上的文档和图片，选中后以 FileInfo 放在 RESPONSE_DATA 中返回
 */
public class MediaStoreActivity extends AppBaseActivity {

    /** 可选的文件类型 */
    private static final String[] SUFFIXES = {".pdf", ".doc", ".docx", ".jpg", ".jpeg", ".png"};

    /** 扫描存储目录的最大深度 */
    private static final int MAX_SCAN_DEPTH = 5;

    /**
     * The adapter reads this list on the main thread, so it is changed only there.
     */
    private final List<FileInfo> fileList = new ArrayList<>();

    private FileListAdapter adapter;
    private TextView tvEmpty;

    public static void startActivity(Activity activity, int requestCode) {
        // Started for a result, so the picked file reaches the caller's onActivityResult with this
        // requestCode.
        Intent intent = new Intent(activity, MediaStoreActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int bindLayout() {
        return R.layout.base_activity_media_store;
    }

    @Override
    public void initView(View view) {
        $(R.id.base_media_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult gives the caller RESULT_CANCELED.
                finish();
            }
        });
        tvEmpty = $(R.id.base_media_empty);
        ListView listView = $(R.id.base_media_list);
        adapter = new FileListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The adapter shows fileList in the same order, so the row position indexes it
                // directly.
                data.putExtra(BaseConstant.RESPONSE_DATA, fileList.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The query and the directory walk read storage, so they run off the main thread.
                final List<FileInfo> files = queryFiles();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // Replacing the contents on the main thread keeps the adapter's count and
                        // data in step.
                        fileList.clear();
                        fileList.addAll(files);
                        adapter.notifyDataSetChanged();
                        tvEmpty.setVisibility(fileList.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }).start();
    }

    /**
     * 先查媒体库，查不到时扫描外部存储目录
     */
    private List<FileInfo> queryFiles() {
        List<FileInfo> files = new ArrayList<>();
        StringBuilder selection = new StringBuilder();
        String[] args = new String[SUFFIXES.length];
        for (int i = 0; i < SUFFIXES.length; i++) {
            if (i > 0) {
                selection.append(" OR ");
            }
            // Builds "_data LIKE ? OR _data LIKE ? …" with one argument per suffix, such as
            // "%.pdf"; SQLite LIKE ignores ASCII case, so "CV.PDF" matches too.
            selection.append(MediaStore.Files.FileColumns.DATA).append(" LIKE ?");
            args[i] = "%" + SUFFIXES[i];
        }
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    new String[]{MediaStore.Files.FileColumns.DATA}, selection.toString(), args,
                    MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                File file = new File(cursor.getString(0));
                // Skips rows whose path no longer points to an existing regular file.
                if (file.isFile()) {
                    files.add(new FileInfo(file.getAbsolutePath(), file.getName(), file.length()));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The walk runs only when the media store gave nothing, including when the query threw.
        if (files.isEmpty() && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            scanDir(Environment.getExternalStorageDirectory(), 0, files);
        }
        return files;
    }

    private void scanDir(File dir, int depth, List<FileInfo> files) {
        File[] children = dir.listFiles();
        // listFiles gives null for a directory that cannot be read.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Hidden files and directories are skipped.
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                // The storage root is depth 0; directories down to depth 5 are listed, and deeper
                // ones are never entered.
                if (depth < MAX_SCAN_DEPTH) {
                    scanDir(child, depth + 1, files);
                }
            } else if (isSelectable(child.getName())) {
                files.add(new FileInfo(child.getAbsolutePath(), child.getName(), child.length()));
            }
        }
    }

    private boolean isSelectable(String fileName) {
        // Locale.ENGLISH keeps lowercasing the same whatever the device language is, so suffix
        // matches do not change with the locale.
        String name = fileName.toLowerCase(Locale.ENGLISH);
        for (String suffix : SUFFIXES) {
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    private class FileListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public Object getItem(int position) {
            return fileList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused and only their texts are reset.
            if (convertView == null) {
                convertView = LayoutInflater.from(MediaStoreActivity.this).inflate(R.layout.base_media_store_item, parent, false);
            }
            FileInfo fileInfo = fileList.get(position);
            ((TextView) convertView.findViewById(R.id.base_media_file_name)).setText(fileInfo.getFileName());
            ((TextView) convertView.findViewById(R.id.base_media_file_size)).setText(StringUtils.convertFileSize(fileInfo.getFileSize()));
            return convertView;
        }
    }
}
