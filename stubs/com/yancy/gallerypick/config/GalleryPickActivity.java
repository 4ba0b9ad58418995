package com.yancy.gallerypick.config;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the GalleryPick stand-in: a see-through screen (declared in the manifest with a
 * translucent theme) that starts the system's image picker (ACTION_GET_CONTENT, several images when
 * multiSelect, at most maxSize kept) or the camera (ACTION_IMAGE_CAPTURE into a new file under
 * filePath, shared through the config's FileProvider authority). Picked images are copied into
 * files under filePath, so the callback always gets real file paths, in a new list; with crop on,
 * each is cut to the aspect ratio (centred) and scaled to the output size, as a new JPEG file.
 * filePath is taken under the app's files directory.
 */
public class GalleryPickActivity extends Activity {
    static final String EXTRA_CAMERA = "camera";
    private static final String STATE_CAMERA_FILE = "cameraFile";
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CAMERA = 2;

    private GalleryConfig config;
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = GalleryPick.getInstance().galleryConfig;
        if (savedInstanceState != null) {
            // Recreated while the picker or camera was open: its result is still to come.
            String path = savedInstanceState.getString(STATE_CAMERA_FILE);
            cameraFile = path != null ? new File(path) : null;
            return;
        }
        config.iHandlerCallBack.onStart();
        try {
            if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
                cameraFile = newFile("IMG_");
                Uri uri = FileProvider.getUriForFile(this, config.provider, cameraFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                        .setType("image/*")
                        .addCategory(Intent.CATEGORY_OPENABLE)
                        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.multiSelect);
                startActivityForResult(intent, REQUEST_PICK);
            }
        } catch (IOException e) {
            end(null, true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString(STATE_CAMERA_FILE, cameraFile.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            if (cameraFile != null) {
                cameraFile.delete();
            }
            end(null, false);
            return;
        }
        try {
            List<String> paths = new ArrayList<>();
            if (requestCode == REQUEST_CAMERA) {
                paths.add(cameraFile.getPath());
            } else {
                List<Uri> uris = new ArrayList<>();
                if (data.getClipData() != null) {
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        uris.add(data.getClipData().getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                int max = config.multiSelect ? config.maxSize : 1;
                for (int i = 0; i < uris.size() && i < max; i++) {
                    paths.add(copy(uris.get(i)));
                }
            }
            if (config.crop) {
                for (int i = 0; i < paths.size(); i++) {
                    paths.set(i, crop(paths.get(i)));
                }
            }
            end(paths, false);
        } catch (IOException e) {
            end(null, true);
        }
    }

    /** onSuccess (with paths), onError or onCancel, then onFinish, and closes this screen. */
    private void end(List<String> paths, boolean error) {
        IHandlerCallBack callBack = config.iHandlerCallBack;
        if (paths != null) {
            callBack.onSuccess(paths);
        } else if (error) {
            callBack.onError();
        } else {
            callBack.onCancel();
        }
        callBack.onFinish();
        finish();
    }

    private File newFile(String prefix) throws IOException {
        File dir = new File(getFilesDir(), config.filePath);
        dir.mkdirs();
        return File.createTempFile(prefix, ".jpg", dir);
    }

    /** The file path of a picked image: a file: URI as it is, other content copied into a new file. */
    private String copy(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = newFile("IMG_");
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot read " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getPath();
    }

    private String crop(String path) throws IOException {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            throw new IOException("not an image: " + path);
        }
        int width = source.getWidth();
        int height = source.getHeight();
        float ratio = config.aspectX / config.aspectY;
        if (width > height * ratio) {
            width = Math.round(height * ratio);
        } else {
            height = Math.round(width / ratio);
        }
        Bitmap cut = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2,
                width, height);
        Bitmap scaled = Bitmap.createScaledBitmap(cut, config.outputX, config.outputY, true);
        File file = newFile("CROP_");
        OutputStream out = new FileOutputStream(file);
        try {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file.getPath();
    }
}
