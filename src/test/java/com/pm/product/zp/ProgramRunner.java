package com.pm.product.zp;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipData;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.netease.nimlib.sdk.NimCore;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.sqlite.SqliteUtils;
import com.pm.product.zp.base.utils.ACache;
import com.pm.product.zp.im.uinfo.NimUIKit;
import com.pm.product.zp.ui.Constant;
import com.pm.product.zp.ui.boss.MainBossActivity;
import com.pm.product.zp.ui.common.SplashActivity;
import com.pm.product.zp.ui.jobhunter.MainJobHunterActivity;
import com.yancy.gallerypick.config.GalleryPickActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.ImSide;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
        // the tab fragments are process-wide singletons: a fresh process has none yet
        for (Class<?> tab : new Class<?>[]{com.pm.product.zp.ui.jobhunter.fragment.JobFragment.class,
                com.pm.product.zp.ui.jobhunter.fragment.CompanyFragment.class, com.pm.product.zp.ui.jobhunter.fragment.IMFragment.class,
                com.pm.product.zp.ui.jobhunter.fragment.MyFragment.class, com.pm.product.zp.ui.boss.fragment.JobHunterFragment.class,
                com.pm.product.zp.ui.boss.fragment.IMFragment.class, com.pm.product.zp.ui.boss.fragment.MyFragment.class}) {
            reset(tab, "instance");
        }
        // parallel test JVMs (surefire's fork number) each run their own backend, on the manifest's port plus that number
        String fork = System.getProperty("zp.fork");
        if (fork != null) {
            String from = ":" + URI.create(BaseConstant.SERVER_URL).getPort() + "/";
            String to = ":" + (URI.create(BaseConstant.SERVER_URL).getPort() + Integer.parseInt(fork)) + "/";
            BaseConstant.SERVER_URL = BaseConstant.SERVER_URL.replace(from, to);
            BaseConstant.PHOTO_SERVER_URL = BaseConstant.PHOTO_SERVER_URL.replace(from, to);
            BaseConstant.WEB_URL = BaseConstant.WEB_URL.replace(from, to);
            BaseConstant.APP_DOWNLOAD_URL = BaseConstant.APP_DOWNLOAD_URL.replace(from, to);
            Field imServer = NimCore.class.getDeclaredField("serverUrl");
            imServer.setAccessible(true);
            imServer.set(null, BaseConstant.SERVER_URL);
        }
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
        return call(path, new JSONObject(), keyValues).get("data");
    }

    /**
     * Calls the IM side of the backend replacement as the IM client of another device would, logged in as the user in
     * the role (1 job hunter, 2 boss); returns the whole reply, failing on a non-zero code.
     */
    public static JSONObject im(String path, long userId, int role, Object... keyValues) {
        return call(path, ImSide.account(userId, role), keyValues);
    }

    private static JSONObject call(String path, JSONObject body, Object... keyValues) {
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
            return reply;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A message as an IM client makes it (a new uuid, the time now) of the type ("text", "audio", "custom") with the content. */
    public static JSONObject imMessage(String type, String content) {
        JSONObject message = new JSONObject();
        message.put("uuid", UUID.randomUUID().toString());
        message.put("type", type);
        message.put("content", content);
        message.put("time", System.currentTimeMillis());
        return message;
    }

    /** The partner, played as another device: the user in the role sends the message to the IM account. */
    public static void imSend(long userId, int role, String to, JSONObject message) {
        im("im/send", userId, role, "msg", message.fluentPut("to", to));
    }

    /** The partner, played as another device: the user in the role sends a text message to the IM account. */
    public static void imSendText(long userId, int role, String to, String text) {
        imSend(userId, role, to, imMessage("text", text));
    }

    /** What the IM account of the user in the role has had from the start, as its device polls it: {messages, unread, notifications}. */
    public static JSONObject imPoll(long userId, int role) {
        return im("im/poll", userId, role, "after", 0);
    }

    /** The newest message the IM account of the user in the role has sent or received. */
    public static JSONObject lastImMessage(long userId, int role) {
        JSONArray messages = imPoll(userId, role).getJSONArray("messages");
        return messages.getJSONObject(messages.size() - 1);
    }

    /** The status-bar notification that shows this text, or null. */
    public static Notification notification(String text) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (text.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return notification;
            }
        }
        return null;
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
        TextView getCode = login.findViewById(R.id.tv_get_code);
        String idle = getCode.getText().toString();
        getCode.performClick();
        // the app has the new code's id once its button counts down
        idleUntil(() -> !idle.equals(getCode.getText().toString()));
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

    /** Starts each activity and service that the program asks for, until it asks for none for 8 s; returns the top activity. */
    public Activity follow() {
        for (int quiet = 0; quiet < 80; quiet++) {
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

    /** The id of the user the token belongs to, as the backend tells another device. */
    public static long userIdByToken(String token) {
        return ((JSONObject) api("api/user/info", "token", token)).getJSONObject("userInfo").getLongValue("id");
    }

    /**
     * A job the boss (of the token) published on another device, which the review let online: at 软件园1号 in the city,
     * for a bachelor with 3-5 years at 15-20K, 招2人, skills Spring and MySQL; returns its id.
     */
    public static long openJob(String token, long positionId, String name, long cityId) {
        return openJob(token, positionId, name, cityId, 0, 5, 3, 3);
    }

    /**
     * A job as {@link #openJob(String, long, String, long)} publishes, in the county (its first digits are the city's id),
     * with 1-3 years at 10-15K, for the education; returns its id.
     */
    public static long openJob(String token, long positionId, String name, long countyId, long educationId) {
        return openJob(token, positionId, name, countyId / 100, countyId, 4, 2, educationId);
    }

    /** A Java developer's job (10101) in Shenzhen's Nanshan (30201) for a bachelor, as the five-argument openJob publishes it; returns its id. */
    public static long openJob(String token, String name) {
        return openJob(token, 10101, name, 30201, 3);
    }

    private static long openJob(String token, long positionId, String name, long cityId, long countyId, long salaryId,
                                long experienceId, long educationId) {
        JSONObject job = (JSONObject) api("api/publish/job/add", "token", token, "positionStairId", positionId / 10000,
                "positionSecondId", positionId / 100, "positionId", positionId, "positionName", name, "workAddress", "软件园1号",
                "addressLng", 113.95, "addressLat", 22.54, "provinceId", cityId / 100, "cityId", cityId, "countyId", countyId,
                "jobNature", 2, "salaryId", salaryId, "experienceId", experienceId, "educationId", educationId,
                "jobRemark", "负责开发", "recruitingCount", 2, "skillIds", "1,2");
        return job.getLongValue("id");
    }

    /** The user of this phone in the backend's store. */
    public static JSONObject user(String phone) {
        return BackendServer.store().first("user", u -> phone.equals(u.getString("phone")));
    }

    /** The id of the user of this phone in the backend's store. */
    public static long userId(String phone) {
        return user(phone).getLongValue("id");
    }

    /** Logs a boss in from the program's start (login); the boss's main screen must be reached. */
    public MainBossActivity loginBoss(String phone) {
        Activity main = login(phone);
        assertTrue(screen(main), main instanceof MainBossActivity);
        return (MainBossActivity) main;
    }

    /** Signs a boss up on another device, logs in from the program's start and opens the 我的 tab. */
    public MainBossActivity bossOnMyTab(String phone, String name, String company) {
        signUpBoss(phone, name, company);
        return bossOnMyTab(phone);
    }

    /** Logs a boss in from the program's start and opens the 我的 tab. */
    public MainBossActivity bossOnMyTab(String phone) {
        MainBossActivity main = loginBoss(phone);
        main.findViewById(R.id.ll_tab_my).performClick();
        idle(500);
        return main;
    }

    /** Logs a job hunter in from the program's start (the job hunter's main screen must be reached) and opens the 我的 tab. */
    public MainJobHunterActivity jobHunterOnMyTab(String phone) {
        Activity main = login(phone);
        assertTrue(screen(main), main instanceof MainJobHunterActivity);
        main.findViewById(R.id.ll_tab_my).performClick();
        idle(500);
        return (MainJobHunterActivity) main;
    }

    /** Opens the chat with the IM account from the screen, as the app's own entries do, and follows it. */
    public Activity openChat(Activity screen, String account) {
        NimUIKit.startP2PSession(screen, account);
        return follow();
    }

    /** Taps the view with this id on the screen and follows the screen it opens. */
    public Activity open(Activity screen, int viewId) {
        tap(screen.findViewById(viewId));
        return follow();
    }

    /** Taps the view with this id on the screen and follows the screen it opens, which must be of the class. */
    public Activity open(Activity screen, int viewId, Class<? extends Activity> cls) {
        Activity opened = open(screen, viewId);
        assertTrue(screen(opened), cls.isInstance(opened));
        return opened;
    }

    /** Taps the row showing this text under the root and follows the screen it opens. */
    public Activity open(View root, String text) {
        tap(root, text);
        return follow();
    }

    /** On the address editor, its city chosen: types into the address, taps the tip showing the place, confirms; back on the parent. */
    public static void pickAddressTip(Activity parent, Activity address, String typed, String place) {
        EditText input = address.findViewById(R.id.cet_address);
        input.requestFocus();
        input.setText(typed);
        idleUntil(() -> find(address.findViewById(R.id.rl_data_list), place) != null);
        tap(address.findViewById(R.id.rl_data_list), place);
        address.findViewById(R.id.tv_sure).performClick();
        returnTo(parent, address);
    }

    /** Hands the finished screen's result to the screen that started it, as Android would. */
    public static void returnTo(Activity parent, Activity child) {
        assertTrue(screen(child) + " did not finish", idleUntil(child::isFinishing));
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle(300);
    }

    /**
     * Hands the finished screen's result to the screen that started it, as {@link #returnTo} does, pausing that screen
     * before and resuming it after, as Android does for a screen that had another on top; follows the screens it starts.
     */
    public Activity returnAndResume(Activity parent, Activity child) {
        assertTrue(screen(child) + " did not finish", idleUntil(child::isFinishing));
        Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        instrumentation.callActivityOnPause(parent);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        instrumentation.callActivityOnResume(parent);
        return follow();
    }

    /**
     * The system Back on a screen that is not the task's root: the system finishes it, as Android does (Robolectric's
     * onBackPressed would skip its finish()).
     */
    public static void back(Activity screen) {
        screen.finish();
    }

    /** Goes back from the screen ({@link #back(Activity)}), then hands its result to the screen that started it. */
    public static void back(Activity parent, Activity child) {
        back(child);
        returnTo(parent, child);
    }

    /** The visible text view (under the root, which may be null) showing exactly this text, or null. */
    public static View find(View root, String text) {
        return find(root, text, true);
    }

    /** The visible text view (under the root, which may be null) whose text contains this text, or null. */
    public static View findContaining(View root, String text) {
        return find(root, text, false);
    }

    private static View find(View root, String text, boolean exactly) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView) {
            String shown = ((TextView) root).getText().toString();
            if (exactly ? text.equals(shown) : shown.contains(text)) {
                return root;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text, exactly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger's tap: only a clickable, enabled view on screen takes it. */
    public static void tap(View view) {
        assertNotNull(view);
        assertTrue(view + " takes no tap", view.isShown() && view.isEnabled() && view.isClickable());
        view.performClick();
        idle(200);
    }

    /**
     * Taps the text under the root once it shows: the nearest view that listens for clicks (its row)
     * gets the tap; what the user typed into a field, and a text with no such view around it, are passed over.
     */
    public static void tap(View root, String text) {
        tapRow(root, text, true, "no view shows " + text);
    }

    /** Taps the text on the screen once it shows, as {@link #tap(View, String)} does. */
    public static void tap(Activity screen, String text) {
        tapRow(screen.getWindow().getDecorView(), text, true, text + " not on " + screen(screen));
    }

    /** Taps the row around the text under the root that contains this text, as {@link #tap(View, String)} does. */
    public static void tapContaining(View root, String text) {
        tapRow(root, text, false, "no view shows " + text);
    }

    private static void tapRow(View root, String text, boolean exactly, String missing) {
        idleUntil(() -> row(root, text, exactly) != null);
        View row = row(root, text, exactly);
        assertNotNull(missing, row);
        tap(row);
        idle(300);
    }

    /** The nearest view that listens for clicks around the first visible text view (no field) under the root that shows the text and has one. */
    private static View row(View root, String text, boolean exactly) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && !(root instanceof EditText) && find(root, text, exactly) != null) {
            for (View view = root; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
                if (view.hasOnClickListeners()) {
                    return view;
                }
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View row = row(((ViewGroup) root).getChildAt(i), text, exactly);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /** Taps the item showing this text in the dialog on top. */
    public static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog for " + text, dialog);
        tap(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Taps the text in the newest window that shows it (a screen, popup or dialog; finished screens are passed over),
     * as {@link #tap(View, String)} does.
     */
    public static void tapInWindows(String text) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            Context context = windows.get(i).getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (!(context instanceof Activity && ((Activity) context).isFinishing()) && row(windows.get(i), text, true) != null) {
                tap(windows.get(i), text);
                return;
            }
        }
        throw new AssertionError("no " + text + " on screen");
    }

    /** Taps a button of the alert dialog on top (AlertDialog.BUTTON_POSITIVE / NEGATIVE). */
    public static void tapAlert(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(which).performClick();
        idle(200);
    }

    /** Puts the cursor in the screen's field and types the text. */
    public static void type(Activity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        field.requestFocus();
        field.setText(text);
        idle(200);
    }

    /** The text the screen's text view with this id shows. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text the text view shows. */
    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * The texts the list's rows show in their views with this id, scrolling the list to the end as the
     * user would (which pages further), then back to the top.
     */
    public static List<String> rowTexts(SuperRecyclerView list, int id) {
        idle(500);
        RecyclerView view = list.getRecyclerView();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getItemCount(); i++) {
            view.scrollToPosition(i);
            idle(300);
            RecyclerView.ViewHolder row = view.findViewHolderForAdapterPosition(i);
            assertNotNull("row " + i, row);
            texts.add(text(row.itemView.findViewById(id)));
        }
        view.scrollToPosition(0);
        idle(300);
        return texts;
    }

    /** The texts the view and the views in it show, each as [text]. */
    public static String texts(View view) {
        StringBuilder text = new StringBuilder();
        texts(view, text);
        return text.toString();
    }

    /** Waits until the screen shows every text (as {@link #screen} tells them); fails with what it shows. */
    public static void shows(Activity activity, String... texts) {
        boolean shown = idleUntil(() -> showsAll(screen(activity), texts));
        assertTrue(screen(activity), shown);
    }

    /** Waits until the view and the views in it show every text (as {@link #texts(View)} tells them); fails with what they show. */
    public static void shows(View view, String... texts) {
        boolean shown = idleUntil(() -> showsAll(texts(view), texts));
        assertTrue(texts(view), shown);
    }

    private static boolean showsAll(String shown, String... texts) {
        for (String text : texts) {
            if (!shown.contains(text)) {
                return false;
            }
        }
        return true;
    }

    /** The last row of the list that shows the text (as {@link #texts(View)} tells it); fails with what the list shows. */
    public static View item(RecyclerView list, String text) {
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no item " + text + " in " + texts(list));
    }

    /** The body of the chat's last message that shows the text. */
    public static View chatMessage(Activity chat, String text) {
        return item(chat.findViewById(R.id.message_list_view), text).findViewById(R.id.nim_message_item_text_body);
    }

    /** The popup window on top, once it shows. */
    public static PopupWindow popup() {
        assertTrue("no popup shows", idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing()));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The view with this id in the newest window showing it (a popup's content, say), or null. */
    @SuppressWarnings("unchecked")
    public static View inWindows(int id) {
        List<View> roots = (List<View>) ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** Waits for the program to show this tip. */
    public static void expectTip(String text) {
        assertTrue("tip " + text, idleUntil(() -> ShadowToast.showedToast(text)));
    }

    /** The bytes of an uploaded file as the backend replacement serves it. */
    public static byte[] fetch(String path) throws java.io.IOException {
        return new OkHttpClient().newCall(new Request.Builder().url(BaseConstant.PHOTO_SERVER_URL + path).build()).execute().body().bytes();
    }

    /** Turns the wheels of the picker on top to these labels (as the user scrolls each; each wheel tells the next) and confirms. */
    public static void choose(String... labels) {
        Dialog dialog = openPicker();
        List<NumberPicker> wheels = wheels(dialog.getWindow().getDecorView(), new ArrayList<>());
        for (int i = 0; i < labels.length; i++) {
            String[] shown = wheels.get(i).getDisplayedValues();
            int index = Arrays.asList(shown).indexOf(labels[i]);
            assertTrue(labels[i] + " not in " + Arrays.toString(shown), index >= 0);
            turn(wheels.get(i), index);
        }
        confirm(dialog);
    }

    /** Turns the wheels of the picker on top to these positions, their values (a year wheel's is the year; each wheel tells the next), and confirms. */
    public static void chooseByPosition(int... positions) {
        Dialog dialog = openPicker();
        List<NumberPicker> wheels = wheels(dialog.getWindow().getDecorView(), new ArrayList<>());
        for (int i = 0; i < positions.length; i++) {
            turn(wheels.get(i), positions[i]);
        }
        confirm(dialog);
    }

    private static Dialog openPicker() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no picker open", dialog != null && dialog.isShowing());
        return dialog;
    }

    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        wheel.setValue(value);
        if (shadowOf(wheel).getOnValueChangeListener() != null) {
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
        }
    }

    private static void confirm(Dialog picker) {
        picker.findViewById(R.id.iv_sure).performClick();
        idle(200);
    }

    private static List<NumberPicker> wheels(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
        return wheels;
    }

    /**
     * Taps the trigger (none when the app's photo menu already shows), chooses 从相册选择 when the app
     * offers the camera too, and picks new images in the system's picker (GalleryPick's screen asks it);
     * waits until the app has had them.
     */
    public static void pickImages(View trigger, int count) {
        if (trigger != null) {
            trigger.performClick();
            idle(200);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), "从相册选择") != null) {
            tapInDialog("从相册选择");
        }
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(gallery), gallery != null && gallery.getComponent().getClassName().equals(GalleryPickActivity.class.getName()));
        ActivityController<GalleryPickActivity> picker = Robolectric.buildActivity(GalleryPickActivity.class, gallery).setup();
        Intent system = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(system), system != null && Intent.ACTION_GET_CONTENT.equals(system.getAction()));
        Intent result = new Intent();
        for (int i = 0; i < count; i++) {
            Uri image = Uri.fromFile(newImage(0xFF1DCB93 + i * 0x30));
            if (i == 0) {
                result.setData(image);
                result.setClipData(ClipData.newRawUri("", image));
            } else {
                result.getClipData().addItem(new ClipData.Item(image));
            }
        }
        shadowOf(picker.get()).receiveResult(system, Activity.RESULT_OK, result);
        idle(1500);
        picker.pause().stop().destroy();
    }

    private static File newImage(int color) {
        try {
            File image = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(image)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return image;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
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
