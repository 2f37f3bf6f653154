/*
 * Robolectric tests that seed the backend through server.call with several users' tokens, then
 * launch or follow screens and check their texts, started intents, toasts and the server's own
 * answers. Each test publishes its goods, likes and comments before the screen that shows them is
 * launched. pubGood, detail, layout and contextMenuFirst are the shared steps: publish and get an
 * id, open a detail, lay a window out, and delete through a long press. IWXAPI.SENT is a static
 * list that collects WeChat messages, so it is emptied both before and after it is read.
 */
package com.ixronex.xiandan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixronex.xiandan.activity.FeedDetailAcitivity;
import com.ixronex.xiandan.activity.GoodGridActivity;
import com.ixronex.xiandan.activity.GoodMoreActivity;
import com.ixronex.xiandan.activity.GoodSelectActivity;
import com.ixronex.xiandan.activity.ImageDetailActivity;
import com.ixronex.xiandan.activity.SelfFeedActivity;
import com.ixronex.xiandan.activity.TabMainActivity;
import com.ixronex.xiandan.client.entity.CateList;
import com.ixronex.xiandan.setting.XDSettings;
import com.ixronex.xiandan.util.FileUtils;
import com.ixronex.xiandan.wdiget.pull.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The detail of a good or want, the picture viewer, discovery and its categories, my goods, wants
 * and likes, and the good picker of a chat.
 */
public class GoodsTest extends XDTestBase {

    /** Publishes a good as the token's user and returns its id. */
    private static String pubGood(String token, String brand, String cate, String... pics) {
        StringBuilder urls = new StringBuilder();
        for (String pic : pics) {
            urls.append(urls.length() == 0 ? "" : ",").append('"').append(server.url()).append("/files/").append(pic).append('"');
        }
        // Type 1 is a good (type 2 is a want, as in wantsAndLikesListsTheirOwnGoods). The summary
        // is the brand plus 闲置, which is why the detail shows 苹果闲置. The price is always 1500,
        // which every row assertion expects.
        Map<String, Object> pub = server.call(token, "POST", "deals/pub/?object_type=1", "tags",
                "{\"pinpai\":\"" + brand + "\",\"chengse\":\"九成新\"}", "cate", cate, "now_price", "1500",
                "summury", brand + "闲置", "pics", "[" + urls + "]", "city_name", "北京");
        // The new id is read from the reply's object_entity. String.valueOf makes it a string so
        // it can go into intent extras and later server calls.
        return String.valueOf(((Map<?, ?>) pub.get("object_entity")).get("id"));
    }

    /**
     * type 1 opens a good; the same extra is later checked on intents that other screens start.
     */
    private static Activity detail(String id, int type) {
        return launch(FeedDetailAcitivity.class, new Intent().putExtra("good_id", id).putExtra("good_type", type));
    }

    /** Lays the window out as a phone screen would, so lists make their rows. */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Android needs a view measured before it is laid out. EXACTLY fixes the size at 480 by
        // 1600 whatever the views ask for.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }

    /** Long-presses a row of the list and picks the first entry of its context menu. */
    private static boolean contextMenuFirst(ListView list, int position) {
        // The list's context must be an Activity, or this cast fails.
        layout((Activity) list.getContext());
        // An adapter position is changed into a child index by subtracting the first visible
        // position. This returns false when the row offers no menu, and the likes test relies on
        // that.
        if (!list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition()))) {
            return false;
        }
        // The menu is expected to be the latest dialog and an AlertDialog. Index 0 is its first
        // entry, which the delete test treats as delete.
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        menu.performItemClick(null, 0, 0);
        return true;
    }

    /** The discovery tab lists all goods; the header and the more screen open one category's goods. */
    @Test
    public void discoveryListsAllGoodsAndACategorysGoods() throws Exception {
        // The good belongs to another user, so the discovery list shows someone else's
        // publication.
        signIn("13900000031", "阿明");
        String id = pubGood(server.login("13800000002"), "星巴克", "kaquan", "card.png");
        XDSettings.getInstance().setSeenPublicTour();
        TabMainActivity tabs = launch(TabMainActivity.class, new Intent());
        tabs.findViewById(R.id.tab_fador).performClick();
        idle();
        ListView all = ((PullToRefreshListView) tabs.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        String rows = rows(all);
        assertTrue(rows, rows.contains("\n手机|摄影数码|家用电器|服饰|箱包配饰|美容护肤|母婴玩具|更多|\n"));
        assertTrue(rows, rows.contains("星巴克|￥1500|"));
        assertTrue(rows, rows.contains("佳能|￥1200|"));

        // a category of the header opens its grid
        ViewGroup header = (ViewGroup) all.getAdapter().getView(1, null, all);
        // Goes from the header to its first row, that row's first cell and that cell's image. The
        // drawable's resource id confirms it is the phone icon before it is clicked.
        ImageView phones = (ImageView) ((ViewGroup) ((ViewGroup) header.getChildAt(0)).getChildAt(0)).getChildAt(0);
        assertEquals(R.drawable.public_tag_icon_shouji, shadowOf(phones.getDrawable()).getCreatedFromResId());
        phones.performClick();
        Intent grid = shadowOf(tabs).getNextStartedActivity();
        assertEquals(GoodGridActivity.class.getName(), grid.getComponent().getClassName());
        // The extra carries the whole Category, and its listName matches the cate value that
        // pubGood sends.
        assertEquals("shouji", ((CateList.Category) grid.getSerializableExtra("GOOD_CATEGORY")).listName);

        // "more" lists every category; 卡券 shows just its good, which opens the detail
        ((ViewGroup) ((ViewGroup) header.getChildAt(1)).getChildAt(3)).getChildAt(0).performClick();
        GoodMoreActivity more = (GoodMoreActivity) follow(tabs);
        layout(more);
        GridView cates = (GridView) more.findViewById(R.id.gridview);
        // The window must be laid out first, or getChildAt(9) would have no view to return.
        assertEquals(12, cates.getAdapter().getCount());
        View kaquan = cates.getChildAt(9);
        assertEquals("卡券|", texts(kaquan));
        ImageView icon = (ImageView) kaquan.findViewById(R.id.cate_icon);
        assertEquals(R.drawable.public_tag_icon_kaquan, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The view, position 9 and id 9 all name the 卡券 cell.
        cates.performItemClick(kaquan, 9, 9);
        Activity cards = follow(more);
        assertEquals("卡券", text(cards, R.id.title_text));
        ListView list = (ListView) cards.findViewById(android.R.id.list);
        // The empty first line is the header; the only good is followed by the footer's no-more
        // text.
        assertEquals("\n星巴克|￥1500|\n没有更多了|\n", rows(list));
        list.getAdapter().getView(1, null, list).findViewById(R.id.thumb_layout).performClick();
        Intent detail = shadowOf(cards).getNextStartedActivity();
        assertEquals(FeedDetailAcitivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra("good_id"));
        // Default 0 would show the type was missing; 1 marks a good.
        assertEquals(1, detail.getIntExtra("good_type", 0));
    }

    /** The detail shows the good's pictures, price, counts and comments; a like reaches the server. */
    @Test
    public void detailShowsGoodAndLikeReachesServer() throws Exception {
        signIn("13900000032", "阿亮");
        String li = server.login("13800000002");
        String id = pubGood(li, "苹果", "shouji", "a.png", "b.png");
        String zhang = server.login("13800000003");
        // Another user's like and comment make the detail start at one like and one comment.
        server.call(zhang, "POST", "feed/like/", "object_id", id, "object_type", "1");
        server.call(zhang, "POST", "comments/new/", "object_id", id, "object_type", "1", "content", "还在吗");
        Activity detail = detail(id, 1);

        assertEquals("小李", text(detail, R.id.user_name));
        assertEquals("北京  刚刚", text(detail, R.id.user_subinfo));
        assertEquals("苹果|九成新|￥1500|", texts(detail.findViewById(R.id.good_desc_layout)));
        assertEquals("苹果闲置", text(detail, R.id.good_summary_text));
        assertEquals("1", text(detail, R.id.oper_like_num));
        assertEquals("0", text(detail, R.id.oper_diffuse_num));
        assertEquals("1", text(detail, R.id.oper_comment_num));
        assertEquals("￥1500|我想要|", texts(detail.findViewById(R.id.bottom_operation_layout)));
        ViewPager pager = (ViewPager) detail.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Only the first page is checked for a loaded picture; two pages make the indicator
        // visible.
        assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.page_indicator).getVisibility());
        ListView list = (ListView) detail.findViewById(R.id.list_view);
        // Position 0 is the list header, so the first comment sits at 1.
        assertEquals("小张|刚刚|还在吗|", texts(list.getAdapter().getView(1, null, list)));

        detail.findViewById(R.id.oper_like_layout).performClick();
        assertEquals("2", text(detail, R.id.oper_like_num));
        waitFor(() -> good(li, id).get("liked_users_count").equals(2L));
        assertEquals(true, good(server.login("13900000032"), id).get("liked"));
        // A second like is refused with a toast, and the server's count stays at 2.
        detail.findViewById(R.id.oper_like_layout).performClick();
        idle();
        assertEquals("你已经喜欢过了", ShadowToast.getTextOfLatestToast());
        assertEquals(2L, good(li, id).get("liked_users_count"));

        // the share card sends the good's page to WeChat
        IWXAPI.SENT.clear();
        detail.findViewById(R.id.title_right_layout).performClick();
        idle();
        // The share card is found by an empty tag.
        DialogFragment card = (DialogFragment) ((FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag("");
        card.getView().findViewById(R.id.icon_right).performClick();
        idle();
        assertEquals("苹果", IWXAPI.SENT.get(0).message.title);
        IWXAPI.SENT.clear();
    }

    /** A tap on the detail's picture opens the viewer, which pages and saves the shown picture. */
    @Test
    public void viewerPagesAndSavesThePicture() throws Exception {
        signIn("13900000033", "阿强");
        String id = pubGood(server.login("13800000003"), "索尼", "sheyingshuma", "c.png", "d.png");
        Activity detail = detail(id, 1);
        ((ViewPager) detail.findViewById(R.id.view_pager)).getChildAt(0).performClick();
        Activity viewer = follow(detail);
        assertTrue(viewer instanceof ImageDetailActivity);
        // Positions are shown counting from 1.
        assertEquals("1/2", text(viewer, R.id.pic_pos_text));
        ((ViewPager) viewer.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertEquals("2/2", text(viewer, R.id.pic_pos_text));
        viewer.findViewById(R.id.local_layout).performClick();
        // The save finishes later, so the toast is waited for.
        waitFor(() -> "成功保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        // The saved name is the good's title, an underscore and the 1-based page: page 2 of 索尼
        // gives 索尼_2.jpg. Checking the whole directory also shows nothing else was written.
        assertArrayEquals(new String[] {"索尼_2.jpg"}, FileUtils.localAppStroreDir().list());
        assertTrue(new File(FileUtils.localAppStroreDir(), "索尼_2.jpg").length() > 0);

        // a picture the server no longer has is not saved
        Intent gone = new Intent().putExtra("url_arrays", new String[] {server.url() + "/files/gone.jpg"})
                .putExtra("good_title", "旧");
        viewer = launch(ImageDetailActivity.class, gone);
        viewer.findViewById(R.id.local_layout).performClick();
        waitFor(() -> "下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // With title 旧 and one page the file would be 旧_1.jpg, and it must not exist.
        assertFalse(new File(FileUtils.localAppStroreDir(), "旧_1.jpg").exists());
    }

    /** Deleting one of my goods from its context menu removes it from my list and from the server. */
    @Test
    public void deletingMyGoodRemovesItFromListAndServer() throws Exception {
        signIn("13900000034", "阿伟");
        String me = server.login("13900000034");
        String first = pubGood(me, "宝贝1", "shouji", "e.png");
        // 21 goods in all: 宝贝1 is the oldest and 宝贝21 the newest.
        for (int i = 2; i <= 20; i++) pubGood(me, "宝贝" + i, "shouji", "e.png");
        String last = pubGood(me, "宝贝21", "shouji", "e.png");
        Activity mine = launch(SelfFeedActivity.class, new Intent().putExtra("FEED_TYPE_TAG", "PUBLIC"));
        assertEquals("我的宝贝", text(mine, R.id.title_text));
        ListView list = (ListView) mine.findViewById(android.R.id.list);
        String rows = rows(list);
        assertTrue(rows, rows.startsWith("\n宝贝21  九成新|￥1500|喜欢 |0|扩散 |0|评论 |0|\n宝贝20  九成新|"));
        // The first page holds 20 rows, newest first, from 宝贝21 down to 宝贝2, and the footer still
        // offers more.
        assertTrue(rows, rows.endsWith("\n宝贝2  九成新|￥1500|喜欢 |0|扩散 |0|评论 |0|\n点击加载更多|\n"));

        // Position 1 is the first row after the header, 宝贝21.
        assertTrue(contextMenuFirst(list, 1));
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rows(list).startsWith("\n宝贝20  九成新|"));
        // Status 3 is what the server reports for the deleted good.
        assertEquals(3L, good(me, last).get("status"));
        List<?> left = (List<?>) server.call(me, "GET", "accounts/user_goods/my/", "offset", "0", "psize", "30").get("objects");
        assertEquals(20, left.size());
        assertFalse(left.toString().contains("宝贝21"));

        // the next page goes on after what the list holds: none is skipped
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.performClick();
        // After the delete the list holds 19 rows and the server 20. The next page has to start at
        // offset 19 to bring 宝贝1; starting at 20 would skip it.
        waitFor(() -> rows(list).endsWith("\n宝贝1  九成新|￥1500|喜欢 |0|扩散 |0|评论 |0|\n没有更多了|\n"));
        // 22 = header + 20 goods + footer.
        assertEquals(22, list.getAdapter().getCount());

        // a row opens its detail
        list.performItemClick(null, 20, 0);
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertEquals(first, detail.getStringExtra("good_id"));
    }

    /** My wants and likes list what their own endpoints give; liked goods have no delete. */
    @Test
    public void wantsAndLikesListsTheirOwnGoods() throws Exception {
        signIn("13900000035", "阿华");
        String me = server.login("13900000035");
        // A want is published with no price or pictures, so its row has an empty price cell.
        server.call(me, "POST", "deals/pub/?object_type=2", "summury", "求一辆自行车", "city_name", "北京");
        String liked = pubGood(server.login("13800000003"), "尼康", "sheyingshuma", "g.png");
        server.call(me, "POST", "feed/like/", "object_id", liked, "object_type", "1");

        Activity wants = launch(SelfFeedActivity.class, new Intent().putExtra("FEED_TYPE_TAG", "WANT"));
        assertEquals("我的求购", text(wants, R.id.title_text));
        ListView list = (ListView) wants.findViewById(android.R.id.list);
        assertEquals("\n求一辆自行车||喜欢 |0|扩散 |0|评论 |0|\n没有更多了|\n", rows(list));

        Activity likes = launch(SelfFeedActivity.class, new Intent().putExtra("FEED_TYPE_TAG", "LIKE"));
        assertEquals("我喜欢的", text(likes, R.id.title_text));
        list = (ListView) likes.findViewById(android.R.id.list);
        assertEquals("\n尼康 九成新||￥1500|喜欢 |1|扩散 |0|评论 |0|\n没有更多了|\n", rows(list));
        // A liked good's row offers no context menu.
        assertFalse(contextMenuFirst(list, 1));
    }

    /** The chat's picker lists my goods; a traded one can't be picked. */
    @Test
    public void goodSelectRefusesATradedGood() throws Exception {
        signIn("13900000036", "阿军");
        String me = server.login("13900000036");
        pubGood(me, "佳能", "sheyingshuma", "h.png");
        String sold = pubGood(me, "宜家", "jiaju", "i.png");
        // Another user bids 1000 and the owner completes the order, which makes 宜家 traded.
        Map<?, ?> bid = (Map<?, ?>) server.call(server.login("13800000002"), "POST", "deals/bid/" + sold + "/", "price", "1000").get("order");
        server.call(me, "POST", "deals/complete_order/" + bid.get("order_id") + "/");

        GoodSelectActivity select = launch(GoodSelectActivity.class, new Intent());
        ListView list = (ListView) select.findViewById(android.R.id.list);
        // Newest first: 宜家, though traded, is still listed, above 佳能.
        assertEquals("\n宜家  九成新|￥1500|喜欢 |0|扩散 |0|评论 |0|\n佳能  九成新|￥1500|喜欢 |0|扩散 |0|评论 |0|\n没有更多了|\n",
                rows(list));
        list.performItemClick(null, 1, 0);
        idle();
        assertEquals("此商品已被交易", ShadowToast.getTextOfLatestToast());
        // The refusal keeps the picker open instead of returning a choice.
        assertFalse(select.isFinishing());
    }
}
