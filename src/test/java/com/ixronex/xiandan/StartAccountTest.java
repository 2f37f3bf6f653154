/*
 * Drives the app's first screens end to end under Robolectric against the in-process backend from
 * XDTestBase. Each step acts on a screen and waits with waitFor until the app's background work
 * answers. It then calls follow to start the intent that screen asked for, so screens are met in
 * the order the app sends them. Results are checked on screen and also by asking the backend
 * directly with a token from server.login.
 */
package com.ixronex.xiandan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixronex.xiandan.activity.InfoAdditionalActivity;
import com.ixronex.xiandan.activity.LoginActivity;
import com.ixronex.xiandan.activity.SyncContactsActivity;
import com.ixronex.xiandan.activity.TabMainActivity;
import com.ixronex.xiandan.activity.TourActivity;
import com.ixronex.xiandan.activity.ValueSelectActivity;
import com.ixronex.xiandan.activity.camera.CameraActivity;
import com.ixronex.xiandan.setting.DBPreferences;
import com.ixronex.xiandan.setting.XDSettings;
import com.ixronex.xiandan.util.FileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * Launch, tour, phone login, profile completion and contact sync.
 */
public class StartAccountTest extends XDTestBase {

    /**
     * Names no component; launch gets the class separately, unlike launchApp in XDTestBase, which
     * sets it on the intent.
     */
    private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    @Test
    public void freshInstallGoesThroughTourLoginProfileAndContactsToTabs() throws Exception {
        // The contacts must exist before start(), because the sync screen at the end sends the
        // phone's numbers and its result is checked against this single contact.
        PhoneContacts.install();
        PhoneContacts.addContact("小张", "+86 138-0000-0003");

        // launch: first run goes to the tour, and the process checks for an update and refreshes categories
        Activity start = start();
        Activity tour = follow(start);
        assertTrue(tour instanceof TourActivity);
        File categories = FileUtils.getLocalCateCacheFile(start);
        // Both the update check and the category download answer off the main thread, so either
        // may still be pending when the tour is already shown.
        waitFor(() -> XDSettings.getInstance().getAppUpdateInfo() != null && categories.length() > 0);
        assertNotNull(XDSettings.getInstance().getAppUpdateInfo());
        assertTrue(categories.length() > 0);

        // tour: the last page's join button goes on to login
        ((ViewPager) tour.findViewById(R.id.pager)).setCurrentItem(3);
        idle();
        // Each tour page holds its own join_button, and findViewById would return the first one in
        // the tree, which need not be on the page shown.
        visible(tour.getWindow().getDecorView(), R.id.join_button).performClick();
        idle();
        assertTrue(XDSettings.getInstance().seenTour());
        Activity login = follow(tour);
        assertTrue(login instanceof LoginActivity);

        // login with the SMS code the backend wrote
        String mobile = "13900000001";
        type(login, R.id.login_username, mobile);
        click(login, R.id.resend_code_button);
        // The code request goes to the backend off the main thread, so the toast can arrive after
        // click's idle() has returned.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.login_code_send_success), ShadowToast.getTextOfLatestToast());
        // Right after the send, the button shows its full countdown of 60 and is disabled, so the
        // same number cannot ask again at once.
        assertEquals("重新发送（60）", text(login, R.id.resend_code_button));
        assertTrue(!login.findViewById(R.id.resend_code_button).isEnabled());
        // lastSms gives the code the backend recorded for this number.
        type(login, R.id.login_code, server.lastSms(mobile));
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
        assertEquals(server.userId(mobile), XDSettings.getInstance().getAccount().id);
        Activity info = follow(login);
        assertTrue(info instanceof InfoAdditionalActivity);

        // profile: avatar from the camera in photo mode, company from the suggestions, nick
        click(info, R.id.user_photo);
        // getNextStartedActivity removes the intent from the queue, so it is kept to hand the
        // camera's result back to info.
        Intent cameraIntent = shadowOf(info).getNextStartedActivity();
        assertEquals("PHOTO", cameraIntent.getStringExtra(CameraActivity.MODE_KEY));
        // Launched by hand rather than with follow, because the intent has already been taken from
        // the queue.
        Activity camera = launch(CameraActivity.class, cameraIntent);
        click(camera, R.id.camera_galley_button);
        Intent cropIntent = shadowOf(camera).getNextStartedActivity();
        // The cropper is never run: its result is handed straight to the camera with the path of a
        // real JPEG, and the camera finishes with it.
        shadowOf(camera).receiveResult(cropIntent, Activity.RESULT_OK,
                new Intent().putExtra("cropped_image_path", picture().getAbsolutePath()));
        assertTrue(camera.isFinishing());
        // Robolectric does not pass results between activities by itself, so the camera's code and
        // intent are given to info here.
        shadowOf(info).receiveResult(cameraIntent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        idle();

        click(info, R.id.company_layout);
        // peek leaves the intent queued for follow, while selectIntent is kept to return the
        // result below.
        Intent selectIntent = shadowOf(info).peekNextStartedActivity();
        Activity select = follow(info);
        assertTrue(select instanceof ValueSelectActivity);
        type(select, R.id.string_input_text, "闲蛋");
        ListView list = (ListView) select.findViewById(R.id.list_view);
        // The suggestions come from the backend once the text is typed, so the list fills some
        // time after it.
        waitFor(() -> list.getCount() == 2);
        assertEquals(2, list.getCount()); // header and 闲蛋科技
        // Position 1 skips the header row at 0.
        list.performItemClick(null, 1, 1);
        shadowOf(info).receiveResult(selectIntent, shadowOf(select).getResultCode(),
                shadowOf(select).getResultIntent());
        assertEquals("闲蛋科技", text(info, R.id.login_company));
        type(info, R.id.login_username, "阿明");
        click(info, R.id.next_button);
        waitFor(info::isFinishing);

        // A fresh login token checks what the backend stored, apart from the app's own session;
        // base() unwraps base_info.
        Map<String, Object> me = base(server.call(server.login(mobile), "GET", "accounts/me/"));
        assertEquals("阿明", me.get("nick_name"));
        assertEquals("闲蛋科技", me.get("company"));
        // A URL rather than a local path shows that the picture reached the backend.
        assertTrue(((String) me.get("avatar")).startsWith("http"));
        Activity contacts = follow(info);
        assertTrue(contacts instanceof SyncContactsActivity);

        // contacts: colleagues may know you; the sync sends the phone's mobile numbers
        waitFor(() -> contacts.findViewById(R.id.result_layout).isShown());
        Object mayKnow = server.call(server.login(mobile), "GET", "accounts/mayknows/").get("count");
        // The count is only bounded from below, but the screen's friend_num must equal it exactly.
        assertTrue((Long) mayKnow >= 2); // 小王 and 小李 of 闲蛋科技
        assertEquals(String.valueOf(mayKnow), text(contacts, R.id.friend_num));
        click(contacts, R.id.submit_button);
        waitFor(contacts::isFinishing);
        Map<String, Object> circles = server.call(server.login(mobile), "GET", "accounts/circles/my/");
        // The first circle counts the single contact added at the start.
        assertEquals(1L, ((Map<?, ?>) ((List<?>) circles.get("circles")).get(0)).get("count"));
        Activity tabs = follow(contacts);
        assertTrue(tabs instanceof TabMainActivity);
    }

    @Test
    public void loginRefusesEmptyNumberAndWrongCode() throws Exception {
        // Started directly with an empty intent, skipping launch and tour.
        Activity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.login_code, "123456");
        click(login, R.id.login_btn);
        // The empty number is refused even though a code was typed.
        assertEquals(login.getString(R.string.login_mobile_error), ShadowToast.getTextOfLatestToast());

        String mobile = "13900000002";
        type(login, R.id.login_username, mobile);
        // Clears the earlier error toast so that the waitFor below only passes on the answer to
        // this send.
        ShadowToast.reset();
        click(login, R.id.resend_code_button);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null); // the code was sent
        // wrong() gives a code that always differs from the real one: "000000" becomes "111111",
        // anything else becomes "000000".
        type(login, R.id.login_code, wrong(server.lastSms(mobile)));
        ShadowToast.reset();
        click(login, R.id.login_btn);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录失败，请重试", ShadowToast.getTextOfLatestToast());
        // No next screen was asked for and login stays open.
        assertTrue(shadowOf(login).getNextStartedActivity() == null);
        assertTrue(!login.isFinishing());
    }

    @Test
    public void launchGoesToTabsUntilTheSavedTokenExpires() throws Exception {
        // signIn marks the tour as seen and the sync as offered, so this launch skips both.
        signIn("13900000004", "阿强");
        assertTrue(follow(start()) instanceof TabMainActivity);

        // Backdates the token by 31 days: 31L*24*3600*1000 = 2,678,400,000 ms, kept in long by the
        // 31L, since in int it would overflow past 2,147,483,647. The test expects this age to
        // count as expired.
        new DBPreferences(RuntimeEnvironment.getApplication(), "PersistentPrefs").edit()
                .putLong("token_access_time", System.currentTimeMillis() - 31L * 24 * 3600 * 1000).commit();
        // the next process reads the settings again
        Field field = XDSettings.class.getDeclaredField("sInstance");
        field.setAccessible(true);
        field.set(null, null);
        XDSettings.init(RuntimeEnvironment.getApplication());

        assertTrue(follow(start()) instanceof LoginActivity);
    }

    // ------------------------------------------------------------------ helpers

    /** Launches the app as the launcher does; the launch screen finishes once it has sent the user on. */
    private static Activity start() {
        // launch already idles once, but the screen may decide where to go only after background
        // work, hence the waitFor.
        Activity start = launch(XDActivity.class, LAUNCHER);
        waitFor(start::isFinishing);
        assertTrue(start.isFinishing());
        return start;
    }

    private static String wrong(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> base(Map<String, Object> answer) {
        // Returns null when the answer has no base_info; the cast is unchecked.
        return (Map<String, Object>) answer.get("base_info");
    }

    /** The shown view with this id (tour pages each hold one). */
    private static View visible(View view, int id) {
        // Searches depth first and returns the first match; isShown also needs every ancestor to
        // be visible. Gives null when no shown view has the id.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = visible(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A picture as the cropper leaves it. */
    private static File picture() throws Exception {
        // The fixed name in the cache directory means each call overwrites the previous picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
