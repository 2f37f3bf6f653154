package com.ixronex.xiandan;

import static org.junit.Assert.*;

import android.widget.ListView;

import com.ixronex.xiandan.provider.ActionType;
import com.ixronex.xiandan.provider.FeedDataProvider;
import com.ixronex.xiandan.util.FileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The rules the feed rests on: the verb numbers the server sends, and the kept first page.
 */
public class FeedRulesTest extends XDTestBase {

    @Test
    public void actionTypeLooksUpServerVerbs() {
        for (int id = 1; id <= 10; id++) {
            assertEquals(id, ActionType.getActionType(id).getType());
        }
        assertEquals(ActionType.FRIEND_NEW, ActionType.getActionType(9));
        assertNull(ActionType.getActionType(0));
        assertNull(ActionType.getActionType(11));
    }

    /** An unreadable kept page is dropped: the feed loads from the network and keeps the new first page. */
    @Test
    public void unreadableKeptFeedIsReplaced() throws Exception {
        signIn("13900000071", "小陈");
        FeedTest.pub(FeedTest.friend("13900000072", "老郑", "13900000071"), 1, "耳机");
        File kept = FileUtils.getLocalFeedCacheFile(RuntimeEnvironment.getApplication());
        kept.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(kept)) {
            out.write("not a feed".getBytes("UTF-8"));
        }
        ListView list = FeedTest.list(FeedTest.start());
        assertTrue(FeedTest.row(list, 2).contains("|耳机|"));
        assertEquals("耳机", FeedDataProvider.readLocalEntryData(RuntimeEnvironment.getApplication()).feeds.get(0).good.summury);
    }
}
