package com.fenvolin.lib.im.util;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.db.CPAuthorityHelper;
import com.jalnelix.android.wdb.business.common.recommend.model.response.RecommendItemModel;
import com.jalnelix.android.wdb.im.util.ShareUtil;
import com.qualator.share.view.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import im.recommend.ImReporter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HelpersTest {
    private Application app;
    private final AtomicInteger refreshes = new AtomicInteger(), finishes = new AtomicInteger();
    private final StopWatcher.RefreshCallback counter = new StopWatcher.RefreshCallback() {
        public void refreshInUIThread() { refreshes.incrementAndGet(); }
        public void finishInUIThread(Object o) { finishes.incrementAndGet(); }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        IMHelper.getInstance().withContext(app);
    }

    /** Moves the clock in steps until n finishes came, running the UI posts. */
    private void runUntilFinishes(int n) throws InterruptedException {
        for (int i = 0; i < 60 && finishes.get() < n; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(n, finishes.get());
    }

    // ---- StopWatcher

    @Test
    public void stopWatcherRefreshesThenDeliversLastFinishAndWorksAgainAfterRelease() throws Exception {
        StopWatcher<String> watcher = new StopWatcher<>(1000, 5_000_000L, counter);
        watcher.regestEvent("past", 4_999_000L); // already over: ignored
        watcher.regestEvent("a", 5_002_500L);
        runUntilFinishes(1);
        assertEquals(2, refreshes.get());
        // the last event released the timer; a new one still calls back
        watcher.regestEvent("b", StopWatcher.getServerTime() + 300);
        runUntilFinishes(2);
        watcher.regestEvent("c", StopWatcher.getServerTime() + 300);
        watcher.cancleAll();
        watcher.regestEvent("d", StopWatcher.getServerTime() + 300);
        runUntilFinishes(3);
    }

    @Test
    public void serverTimeRunsOnFromItsCalibration() {
        assertTrue(StopWatcher.checkServerTime(1_000_000L));
        ShadowSystemClock.advanceBy(Duration.ofMillis(3000));
        assertFalse(StopWatcher.checkServerTime(0));
        assertEquals(1_003_000L, StopWatcher.getServerTime());
    }

    // ---- IMDateUtils

    private static long today(int hour, int minute, int daysBack) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.add(Calendar.DATE, -daysBack);
        return c.getTimeInMillis();
    }

    @Test
    public void dateFormatsPickTodayYesterdayWeekAndOlder() {
        android.text.format.Time t = new android.text.format.Time(); t.setToNow();
        // Robolectric's wall clock (read by Time) starts at 1970; set it to the real one (read by Date)
        ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() - t.toMillis(false)));
        assertEquals("下午 02:05", IMDateUtils.formatTimeNewVersion(app, today(14, 5, 0)));
        assertEquals("14:05", IMDateUtils.formatTimeLikeWeixin(app, today(14, 5, 0)));
        Calendar old = Calendar.getInstance();
        old.set(old.get(Calendar.YEAR) - 2, Calendar.MARCH, 5, 10, 0);
        assertEquals(old.get(Calendar.YEAR) + "年3月5日 10:00", IMDateUtils.formatTimeNewVersion(app, old.getTimeInMillis()));
        Calendar now = Calendar.getInstance();
        assumeTrue(now.get(Calendar.DAY_OF_YEAR) > 2);
        assertEquals("昨天 09:15", IMDateUtils.formatTimeNewVersion(app, today(9, 15, 1)));
        assumeTrue(now.get(Calendar.DAY_OF_WEEK) >= Calendar.WEDNESDAY);
        long twoDaysAgo = today(9, 15, 2);
        assertEquals(IMDateUtils.getWeek(new Date(twoDaysAgo)) + " 09:15",
                IMDateUtils.formatTimeNewVersion(app, twoDaysAgo));
    }

    // ---- RedTagUtils

    @Test
    public void redDotsClearOnlyUnderTheirRules() {
        View more = new View(app), face = new View(app);
        RedTagUtils.clickedMore(app, more); // bottom-more flag not stored: dot stays
        assertTrue(RedTagUtils.isShowMore(app));
        assertEquals(View.VISIBLE, more.getVisibility());
        IMUtils.getPreferenceEntry().putBoolean(RedTagUtils.SHOW_MORE_TAG_WITH_BOTTOM, true);
        RedTagUtils.clickedMore(app, more);
        assertFalse(RedTagUtils.isShowMore(app));
        assertEquals(View.GONE, more.getVisibility());
        RedTagUtils.clickedFaceGroupRed(app, "3", face);
        assertFalse(RedTagUtils.isShowFaceGroupRed(app, "3"));
        assertTrue(RedTagUtils.isShowFaceGroupRed(app, "4"));
    }

    // ---- CPAuthorityHelper

    @Test
    public void uidObfuscationRoundTripsAndStaysOnePathSegment() {
        int swapped = 0;
        for (int uid = 10001; uid <= 10100; uid++) {
            String enc = CPAuthorityHelper.encryptUid(app, String.valueOf(uid));
            assertFalse(enc.contains("/"));
            assertEquals(String.valueOf(uid), CPAuthorityHelper.decryptUid(app, enc));
            if (enc.contains("-")) swapped++;
        }
        assertTrue(swapped > 0);
        Uri uri = CPAuthorityHelper.getEncryptedUri(app, "10001", "msg");
        assertEquals(app.getPackageName() + ".im", uri.getAuthority());
        assertEquals("10001", CPAuthorityHelper.decryptUid(app, uri.getPathSegments().get(0)));
    }

    // ---- reporters, share

    @Test
    public void clickReportsBroadcastOnlyForKnownPeerTypes() {
        int before = shadowOf(app).getBroadcastIntents().size();
        IMReportUtils.reportPlayAudio(app, 1);
        IMReportUtils.reportPlayAudio(app, 2);
        IMReportUtils.reportSendGroupMessageClick(app, R.string.report_send_group_message_text);
        List<Intent> all = shadowOf(app).getBroadcastIntents(), sent = all.subList(before, all.size());
        assertEquals(2, sent.size());
        assertEquals(IMUtils.ActionUtil.getReportBroadcastAction(app), sent.get(0).getAction());
        assertEquals("CUSTOMER", sent.get(0).getStringExtra("action"));
        assertEquals(app.getString(R.string.report_chatgroup_playaudio), sent.get(0).getStringExtra("more"));
        assertEquals("BUSINESS", sent.get(1).getStringExtra("action"));
        assertEquals("群聊发送文字", sent.get(1).getStringExtra("more"));
    }

    @Test
    public void exposeReportCarriesClusterOrAdskByViewType() {
        RecommendItemModel item = new RecommendItemModel();
        item.itemName = "Cup";
        item.adsk = "k9";
        item.viewType = 1;
        ImReporter.reportGlikeExpose(item);
        item.viewType = 2;
        ImReporter.reportGlikeExpose(item);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("WDUT");
        String first = logs.get(logs.size() - 2).msg, second = logs.get(logs.size() - 1).msg;
        assertTrue(first.contains("clustername=Cup") && !first.contains("adsk"));
        assertTrue(second.contains("adsk=k9") && !second.contains("clustername"));
    }

    @Test
    public void shareOffersCopyOnlyWhenAsked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger picked = new AtomicInteger();
        ShareDialog.OnShareListener listener = item -> picked.set(item.type);
        ShareUtil.share(activity, listener, false);
        assertEquals(3, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
        ShareUtil.share(activity, listener, true);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(4, dialog.getItems().length);
        dialog.clickOnItem(3);
        assertEquals(7, picked.get());
    }
}
