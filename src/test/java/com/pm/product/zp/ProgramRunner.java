package com.pm.product.zp;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.sqlite.SqliteUtils;
import com.pm.product.zp.base.utils.ACache;
import com.pm.product.zp.ui.Constant;
import com.pm.product.zp.ui.common.SplashActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the program under Robolectric as Android would: the backend replacement on the manifest's
 * SERVER_URL, the launcher activity, and every activity it starts in turn. As a rule
 * ({@code @Rule public ProgramRunner program = new ProgramRunner();}) it starts each test on a
 * fresh install and destroys the test's activities after it.
 */
public final class ProgramRunner extends ExternalResource {

    private static BackendServer server;

    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Override
    protected void before() throws Exception {
        // the app's process-wide state, as a fresh install starts it
        reset(SqliteUtils.class, "liteOrm");
        reset(ACache.class, "instance");
        BaseConstant.IS_LOGIN = false;
        BaseConstant.IS_SHOW_UPGRADE = false;
        Constant.SYSTEM_STARTED = false;
        Constant.CUSTOM_NOTIFICATION_LIST.clear();
        backend();
    }

    private static void reset(Class<?> cls, String name) throws ReflectiveOperationException {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    @Override
    protected void after() {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already destroyed by the program
            }
        }
    }

    /** Starts the backend replacement once per JVM, on the port of the manifest's SERVER_URL. */
    public static BackendServer backend() {
        if (server == null) {
            server = BackendServer.start(URI.create(BaseConstant.SERVER_URL).getPort());
        }
        return server;
    }

    /** Calls the backend replacement as another device would; returns the reply's data, failing on a non-zero code. */
    public static Object api(String path, Object... keyValues) {
        JSONObject body = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put((String) keyValues[i], keyValues[i + 1]);
        }
        try {
            okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(BaseConstant.SERVER_URL + path)
                    .post(RequestBody.create(MediaType.parse("application/json"), body.toJSONString())).build()).execute();
            JSONObject reply = JSON.parseObject(response.body().string());
            if (reply.getIntValue("code") != 0) {
                throw new AssertionError(path + ": " + reply);
            }
            return reply.get("data");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs a phone up as a job hunter with a saved profile, as the app's own screens would; returns the token. */
    public static String signUpJobHunter(String phone, String name) {
        String token = smsLogin(phone);
        api("api/jobhunter/save", "token", token, "userName", name, "sex", 1, "workDate", "2015-07-01", "birthDate", "1992-03-01");
        return token;
    }

    /** Signs a phone up as a boss of a new company, as the app's own screens would; returns the token. */
    public static String signUpBoss(String phone, String name, String company) {
        String token = smsLogin(phone);
        JSONObject saved = (JSONObject) api("api/company/save", "token", token, "fullName", company, "sortName", company,
                "industryId", 1, "companyScaleId", 1, "financingStageId", 1, "companyAddress", "软件园1号",
                "addressLat", 22.54, "addressLng", 113.95, "provinceId", 1, "cityId", 2, "countyId", 3);
        api("api/boos/save", "token", token, "companyId", saved.getLongValue("id"), "userName", name,
                "positionId", 4, "email", phone + "@example.com");
        return token;
    }

    private static String smsLogin(String phone) {
        Object codeId = api("api/user/login/code", "phone", phone);
        return ((JSONObject) api("api/user/login/sms", "phone", phone, "verifCodeId", codeId,
                "verifCode", BackendServer.lastCode(phone))).getString("token");
    }

    /** Logs a phone in through the app's own login screen, from the program's start; returns the screen reached. */
    public Activity login(String phone) {
        Activity login = start(SplashActivity.class);
        ((EditText) login.findViewById(R.id.cet_login_phone)).setText(phone);
        login.findViewById(R.id.tv_get_code).performClick();
        idleUntil(() -> BackendServer.lastCode(phone) != null);
        ((EditText) login.findViewById(R.id.cet_login_code)).setText(BackendServer.lastCode(phone));
        login.findViewById(R.id.iv_login).performClick();
        return follow();
    }

    /** Lets the main looper and the network threads run until the condition holds (10 s at most). */
    public static boolean idleUntil(Callable<Boolean> condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                if (condition.call()) {
                    return true;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }

    /** Lets the program run for the given time of its clock. */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts an activity as the system would, then follows the activities it starts. */
    public Activity start(Class<? extends Activity> cls) {
        return start(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public Activity start(Intent intent) {
        // the user allows what the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent);
        started.add(controller);
        controller.setup();
        return follow();
    }

    /** Starts each activity and service that the program asks for, until it asks for none for 6 s; returns the top activity. */
    public Activity follow() {
        for (int quiet = 0; quiet < 60; quiet++) {
            idle(100);
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                Robolectric.buildService(serviceClass(service), service).create().startCommand(0, 1);
                quiet = 0;
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(next), next);
                started.add(controller);
                controller.setup();
                quiet = 0;
            }
        }
        return top();
    }

    /** The newest activity that has not finished. */
    public Activity top() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity activity = started.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /** The activity's name and the texts it shows. */
    public static String screen(Activity activity) {
        StringBuilder text = new StringBuilder(activity.getClass().getSimpleName()).append(':');
        texts(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void texts(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(Intent intent) {
        try {
            return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
