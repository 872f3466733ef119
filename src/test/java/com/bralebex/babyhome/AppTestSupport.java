package com.bralebex.babyhome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import babyhome.stubserver.StubServer;
import com.bralebex.babyhome.bo.BabyHomeBo;
import cn.welravia.wisdom.base.DataManager;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;

/** Starts the stub server once for the JVM, points the app at it and waits for the app's work. */
public final class AppTestSupport {

    private static StubServer server;

    private AppTestSupport() {
    }

    /** Starts the server (once) and points Config at it; call before any app class is used. */
    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("babyhome.server", "http://127.0.0.1:" + server.port() + "/");
        }
        return server;
    }

    /**
     * Decodes one picture file on the calling (test) thread. Robolectric's native graphics set up their
     * JNI class table at the first file decode, and two threads making that first decode together abort
     * the JVM ("JniConstants: Class not found"); the app's image loaders decode on several threads.
     * Call it in the test, once Robolectric has set up (not in a class initialiser or @BeforeClass).
     */
    public static void firstDecodeOnThisThread() {
        try {
            File png = File.createTempFile("first-decode", ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            BitmapFactory.decodeFile(png.getPath());
            png.delete();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Takes the server down, runs the action (a request of the app's) and waits until the app reports
     * the failure with its network-error toast; then no progress dialog may be left showing.
     */
    public static void failsOffline(Runnable action) {
        ShadowToast.reset();
        server().down(true);
        try {
            action.run();
            waitUntil(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server().down(false);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) throw new AssertionError("progress dialog left showing");
    }

    /** How many observers one of the shared Refresh*Mgr managers holds (DataManager keeps its list private). */
    public static int observers(DataManager mgr) throws Exception {
        java.lang.reflect.Field f = DataManager.class.getDeclaredField("observers");
        f.setAccessible(true);
        return ((java.util.List<?>) f.get(mgr)).size();
    }

    /** Has the server send a registration code to the number (getCode) and reads it as the SMS shows it. */
    public static String smsCode(String phone) {
        BaseResp resp = call(cb -> BabyHomeBo.newInstance(RuntimeEnvironment.getApplication()).getCode(cb, phone, "1"));
        if (!"0".equals(resp.getStatus())) throw new AssertionError(resp.getDesc());
        return server().code(phone);
    }

    /** A logged-out session: the MyApplication fields that persist between tests in a sandbox. */
    public static void resetSession() {
        MyApplication.userId = "";
        MyApplication.oauthId = "";
        MyApplication.noRead = "";
        MyApplication.isSign = null;
        MyApplication.nick_name = null;
    }

    /** Makes one of the app's server calls (a BabyHomeBo method given the callback) and waits for its answer. */
    public static BaseResp call(Consumer<HttpCallBack<BaseResp>> request) {
        AtomicReference<BaseResp> got = new AtomicReference<>();
        request.accept(new HttpCallBack<BaseResp>() {
            @Override
            public void call(BaseResp resp) {
                got.set(resp);
            }

            @Override
            public void progress(Object... obj) {
            }

            @Override
            public void onNetWorkError() {
                throw new AssertionError("network error");
            }
        });
        waitUntil(() -> got.get() != null);
        return got.get();
    }

    /** Runs the main looper until the condition holds (HTTP calls answer on other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity that the given one started. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** All text shown by visible TextViews under the view, one line each. */
    public static String visibleText(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), sb);
        }
    }
}
