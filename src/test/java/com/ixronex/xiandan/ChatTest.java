/*
 * Exercises chat, incoming messages and the messages tab under Robolectric, with a second IM
 * session opened as another user playing the other phone. The peer's messages are built as
 * IMMessage objects and sent through that session. What the app sends back is read from
 * peer.received() and parsed again. Trades go through the test server too: a test completes or
 * bids on an order with a user's token, then sends the matching trade message, so the app's
 * screens and the server agree. As the expected strings show, chat rows are read as text, with
 * fields ended by '|' and rows by a newline.
 */
package com.ixronex.xiandan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.SessionManager;
import com.ixronex.xiandan.activity.ChatActivity;
import com.ixronex.xiandan.activity.FeedDetailAcitivity;
import com.ixronex.xiandan.activity.GoodSelectActivity;
import com.ixronex.xiandan.activity.TabMainActivity;
import com.ixronex.xiandan.activity.order.OrderDetailActivity;
import com.ixronex.xiandan.activity.web.WebViewAcitivity;
import com.ixronex.xiandan.base.view.tab.TabView;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.provider.IMMessageProvider;
import com.ixronex.xiandan.provider.im.IMContent;
import com.ixronex.xiandan.provider.im.IMMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Chat, receiving, the messages tab. The other phone is a second session on the IM stand-in.
 */
public class ChatTest extends XDTestBase {

    /**
     * The app's own user; LI and ZHANG play the other phones.
     */
    private static final String ME = "13900000001";
    private static final String LI = "13800000002"; // seed user 小李, owner of the seed good 索尼
    private static final String ZHANG = "13800000003"; // seed user 小张

    private static TabMainActivity start() {
        // The cast assumes that launchApp ends on the tab screen once the user is signed in.
        return (TabMainActivity) launchApp();
    }

    private static SessionManager openPeer(String mobile) {
        // Sessions are keyed by the server's user id, not by the mobile number.
        SessionManager peer = SessionManager.openPeer(server.userId(mobile));
        idle();
        return peer;
    }

    /** The other phone sends a message to the app's user as its app would. */
    private static void send(SessionManager peer, String to, String nick, int type, IMContent.BaseContent content,
            String objectId) {
        // generateMsg gives the form the app receives; idle lets the app process it before the
        // test checks anything.
        peer.sendMessage(new IMMessage(null, to, nick, type, content, objectId).generateMsg());
        idle();
    }

    private static void sendText(SessionManager peer, String to, String nick, String text) {
        // Each text gets a fresh object id.
        send(peer, to, nick, IMMessage.MSG_TYPE_TEXT, new IMContent.TextContent(text, null), UUID.randomUUID().toString());
    }

    private static List<Notification> notifications() {
        // Robolectric's NotificationManager shadow lists every notification the app has posted.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static ListView chatList(Activity chat) {
        return (ListView) chat.findViewById(R.id.list);
    }

    /** A row as the list shows it (the list asks the row's type first). */
    private static View row(ListView list, int position) {
        list.getAdapter().getItemViewType(position);
        // A fresh row view is built each time, with no recycled view.
        return list.getAdapter().getView(position, null, list);
    }

    /** The first of a user's goods (object type 1) or wants (2) as the server lists them. */
    @SuppressWarnings("unchecked")
    private static String firstGood(String token, String path) {
        // String.valueOf turns the numeric id into the string the screens take; an empty list
        // throws here.
        List<Object> goods = (List<Object>) server.call(token, "GET", path).get("objects");
        return String.valueOf(((Map<String, Object>) goods.get(0)).get("id"));
    }

    /** Opens the chat about a good from its detail screen, as the buy button does. */
    private static ChatActivity chatAbout(String goodId, int type) {
        Activity detail = launch(FeedDetailAcitivity.class, new Intent().putExtra("good_id", goodId).putExtra("good_type", type));
        // The buy button starts the chat, which follow then returns.
        detail.findViewById(R.id.bottom_right_button).performClick();
        return (ChatActivity) follow(detail);
    }

    @Test
    public void textFromChatIsStoredAndReachesPeer() throws Exception {
        String me = signIn(ME, "阿明");
        start();
        SessionManager peer = openPeer(LI);

        Intent intent = new Intent().putExtra(ChatActivity.CHAT_USER_INFO, new Account(server.userId(LI), "小李", null));
        ChatActivity chat = launch(ChatActivity.class, intent);
        ((TextView) chat.findViewById(R.id.input_txt)).setText("你好");
        chat.findViewById(R.id.send_btn).performClick();
        waitFor(() -> chatList(chat).getAdapter().getCount() == 1);

        assertTrue(rows(chatList(chat)), rows(chatList(chat)).endsWith("|你好|\n"));
        assertEquals("", text(chat, R.id.input_txt));
        // The peer holds exactly this one message, and it comes back with my user id and my nick.
        assertEquals(1, peer.received().size());
        IMMessage got = IMMessage.parseReceivedMsg(peer.received().get(0));
        assertEquals(me, got.getPeerId());
        assertEquals("阿明", got.getPeerName());
        assertEquals("你好", ((IMContent.TextContent) got.getContent()).text);

        // a web address in a message opens whole, query included, in the app's web page
        ((TextView) chat.findViewById(R.id.input_txt)).setText("看看 www.example.com/a?b=1&c=2");
        chat.findViewById(R.id.send_btn).performClick();
        waitFor(() -> chatList(chat).getAdapter().getCount() == 2);
        // Row 1 is the message with the address; the first link span in its text is clicked next.
        TextView content = (TextView) row(chatList(chat), 1).findViewById(R.id.chat_text);
        ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class)[0].onClick(content);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewAcitivity.class.getName(), chat.getPackageManager().resolveActivity(web, 0).activityInfo.name);
        // The app's web page takes the address in its uid query parameter, so the whole address, &
        // included, must come back out.
        assertEquals("www.example.com/a?b=1&c=2", web.getData().getQueryParameter("uid"));
    }

    @Test
    public void peerMessageIsStoredRaisesBadgeAndNotificationWhoseClickOpensTheChat() throws Exception {
        String me = signIn(ME, "阿明");
        TabMainActivity tabs = start();
        SessionManager peer = openPeer(LI);
        sendText(peer, me, "小李", "在吗");
        sendText(peer, me, "小李", "还在卖吗");

        TabView badge = (TabView) tabs.findViewById(R.id.tab_message);
        // Two texts from one peer give a badge count of 2 but a single notification, whose text
        // shows the count and the latest message.
        waitFor(() -> badge.getNewMessageCount() == 2 && notifications().size() == 1
                && "[2条] 还在卖吗".equals(String.valueOf(shadowOf(notifications().get(0)).getContentText())));
        Notification n = notifications().get(0);
        assertEquals("小李", shadowOf(n).getContentTitle());

        // Firing the PendingIntent only records the started intent, so the test launches the chat
        // from that intent itself.
        n.contentIntent.send();
        idle();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        ChatActivity chat = launch(ChatActivity.class, open);
        assertEquals("小李", text(chat, R.id.title_text));
        waitFor(() -> chatList(chat).getAdapter().getCount() == 2);
        assertTrue(rows(chatList(chat)), rows(chatList(chat)).endsWith("|在吗|\n还在卖吗|\n"));
        // Reading the chat clears the badge and the notification.
        waitFor(() -> badge.getNewMessageCount() == 0);
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void peerReminderShowsInTheChatAndOpensTheOrder() throws Exception {
        String me = signIn(ME, "阿明");
        start();
        SessionManager peer = openPeer(LI);
        send(peer, me, "小李", IMMessage.MSG_TYPE_REMIND, new IMContent.RemindContent("XD1", IMContent.RemindContent.CAUSE_PAY,
                "索尼", 600, "http://127.0.0.1:1/x.png", null), UUID.randomUUID().toString());
        waitFor(() -> notifications().size() == 1);
        // The notification shows a pay reminder as a reminder text rather than the content's
        // fields.
        assertEquals("[1条] 提醒：请尽快付款", shadowOf(notifications().get(0)).getContentText());

        ChatActivity chat = launch(ChatActivity.class,
                new Intent().putExtra(ChatActivity.CHAT_USER_INFO, new Account(server.userId(LI), "小李", null)));
        waitFor(() -> chatList(chat).getAdapter().getCount() == 1);
        // The row's first child is the reminder card; clicking it opens the order by its number.
        assertTrue(rows(chatList(chat)), rows(chatList(chat)).endsWith("|提醒你付款|索尼|￥600|\n"));
        ((ViewGroup) row(chatList(chat), 0)).getChildAt(0).performClick();
        Intent order = shadowOf(chat).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("XD1", order.getStringExtra("order_no_key"));
    }

    @Test
    public void offerGoesThroughBidAndThePeersAcceptanceMarksTheTradeRow() throws Exception {
        String me = signIn(ME, "阿明");
        start();
        String liToken = server.login(LI);
        SessionManager peer = openPeer(LI);
        // The first of 小李's goods, which the comment at LI names as 索尼.
        String goodId = firstGood(liToken, "accounts/user_goods/my/");

        ChatActivity chat = chatAbout(goodId, 1);
        ListView list = chatList(chat);
        // text typed before switching to an offer leaves send enabled: an empty offer is refused
        ((TextView) chat.findViewById(R.id.input_txt)).setText("你好");
        chat.findViewById(R.id.operation_layout).performClick();
        chat.findViewById(R.id.send_btn).performClick();
        waitFor(() -> "不能发送空消息".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) chat.findViewById(R.id.price_input_txt)).setText("550");
        chat.findViewById(R.id.send_btn).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Row 0 is the card of the good being discussed, with its asking price; row 1 is my offer.
        assertTrue(rows(list), rows(list).endsWith("|正在聊的宝贝|索尼,八成新|￥600|\n你出价￥550|\n"));

        // the other phone gets the offer, accepts it on the server and replies as its chat does
        assertEquals(1, peer.received().size());
        IMMessage offer = IMMessage.parseReceivedMsg(peer.received().get(0));
        IMContent.TradeContent trade = (IMContent.TradeContent) offer.getContent();
        assertEquals(550, trade.price);
        assertEquals(goodId, trade.objectId);
        // The offer carries the good both as its object and in its chat context.
        assertEquals(goodId, trade.imContext.objectId);
        // The server completes the order as 小李, the seller; the returned order number and mobiles
        // go into the accept message.
        Map<String, Object> done = server.call(liToken, "POST", "deals/complete_order/" + trade.orderId + "/");
        assertEquals(Boolean.TRUE, done.get("order_status"));
        // The reply keeps the offer's object id, which is how the app's own accept reply is shaped
        // in the want test below.
        send(peer, me, "小李", IMMessage.MSG_TYPE_TRADE, new IMContent.TradeContent(trade.orderId, trade.objectId,
                trade.price, trade.operation, IMContent.TradeContent.TRADE_ACCEPT, (String) done.get("order_no"),
                (String) done.get("mobile"), (String) done.get("buyer_mobile"), null), offer.getObjectId());
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertTrue(rows(list), rows(list).endsWith("\n卖家接受了你的出价 ￥550|请尽快付款|去付款|\n"));
        // The pay button opens the order detail for the order number the server returned.
        row(list, 2).findViewById(R.id.pay_btn).performClick();
        Intent pay = shadowOf(chat).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(done.get("order_no"), pay.getStringExtra("order_no_key"));

        // the good is sold now: a second offer is refused by the server and nothing is sent
        chat.findViewById(R.id.operation_layout).performClick();
        ((TextView) chat.findViewById(R.id.price_input_txt)).setText("560");
        chat.findViewById(R.id.send_btn).performClick();
        waitFor(() -> "出价失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // The peer still has one message, because the refused bid sent nothing.
        assertEquals(1, peer.received().size());
    }

    @Test
    public void wantChatSendsAGoodAndAcceptsThePeersOffer() throws Exception {
        String me = signIn(ME, "阿明");
        String myToken = server.login(ME);
        // My good, of type 1, with brand and condition tags; the row below shows them as 佳能,九成新.
        server.call(myToken, "POST", "deals/pub/?object_type=1", "summury", "单反相机", "now_price", "100",
                "tags", "{\"pinpai\":\"佳能\",\"chengse\":\"九成新\"}", "pics", "[\"http://127.0.0.1:1/x.png\"]");
        String liToken = server.login(LI);
        // 小李's want, of type 2, which the chat below is about.
        server.call(liToken, "POST", "deals/pub/?object_type=2", "summury", "想要一台相机", "tags", "{}", "pics", "[]");
        start();
        SessionManager peer = openPeer(LI);
        String myGood = firstGood(myToken, "accounts/user_goods/my/");

        // on 小李's want, the operation picks one of my goods and sends it
        ChatActivity chat = chatAbout(firstGood(liToken, "accounts/wants/my/"), 2);
        ListView list = chatList(chat);
        chat.findViewById(R.id.operation_layout).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        // The picker runs as its own activity, and its result is handed back to the chat as the
        // system would on finish.
        GoodSelectActivity select = launch(GoodSelectActivity.class, pick);
        ((ListView) select.findViewById(android.R.id.list)).performItemClick(null, 1, 0);
        shadowOf(chat).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(rows(list), rows(list).endsWith("|正在聊的求购|想要一台相机|求购|\n佳能,九成新|￥100|\n"));
        // The peer receives my good, with the want as its context.
        IMContent.GoodContent good = (IMContent.GoodContent) IMMessage.parseReceivedMsg(peer.received().get(0)).getContent();
        assertEquals(myGood, good.objectId);
        assertEquals("想要一台相机", good.imContext.name);

        // 小李 bids on it and sends the offer; accepting it here completes the order and replies
        Map<String, Object> bid = server.call(liToken, "POST", "deals/bid/" + myGood + "/", "price", "80");
        // The server returns the order in the bid's "order" map, and its id comes back as a Long.
        long orderId = (Long) ((Map<?, ?>) bid.get("order")).get("order_id");
        String offerId = UUID.randomUUID().toString();
        send(peer, me, "小李", IMMessage.MSG_TYPE_TRADE, new IMContent.TradeContent(orderId, myGood, 80, 0, null), offerId);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertTrue(rows(list), rows(list).endsWith("\n￥80|对方出价，是否接受？|接受|拒绝|\n"));
        // In the offer row, left_button is the 接受 button.
        row(list, 2).findViewById(R.id.left_button).performClick();
        // Accepting sends a reply over IM and turns the row into an accepted one that shows the
        // buyer's mobile.
        waitFor(() -> peer.received().size() == 2 && rows(list).endsWith("\n￥80|已接受，买家手机：" + LI + "|已接受，查看订单|\n"));
        IMMessage reply = IMMessage.parseReceivedMsg(peer.received().get(1));
        IMContent.TradeContent trade = (IMContent.TradeContent) reply.getContent();
        assertEquals(offerId, reply.getObjectId());
        assertEquals(IMContent.TradeContent.TRADE_ACCEPT, trade.operation);
        assertEquals(orderId, trade.orderId);
        assertEquals(ME, trade.mobile);
        assertNotNull(trade.orderNo);
    }

    @Test
    public void messagesTabListsOpensAndDeletesTheConversation() throws Exception {
        String me = signIn(ME, "阿明");
        TabMainActivity tabs = start();
        sendText(openPeer(LI), me, "小李", "在吗");
        sendText(openPeer(ZHANG), me, "小张", "你好呀");
        TabView badge = (TabView) tabs.findViewById(R.id.tab_message);
        waitFor(() -> badge.getNewMessageCount() == 2);

        badge.performClick();
        idle();
        ListView list = (ListView) tabs.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // A leading 1 is the unread count; rows run newest first, so 小张's later text comes first.
        assertEquals("1|小张|刚刚|你好呀|\n1|小李|刚刚|在吗|\n", rows(list));

        // a row opens the chat with that peer alone
        list.performItemClick(list.getChildAt(1), 1, 1);
        ChatActivity chat = (ChatActivity) follow(tabs);
        assertEquals("小李", text(chat, R.id.title_text));
        waitFor(() -> chatList(chat).getAdapter().getCount() > 0);
        // Only 小李's message is in this chat.
        assertEquals(rows(chatList(chat)), 1, chatList(chat).getAdapter().getCount());
        assertTrue(rows(chatList(chat)), rows(chatList(chat)).endsWith("|在吗|\n"));
        // Opening 小李's chat clears his unread mark and brings the badge down to 1.
        waitFor(() -> badge.getNewMessageCount() == 1 && rows(list).equals("1|小张|刚刚|你好呀|\n小李|刚刚|在吗|\n"));

        // a long press offers to delete it
        list.showContextMenuForChild(list.getChildAt(1));
        // The long-press menu is shown as a dialog whose only item is 删除.
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("删除|\n", rows(menu));
        menu.performItemClick(null, 0, 0);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("1|小张|刚刚|你好呀|\n", rows(list));
        Cursor stored = tabs.getContentResolver().query(
                Uri.withAppendedPath(IMMessageProvider.ITEM_CONTENT_URI, server.userId(LI)), null, null, null, null);
        // Deleting the conversation also removes its stored messages, which are queried by the
        // peer's user id.
        assertEquals(0, stored.getCount());
    }
}
