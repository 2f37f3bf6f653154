package com.ixronex.xiandan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixronex.xiandan.manager.ApiManager;
import com.ixronex.xiandan.setting.XDSettings;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Base of the tests: the backend replacement runs in-process on a free port and the app points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class XDTestBase {

    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("xd.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Each test is a new process: the app's singletons, whose init refuses a second call, start again.
     */
    @After
    public void resetProcess() throws Exception {
        String app = "com.ixronex.xiandan.";
        String[] singletons = {app + "manager.ApiManager", app + "manager.XDImageLoader",
                app + "manager.IMMessageManager", app + "setting.XDSettings", app + "setting.PrefsDBHelper",
                app + "update.UpdateDataManager", app + "service.NetworkManager", app + "service.LocationManager",
                app + "avos.AvosDataManager", app + "provider.DataBaseHelper", app + "util.Toaster",
                app + "toast.ManagerSuperToast", app + "activity.camera.CameraHolder",
                "android.support.v4.content.LocalBroadcastManager"};
        for (String name : singletons) {
            Class<?> cls = Class.forName(name);
            for (Field field : cls.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType() == cls) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * Signs in as the app does after the SMS step (the code the backend replacement wrote), with a full
     * account whose contact step was offered, so a launch goes straight to the main tabs.
     */
    public static String signIn(String mobile, String nick) throws Exception {
        ApiManager api = ApiManager.getInstance();
        api.api.registerCode(mobile, false);
        api.login(mobile, server.lastSms(mobile));
        server.call(server.login(mobile), "POST", "accounts/update_profile/", "nick_name", nick, "company", "闲蛋科技");
        api.account();
        XDSettings.getInstance().setSeenTour();
        XDSettings.getInstance().setShowSyncContact();
        return server.userId(mobile);
    }

    /** Runs the main looper until the app's background work has answered and nothing is left to run. */
    public static void idle() {
        int quiet = 0;
        for (int i = 0; i < 2000 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
            quiet = shadowOf(Looper.getMainLooper()).isIdle() && !working() ? quiet + 1 : 0;
        }
    }

    /**
     * idle() until the condition holds, a hundred times at most: a first load or the app's message thread may
     * answer after idle()'s quiet spell. Fails if the condition still does not hold.
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** True while another thread runs the app's or the backend's code (waiting for work or a connection is not). */
    private static boolean working() {
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = entry.getKey().getState();
            StackTraceElement[] stack = entry.getValue();
            if (entry.getKey() == Thread.currentThread()
                    || (state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED)) {
                continue;
            }
            boolean ours = false;
            for (StackTraceElement frame : stack) {
                String cls = frame.getClassName();
                ours |= cls.startsWith("com.ixronex.xiandan.") || cls.startsWith("backend.");
            }
            boolean listening = false;
            for (int i = 0; i < Math.min(8, stack.length); i++) {
                String method = stack[i].getMethodName();
                listening |= method.startsWith("accept") || method.contains("select");
            }
            if (ours && !listening) {
                return true;
            }
        }
        return false;
    }

    /** Starts an activity as the system would, with the given intent. */
    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller.get();
    }

    /** Launches the app as the launcher does and follows the screens it starts to the one it stays on. */
    public static Activity launchApp() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.ixronex.xiandan", XDActivity.class.getName());
        Activity activity = launch(XDActivity.class, launcher);
        for (Activity next = follow(activity); next != null; next = follow(activity)) {
            activity = next;
        }
        return activity;
    }

    /** Starts what the activity asked the system for last, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return launch(cls, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the view and lets the app's work answer. */
    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** Taps the activity's view with this id and lets the app's work answer. */
    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Types into the activity's text field with this id. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of the activity's text view with this id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the text view with this id under the view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The texts of the visible text views under a view, "|" after each. */
    public static String texts(View view) {
        return texts(view, '|');
    }

    /** The texts of the visible text views under a view, the separator after each. */
    public static String texts(View view, char separator) {
        StringBuilder sb = new StringBuilder();
        texts(view, separator, sb);
        return sb.toString();
    }

    private static void texts(View view, char separator, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append(separator);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), separator, sb);
            }
        }
    }

    /**
     * The visible texts of every row the list's adapter holds (headers and footers too), "|" after each text, a line
     * a row.
     */
    public static String rows(ListView list) {
        return rows(list, '|');
    }

    /**
     * The visible texts of every row the list's adapter holds (headers and footers too), the separator after each
     * text, a line a row. The adapter makes each row as the list does: it is asked the row's type first.
     */
    public static String rows(ListView list, char separator) {
        StringBuilder sb = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getItemViewType(i);
            sb.append(texts(adapter.getView(i, null, list), separator)).append('\n');
        }
        return sb.toString();
    }

    /** A good as the server's detail gives it to the token's user. */
    public static Map<?, ?> good(String token, String id) {
        return (Map<?, ?>) server.call(token, "GET", "deals/detail/", "object_id", id, "object_type", "1")
                .get("object_entity");
    }
}
