/*
 * Drives the album, comment, circle, profile and invite screens under Robolectric against the test
 * server held in `server`. Each test signs in as ME and seeds data through server calls made with
 * a user's login token. It then clicks views and uses follow to take the activity each click
 * started, waiting until rows or texts show the expected strings. Lists inside pull-to-refresh
 * wrappers are found with list, and their rows are read as newline-joined text, so a test can
 * check both what is present and, by index, the order.
 */
package com.ixronex.xiandan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixronex.xiandan.activity.AlbumPagerActivity;
import com.ixronex.xiandan.activity.CommonUserListActivity;
import com.ixronex.xiandan.activity.TabMainActivity;

import org.junit.Test;

/** Albums and their comments, profiles, circles and invites. */
public class AlbumPeopleTest extends XDTestBase {

    /**
     * The signed-in user's mobile; server.login(ME) gives the token for server calls made as this
     * user.
     */
    private static final String ME = "13900000001";

    @Test
    public void albumListOpensAlbumWhoseSecondPageListsGoods() throws Exception {
        signIn(ME, "阿木");
        Activity tabs = tabs();
        // feedRow builds every row of the tab screen's visible lists, so the button is found even
        // when its row is scrolled out of view.
        feedRow(tabs.getWindow().getDecorView(), R.id.album_history_btn).performClick();
        Activity albums = follow(tabs);
        ListView albumList = list(albums.findViewById(R.id.pull_refresh_list));
        awaitRows(albumList, "数码好物");
        // row 0 is the pull header
        albumList.performItemClick(null, 1, 0);
        Activity album = follow(albums);
        assertTrue(texts(album).contains("朋友们闲置的相机、耳机和手机"));
        // the album's picture, blurred, is the first page's background
        ImageView background = (ImageView) album.findViewById(R.id.thumb_bg_view);
        // The picture arrives after the screen opens, so the test waits for it; the drawable check
        // then requires a bitmap to be set, not only the view to be shown.
        waitFor(() -> background.getVisibility() == View.VISIBLE);
        assertTrue(background.getDrawable() instanceof BitmapDrawable);

        album.findViewById(R.id.arrow_icon).performClick();
        // Lets the page change and the goods load start before the list is read.
        idle();
        String goods = awaitRows((ListView) album.findViewById(R.id.list_view), "尼康");
        assertTrue(goods, goods.contains("佳能 600D 单反，带18-55镜头") && goods.contains("索尼头戴式耳机，音质很好")
                && goods.contains("尼康 35mm 定焦镜头，未拆封"));
    }

    @Test
    public void albumCommentIsSentAndShown() throws Exception {
        signIn(ME, "阿木");
        // opened by id, as a push opens it
        Activity album = launch(AlbumPagerActivity.class,
                new Intent().putExtra(AlbumPagerActivity.ALBUM_ID_TAG, "1"));
        // Album "1" is the same object that stored() and the other user's comment use, with object
        // type 3; the wait lasts until the button exists.
        waitFor(() -> album.findViewById(R.id.comment_button) != null);
        album.findViewById(R.id.comment_button).performClick();
        Activity comments = follow(album);
        assertTrue(texts(comments).contains("数码好物"));
        // While there are no comments, the empty notice is shown; the send below must hide it.
        waitFor(() -> comments.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);

        // the first comment shows in place of the empty notice
        ((EditText) comments.findViewById(R.id.input_txt)).setText("我想要耳机");
        comments.findViewById(R.id.send_btn).performClick();
        idle();
        assertEquals(View.GONE, comments.findViewById(R.id.empty_layout).getVisibility());
        assertTrue(rows(list(comments.findViewById(R.id.pull_refresh_list))).contains("我想要耳机"));
        // The row can appear before the server holds the comment, so the server's copy is polled
        // as well.
        waitFor(() -> stored().contains("我想要耳机"));

        // what others wrote shows on the next visit; tapping it replies to its writer
        server.call(server.login("13800000003"), "POST", "comments/new/", "object_id", "1", "object_type", "3",
                "content", "相机还在吗");
        // 13800000003 posted through the server rather than the app, so reopening the comments is
        // what loads that post.
        album.findViewById(R.id.comment_button).performClick();
        Activity again = follow(album);
        ListView list = list(again.findViewById(R.id.pull_refresh_list));
        String rows = awaitRows(list, "相机还在吗");
        // The other user's comment was posted later and sits above mine, so the list runs newest
        // first.
        assertTrue(rows, rows.indexOf("相机还在吗") < rows.indexOf("我想要耳机"));
        // row 0 is the pull header
        list.performItemClick(null, 1, 0);
        EditText input = (EditText) again.findViewById(R.id.input_txt);
        // The hint names the writer of the tapped comment; this user's nick is 小张.
        assertEquals("回复小张", input.getHint().toString());
        input.setText("在的");
        again.findViewById(R.id.send_btn).performClick();
        waitFor(() -> stored().contains("在的"));
        String stored = stored();
        // The reply is stored with the writer's name in markup and with his user id, so the check
        // looks for both.
        assertTrue(stored, stored.contains("回复<r>小张<") && stored.contains(server.userId("13800000003")));
    }

    @Test
    public void circlesOpenCircleUsers() throws Exception {
        befriend();
        Activity tabs = tabs();
        tabs.findViewById(R.id.title_left_layout).performClick();
        Activity circles = follow(tabs);
        ListView circleList = (ListView) circles.findViewById(R.id.list_view);
        awaitRows(circleList, "一度好友");
        // This list has no pull header, so position 0 is the first circle.
        circleList.performItemClick(null, 0, 0);
        Activity users = follow(circles);
        assertTrue(texts(users).contains("一度好友"));
        String friends = awaitRows(list(users.findViewById(R.id.pull_refresh_list)), "小李");
        // 小张 is not in my phone book, so the first-degree circle holds only 小李 and 小王.
        assertTrue(friends, friends.contains("小李") && friends.contains("小王") && !friends.contains("小张"));
    }

    @Test
    public void profileShowsUserAndPagesFeed() throws Exception {
        befriend();
        String li = server.login("13800000002");
        // Twelve wants by 小李, numbered 1 to 12; "summury" is the key the server takes.
        for (int i = 1; i <= 12; i++) {
            server.call(li, "POST", "deals/pub/?object_type=2", "summury", "求购台灯" + i, "coords", "39.9,116.4",
                    "city_name", "北京");
        }
        Activity profile = profileOf("小李");
        waitFor(() -> texts(profile).contains("13800000002"));
        String header = texts(profile);
        assertTrue(header, header.contains("小李") && header.contains("闲蛋科技") && header.contains("13800000002"));
        ListView feed = list(profile.findViewById(R.id.pull_refresh_list));
        String first = awaitRows(feed, "求购台灯12");
        // Texts are joined by newlines, so "求购台灯2\n" cannot match "求购台灯12"; its absence shows that
        // the first page stops before the oldest wants.
        assertFalse(first, first.contains("求购台灯2\n"));
        scrollToEnd(feed);
        // In the same way, "求购台灯1\n" matches only the first want, which appears once the next page
        // has loaded.
        String all = awaitRows(feed, "求购台灯1\n");
        assertTrue(all, all.contains("求购台灯2\n") && all.contains("求购台灯12\n"));
    }

    @Test
    public void colleaguesAndSharedFriendsList() throws Exception {
        befriend();
        // five more friends of both of us: more shared friends than the profile's row shows
        StringBuilder mine = new StringBuilder("[{\"13800000002\":\"小李\"}");
        // Worked example: after the loop, mine is
        // [{"13800000002":"小李"},{"13800000001":"小王"},{"13700000001":"同学"},…,{"13700000005":"同学"}],
        // and his lists the same five mobiles, so both phone books share them.
        StringBuilder his = new StringBuilder("[{\"13800000001\":\"小王\"}");
        for (int i = 1; i <= 5; i++) {
            String mobile = "1370000000" + i;
            // Each new user gets a nick from 同学1 to 同学5, while the phone books name them all 同学;
            // finding 同学5 below shows the list uses the server's nick.
            server.call(server.login(mobile), "POST", "accounts/update_profile/", "nick_name", "同学" + i);
            mine.append(",{\"").append(mobile).append("\":\"同学\"}");
            his.append(",{\"").append(mobile).append("\":\"同学\"}");
        }
        server.call(server.login(ME), "POST", "accounts/update_contacts/", "data", mine + "]");
        server.call(server.login("13800000002"), "POST", "accounts/update_contacts/", "data", his + "]");
        Activity profile = profileOf("小李");
        profile.findViewById(R.id.company_layout).performClick();
        Activity colleagues = follow(profile);
        assertTrue(texts(colleagues).contains("闲蛋科技"));
        String names = awaitRows(list(colleagues.findViewById(R.id.pull_refresh_list)), "小王");
        assertTrue(names, names.contains("小王") && names.contains("小李") && !names.contains("小张"));

        View more = profile.findViewById(R.id.user_more_button);
        // The button is waited for because it becomes visible only after the profile has loaded.
        waitFor(() -> more.getVisibility() == View.VISIBLE);
        more.performClick();
        Activity shared = follow(profile);
        assertTrue(texts(shared).contains("共同好友"));
        names = awaitRows(list(shared.findViewById(R.id.pull_refresh_list)), "小王");
        // The shared list holds friends of both users, so 小李 himself is left out.
        assertTrue(names, names.contains("同学5") && !names.contains("小李") && !names.contains("小张"));
    }

    @Test
    public void inviteStartsSmsWithLink() throws Exception {
        befriend();
        String me = server.userId(ME);
        PhoneContacts.install();
        // the phone book, in sort_key order: three people, one number written twice
        PhoneContacts.addContact("阿强", "13700000000", "A 阿 QIANG 强");
        PhoneContacts.addContact("小李", "138-0000-0002", "XIAO 小 LI 李");
        PhoneContacts.addContact("小李2", "+86 13800000002", "XIAO 小 LI 李 2");
        PhoneContacts.addContact("张三", "13912345678", "ZHANG 张 SAN 三");
        Activity tabs = tabs();
        tabs.findViewById(R.id.title_left_layout).performClick();
        Activity circles = follow(tabs);
        circles.findViewById(R.id.invite_friend_btn).performClick();
        Activity friends = follow(circles);
        ListView list = (ListView) friends.findViewById(R.id.list_view);
        // Four entries, with one number written twice, give three rows in sort_key order: 阿强, 小李,
        // 张三. Row 2 below is therefore 张三.
        waitFor(() -> list.getAdapter().getCount() == 3);

        // 小李 has joined: his row invites nobody
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.next_button).getVisibility());
        View row = list.getAdapter().getView(2, null, list);
        row.findViewById(R.id.next_button).performClick();
        // The invite is handed to an SMS app, so the test reads the started intent instead of
        // following an activity.
        Intent sms = shadowOf(friends).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13912345678", sms.getDataString());
        // The body must carry the invited person's name and a link that contains my user id.
        assertTrue(sms.getStringExtra("sms_body").contains("张三")
                && sms.getStringExtra("sms_body").contains("/invite/" + me + "/"));
    }

    /** The album's comments as the server holds them. */
    private static String stored() {
        // Read as ME; the comments value is turned into its string form so tests can search it for
        // text and ids.
        return server.call(server.login(ME), "GET", "comments/list/", "object_id", "1", "object_type", "3")
                .get("comments").toString();
    }

    /** Signs in; 小李 and 小王 are friends (in my phone book), 小王 is also 小李's. */
    private static void befriend() throws Exception {
        signIn(ME, "阿木");
        // Uploads my phone book as JSON objects mapping mobile to name; 小王's mobile is
        // 13800000001.
        server.call(server.login(ME), "POST", "accounts/update_contacts/", "data",
                "[{\"13800000002\":\"小李\"},{\"13800000001\":\"小王\"}]");
    }

    /** The profile of a friend, opened from my friends' list as the circle screen opens it. */
    private static Activity profileOf(String nick) {
        // Opened directly with the circle key and title rather than through the circle list.
        Activity users = launch(CommonUserListActivity.class, new Intent()
                .putExtra(CommonUserListActivity.USER_CIRCLE_KEY, "1st_friends")
                .putExtra(CommonUserListActivity.USER_CIRCLE_NAME, "一度好友"));
        ListView list = list(users.findViewById(R.id.pull_refresh_list));
        ListAdapter adapter = list.getAdapter();
        // When headers exist, ListView.getAdapter returns the header-wrapped adapter, so index i
        // is also the click position; the first row whose texts contain nick is chosen.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (texts(adapter.getView(i, null, list)).contains(nick)) {
                list.performItemClick(null, i, 0);
                return follow(users);
            }
        }
        throw new AssertionError(nick + " not listed");
    }

    private static Activity tabs() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.ixronex.xiandan", XDActivity.class.getName());
        Activity activity = launch(XDActivity.class, launcher);
        // Follows each started activity toward TabMainActivity; when none has started yet, it runs
        // pending work and tries again, for at most 100 rounds.
        for (int i = 0; i < 100 && !(activity instanceof TabMainActivity); i++) {
            Activity next = follow(activity);
            if (next != null) {
                activity = next;
            } else {
                idle();
            }
        }
        assertTrue(activity.toString(), activity instanceof TabMainActivity);
        return activity;
    }

    /** The view with this id in a row of a list in the window (rows out of sight too). */
    private static View feedRow(View view, int id) {
        // Only visible lists are searched, and each adapter row is built with no recycled view;
        // hidden lists and their children are skipped.
        if (view instanceof ListView && view.getVisibility() == View.VISIBLE) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View found = list.getAdapter().getView(i, null, list).findViewById(id);
                if (found != null) {
                    return found;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = feedRow(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Drags the list up to its end, as a finger does, until the load of the next page has answered. */
    private static void scrollToEnd(ListView list) {
        // Jumps to the last row first, so the drag below starts at the end of the list.
        list.setSelection(list.getAdapter().getCount() - 1);
        idle();
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        // Worked example: with a list 800 high, the finger goes down at y 400, moves through 380,
        // 360 … 300 in 100 ms steps, and lifts at 300, a drag of 100 pixels upward.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y - 100, 0));
        idle();
    }

    private static ListView list(View view) {
        // Otherwise the view is treated as a wrapper and searched one level deep for a ListView
        // child; if none is found, the test fails.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ListView) {
                return (ListView) group.getChildAt(i);
            }
        }
        throw new AssertionError("no list in " + view);
    }

    /** The rows of the list, a line a text, once one of them shows the text. */
    private static String awaitRows(ListView list, String text) {
        waitFor(() -> rows(list, '\n').contains(text));
        // Read again after the wait so that the assertion message shows the rows as they stand.
        String rows = rows(list, '\n');
        assertTrue(rows, rows.contains(text));
        return rows;
    }

    /** The texts of the visible text views under the activity's window, once its work has answered. */
    private static String texts(Activity activity) {
        // Lets pending work finish, so texts loaded after the screen opened are included.
        idle();
        return texts(activity.getWindow().getDecorView());
    }
}
