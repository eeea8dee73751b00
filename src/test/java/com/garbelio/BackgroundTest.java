/*
 * Robolectric tests of work done away from the visible screens. They cover the push service
 * posting notifications with their intents, FlowgiftService requesting pushes on its action, and
 * the crash log being reported and deleted at the next start. They also check that the share
 * callback screen finishes at once. Endpoint calls are checked through the request log in
 * host.backend.
 */
package com.garbelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.garbelio.bean.POJOActivi;
import com.garbelio.flowgift.ActiviWebViewActivity;
import com.garbelio.flowgift.SplashActivity;
import com.garbelio.flowgifthenan.yxapi.YXEntryActivity;
import com.garbelio.service.FlowgiftService;
import com.garbelio.service.PushService;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

public class BackgroundTest extends AppHelper {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Every notification posted through the shadow NotificationManager, in the order the tests
	 * read them.
	 */
	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * The intent saved inside a notification's PendingIntent.
	 */
	private Intent contentIntent(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	/**
	 * Counts the recorded backend requests for the push path.
	 */
	private int pushRequests() {
		return Collections.frequency(host.backend.requests(), "/treasure/push/message");
	}

	@Test
	public void pushServicePostsEachMessageOnceWithItsIntent() {
		login(USER, PASSWORD);
		// Logging in should start PushService; Robolectric only records started services, so the
		// test creates and starts it by hand with the recorded intent.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(PushService.class.getName(), service.getComponent().getClassName());
		ServiceController<PushService> push = Robolectric.buildService(PushService.class, service).create().startCommand(0, 1);
		host.settle();

		List<Notification> posted = notifications();
		// Three messages are expected. The first opens ActiviWebViewActivity with the activity
		// under "bunderid"/"intentid", the second opens a browser view, and the third has no
		// content intent.
		assertEquals(3, posted.size());
		Intent activity = contentIntent(posted.get(0));
		assertEquals(ActiviWebViewActivity.class.getName(), activity.getComponent().getClassName());
		POJOActivi activi = (POJOActivi) activity.getBundleExtra("bunderid").getSerializable("intentid");
		assertEquals(1, activi.getId());
		assertEquals("http://www.example/activity/1.html", activi.getUrl());
		Intent browser = contentIntent(posted.get(1));
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example/promo.html", browser.getDataString());
		assertNull(posted.get(2).contentIntent);

		// it asks again every 10 s, once however often it is started, and no longer once destroyed;
		// messages already sent are not posted again
		push.startCommand(0, 2);
		host.settle();
		// This count, taken after the second start, is the baseline for the timer checks.
		int asked = pushRequests();
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		host.settle();
		// Exactly one more request after ten seconds shows that starting the service twice still
		// runs a single timer.
		assertEquals(asked + 1, pushRequests());
		// The count is unchanged because messages already sent are not posted again.
		assertEquals(3, notifications().size());
		push.destroy();
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		host.settle();
		// No more requests arrive even after 30 s, so destroying the service stops the timer.
		assertEquals(asked + 1, pushRequests());
	}

	@Test
	public void flowgiftServiceRequestsPushOnItsAction() {
		login(USER, PASSWORD);
		Intent push = new Intent(FlowgiftService.ACTION_PUSH).setClass(app, FlowgiftService.class);
		assertTrue(app.getPackageManager().queryIntentServices(push, 0).size() > 0);
		Robolectric.buildService(FlowgiftService.class, push).create().startCommand(0, 1);
		// The push chain is asynchronous, so the test settles up to 40 times until a notification
		// appears.
		for (int i = 0; i < 40 && notifications().isEmpty(); i++) {
			host.settle();
		}
		List<Notification> posted = notifications();
		assertEquals(3, posted.size());
		assertTrue((posted.get(0).flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertNull(posted.get(2).contentIntent);
		assertEquals(ActiviWebViewActivity.class.getName(), contentIntent(posted.get(0)).getComponent().getClassName());
	}

	@Test
	public void crashIsWrittenAndReportedAtTheNextStart() throws Exception {
		// The exception is uncaught, so the default handler installed by FlowgiftApplication runs
		// on this thread before it ends; join therefore returns only after error.log is written.
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		crashing.start();
		crashing.join();
		File log = new File(Environment.getExternalStorageDirectory(), "newflowgift/throw/error.log");
		assertTrue(log.exists());

		// Launching the splash screen should report the log to the crash endpoint and delete the
		// file.
		Activity splash = host.launch(new Intent(app, SplashActivity.class));
		assertTrue(host.backend.requests().contains("/treasure/crash/crashRecord"));
		assertFalse(log.exists());
		assertTrue(splash instanceof SplashActivity);
	}

	@Test
	public void shareCallbackScreenStartsAndCloses() {
		// The share callback screen must finish immediately and start no further screen.
		Activity entry = host.launch(new Intent(app, YXEntryActivity.class).putExtra(Intent.EXTRA_TEXT, "ok"));
		assertTrue(entry.isFinishing());
		assertNull(host.next());
	}
}
