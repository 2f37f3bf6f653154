package com.ixronex.xiandan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixronex.xiandan.activity.FeedDetailAcitivity;
import com.ixronex.xiandan.activity.FeedListFragment;
import com.ixronex.xiandan.activity.PublicWantActivity;
import com.ixronex.xiandan.activity.SelfInfoFragment;
import com.ixronex.xiandan.activity.TabMainActivity;
import com.ixronex.xiandan.activity.UserProfileActivity;
import com.ixronex.xiandan.activity.camera.CameraActivity;
import com.ixronex.xiandan.base.view.chooser.ChooserButtonWindow;
import com.ixronex.xiandan.base.view.chooser.ChooserLayout;
import com.ixronex.xiandan.client.entity.Account;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/**
 * The main tabs, the home feed, like, diffuse, comment, reply and greet from a row, notices and
 * the attention list, from a signed-in launch of XDActivity against the backend replacement.
 */
public class FeedTest extends XDTestBase {

    /** Registers a user on the server who has me in his contacts (so we are friends) and returns his token. */
    static String friend(String mobile, String nick, String myMobile) {
        String token = server.login(mobile);
        server.call(token, "POST", "accounts/update_profile/", "nick_name", nick, "company", "星河传媒");
        server.call(token, "POST", "accounts/update_contacts/", "data", "[{\"" + myMobile + "\":\"我\"}]");
        return token;
    }

    static Map<String, Object> pub(String token, int type, String summary) {
        return server.call(token, "POST", "deals/pub/?object_type=" + type, "summury", summary, "now_price", "100",
                "tags", "{\"pinpai\":\"索尼\",\"chengse\":\"九成新\"}", "pics", "[]", "city_name", "北京");
    }

    static TabMainActivity start() {
        Activity activity = launchApp();
        final ListView list = list(activity);
        // header, banner, a feed row, the album card, footer
        waitFor(() -> list.getAdapter().getCount() >= 5);
        return (TabMainActivity) activity;
    }

    static ListView list(Activity activity) {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    /** The texts of a row the list would show at this position. */
    static String row(ListView list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    /** The tabs switch, the centre chooser opens selling and a want, and opens again on coming back. */
    @Test
    public void tabsChooserAndBadge() throws Exception {
        signIn("13900000031", "小陈");
        friend("13900000032", "老钱", "13900000031");
        TabMainActivity tabs = start();
        tabs.findViewById(R.id.tab_person).performClick();
        idle();
        assertTrue(tabs.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent) instanceof SelfInfoFragment);
        tabs.findViewById(R.id.tab_home).performClick();
        idle();
        assertTrue(tabs.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent) instanceof FeedListFragment);


        // with a finger: plus, 我要卖 pages to the categories, one opens the camera with its list name
        Field window = TabMainActivity.class.getDeclaredField("mChooserButtonWindow");
        window.setAccessible(true);
        ViewGroup chooser = (ViewGroup) ((ChooserButtonWindow) window.get(tabs)).getContentView();
        touch(chooser.findViewById(R.id.chooser_plus_button));
        assertEquals("我要卖", text(chooser.getChildAt(0), R.id.item_text));
        touch(chooser.getChildAt(0));
        assertEquals("摄影数码", text(chooser.getChildAt(5), R.id.item_text));
        touch(chooser.getChildAt(5));
        Intent camera = shadowOf(tabs).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("sheyingshuma", camera.getStringExtra("list_name"));

        // back on the tabs, 我要买 opens a want, and back again plus still opens the chooser
        comeBack(tabs);
        touch(chooser.findViewById(R.id.chooser_plus_button));
        assertEquals("我要买", text(chooser.getChildAt(1), R.id.item_text));
        touch(chooser.getChildAt(1));
        assertEquals(PublicWantActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        comeBack(tabs);
        touch(chooser.findViewById(R.id.chooser_plus_button));
        assertTrue(((ChooserLayout) chooser).isRotated());
    }

    /** A finger's tap: down and up at the view's centre, sent to its window; then the animations run out. */
    static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idle();
    }

    /** The tabs are paused for the screen started and resumed on coming back. */
    static void comeBack(Activity tabs) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(tabs);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(tabs);
        idle();
    }

    /** The home feed lists what a friend published, pages on, and keeps its first page for the next start. */
    @Test
    public void feedListsFriendsPagesOnAndKeepsFirstPage() throws Exception {
        signIn("13900000001", "小陈");
        String f = friend("13900000002", "老赵", "13900000001");
        String first = null;
        for (int i = 1; i <= 10; i++) {
            Object id = ((Map<?, ?>) pub(f, 1, "宝贝" + i).get("object_entity")).get("id");
            first = first == null ? String.valueOf(id) : first;
        }
        pub(f, 2, "想要一台相机");
        server.call(f, "POST", "deals/del/", "object_type", "1", "object_id", first);
        TabMainActivity tabs = start();
        ListView list = list(tabs);
        // header, banner, 10 feeds with the album card after the first, footer
        assertEquals(14, list.getAdapter().getCount());
        list.getAdapter().getView(1, null, list).findViewById(R.id.banner_image).performClick();
        assertEquals(server.url() + "/deals/share_album/1/", shadowOf(tabs).getNextStartedActivity().getStringExtra("url"));
        assertEquals("老赵|发布了一个求购|好友|刚刚|想要一台相机|我有|北京|0|0|0|", row(list, 2));
        assertTrue(row(list, 3).contains("数码好物|3人参与，3件宝贝"));
        assertTrue(row(list, 4).startsWith("老赵|发布了一件宝贝|好友|刚刚|索尼|九成新|￥100|宝贝10|"));
        TextView foot = (TextView) list.findViewById(R.id.foot_text);
        assertEquals("点击加载更多", foot.getText().toString());

        ((View) foot.getParent()).performClick();
        waitFor(() -> list.getAdapter().getCount() == 16);
        assertEquals("老赵|发布了一件宝贝|好友|刚刚|该宝贝已被主人删除|", row(list, 13));
        assertTrue(row(list, 14).startsWith("老赵|加入了"));
        assertEquals("没有更多了", foot.getText().toString());

        // the next start shows the kept first page before the network answers, then the new one
        pub(f, 1, "新宝贝");
        ListView next = list(start());
        assertEquals(14, next.getAdapter().getCount());
        assertTrue(row(next, 2).contains("想要一台相机"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> row(next, 2).contains("|新宝贝|"));
    }

    /** Like, diffuse, comment and reply from a feed row change the row and the server's counts. */
    @Test
    public void likeDiffuseCommentFromRow() throws Exception {
        String me = signIn("13900000011", "小陈");
        String f = friend("13900000012", "老孙", "13900000011");
        String id = String.valueOf(((Map<?, ?>) pub(f, 1, "相机").get("object_entity")).get("id"));
        server.call(f, "POST", "comments/new/", "object_id", id, "object_type", "1", "content", "还在吗");
        TabMainActivity tabs = start();
        ListView list = list(tabs);
        View row = list.getChildAt(2 - list.getFirstVisiblePosition());

        row.findViewById(R.id.oper_like_layout).performClick();
        row.findViewById(R.id.oper_diffuse_layout).performClick();
        assertEquals("1", text(row, R.id.oper_like_num));
        assertEquals("1", text(row, R.id.oper_diffuse_num));
        waitFor(() -> good(f, id).get("liked_users_count").equals(1L)
                && good(f, id).get("diffused_users_count").equals(1L));

        // an empty comment is not sent
        row.findViewById(R.id.oper_comment_layout).performClick();
        View input = tabs.findViewById(R.id.main_bottom_input_layout);
        TextView field = (TextView) tabs.findViewById(R.id.input_txt);
        View send = tabs.findViewById(R.id.send_btn);
        assertEquals(View.VISIBLE, input.getVisibility());
        field.setText("  ");
        assertFalse(send.isEnabled());
        send.performClick();
        idle();
        assertEquals(View.VISIBLE, input.getVisibility());
        assertEquals(1L, good(f, id).get("comment_count"));
        field.setText("多少钱");
        send.performClick();
        assertEquals(View.GONE, input.getVisibility());
        assertEquals("2", text(row, R.id.oper_comment_num));
        assertEquals("小陈 ： 多少钱\n老孙 ： 还在吗", text(row, R.id.comment_text));

        // a tap on the friend's comment answers him
        Spanned comments = (Spanned) ((TextView) row.findViewById(R.id.comment_text)).getText();
        ClickableSpan[] spans = comments.getSpans(0, comments.length(), ClickableSpan.class);
        spans[spans.length - 1].onClick(row);
        assertEquals("回复老孙:", ((TextView) tabs.findViewById(R.id.input_txt)).getHint().toString());
        field.setText("在的");
        send.performClick();
        assertTrue(text(row, R.id.comment_text).startsWith("小陈 回复 老孙 ： 在的\n"));
        waitFor(() -> good(f, id).get("comment_count").equals(3L));

        // a greeting from the row telling that 老孙 joined
        View friendRow = list.getAdapter().getView(5, null, list);
        friendRow.findViewById(R.id.friend_hello).performClick();
        field.setText("你好");
        send.performClick();
        assertEquals("小陈 ： 你好", text(friendRow, R.id.comment_text));
        waitFor(() -> server.call(f, "GET", "comments/list/", "object_id", server.userId("13900000012"),
                "object_type", "4").get("comments").toString().contains("\"你好\""));
    }

    /** The notice banner opens the notice list, whose row opens the good's detail. */
    @Test
    public void noticeBannerOpensListAndDetail() throws Exception {
        signIn("13900000021", "小陈");
        String f = friend("13900000022", "老李", "13900000021");
        String id = String.valueOf(((Map<?, ?>) pub(server.login("13900000021"), 1, "旧书").get("object_entity")).get("id"));
        server.call(f, "POST", "feed/like/", "object_id", id, "object_type", "1");
        server.call(f, "POST", "comments/new/", "object_id", id, "object_type", "1", "content", "能便宜点吗");
        TabMainActivity tabs = start();
        View crouton = tabs.findViewById(R.id.crouton_layout);
        waitFor(() -> crouton.getVisibility() == View.VISIBLE);
        assertEquals("你有3条新消息", text(crouton, R.id.crouton_text));
        crouton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Activity notices = follow(tabs);
        ListView list = (ListView) notices.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("老李|能便宜点吗|刚刚|", row(list, 0));

        shadowOf(list).performItemClick(0);
        Activity detail = follow(notices);
        assertTrue(detail instanceof FeedDetailAcitivity);
        assertEquals(id, detail.getIntent().getStringExtra("good_id"));
        // the last notice tells that 老李 joined: it opens his profile
        shadowOf(list).performItemClick(2);
        Intent profile = shadowOf(notices).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("老李", ((Account) profile.getSerializableExtra("profile_user")).nick);
    }

    /** The more button of a row's user strip opens the list of who liked the good. */
    @Test
    public void attentionListShowsUsersOfGood() throws Exception {
        signIn("13900000041", "小陈");
        String f = friend("13900000042", "老周", "13900000041");
        String id = String.valueOf(((Map<?, ?>) pub(f, 1, "台灯").get("object_entity")).get("id"));
        String[] nicks = {"甲", "乙", "丙", "丁", "戊", "己", "庚"};
        for (int i = 0; i < nicks.length; i++) {
            String t = server.login("1390000005" + i);
            server.call(t, "POST", "accounts/update_profile/", "nick_name", nicks[i], "company", "蓝海贸易");
            server.call(t, "POST", "feed/like/", "object_id", id, "object_type", "1");
        }
        TabMainActivity tabs = start();
        ListView list = list(tabs);
        View more = list.getChildAt(2 - list.getFirstVisiblePosition()).findViewById(R.id.user_more_button);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Activity attention = follow(tabs);
        ListView users = list(attention);
        // header, seven users, footer
        waitFor(() -> users.getAdapter().getCount() == 1 + 7 + 1);
        assertTrue(row(users, 1).startsWith("庚|"));
        assertTrue(row(users, 7).startsWith("甲|"));
    }
}
