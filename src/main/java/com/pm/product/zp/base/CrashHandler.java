/*
 * Writes each uncaught exception to a log file on external storage, then passes it on to the
 * handler that was installed before. init must run once, early, to capture that earlier default
 * handler before replacing it; a second call would capture this handler as its own default. The
 * log holds time, app version, device model and SDK level, followed by the stack trace.
 */
package com.pm.product.zp.base;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.pm.product.zp.base.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常处理：把异常写入外部存储 CRASH_LOG_PATH 目录下的日志文件
 * (UploadCrashLogUtil 上传)，再交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;

    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        // The old handler has to be read before this one is installed; in the other order
        // defaultHandler would point back here.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Errors while writing the log are swallowed so the crash still reaches the earlier
        // handler.
        try {
            saveCrashLog(ex);
        } catch (Exception ignored) {
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashLog(Throwable ex) throws Exception {
        // Without mounted external storage no log is written.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        printWriter.println("time=" + StringUtils.getTimeString());
        printWriter.println("appVersion=" + BaseConstant.VERSION);
        printWriter.println("model=" + Build.MODEL);
        printWriter.println("osVersion=" + Build.VERSION.SDK_INT);
        ex.printStackTrace(printWriter);
        printWriter.close();

        File dir = new File(Environment.getExternalStorageDirectory().getPath() + BaseConstant.CRASH_LOG_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond timestamp in the name gives successive crashes separate files.
        FileOutputStream out = new FileOutputStream(new File(dir, "crash-" + System.currentTimeMillis() + ".log"));
        try {
            out.write(writer.toString().getBytes("utf-8"));
        } finally {
            out.close();
        }
    }
}
