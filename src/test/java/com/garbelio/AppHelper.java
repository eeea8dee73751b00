package com.garbelio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garbelio.flowgifthenan.R;

import host.Host;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The tests' shared helper: the backend replacement on this machine with HTTP pointed at it, the app
 * started as its launcher does, and the screens followed as the user moves through them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHelper {

	protected static final String USER = "18912345678";
	protected static final String OTHER_USER = "13812345678";
	protected static final String PASSWORD = "123456";

	protected Host host;

	@Before
	public void startBackend() {
		host = Host.start();
	}

	@After
	public void stopBackend() {
		host.stop();
	}

	/** Starts the app from its launcher icon and lets the splash run out. */
	protected Activity startApp() {
		Application app = RuntimeEnvironment.getApplication();
		host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
		return host.follow();
	}

	/** From the start, logs in on the login screen; returns the home screen. */
	protected Activity login(String phone, String password) {
		startApp();
		type(R.id.login_phone, phone);
		type(R.id.login_password, password);
		return click(R.id.login_button);
	}

	/** Logs in and taps a tab icon of the home screen; returns the root view of that tab's page. */
	protected View tab(String phone, int tabImageId, Class<? extends Fragment> page) {
		login(phone, PASSWORD);
		click(tabImageId);
		return page(page);
	}

	/** The root view of a home screen page. */
	protected View page(Class<? extends Fragment> type) {
		for (Fragment f : ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.isAdded() && f.getView() != null) {
				return f.getView();
			}
		}
		throw new AssertionError("no page " + type.getSimpleName());
	}

	protected View view(int id) {
		return host.current().findViewById(id);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A text of the screen on top. */
	protected String text(int id) {
		return text(host.current().getWindow().getDecorView(), id);
	}

	/** A list's own rows, without a refresh header. */
	protected static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Pulls a list down from its top and lets go. */
	protected void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 410, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 410, 0));
		host.settle();
	}

	protected void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	protected Activity click(int id) {
		return click(view(id));
	}

	protected Activity click(View view) {
		view.performClick();
		return host.follow();
	}

	/** Taps a button of the dialog shown last. */
	protected Activity dialogButton(int which) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		return click(dialog.getButton(which));
	}

	protected Activity confirm() {
		return dialogButton(DialogInterface.BUTTON_POSITIVE);
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected String screen() {
		return Host.screen(host.current());
	}
}
