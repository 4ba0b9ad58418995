package com.pm.product.zp.base;

import android.os.Environment;

import com.pm.product.zp.ProgramRunner;
import com.pm.product.zp.base.utils.UploadCrashLogUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    @Rule
    public ProgramRunner program = new ProgramRunner();

    @Test
    public void anUncaughtExceptionIsLoggedAndUploadedAtTheNextStart() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + BaseConstant.CRASH_LOG_PATH);
        // ZPApplication installs the handler, which hands the crash on to the system's after logging it
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        File[] logs = dir.listFiles();
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "utf-8").contains("IllegalStateException: boom"));

        // the next start uploads it, and the log goes once the backend has taken it
        UploadCrashLogUtil.uploadCrashLog();
        assertTrue(ProgramRunner.idleUntil(() -> dir.listFiles().length == 0));
    }
}
