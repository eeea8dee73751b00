// The host's part, standing in for Android's activity manager under Robolectric: starts the screens
// that the app asks for (singleTask ones get onNewIntent), pauses the one below, hands results back
// when a screen closes, and waits for the app's HTTP requests to the backend replacement.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class Host {

	public final Backend backend;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Intent> startIntents = new ArrayList<>();

	private Host(Backend backend) {
		this.backend = backend;
	}

	/** Starts the backend replacement on a free port and points HTTP at it. */
	public static Host start() {
		Backend backend = Backend.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		return new Host(backend);
	}

	public void stop() {
		backend.stop();
	}

	/** The screen on top. */
	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Starts the screen that an intent names, as Android would. */
	public Activity launch(Intent intent) {
		Class<? extends Activity> type = activityClass(intent);
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().getClass() == type && singleTask(intent)) {
				ActivityController<? extends Activity> c = stack.get(i);
				if (c.get().isFinishing()) {
					break;
				}
				if (stack.size() == i + 1) {
					c.newIntent(intent);
				} else {
					pop().pause().stop().destroy();
					while (stack.size() > i + 1) {
						pop().destroy();
					}
					c.restart().start().newIntent(intent).resume();
				}
				settle();
				return c.get();
			}
		}
		pauseTop();
		ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
		stack.add(c);
		startIntents.add(intent);
		settle();
		return c.get();
	}

	/** Starts the screen the app asked for last; null when it asked for none. */
	public Activity next() {
		settle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		return launch(intent);
	}

	/** After the app acted: starts each screen it asked for and closes each screen that finished itself. */
	public Activity follow() {
		while (true) {
			if (next() != null) {
				continue;
			}
			if (stack.size() > 1 && current().isFinishing()) {
				back();
				continue;
			}
			return current();
		}
	}

	/** Closes the top screen (unless it closed itself already), hands its result back and resumes the one below. */
	public Activity back() {
		Activity top = current();
		if (!top.isFinishing()) {
			top.onBackPressed();
		}
		Intent request = startIntents.get(startIntents.size() - 1);
		int code = shadowOf(top).getResultCode();
		Intent data = shadowOf(top).getResultIntent();
		pop().pause().stop().destroy();
		Activity below = current();
		if (below != null) {
			shadowOf(below).receiveResult(request, code, data);
			stack.get(stack.size() - 1).restart().start().resume();
		}
		settle();
		return below;
	}

	/** Runs the main looper until the app's requests (its AsyncTasks) are answered and nothing more is asked for. */
	public void settle() {
		int seen = -1;
		int quiet = 0;
		for (int i = 0; i < 400 && quiet < 8; i++) {
			ShadowLooper.idleMainLooper();
			int now = backend.requests().size();
			ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
			boolean idle = now == seen && shadowOf(Looper.getMainLooper()).isIdle()
					&& tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty();
			quiet = idle ? quiet + 1 : 0;
			seen = now;
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/** The class of a screen and the texts it shows. */
	public static String screen(Activity activity) {
		StringBuilder sb = new StringBuilder(activity.getClass().getSimpleName()).append(':');
		texts(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void texts(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() == 0 && view instanceof EditText) {
				text = ((EditText) view).getHint();
			}
			if (text != null && text.length() > 0) {
				sb.append(" [").append(text).append(']');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), sb);
			}
		}
	}

	private void pauseTop() {
		if (stack.isEmpty()) {
			return;
		}
		ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
		if (top.get().isFinishing()) {
			pop().pause().stop().destroy();
		} else {
			top.pause().stop();
		}
	}

	private ActivityController<? extends Activity> pop() {
		startIntents.remove(startIntents.size() - 1);
		return stack.remove(stack.size() - 1);
	}

	private static boolean singleTask(Intent intent) {
		try {
			return RuntimeEnvironment.getApplication().getPackageManager()
					.getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
		} catch (Exception e) {
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
