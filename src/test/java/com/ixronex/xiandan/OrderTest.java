/*
 * Follows orders through the order screens, from acceptance to payment, shipping, receipt or
 * cancellation, and holds the static helpers the other UI tests import. acceptedOrder builds the
 * server-side state directly with API calls, while openOrder, tap, next and back drive the UI.
 * next idles before and after following, so the click's request and the new screen's own loading
 * have both answered. list and row reach the screen's ListView and bind rows through its adapter.
 * After each UI step, order reads the order back from the server and the test checks its status
 * code and fields.
 */
package com.ixronex.xiandan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.ixronex.xiandan.activity.TabMainActivity;
import com.ixronex.xiandan.activity.order.AddressAddActivity;
import com.ixronex.xiandan.activity.order.AddressListActivity;
import com.ixronex.xiandan.activity.order.CopyOfOrderAddActivity;
import com.ixronex.xiandan.activity.order.ExpressAddActivity;
import com.ixronex.xiandan.activity.order.CouponListActivity;
import com.ixronex.xiandan.activity.order.OrderDetailActivity;
import com.ixronex.xiandan.activity.order.OrderListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class OrderTest extends XDTestBase {

    /**
     * Each test uses its own buyer so that its order list starts with that test's order; the
     * seller is shared.
     */
    static final String SELLER = "13800000001";
    /**
     * Each test uses its own buyer, so each buyer's order list holds only that test's order.
     */
    static final String BUYER = "13900000001", BUYER2 = "13900000002", BUYER3 = "13900000003";

    /** The seller publishes a good, the buyer bids on it and the seller accepts: an order waiting for the address. */
    static String acceptedOrder(String buyer, String price) {
        return acceptedOrder(SELLER, buyer, price);
    }

    /**
     * Publishes a good at the price, has the buyer bid exactly that price and has the seller
     * complete the order, which leaves it waiting for the buyer's address.
     */
    static String acceptedOrder(String sellerMobile, String buyer, String price) {
        String seller = server.login(sellerMobile);
        Map<String, Object> pub = server.call(seller, "POST", "deals/pub/?object_type=1", "tags",
                "{\"pinpai\":\"相机\",\"chengse\":\"九成新\"}", "now_price", price, "city_name", "北京",
                "pics", "[\"" + server.url() + "/files/good_1.png\"]");
        Object goodId = ((Map<?, ?>) pub.get("object_entity")).get("id");
        // The good's id from the publish answer goes into the bid path, and the bid's answer
        // carries the new order.
        Map<String, Object> bid = server.call(server.login(buyer), "POST", "deals/bid/" + goodId + "/", "price", price);
        Map<?, ?> order = (Map<?, ?>) bid.get("order");
        // The seller accepts by the numeric order_id, while the test goes on by the separate
        // order_no string.
        server.call(seller, "POST", "deals/complete_order/" + order.get("order_id") + "/");
        return (String) order.get("order_no");
    }

    /** Starts what the activity asked for, once its work has answered. */
    static Activity next(Activity from) {
        // The first idle lets the click's work answer and start the next screen; the second lets
        // that screen's own requests answer before the test reads it.
        idle();
        Activity next = follow(from);
        idle();
        return next;
    }

    /** The app from its launcher to the Me tab. */
    static TabMainActivity meTab() {
        Activity activity = launchApp();
        click(activity, R.id.tab_person);
        return (TabMainActivity) activity;
    }

    /** Taps a view and starts what the activity asked for. */
    static Activity tap(Activity activity, int id) {
        click(activity.findViewById(id));
        return next(activity);
    }

    /** Hands the result of a finished child back to the activity that started it. */
    static void back(Activity caller, Activity child) {
        // The child must have called finish; otherwise there is no result to hand back.
        assertTrue(child.isFinishing());
        // Delivers the child's result code and intent to the caller as if it came back for the
        // child's own intent, and idles so the caller can react, for example by reloading.
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** The screen's list. */
    static ListView list(Activity activity) {
        return list(activity.getWindow().getDecorView());
    }

    /**
     * A depth-first search of the view tree in child order: the first ListView found is returned,
     * or null if there is none.
     */
    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A row of the screen's list as its adapter binds it (position counts the list's own rows). */
    static View row(Activity activity, int position) {
        ListView list = list(activity);
        // getView with no view to reuse binds a fresh row, and adding the header count makes
        // position 0 the first data row.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    @Test
    public void buyerConfirmsPaysAndCancels() throws Exception {
        signIn(BUYER, "阿买");
        String orderNo = acceptedOrder(BUYER, "150");

        // The buyer's first order row must show the to-be-confirmed state before it is opened.
        FragmentActivity detail = openOrder(R.id.self_order_layout, "待确认订单");
        assertEquals(orderNo, text(detail, R.id.order_no_text));
        // no address yet: refused
        click(detail.findViewById(R.id.right_button));
        assertEquals("请创建收货地址", ShadowToast.getTextOfLatestToast());

        // the address picker is empty, so one is added there and picked
        Activity addresses = tap(detail, R.id.address_layout);
        assertTrue(addresses instanceof AddressListActivity);
        Activity add = tap(addresses, R.id.title_right_text);
        fillAddress(add);
        back(addresses, add);
        // From the order screen, the address list acts as a picker: a tap returns the address to
        // the caller.
        list(addresses).performItemClick(row(addresses, 0), 0, 0);
        back(detail, addresses);
        assertEquals("张三", text(detail, R.id.buyer_name));

        Activity words = tap(detail, R.id.words_layout);
        type(words, R.id.word_text, "周末发货");
        words.findViewById(R.id.sure_submit).performClick();
        back(detail, words);
        assertEquals("留言：周末发货", text(detail, R.id.words_to_owner_text));

        // With an address now set, the same button confirms the order: the server status becomes
        // 20, with the note and the address stored.
        click(detail.findViewById(R.id.right_button));
        Map<?, ?> order = order(BUYER, orderNo);
        assertEquals(20L, order.get("status"));
        assertEquals("周末发货", order.get("bak_msg"));
        assertEquals("北京海淀区中关村1号", ((Map<?, ?>) order.get("address_dict")).get("user_addr"));

        // the pay card opens at once; the coupon picked takes 10 off, and Alipay answers unpaid
        View card = card(detail);
        assertEquals("￥150", text(card, R.id.pay_price));
        click(card.findViewById(R.id.price_layout));
        Activity coupons = next(detail);
        assertTrue(coupons instanceof CouponListActivity);
        list(coupons).performItemClick(row(coupons, 0), 0, 0);
        back(detail, coupons);
        // The 10 coupon takes the 150 price down to 140.
        assertEquals("￥140", text(card, R.id.pay_price));
        assertEquals("￥10", text(card, R.id.coupon_price));
        click(card.findViewById(R.id.pay_zhifubao));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("待付款", text(detail, R.id.pay_status_text));
        order = order(BUYER, orderNo);
        assertEquals(20L, order.get("status"));
        // The server keeps the discounted price as a two-decimal string, and the status stays 20
        // because the payment failed.
        assertEquals("140.00", order.get("price"));

        // the buyer closes the deal with a reason
        click(detail.findViewById(R.id.left_button));
        card = card(detail);
        // The first reason's text is read before choosing it, so that the cancel view and the
        // server's bak_more can be compared with it.
        String reason = text(card, R.id.reason_0_text);
        click(card.findViewById(R.id.reason_0));
        // After cancelling, the cancel reason is shown in place of the bottom buttons, and the
        // server status becomes 22.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.order_cancel_layout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.bottom_layout).getVisibility());
        assertEquals(reason, text(detail, R.id.order_cancel_reason));
        order = order(BUYER, orderNo);
        assertEquals(22L, order.get("status"));
        assertEquals(reason, order.get("bak_more"));
    }

    @Test
    public void couponPaysSellerShipsBuyerReceives() throws Exception {
        signIn(BUYER2, "阿乙");
        String orderNo = acceptedOrder(BUYER2, "8");
        // The address is confirmed through the API, so the order opens already waiting for
        // payment.
        server.call(server.login(BUYER2), "POST", "pay/ensure_order/", "order_no", orderNo, "user_name", "李四",
                "user_phone", "13922223333", "user_addr", "上海徐汇区1号", "user_zipcode", "200030");

        // a coupon covering the whole price: the server answers paid and Alipay is not asked
        FragmentActivity detail = openOrder(R.id.self_order_layout, "待付款");
        click(detail.findViewById(R.id.right_button));
        View card = card(detail);
        click(card.findViewById(R.id.price_layout));
        Activity coupons = next(detail);
        list(coupons).performItemClick(row(coupons, 0), 0, 0);
        back(detail, coupons);
        // The 10 coupon covers the price of 8, so the payment method choice is hidden and the
        // button only confirms.
        assertEquals(View.GONE, card.findViewById(R.id.choose_layout).getVisibility());
        Button pay = (Button) card.findViewById(R.id.basic_white_card_button_right);
        assertEquals("确认支付", pay.getText().toString());
        click(pay);
        // No toast appears because no payment provider is called; the server marks the order paid
        // with status 30.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("已付款", text(detail, R.id.pay_status_text));
        assertEquals(30L, order(BUYER2, orderNo).get("status"));

        // the seller ships it with an express company and number
        signIn(SELLER, "小王");
        detail = openOrder(R.id.self_sold_layout, "待发货");
        assertEquals("我要发货", text(detail, R.id.right_button));
        Activity express = tap(detail, R.id.right_button);
        assertTrue(express instanceof ExpressAddActivity);
        Activity companies = tap(express, R.id.select_layout);
        // The first row of the express company list is picked and handed back to the express form.
        list(companies).performItemClick(row(companies, 0), 0, 0);
        back(express, companies);
        assertEquals("顺丰速运", text(express, R.id.express_selected_name));
        type(express, R.id.express_num, "SF1234567890");
        click(express.findViewById(R.id.save_button));
        back(detail, express);
        assertEquals("SF1234567890", text(detail, R.id.express_num));
        assertEquals("已发货", text(detail, R.id.send_status_text));
        Map<?, ?> order = order(SELLER, orderNo);
        // Shipping moves the order to status 40 and stores the picked company.
        assertEquals(40L, order.get("status"));
        assertEquals("顺丰速运", ((Map<?, ?>) order.get("express")).get("express_name"));

        // the buyer confirms receipt
        signIn(BUYER2, "阿乙");
        detail = openOrder(R.id.self_order_layout, "待收货");
        click(detail.findViewById(R.id.right_button));
        // Receipt is confirmed through the card's right button, which moves the order to status
        // 50.
        click(card(detail).findViewById(R.id.basic_white_card_button_right));
        assertEquals("已收货", text(detail, R.id.receive_status_text));
        assertEquals(50L, order(BUYER2, orderNo).get("status"));
    }

    @Test
    public void copyOfOrderAddConfirms() throws Exception {
        signIn(BUYER3, "阿丙");
        String orderNo = acceptedOrder(BUYER3, "60");
        // Opens the app on the Me tab first; the order screen is then launched directly with the
        // order number.
        meTab();
        Activity add = launch(CopyOfOrderAddActivity.class,
                new Intent().putExtra(CopyOfOrderAddActivity.ORDER_NO_KEY, orderNo));
        // Lets the screen load the order, so its price is shown before it is read.
        idle();
        assertEquals("￥60", text(add, R.id.good_buy_price));
        click(add.findViewById(R.id.order_sure_button));
        // Without recipient details the confirm button is refused with a toast.
        assertEquals("请输入收件信息", ShadowToast.getTextOfLatestToast());

        // This screen opens the address form directly, not the address list.
        Activity address = tap(add, R.id.address_layout);
        assertTrue(address instanceof AddressAddActivity);
        fillAddress(address);
        back(add, address);
        assertEquals("张三", text(add, R.id.buyer_name));
        type(add, R.id.words_to_owner_text, "请包好");
        click(add.findViewById(R.id.order_sure_button));
        Activity detail = next(add);
        assertTrue(detail instanceof OrderDetailActivity);
        // After confirming, the order detail screen opens with its card already shown.
        assertNotNull(card((FragmentActivity) detail));
        Map<?, ?> order = order(BUYER3, orderNo);
        assertEquals(20L, order.get("status"));
        assertEquals("请包好", order.get("bak_msg"));
    }

    /** From the Me tab, the order list behind the given link: its first row shows the state; it opens the order. */
    static FragmentActivity openOrder(int link, String state) {
        Activity list = tap(meTab(), link);
        assertTrue(list instanceof OrderListActivity);
        View row = row(list, 0);
        assertEquals(state, text(row, R.id.order_status));
        // The row is bound through the adapter and not attached, so clicking its good layout calls
        // that view's own listener.
        click(row.findViewById(R.id.good_layout));
        Activity detail = next(list);
        assertTrue(detail instanceof OrderDetailActivity);
        return (FragmentActivity) detail;
    }

    static void fillAddress(Activity add) {
        // Fixed values that other tests assert on, for example the name on the first row and the
        // address stored on the server; the form is saved at the end.
        type(add, R.id.address_name, "张三");
        type(add, R.id.address_mobile, "13911112222");
        type(add, R.id.address_zipcode, "100080");
        type(add, R.id.address_detail, "北京海淀区中关村1号");
        click(add.findViewById(R.id.save_button));
    }

    static Map<?, ?> order(String mobile, String orderNo) {
        // Reads the order as the given user, so the seller's and buyer's views can each be
        // checked.
        return (Map<?, ?>) server.call(server.login(mobile), "GET", "pay/order_info/", "order_no", orderNo).get("order");
    }

    /** The card the activity shows over itself. */
    static View card(FragmentActivity activity) {
        DialogFragment card = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        // Returns the dialog window's decor view, so that view lookups search inside the card;
        // null when no card is shown.
        return card == null ? null : card.getDialog().getWindow().getDecorView();
    }
}
