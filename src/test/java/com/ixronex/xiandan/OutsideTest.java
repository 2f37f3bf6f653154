/*
 * Drives the app from outside its own screens. JSON push payloads go through MiPushClient, and the
 * test checks which activity starts next and with what extras. A local page is loaded into the web
 * screen, and its title and JS bridge are played by hand. An album share is caught in IWXAPI.SENT,
 * and a location fix set as a system property is checked on the server and in settings. clear()
 * runs after each test and empties the caught shares and the location property.
 */
package com.ixronex.xiandan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.ixronex.xiandan.activity.AlbumPagerActivity;
import com.ixronex.xiandan.activity.FeedDetailAcitivity;
import com.ixronex.xiandan.activity.GoodGridActivity;
import com.ixronex.xiandan.activity.LoginActivity;
import com.ixronex.xiandan.activity.TabMainActivity;
import com.ixronex.xiandan.activity.camera.CameraActivity;
import com.ixronex.xiandan.activity.web.WebViewAcitivity;
import com.ixronex.xiandan.activity.web.XdActionJs;
import com.ixronex.xiandan.base.fragment.BaseCardFragment;
import com.ixronex.xiandan.client.entity.CateList;
import com.ixronex.xiandan.fragment.ShareNotifyCardFragment;
import com.ixronex.xiandan.service.LocationManager;
import com.ixronex.xiandan.setting.XDSettings;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Push messages, the web page and its JS bridge, WeChat share, location.
 */
public class OutsideTest extends XDTestBase {

    @After
    public void clear() {
        // SENT is static, so shares caught in one test would otherwise count toward the next
        // test's size check.
        IWXAPI.SENT.clear();
        // Removes the fix that locationFixIsSentAndKept sets, so later tests start without it.
        System.clearProperty("xd.location");
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A push from the server, as the MiPush stand-in hands it to the app's receiver. */
    private static Intent push(String json) {
        MiPushMessage message = new MiPushMessage();
        message.setContent(json);
        MiPushClient.push(app(), message);
        // Runs the main looper so the receiver's work is done before the started intent is read.
        idle();
        // Taking the next started intent removes it from the queue, so each push reads only the
        // screen its own message opened. If nothing started, this is null and screen() then
        // throws.
        return shadowOf(app()).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        // Screens are compared by the component's class name.
        return intent.getComponent().getClassName();
    }

    @Test
    public void eachPushActionOpensItsScreen() throws Exception {
        signIn("13900003201", "阿强");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Reaching the tabs from the launcher shows the app is running, so the pushes below open
        // their targets directly rather than through XDActivity.
        assertTrue(follow(launch(XDActivity.class, launcher)) instanceof TabMainActivity);

        // The payload's url and name arrive as the "url" and "title" extras.
        Intent web = push("{\"action\":\"show_web\",\"url\":\"www.example.org/a\",\"name\":\"活动\"}");
        assertEquals(WebViewAcitivity.class.getName(), screen(web));
        assertEquals("www.example.org/a", web.getStringExtra("url"));
        assertEquals("活动", web.getStringExtra("title"));
        Intent cate = push("{\"action\":\"show_cate\",\"name\":\"数码\",\"list_name\":\"digital\"}");
        assertEquals(GoodGridActivity.class.getName(), screen(cate));
        // The category travels as a Serializable under GOOD_CATEGORY, and list_name becomes its
        // listName.
        assertEquals("digital", ((CateList.Category) cate.getSerializableExtra("GOOD_CATEGORY")).listName);
        Intent detail = push("{\"action\":\"show_detail\",\"gid\":\"7\",\"gtype\":2}");
        assertEquals(FeedDetailAcitivity.class.getName(), screen(detail));
        assertEquals("7", detail.getStringExtra("good_id"));
        // gtype arrives as an int; the default 0 would show a missing extra.
        assertEquals(2, detail.getIntExtra("good_type", 0));
        Intent album = push("{\"action\":\"show_album\",\"aid\":\"1\"}");
        assertEquals(AlbumPagerActivity.class.getName(), screen(album));
        assertEquals("1", album.getStringExtra("ALBUM_ID_TAG"));
        assertEquals(TabMainActivity.class.getName(), screen(push("{\"action\":\"show_tabs\"}")));
    }

    @Test
    public void pushWhenLoggedOutGoesThroughXDActivityToLogin() throws Exception {
        // With the tour marked seen and no one signed in, login is what XDActivity opens after the
        // push.
        XDSettings.getInstance().setSeenTour();
        Intent start = push("{\"action\":\"show_album\",\"aid\":\"1\"}");
        assertEquals(XDActivity.class.getName(), screen(start));
        Activity login = follow(launch(XDActivity.class, start));
        assertTrue(login instanceof LoginActivity);
        // Login holds the push's own target under NEXT_INTENT, so the album still opens after
        // sign-in.
        Intent next = login.getIntent().getParcelableExtra("com.ixronex.xiandan.activity.extra.NEXT_INTENT");
        assertEquals(AlbumPagerActivity.class.getName(), screen(next));
    }

    @Test
    public void registerSetsTheUserIdAsAlias() throws Exception {
        String id = signIn("13900003202", "阿强");
        // The application registered for push at start; its answer arrives now, with an account saved.
        idle();
        // The alias list holds the id that signIn returned.
        assertTrue(MiPushClient.getAllAlias(app()).contains(id));
    }

    @Test
    public void pageFromPushBeforeStartShowsTitleAndItsBridgePublishes() throws Exception {
        File page = new File(app().getFilesDir(), "event.html");
        Files.write(page.toPath(), ("<html><head><title>晒出你的闲置</title><script>"
                + "var action = '{\"action\":\"pub_goods\",\"object_type\":1,\"list_name\":\"digital\",\"album_id\":1}';"
                + "</script></head><body><button onclick=\"stub.jsCallMethod(action)\">发布</button></body></html>")
                .getBytes(StandardCharsets.UTF_8));
        signIn("13900003203", "阿强");
        // Even with an account signed in, this push opens XDActivity first, which passes on to the
        // web screen.
        Intent start = push("{\"action\":\"show_web\",\"url\":\"file://" + page.getPath() + "\"}");
        assertEquals(XDActivity.class.getName(), screen(start));
        Activity web = follow(launch(XDActivity.class, start));
        assertTrue(web instanceof WebViewAcitivity);

        // The host's WebView draws nothing: the test reads the page it was told to load and plays the browser.
        WebView view = (WebView) web.findViewById(R.id.web_view);
        String html = new String(Files.readAllBytes(new File(shadowOf(view).getLastLoadedUrl().substring(7)).toPath()),
                StandardCharsets.UTF_8);
        // Hands the page's title to the chrome client as a browser would while loading.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, find("<title>(.*)</title>", html));
        assertEquals("晒出你的闲置", text(web, R.id.title_text));
        ((XdActionJs) shadowOf(view).getJavascriptInterface("stub")).jsCallMethod(find("var action = '(.*)';", html));
        // Lets the bridge's work run before the started intent is read.
        idle();
        Intent camera = shadowOf(web).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), screen(camera));
        assertEquals("digital", camera.getStringExtra("list_name"));
        // The JSON number album_id 1 arrives as the string "1" under key_album.
        assertEquals("1", camera.getStringExtra("key_album"));
    }

    /**
     * Returns group 1 of the first match. If nothing matches, the test fails with the regex as its
     * message. For example, "<title>(.*)</title>" on the page gives 晒出你的闲置.
     */
    private static String find(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(regex, m.find());
        return m.group(1);
    }

    @Test
    public void albumShareReachesWeChatWithPageUrlAndTitle() throws Exception {
        signIn("13900003204", "阿强");
        Activity album = launch(AlbumPagerActivity.class,
                new Intent(app(), AlbumPagerActivity.class).putExtra("ALBUM_ID_TAG", "1"));
        // The title bar's right button opens the share card.
        album.findViewById(R.id.title_right_layout).performClick();
        idle();
        BaseCardFragment card = (BaseCardFragment) ((AlbumPagerActivity) album).getSupportFragmentManager()
                .findFragmentByTag("");
        assertTrue(card instanceof ShareNotifyCardFragment);
        card.getView().findViewById(R.id.icon_right).performClick();
        idle();
        // Exactly one request reached WeChat, which depends on clear() having emptied SENT.
        assertEquals(1, IWXAPI.SENT.size());
        SendMessageToWX.Req req = IWXAPI.SENT.get(0);
        // The share goes to a chat session.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // The link is the server's base URL plus /deals/share_album/ and the album id, here 1.
        assertEquals(server.url() + "/deals/share_album/1/", req.message.mediaObject.webpageUrl);
        assertEquals("数码好物", req.message.title);
    }

    @Test
    public void locationFixIsSentAndKept() throws Exception {
        // The property takes the form "latitude,longitude,city".
        System.setProperty("xd.location", "31.230416,121.473701,上海市");
        signIn("13900003205", "阿强");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        launch(XDActivity.class, launcher);
        // The fix reaches the server asynchronously, so the test polls until coordinates appear.
        waitFor(() -> !server.coords("13900003205").isEmpty());
        // The server keeps only latitude and longitude, without the city.
        assertEquals("31.230416,121.473701", server.coords("13900003205"));
        // getLocation() returns a pair, and its second part is the saved state.
        LocationManager.LocationState kept = XDSettings.getInstance().getLocation().second;
        assertEquals("上海市", kept.getCity());
        // The latitude is compared with a tolerance of 1e-6.
        assertEquals(31.230416, kept.getLatitude(), 1e-6);
    }
}
