/*
 * Runs real request tasks against the Server helper and checks both what they parse and how
 * failures surface. Each task reports through a Reply listener, and the test waits until the
 * listener is called before reading the result or exception. The failure tests pass the exception
 * to ExceptionTools.deal, then check the toast it leaves and whether the stored login survives.
 * Server state is reset before each test, and only tests that need a session log in.
 */
package com.draronia.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.Server;
import com.draronia.abcustombus.manager.SettingsManager;
import com.draronia.abcustombus.parser.xml.VersionCheckParser;
import com.draronia.abcustombus.tasks.AccountAccessTask;
import com.draronia.abcustombus.tasks.CustomLinesTask;
import com.draronia.abcustombus.tasks.RecommendLinesTask;
import com.draronia.abcustombus.tasks.TicketDetailTask;
import com.draronia.abcustombus.tasks.VersionCheckLoader;
import com.draronia.abcustombus.types.BalanceResult;
import com.draronia.abcustombus.types.BusLine;
import com.draronia.abcustombus.types.BusLineList;
import com.draronia.abcustombus.types.CustomBusLineList;
import com.draronia.abcustombus.types.TicketDetailResult;
import com.draronia.abcustombus.types.VersionCheckResult;
import com.draronia.ablib.error.AbException;
import com.draronia.ablib.pagedownload.PageDownloader;
import com.draronia.common.task.TaskListener;
import com.draronia.common.util.ExceptionTools;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The two transports against the server stand-in: XML through HttpRequester/HttpWorker, JSON through
 * CustomBusHttpRequester and PageRequesterBase (Volley + Gson), and the error paths ExceptionTools
 * turns into toasts and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class NetRequestTest {

    /**
     * Used only by the errcode test, which needs a logged-in session.
     */
    private static final String PHONE = "13912345678";

    /** Keeps what a task reported. */
    private static class Reply<T> implements TaskListener<T> {
        /**
         * Set in onTaskComplete along with result and e; await polls it, so those two fields are
         * read only after the task has reported.
         */
        boolean done;
        T result;
        Exception e;

        /**
         * Start events are ignored; the tests look only at completion.
         */
        @Override
        public void onTaskStart(TaskListener<T> listener) {
        }

        @Override
        public void onTaskComplete(TaskListener<T> listener, T result, Exception e) {
            done = true;
            this.result = result;
            this.e = e;
        }

        void await() throws Exception {
            Server.idleUntil(() -> done);
        }
    }

    /**
     * Robolectric's application context, passed to the JSON tasks when they run.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // There is no login here, because the version, recommendation and paging requests run
        // without one and the stale-session test sets its own.
        Server.reset();
    }

    @Test
    public void xmlRequestIsParsed() throws Exception {
        Reply<VersionCheckResult> reply = new Reply<VersionCheckResult>();
        // VersionCheckLoader goes over the XML transport; its result is read only after await.
        new VersionCheckLoader(reply).execute();
        reply.await();

        assertNull(reply.e);
        assertTrue(reply.result.isSuccess());
        // the client sends no version id, so the stand-in offers its newest version
        assertTrue(reply.result.hasNewVersion());
    }

    @Test
    public void jsonTaskIsParsed() throws Exception {
        RecommendLinesTask.RecommendLinesParams params = new RecommendLinesTask.RecommendLinesParams();
        // With type 1, the Server answers with the two line names checked below.
        params.type = 1;
        Reply<BusLineList> reply = new Reply<BusLineList>();
        new RecommendLinesTask(params, reply, BusLineList.class).execute(mContext);
        reply.await();

        assertNull(reply.e);
        assertTrue(reply.result.isSuccess());
        // Names are compared as a set, so the order the server returns them in does not matter.
        Set<String> names = new HashSet<String>();
        for (BusLine line : reply.result.mBusLines) {
            names.add(line.mLineName);
        }
        // the morning trips of the seed data
        assertEquals(new HashSet<String>(Arrays.asList("回龙观-中关村", "天通苑-国贸")), names);
    }

    @Test
    public void pagedTaskCountsTheLoadedPage() throws Exception {
        CustomLinesTask.CustomLinesParams params = new CustomLinesTask.CustomLinesParams();
        // Type 2 returns the plans checked below; the PageDownloader wraps the task and keeps
        // track of paging.
        params.type = 2;
        Reply<CustomBusLineList> reply = new Reply<CustomBusLineList>();
        PageDownloader<CustomBusLineList, CustomLinesTask.CustomLinesParams> downloader =
                new PageDownloader<CustomBusLineList, CustomLinesTask.CustomLinesParams>(mContext,
                        new CustomLinesTask(reply, CustomBusLineList.class, params));
        downloader.queryFirstPage();
        reply.await();

        assertNull(reply.e);
        Set<String> ids = new HashSet<String>();
        for (BusLine line : reply.result.mBusLines) {
            ids.add(line.mId);
        }
        // the evening plans of the seed data, all on one page
        assertEquals(new HashSet<String>(Arrays.asList("P203", "P204")), ids);
        // Both plans fit on the first page, so the downloader reports no further page.
        assertFalse(downloader.hasMore());
    }

    @Test
    public void errcodeBecomesAbExceptionWithItsMessage() throws Exception {
        Server.login(PHONE);
        Reply<TicketDetailResult> reply = new Reply<TicketDetailResult>();
        // An unknown ticket number makes the Server answer with an errcode other than success.
        new TicketDetailTask("no-such-ticket", reply, TicketDetailResult.class).execute(mContext);
        reply.await();

        AbException e = (AbException) reply.e;
        assertFalse(reply.result.isSuccess());
        // The exception carries the response's state and message unchanged, so the toast can show
        // the server's own text.
        assertEquals(reply.result.getState(), e.mStatus);
        assertEquals(reply.result.getMessage(), e.getMessage());
        ExceptionTools.deal(e);
        assertEquals(e.getMessage(), ShadowToast.getTextOfLatestToast());
        // An ordinary errcode only shows its message and leaves the session in place.
        assertTrue(SettingsManager.getInstance().isLogin());
    }

    @Test
    public void unknownSessionLogsOut() throws Exception {
        // A session the Server never issued, so the balance request is rejected with status 40002.
        SettingsManager.getInstance().setSessionID("stale-session");
        Reply<BalanceResult> reply = new Reply<BalanceResult>();
        new AccountAccessTask(reply, BalanceResult.class).execute(mContext);
        reply.await();

        AbException e = (AbException) reply.e;
        assertEquals(40002, e.mStatus);
        ExceptionTools.deal(e);
        // Unlike the ticket error above, status 40002 makes deal clear the login as well as show
        // the message.
        assertFalse(SettingsManager.getInstance().isLogin());
        assertEquals(e.getMessage(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerGivesTheNetworkPrompt() throws Exception {
        try {
            // HttpWorker is called directly and synchronously; fail() is reached only if no
            // IOException is thrown for the unreachable host.
            new HttpWorker().request(HttpWorker.RequestType.REQUEST_TYPE_GET,
                    "http://offline.bus-api.example:8502/app/v1.0.0/version", new VersionCheckParser());
            fail();
        } catch (IOException e) {
            ExceptionTools.deal(e);
        }
        // deal maps the IOException to the generic network prompt, not to the exception's own
        // text.
        assertEquals(mContext.getString(R.string.error_net_prompt), ShadowToast.getTextOfLatestToast());
    }
}
