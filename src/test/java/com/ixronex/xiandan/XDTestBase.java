package com.ixronex.xiandan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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

import backend.BackendServer;

/**
 * Base of the job tests: the backend replacement runs in-process on a free port and the app points at it.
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
}
