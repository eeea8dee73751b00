// The start command's runner, doing the host's part only: it starts the backend replacement on this
// machine, launches the app's launcher screen under Robolectric as Android would, lets the splash run
// out and prints each screen it reaches (its class and the texts it shows).
// Run: mvn -q test-compile exec:exec@start
package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AppStart.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() {
		Host host = Host.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity screen = host.launch(launcher);
			System.out.println("screen " + Host.screen(screen));
			ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
			while ((screen = host.next()) != null) {
				System.out.println("screen " + Host.screen(screen));
			}
		} finally {
			host.stop();
		}
	}
}
