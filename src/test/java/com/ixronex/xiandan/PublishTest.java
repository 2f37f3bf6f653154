/*
 * Walks publishing through its screens. The tab chooser opens the camera or the want form. Gallery
 * results are routed through the cropper by hand. Value screens fill in brand, condition and
 * price, and a description screen submits the good. Results are handed back between activities
 * with receiveResult, as the platform would on finish. The publish screen returns to the tabs kept
 * in mTabs, which open the success screen. The server's stored records and the friend's feed are
 * then checked. Separate tests cover the camera panel's picture limits and a price below 1.
 */
package com.ixronex.xiandan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixronex.xiandan.activity.CropImageActivity;
import com.ixronex.xiandan.activity.PublicGoodActivity;
import com.ixronex.xiandan.activity.PublicGoodDescActivity;
import com.ixronex.xiandan.activity.PublicSuccessActivity;
import com.ixronex.xiandan.activity.PublicWantActivity;
import com.ixronex.xiandan.activity.TabMainActivity;
import com.ixronex.xiandan.activity.ValueSelectActivity;
import com.ixronex.xiandan.activity.camera.CameraActivity;
import com.ixronex.xiandan.base.view.chooser.ChooserItemView;
import com.ixronex.xiandan.base.view.chooser.ChooserLayout;
import com.ixronex.xiandan.base.view.chooser.ChooserSubItemView;
import com.ixronex.xiandan.setting.XDSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/**
 * From the centre chooser of the main tabs, a picture picked from the gallery and cropped,
 * a brand, a condition, a price and a description publish a good; a want is published the same way;
 * the camera panel's rules; a price under 1 is refused.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishTest extends XDTestBase {

    /**
     * Set by tabs() and used by backToTabs(), so the new intent reaches the same running tabs
     * instance.
     */
    private ActivityController<TabMainActivity> mTabs;

    @Test
    public void publishGoodFromChooser() throws Exception {
        String me = "13900000041";
        signIn(me, "阿发");
        // 小李 has my mobile in his contacts: he is the one friend who sees what I publish
        String friend = server.login("13800000002");
        // The friend uploads contacts holding my mobile, which makes them the one friend who sees
        // my goods.
        server.call(friend, "POST", "accounts/update_contacts/", "data", "[{\"" + me + "\":\"阿发\"}]");
        TabMainActivity tab = tabs();

        // 我要卖 pages over to the categories; one opens the camera
        ChooserLayout chooser = chooser();
        // The plus button opens the chooser; its first item is the sell entry, which pages over to
        // categories.
        chooser.findViewById(R.id.chooser_plus_button).performClick();
        animate();
        child(chooser, ChooserItemView.class, 0).performClick();
        animate();
        ChooserSubItemView category = child(chooser, ChooserSubItemView.class, 0);
        category.performClick();
        animate();
        // The category click has the tabs start the camera.
        CameraActivity camera = (CameraActivity) follow(tab);

        // the gallery button opens the cropper, which asks the gallery; the gallery hands back a picture
        camera.findViewById(R.id.camera_galley_button).performClick();
        // The request is kept so the cropper's result can later be delivered against it.
        ShadowActivity.IntentForResult toCrop = shadowOf(camera).getNextStartedActivityForResult();
        CropImageActivity crop = launch(CropImageActivity.class, toCrop.intent);
        ShadowActivity.IntentForResult pick = shadowOf(crop).getNextStartedActivityForResult();
        // The cropper asks for content rather than opening a file directly.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked URI serves the test JPEG's bytes.
        shadowOf(crop.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg()));
        shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        // Drawing the crop view once lets it settle before done is pressed.
        draw(crop.findViewById(R.id.cropView));
        crop.findViewById(R.id.title_right_text).performClick();
        idle();
        // Passes the cropper's result code and intent to the camera, as the platform would when
        // the cropper finishes.
        shadowOf(camera).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle();
        // One picture of at most four.
        assertEquals("完成(1/4)", text(camera, R.id.camera_finish));

        camera.findViewById(R.id.camera_finish).performClick();
        PublicGoodActivity tags = (PublicGoodActivity) follow(camera);
        // Typing 佳 and picking row 1 gives 佳能.
        select(tags, R.id.brand_view, "佳", 1);
        // Nothing is typed; row 2 gives 九成新.
        select(tags, R.id.new_view, null, 2);
        // Typing 150 and submitting (position 0) sets the price.
        select(tags, R.id.price_view, "150", 0);
        assertEquals("佳能", text(tags, R.id.good_label_name));
        assertEquals("九成新", text(tags, R.id.good_label_new));
        // The price label is prefixed with ￥.
        assertEquals("￥150", text(tags, R.id.good_label_price));
        tags.findViewById(R.id.title_right_text).performClick();
        PublicGoodDescActivity desc = (PublicGoodDescActivity) follow(tags);
        ((TextView) desc.findViewById(R.id.good_desc)).setText("用了一年的手机");
        desc.findViewById(R.id.send_submit).performClick();
        idle();

        PublicSuccessActivity success = backToTabs(desc);
        assertEquals("宝贝发布成功!", text(success, R.id.public_result_text));
        // One friend, the one whose contacts hold my number.
        assertEquals("1位好友将看到你的宝贝", text(success, R.id.public_result_sub_text));

        // Fails unless the account has exactly one good.
        Map<String, Object> good = only(server.call(server.login(me), "GET", "accounts/user_goods/my/"), "objects");
        // The server's field is spelled "summury".
        assertEquals("用了一年的手机", good.get("summury"));
        // The price comes back as a string with two decimals.
        assertEquals("150.00", good.get("now_price"));
        assertEquals(category.getChooserItem().listName, good.get("list_name"));
        assertEquals("佳能", ((Map<?, ?>) good.get("tags")).get("pinpai"));
        assertEquals("九成新", ((Map<?, ?>) good.get("tags")).get("chengse"));
        assertEquals("北京市", good.get("city_name"));
        String pic = (String) ((List<?>) good.get("pics")).get(0);
        // The picture was uploaded, so its URL points at the local server.
        assertTrue(pic, pic.startsWith("http://127.0.0.1:"));
        // The friend's feed holds this good.
        assertTrue(inFeed(friend, good.get("id")));
    }

    @Test
    public void publishWantFromChooser() throws Exception {
        String me = "13900000042";
        signIn(me, "阿求");
        TabMainActivity tab = tabs();
        ChooserLayout chooser = chooser();
        chooser.findViewById(R.id.chooser_plus_button).performClick();
        animate();
        // The second chooser item opens the want form.
        child(chooser, ChooserItemView.class, 1).performClick();
        animate();
        PublicWantActivity want = (PublicWantActivity) follow(tab);

        // An empty description is refused with a toast.
        want.findViewById(R.id.send_submit).performClick();
        idle();
        assertEquals("请填写描述！", ShadowToast.getTextOfLatestToast());
        ((TextView) want.findViewById(R.id.want_desc)).setText("求一台二手相机");
        // 求一台二手相机 is 7 characters of the 100 allowed.
        assertEquals("7/100", text(want, R.id.num_text));
        want.findViewById(R.id.send_submit).performClick();
        idle();

        PublicSuccessActivity success = backToTabs(want);
        assertEquals("求购发布成功!", text(success, R.id.public_result_text));
        // No one has this account's number, so no friend sees the want.
        assertEquals("0位好友将看到你的求购", text(success, R.id.public_result_sub_text));
        Map<String, Object> mine = server.call(server.login(me), "GET", "feed/stream/");
        // The first feed entry is the want just published.
        Map<?, ?> entity = (Map<?, ?>) ((Map<?, ?>) ((List<?>) mine.get("feeds")).get(0)).get("object_entity");
        assertEquals("求一台二手相机", entity.get("summury"));
        // A want has object_type 2, and a good has 1 (see inFeed). JSON numbers come back as Long.
        assertEquals(2L, entity.get("object_type"));
        assertEquals("北京市", entity.get("city_name"));
    }

    /** Up to four pictures, at least one; one removed from the panel. */
    @Test
    public void cameraPanelRules() throws Exception {
        signIn("13900000043", "阿拍");
        cameraDevice();
        // The camera is launched directly, with a list name, skipping the chooser.
        CameraActivity camera = launch(CameraActivity.class, new Intent().putExtra(CameraActivity.LIST_NAME, "shouji"));
        // With no pictures, finishing is refused.
        camera.findViewById(R.id.camera_finish).performClick();
        idle();
        assertEquals("请至少添加一张照片", ShadowToast.getTextOfLatestToast());

        // Each gallery press starts the cropper. Instead of running it, the test writes a JPEG and
        // returns its path as the cropper's result.
        for (int i = 0; i < 4; i++) {
            camera.findViewById(R.id.camera_galley_button).performClick();
            Intent toCrop = shadowOf(camera).getNextStartedActivity();
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(jpeg());
            }
            shadowOf(camera).receiveResult(toCrop, Activity.RESULT_OK,
                    new Intent().putExtra(CropImageActivity.CROPPED_IMAGE_PATH, file.getAbsolutePath()));
            idle();
        }
        assertEquals("完成(4/4)", text(camera, R.id.camera_finish));
        // A fifth press is refused with a toast and starts nothing.
        camera.findViewById(R.id.camera_galley_button).performClick();
        idle();
        assertEquals("最多只能添加4张照片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(camera).getNextStartedActivity());

        ViewGroup pannel = (ViewGroup) camera.findViewById(R.id.pic_pannel_layout);
        ((ViewGroup) pannel.getChildAt(1)).getChildAt(1).performClick();
        assertEquals("完成(3/4)", text(camera, R.id.camera_finish));
        camera.findViewById(R.id.camera_finish).performClick();
        PublicGoodActivity tags = (PublicGoodActivity) follow(camera);
        // With three pictures, finishing opens the tags screen.
        assertFalse(tags.isFinishing());
    }

    @Test
    public void priceUnderOneIsRefused() throws Exception {
        signIn("13900000044", "阿价");
        // The mode is passed as the enum constant's name.
        ValueSelectActivity price = launch(ValueSelectActivity.class, new Intent()
                .putExtra(ValueSelectActivity.TAG_SELECT_MODE, ValueSelectActivity.VALUE_MODE.MODE_PRICE.name()));
        ((EditText) price.findViewById(R.id.integer_input_text)).setText("0");
        price.findViewById(R.id.submit_button).performClick();
        idle();
        assertEquals("价格不能低于1元", ShadowToast.getTextOfLatestToast());
        // The screen stays open and sets no result.
        assertFalse(price.isFinishing());
        assertNull(shadowOf(price).getResultIntent());
    }

    /** Launches the app as the launcher does (it takes a location fix on the way) and keeps the tabs' controller. */
    private TabMainActivity tabs() {
        // Marks the publish tour as seen so it does not stand in front of the chooser.
        XDSettings.getInstance().setSeenPublicTour();
        cameraDevice();
        Activity start = launch(XDActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // XDActivity hands off to the tabs, which are then built by hand so their controller can
        // be kept.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(TabMainActivity.class.getName(), next.getComponent().getClassName());
        // setup() creates, starts and resumes the tabs and makes them visible.
        mTabs = Robolectric.buildActivity(TabMainActivity.class, next).setup();
        idle();
        return mTabs.get();
    }

    /** The publish screen brings back the running tabs (singleTop, CLEAR_TOP), which open the success screen. */
    private PublicSuccessActivity backToTabs(Activity from) throws Exception {
        Intent back = shadowOf(from).getNextStartedActivity();
        assertEquals(TabMainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP,
                from.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        // Delivers the intent to the running tabs, as singleTop with CLEAR_TOP would.
        mTabs.newIntent(back);
        idle();
        // The tabs then start the success screen.
        return (PublicSuccessActivity) follow(mTabs.get());
    }

    private static void cameraDevice() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers one back-facing camera at id 0.
        ShadowCamera.addCameraInfo(0, back);
    }

    private static ChooserLayout chooser() {
        // The chooser is the content view of the most recent popup window.
        return (ChooserLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Lets the chooser's animations run their course. */
    private static void animate() {
        // Advances the main looper three seconds so timed animations finish, then runs what
        // remains.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idle();
    }

    private static <T extends View> T child(ViewGroup parent, Class<T> cls, int index) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            // index counts down over matching children only. For example, index 1 skips the first
            // ChooserItemView and returns the second. If too few match, an AssertionError naming
            // the class is thrown.
            if (cls.isInstance(parent.getChildAt(i)) && index-- == 0) {
                return cls.cast(parent.getChildAt(i));
            }
        }
        throw new AssertionError(cls);
    }

    /** Opens a value screen from its row, types and picks a list row (0: submits what was typed), hands the result back. */
    private static void select(Activity from, int row, String typed, int position) {
        from.findViewById(row).performClick();
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        ValueSelectActivity value = launch(ValueSelectActivity.class, request.intent);
        // Text goes into the string field, or into the integer field when the string field is
        // hidden.
        if (typed != null) {
            EditText input = (EditText) value.findViewById(R.id.string_input_text);
            if (input.getVisibility() != View.VISIBLE) {
                input = (EditText) value.findViewById(R.id.integer_input_text);
            }
            input.setText(typed);
            idle();
        }
        // Position 0 submits the typed value; any other position clicks that list row, with the id
        // equal to the position.
        if (position == 0) {
            value.findViewById(R.id.submit_button).performClick();
        } else {
            ((ListView) value.findViewById(R.id.list_view)).performItemClick(null, position, position);
        }
        // Passes the value screen's result back to the screen that asked for it.
        shadowOf(from).receiveResult(request.intent, shadowOf(value).getResultCode(), shadowOf(value).getResultIntent());
        idle();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> only(Map<String, Object> response, String key) {
        List<Object> list = (List<Object>) response.get(key);
        assertEquals(1, list.size());
        return (Map<String, Object>) list.get(0);
    }

    private static boolean inFeed(String token, Object id) {
        for (Object feed : (List<?>) server.call(token, "GET", "feed/stream/").get("feeds")) {
            Map<?, ?> entity = (Map<?, ?>) ((Map<?, ?>) feed).get("object_entity");
            // Only goods (object_type 1) with the given id count.
            if (id.equals(entity.get("id")) && Long.valueOf(1).equals(entity.get("object_type"))) {
                return true;
            }
        }
        return false;
    }

    /** The crop view settles its zoom when drawn, as on screen before the user taps done. */
    private static void draw(View view) {
        // The bitmap matches the view's size, so the view must already be laid out with a non-zero
        // width and height.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static byte[] jpeg() {
        // A 640 by 480 solid-colour picture, compressed to JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 80, 40));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
