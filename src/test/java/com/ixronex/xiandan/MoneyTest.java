/*
 * Exercises the money side of the Me tab through its screens and then confirms each result on the
 * test server: the address book, the balance and coupon list, and withdrawing a sale's proceeds to
 * a cash account. The static import brings in OrderTest's helpers (tap, next, back, list, row,
 * fillAddress, acceptedOrder); this file adds account, menu and addresses. A screen is driven by
 * clicking and following the activity it started, and a finished child's result is handed back
 * with back before the caller's list is read again.
 */
package com.ixronex.xiandan;

import static com.ixronex.xiandan.OrderTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.ixronex.xiandan.activity.order.AccountInfoActivity;
import com.ixronex.xiandan.activity.order.AddressAddActivity;
import com.ixronex.xiandan.activity.order.AddressListActivity;
import com.ixronex.xiandan.activity.order.AliAccountSetActivity;
import com.ixronex.xiandan.activity.order.AliAccountSureActivity;
import com.ixronex.xiandan.activity.order.CouponListActivity;
import com.ixronex.xiandan.activity.order.MobileCheckActivity;
import com.ixronex.xiandan.activity.order.OutResultActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class MoneyTest extends XDTestBase {

    /** From the Me tab, the account screen. */
    static Activity account() {
        // tap clicks the layout on the Me tab and follows the screen it started.
        Activity account = tap(meTab(), R.id.self_account_layout);
        assertTrue(account instanceof AccountInfoActivity);
        return account;
    }

    /** Long-presses a row of the list, as a person would, and picks the context menu entry with that title. */
    static void menu(Activity activity, int position, String title) {
        ListView list = list(activity);
        // The list is measured and laid out at a fixed 480 by 800 so that it creates child views;
        // before layout getChildAt has no rows to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Subtracting the first visible position turns an adapter position into a child index; at
        // the top of the list it is 0, so position 1 is child 1.
        list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick();
        // The long press opens the context menu as an alert dialog, so the latest alert dialog
        // holds its entries.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.equals(items.getAdapter().getItem(i).toString())) {
                // The item is matched on its toString and clicked with position and id both set to
                // i; idle then lets the chosen action's request answer.
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                idle();
                return;
            }
        }
        fail("no menu entry " + title);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> addresses(String mobile) {
        // addr_dicts is read without a type check, so the returned list of maps reflects the
        // server's JSON as parsed.
        return (List<Map<String, Object>>) server.call(server.login(mobile), "POST", "pay/address_list/").get("addr_dicts");
    }

    @Test
    public void addressAddedEditedMadeDefaultDeleted() throws Exception {
        String me = "13900000021";
        signIn(me, "阿地");
        Activity addresses = tap(account(), R.id.self_address_layout);
        assertTrue(addresses instanceof AddressListActivity);
        // A user with no addresses sees the empty-list text instead of rows.
        assertEquals("尚未创建收货地址", text(addresses, R.id.empty_text));

        Activity add = tap(addresses, R.id.title_right_text);
        // Saving the empty form is refused locally with the toast asking for the real name, and
        // the screen stays open.
        click(add.findViewById(R.id.save_button));
        assertEquals("请填写真实姓名！", ShadowToast.getTextOfLatestToast());
        fillAddress(add);
        // back passes the add screen's result to the list, which reloads so the new row can be
        // read.
        back(addresses, add);
        assertEquals("张三", text(row(addresses, 0), R.id.buyer_name));

        // a tap edits
        list(addresses).performItemClick(row(addresses, 0), 0, 0);
        Activity edit = next(addresses);
        assertTrue(edit instanceof AddressAddActivity);
        // The edit screen opens prefilled with what fillAddress typed.
        assertEquals("13911112222", text(edit, R.id.address_mobile));
        type(edit, R.id.address_name, "张三丰");
        click(edit.findViewById(R.id.save_button));
        back(addresses, edit);
        assertEquals("张三丰", text(row(addresses, 0), R.id.buyer_name));
        // The edited name must reach the server, not only the row.
        assertEquals("张三丰", addresses(me).get(0).get("user_name"));

        // a second one, made the default
        add = tap(addresses, R.id.title_right_text);
        type(add, R.id.address_name, "李四");
        type(add, R.id.address_mobile, "13922223333");
        type(add, R.id.address_detail, "上海徐汇区1号");
        click(add.findViewById(R.id.save_button));
        back(addresses, add);
        // A new address is not the default: its default icon is invisible rather than gone.
        assertEquals(View.INVISIBLE, row(addresses, 1).findViewById(R.id.default_icon).getVisibility());
        menu(addresses, 1, "设为默认");
        assertEquals(View.VISIBLE, row(addresses, 1).findViewById(R.id.default_icon).getVisibility());
        // Making the second address the default takes the mark off the first.
        assertEquals(View.INVISIBLE, row(addresses, 0).findViewById(R.id.default_icon).getVisibility());
        assertEquals(true, addresses(me).get(1).get("is_default"));

        menu(addresses, 0, "删除");
        // The adapter count includes header and footer views, so they are subtracted to count
        // address rows only: one is left after the delete.
        assertEquals(1, list(addresses).getAdapter().getCount() - list(addresses).getHeaderViewsCount()
                - list(addresses).getFooterViewsCount());
        assertEquals("李四", text(row(addresses, 0), R.id.buyer_name));
        assertEquals(1, addresses(me).size());
    }

    @Test
    public void accountShowsBalanceAndCoupons() throws Exception {
        signIn("13900000022", "阿券");
        Activity account = account();
        // A new account starts with a zero balance and one coupon.
        assertEquals("￥0", text(account, R.id.account_text));
        assertEquals("1", text(account, R.id.coupon_num_text));
        click(account.findViewById(R.id.right_button));
        // With a zero balance, the right button only shows the toast and starts no screen.
        assertEquals("当前账户金额为0，无法提现", ShadowToast.getTextOfLatestToast());

        Activity coupons = tap(account, R.id.self_coupon_layout);
        assertTrue(coupons instanceof CouponListActivity);
        View row = row(coupons, 0);
        assertEquals("￥10", text(row, R.id.coupon_price));
        assertEquals("代金券", text(row, R.id.coupon_title));
        // a list, not a picker: a tap leaves it open
        list(coupons).performItemClick(row, 0, 0);
        // Tapping a coupon here neither finishes the screen nor returns a pick.
        assertFalse(coupons.isFinishing());
    }

    @Test
    public void cashAccountSetAndWithdrawn() throws Exception {
        String me = "13900000023";
        signIn(me, "阿钱");
        // a good of 8.00 sold to 13800000002, who pays with his coupon and receives it
        String buyer = server.login("13800000002");
        String seller = server.login(me);
        // Here the signed-in user is the seller, so the proceeds land in this user's balance.
        String orderNo = acceptedOrder(me, "13800000002", "8");
        server.call(buyer, "POST", "pay/ensure_order/", "order_no", orderNo, "user_name", "李四",
                "user_phone", "13922223333", "user_addr", "上海徐汇区1号");
        // The buyer pays with the id of the first coupon in the buyer's coupon list.
        Object coupon = ((Map<?, ?>) ((List<?>) server.call(buyer, "POST", "pay/coupon_list/").get("coupon_dicts")).get(0)).get("coupon_id");
        server.call(buyer, "POST", "pay/do_pay/", "order_no", orderNo, "coupon_id", String.valueOf(coupon));
        server.call(seller, "POST", "pay/ensure_sent/", "order_no", orderNo, "express", "顺丰速运", "express_no", "SF1");
        // After receipt the seller's balance holds the whole price of 8, even though the buyer's
        // coupon covered it.
        server.call(buyer, "POST", "pay/ensure_receive/", "order_no", orderNo);

        Activity account = account();
        assertEquals("￥8", text(account, R.id.account_text));
        Activity set = tap(account, R.id.right_button);
        assertTrue(set instanceof AliAccountSetActivity);
        // An empty form is refused with the account-details toast and stays on the same screen.
        click(set.findViewById(R.id.next_button));
        assertEquals("支付宝账号信息有误！", ShadowToast.getTextOfLatestToast());
        type(set, R.id.user_name, "王钱");
        type(set, R.id.user_account, "qian@example.com");
        Activity sure = tap(set, R.id.next_button);
        assertTrue(sure instanceof AliAccountSureActivity);
        assertEquals("王钱", text(sure, R.id.account_name));
        assertEquals("qian@example.com", text(sure, R.id.account_value));
        assertEquals("￥8", text(sure, R.id.account_balance));

        Activity check = tap(sure, R.id.next_button);
        assertTrue(check instanceof MobileCheckActivity);
        click(check.findViewById(R.id.resend_code_button));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // lastSms reads the code the server recorded for this mobile after the resend.
        String code = server.lastSms(me);
        assertNotNull(code);
        // An empty code is refused before any request is made.
        click(check.findViewById(R.id.login_btn));
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        // Picks a code sure to differ from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        type(check, R.id.check_code, code.equals("000000") ? "111111" : "000000");
        click(check.findViewById(R.id.login_btn));
        // The wrong code reaches the server and is refused there, with a different toast.
        assertEquals("验证失败，请重试！", ShadowToast.getTextOfLatestToast());
        type(check, R.id.check_code, code);
        Activity result = tap(check, R.id.login_btn);
        assertTrue(result instanceof OutResultActivity);
        assertEquals("￥8", text(result, R.id.price_text));
        // After the withdrawal the server balance is 0, compared as a Long because the server's
        // maps hold whole numbers as Long.
        assertEquals(0L, server.call(seller, "GET", "pay/my_account/").get("balance"));
    }
}
