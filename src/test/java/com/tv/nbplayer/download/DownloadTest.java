/*
 * End-to-end download tests that run the real DownLoader against an in-process HTTP server on a
 * free port. Downloads are started either through the app's download broadcast, whose service
 * start deliver() then runs by hand, or by calling DownLoader.start directly. Both tests then poll
 * DownLoader's shared info list through info(url). The gate latch holds /slow at its first 1024
 * bytes so a test can stop or check it, then release it. The download folder is emptied before
 * each test so file counts and lengths start from nothing.
 */
package com.tv.nbplayer.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tv.nbplayer.Wait;
import com.tv.nbplayer.aclocal.TVLocalActivity;
import com.tv.nbplayer.aconline.DownLoadService;
import com.tv.nbplayer.aconline.TVManagerActivity;
import com.tv.nbplayer.activity.TVMainActivity;
import com.tv.nbplayer.activity.WelcomeActivity;
import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.bean.LiveBean;
import com.tv.nbplayer.data.Data;
import com.xiguayingyuan.xiguayingyuane.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Serves its bytes from a local server of its own: /a at once, /slow held at 1 KB until the gate opens. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/**
	 * Length announced for every 200 reply. Only 1024 bytes go out before the gate, so a held
	 * download shows 1024 of 50000 bytes, which displays as 2% (1024/50000 ≈ 2.05).
	 */
	static final int SIZE = 50000;
	private final CountDownLatch gate = new CountDownLatch(1);
	private HttpServer server;

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system pick a free port; url() reads it back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			if (ex.getRequestURI().getPath().equals("/missing")) {
				// A length of -1 means no body, so /missing ends with a bare 404, which the
				// downloader must turn into a failed state.
				ex.sendResponseHeaders(404, -1);
				return;
			}
			ex.sendResponseHeaders(200, SIZE);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(new byte[1024]);
				out.flush();
				if (ex.getRequestURI().getPath().equals("/slow")) {
					// Waits at most 10 seconds, so a request whose gate is never opened still
					// finishes its reply.
					gate.await(10, TimeUnit.SECONDS);
				}
				out.write(new byte[SIZE - 1024]);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		// A thread pool lets a held /slow request run alongside /a and later requests instead of
		// blocking them.
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
		// listFiles gives null when the folder does not exist, hence the null check; leftovers
		// would spoil the file count and length checks.
		File[] old = new File(Data.DOWNLOAD).listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
	}

	@After
	public void stop() {
		// Opening the gate first frees any handler still waiting before the server is stopped.
		gate.countDown();
		server.stop(0);
	}

	String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/**
	 * Finds the shared DownloadInfo for a URL in DownLoader's list, or null when none matches.
	 */
	static DownloadInfo info(String url) {
		for (DownloadInfo info : DownLoader.getInstance(RuntimeEnvironment.getApplication()).getDownloadInfos()) {
			if (info.getUrl().equals(url)) {
				return info;
			}
		}
		return null;
	}

	@Test
	public void broadcastDownloadsManagerStopsAndRestartsLocalPlays() throws Exception {
		Context main = Robolectric.setupActivity(TVMainActivity.class);
		send(main, new DownloadInfo("a.mp4", url("/a")), DownLoadService.TYPE_START);
		send(main, new DownloadInfo("b.mp4", url("/slow")), DownLoadService.TYPE_START);
		// Waits until /a has finished and /slow sits at the 1024 bytes sent before the gate.
		Wait.until(() -> info(url("/a")).getState() == DownloadInfo.STATE_FINISH
				&& info(url("/slow")).getProgress() == 1024);
		assertEquals(SIZE, info(url("/a")).getProgress());
		assertEquals(SIZE, new File(Data.DOWNLOAD, "a.mp4").length());

		TVManagerActivity manager = Robolectric.setupActivity(TVManagerActivity.class);
		ListView list = (ListView) manager.findViewById(R.id.lv_local);
		// The adapter position is taken from DownLoader's list; the test relies on the manager
		// list having the same order.
		int row = DownLoader.getInstance(manager).getDownloadInfos().indexOf(info(url("/slow")));
		View b = list.getAdapter().getView(row, null, list);
		// Row text is the name, a downloading label and 1024 of 50000 bytes shown as 2%.
		assertEquals("b.mp4 下载中 2%", text(b, R.id.tv_name) + " " + text(b, R.id.tv_info));
		// The first click on the running row must leave it stopped; deliver() runs any service
		// start the click caused.
		b.performClick();
		deliver();
		assertEquals(DownloadInfo.STATE_STOP, info(url("/slow")).getState());
		// The gate is opened before the second click, so the restarted request gets its whole body
		// at once.
		gate.countDown();
		b.performClick();
		deliver();
		Wait.until(() -> info(url("/slow")).getState() == DownloadInfo.STATE_FINISH);
		assertEquals(SIZE, new File(Data.DOWNLOAD, "b.mp4").length());

		TVLocalActivity local = Robolectric.setupActivity(TVLocalActivity.class);
		ListView files = (ListView) local.findViewById(R.id.lv_local);
		// Both finished files, a.mp4 and b.mp4, are listed.
		assertEquals(2, files.getAdapter().getCount());
		files.performItemClick(null, 0, 0);
		LiveBean bean = (LiveBean) shadowOf(local).getNextStartedActivity().getSerializableExtra("EXTRA_DATA");
		// The local player receives the file name as its title and the full file path as its URL.
		assertEquals(new File(Data.DOWNLOAD, bean.getTitle()).getPath(), bean.getLiveUrl());
	}

	@Test
	public void aFailingUrlIsMarkedFailedAndTheStartStopsWhatRuns() throws Exception {
		TextView none = (TextView) Robolectric.setupActivity(TVLocalActivity.class).findViewById(R.id.tv_kongjian);
		// With the folder emptied, the local screen shows its empty-list text.
		assertEquals("没有本地视频", none.isShown() ? none.getText().toString() : "");
		DownLoader loader = DownLoader.getInstance(RuntimeEnvironment.getApplication());
		loader.start(new DownloadInfo("m.mp4", url("/missing")));
		loader.start(new DownloadInfo("s.mp4", url("/slow")));
		Wait.until(() -> info(url("/missing")).getState() == DownloadInfo.STATE_FAIL
				&& info(url("/slow")).getProgress() == 1024);
		// Setting up the splash screen must stop the running download: /slow turns to stopped and
		// no s.mp4 is in the download folder.
		Robolectric.setupActivity(WelcomeActivity.class);
		assertEquals(DownloadInfo.STATE_STOP, info(url("/slow")).getState());
		assertFalse(new File(Data.DOWNLOAD, "s.mp4").exists());
		gate.countDown();
		// Restarting with the same info object after the gate opens ends with all 50000 bytes in
		// s.mp4.
		loader.start(info(url("/slow")));
		Wait.until(() -> info(url("/slow")).getState() == DownloadInfo.STATE_FINISH);
		assertEquals(SIZE, new File(Data.DOWNLOAD, "s.mp4").length());
	}

	/**
	 * Sends the download broadcast with the info and a start or stop type, then runs whatever
	 * service start it caused.
	 */
	private static void send(Context context, DownloadInfo info, int type) throws Exception {
		context.sendBroadcast(new Intent("com.duoduoapp.nbplayer.ACTION_DOWNLOAD")
				.putExtra("EXTRA_DOWNINFO", info).putExtra("EXTRA_TYPE", type));
		deliver();
	}

	/** Starts DownLoadService with what the receiver sent, as Android would. */
	static void deliver() throws Exception {
		Wait.until(() -> true);
		// Drains every queued service start, building a fresh DownLoadService for each intent and
		// running its start command.
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			Robolectric.buildService(DownLoadService.class, intent).create().startCommand(0, 1);
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
