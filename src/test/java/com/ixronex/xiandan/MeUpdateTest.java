/*
 * Drives the app under Robolectric against the test server to check the Me tab, the two ways a
 * session ends, and the update card. Each test signs a user in, starts from the launcher entry and
 * follows into the main tabs. startTabs first waits for the start screen's background update
 * check, so the tabs find its answer when they resume. The server's latest version is shared
 * between tests: a test that sets it relies on the after hook to clear it. The card and opened
 * helpers read the tabs' fragment manager and the shadow's queue of started activities.
 */
package com.ixronex.xiandan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.avos.avoscloud.SessionManager;
import com.ixronex.xiandan.activity.AboutActivity;
import com.ixronex.xiandan.activity.LoginActivity;
import com.ixronex.xiandan.activity.SelfFeedActivity;
import com.ixronex.xiandan.activity.TabMainActivity;
import com.ixronex.xiandan.activity.UserProfileActivity;
import com.ixronex.xiandan.activity.order.AccountInfoActivity;
import com.ixronex.xiandan.activity.order.OrderListActivity;
import com.ixronex.xiandan.base.fragment.BaseCardFragment;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.fragment.UnlinkNotifyCardFragment;
import com.ixronex.xiandan.fragment.UpdateNotifyCardFragment;
import com.ixronex.xiandan.manager.ApiManager;
import com.ixronex.xiandan.setting.XDSettings;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.zip.ZipFile;

/**
 * The Me tab, logout and forced re-login, app update.
 */
public class MeUpdateTest extends XDTestBase {

    /**
     * Runs after every test, so a version set by one test cannot put an update card in front of
     * the next one; the first test's up-to-date toast depends on this cleared state.
     */
    @After
    public void noNewerVersion() {
        server.setLatestVersion(null, 0, null);
    }

    /** Signs in and starts the app from the launcher, on to the main tabs. */
    private static TabMainActivity startTabs(String mobile) throws Exception {
        signIn(mobile, "阿明");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The launcher intent makes the start screen run its launcher path, which is where the
        // update check is sent.
        Activity start = launch(XDActivity.class, launcher);
        // The start's update check answers in the background; the tabs read its answer when they resume.
        waitFor(() -> XDSettings.getInstance().getAppUpdateInfo() != null);
        Activity activity = follow(start);
        // String.valueOf puts the class of whatever was started into the failure message when it
        // is not the tabs.
        assertTrue(String.valueOf(activity), activity instanceof TabMainActivity);
        return (TabMainActivity) activity;
    }

    /** The card the tabs show (both cards use the empty tag). */
    private static BaseCardFragment card(TabMainActivity tabs) {
        Fragment fragment = tabs.getSupportFragmentManager().findFragmentByTag("");
        // Yields null unless the tag finds a card fragment that is still added, so tests can
        // assert with assertNull that a card was dismissed.
        return fragment instanceof BaseCardFragment && fragment.isAdded() ? (BaseCardFragment) fragment : null;
    }

    private static String opened(Activity activity) {
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // call checks the next click's screen and not an earlier one.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void meTabShowsServerAccountAndOpensEachScreen() throws Exception {
        TabMainActivity tabs = startTabs("13900002101");
        // Changed on the server after the app stored the account: the tab resyncs it.
        server.call(server.login("13900002101"), "POST", "accounts/update_profile/", "nick_name", "阿明新");
        // The resync happens when the tab is opened, so the server-side change is made before this
        // click.
        click(tabs, R.id.tab_person);
        assertEquals("阿明新", text(tabs, R.id.user_name));
        assertEquals("阿明新", XDSettings.getInstance().getAccount().nick);

        click(tabs, R.id.title_right_layout);
        Intent profile = shadowOf(tabs).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen receives the whole Account as a serializable extra, and its id must
        // be the server's id for this mobile.
        assertEquals(server.userId("13900002101"), ((Account) profile.getSerializableExtra("profile_user")).id);
        click(tabs, R.id.self_order_layout);
        Intent buy = shadowOf(tabs).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("BUY", buy.getStringExtra("order_type_key"));
        click(tabs, R.id.self_sold_layout);
        assertEquals("SELL", shadowOf(tabs).getNextStartedActivity().getStringExtra("order_type_key"));
        click(tabs, R.id.self_account_layout);
        assertEquals(AccountInfoActivity.class.getName(), opened(tabs));
        // These are parallel arrays: index i pairs a layout with the FEED_TYPE_TAG value its
        // screen must receive, for example self_want_layout with "WANT".
        String[] feeds = {"PUBLIC", "WANT", "LIKE"};
        int[] ids = {R.id.self_public_layout, R.id.self_want_layout, R.id.self_like_layout};
        for (int i = 0; i < ids.length; i++) {
            click(tabs, ids[i]);
            Intent feed = shadowOf(tabs).getNextStartedActivity();
            assertEquals(SelfFeedActivity.class.getName(), feed.getComponent().getClassName());
            assertEquals(feeds[i], feed.getStringExtra("FEED_TYPE_TAG"));
        }
        // The after hook has left the server with no newer version, so the manual check answers
        // with the up-to-date toast; it answers in the background, so the test waits for it.
        click(tabs, R.id.update_view);
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        click(tabs, R.id.about_view);
        Activity about = follow(tabs);
        assertTrue(about instanceof AboutActivity);
        // The expected text joins the app name and the version name "1.0" with a single space.
        assertEquals(about.getString(R.string.app_name) + " 1.0", text(about, R.id.version_text));
    }

    @Test
    public void logoutClearsTokenAccountAndImThenShowsLogin() throws Exception {
        TabMainActivity tabs = startTabs("13900002102");
        String uid = server.userId("13900002102");
        // The session is taken before logging out so that, afterwards, its identity can be
        // compared with what getInstance returns.
        SessionManager im = SessionManager.getInstance(uid);
        click(tabs, R.id.tab_person);
        // Logout does not end the session at once; it first shows the unlink card, and only its
        // right button confirms.
        click(tabs, R.id.logout_button);
        BaseCardFragment card = card(tabs);
        assertTrue(card instanceof UnlinkNotifyCardFragment);
        card.rightButton().performClick();
        // Runs the queued work of the confirmation: clearing the state and starting the login
        // screen.
        idle();
        assertLoggedOut(tabs, uid, im);
    }

    @Test
    public void unauthorizedFeedForcesTheSameLogout() throws Exception {
        signIn("13900002103", "阿明");
        String uid = server.userId("13900002103");
        SessionManager im = SessionManager.getInstance(uid);
        // A token the server no longer knows: the feed's first page answers 401.
        ApiManager.getInstance().api.getSession().setOAuth2AccessToken("expired");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // No wait for the update check here: the feed's 401 alone must lead to the logout.
        TabMainActivity tabs = (TabMainActivity) follow(launch(XDActivity.class, launcher));
        // Lets the feed request answer with 401 and the forced logout that follows run to its end.
        idle();
        assertLoggedOut(tabs, uid, im);
    }

    /**
     * Checks every piece of session state that both logout paths must clear: the tabs finish, the
     * API client is unauthenticated, the stored token and account are null, the push alias for the
     * user is removed, the IM session is replaced and the next screen is login.
     */
    private static void assertLoggedOut(TabMainActivity tabs, String uid, SessionManager im) {
        assertTrue(tabs.isFinishing());
        assertFalse(ApiManager.getInstance().isAuthenticated());
        assertNull(XDSettings.getInstance().getAccessToken());
        assertNull(XDSettings.getInstance().getAccount());
        assertFalse(MiPushClient.getAllAlias(tabs).contains(uid));
        // The app's IM session was closed: the stand-in hands out a new one for that peer.
        assertNotSame(im, SessionManager.getInstance(uid));
        assertTrue(follow(tabs) instanceof LoginActivity);
    }

    @Test
    public void newerVersionShowsCardDownloadsAndInstalls() throws Exception {
        // Set before startTabs so the start screen's update check sees 9.9.9; a second argument of
        // 0 gives a card whose right button downloads.
        server.setLatestVersion("9.9.9", 0, "修了几个问题");
        TabMainActivity tabs = startTabs("13900002104");
        BaseCardFragment card = card(tabs);
        assertTrue(card instanceof UpdateNotifyCardFragment);
        assertEquals("发现新版本：9.9.9", ((UpdateNotifyCardFragment) card).getTitleText().getText().toString());
        // The right button starts the download; the install intent is started on the application
        // once the file is complete.
        card.rightButton().performClick();
        Application app = RuntimeEnvironment.getApplication();
        // peekNextStartedActivity leaves the intent queued, so the following
        // getNextStartedActivity can still take it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file name is built from the served version: 9.9.9 gives xiandan-9.9.9.apk.
        assertEquals("xiandan-9.9.9.apk", apk.getName());
        // Opening the file as a zip checks that a whole archive was written, with the version.txt
        // entry the test server packs into it.
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("version.txt"));
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download's notification uses id 0, and its text must be the download_success string
        // once the download is done.
        Notification done = shadowOf(nm).getNotification(0);
        assertEquals(app.getString(R.string.download_success),
                String.valueOf(done.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void forcedUpdateIgnoresTheIgnoreStaysAndRetriesAFailedDownload() throws Exception {
        // A second argument of 1 marks the update as forced.
        server.setLatestVersion("9.9.7", 1, "必须更新");
        // The same version is stored as ignored, and a forced update must still show its card.
        XDSettings.getInstance().setIgnoreVersion("9.9.7");
        TabMainActivity tabs = startTabs("13900002106");
        BaseCardFragment card = card(tabs);
        assertTrue(card instanceof UpdateNotifyCardFragment);
        // With the right button gone, the left button is the only action on a forced card.
        assertEquals(View.GONE, card.rightButton().getVisibility());
        // Back on the card's dialog must not dismiss it: the same card instance is still shown
        // after idling.
        card.getDialog().onBackPressed();
        idle();
        assertSame(card, card(tabs));
        // The package is gone from the server: the download fails and the button offers a retry.
        server.setLatestVersion("9.9.6", 1, "");
        card.leftButton().performClick();
        // A failed download keeps the card and changes the left button's text to the retry prompt.
        waitFor(() -> "下载失败，点击重试".equals(card.leftButton().getText().toString()));
        assertEquals("下载失败，点击重试", card.leftButton().getText().toString());
        assertSame(card, card(tabs));
        // Restores the package, so the retry can download it.
        server.setLatestVersion("9.9.7", 1, "必须更新");
        card.leftButton().performClick();
        // The card is removed only after the retried download succeeds.
        waitFor(() -> card(tabs) == null);
        assertNull(card(tabs));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("xiandan-9.9.7.apk", new File(install.getData().getPath()).getName());
    }

    @Test
    public void ignoredVersionKeepsTheCardAway() throws Exception {
        server.setLatestVersion("9.9.8", 0, "修了几个问题");
        TabMainActivity tabs = startTabs("13900002105");
        BaseCardFragment card = card(tabs);
        // On a card that is not forced (second argument 0), the left button stores the version as
        // ignored and closes the card.
        card.leftButton().performClick();
        idle();
        assertEquals("9.9.8", XDSettings.getInstance().getIgnoreVersion());
        assertNull(card(tabs));
        // A fresh tabs screen reads the stored ignored version, so 9.9.8 shows no card again.
        Activity again = launch(TabMainActivity.class, new Intent());
        assertNull(card((TabMainActivity) again));
    }
}
