package com.obverix.xuanyuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part and no more (README: mvn -B -o test -Dtest=AppStart): starts the backend replacement, starts the
 * app from its launcher under Robolectric pointed at it, follows the screens that hand over by themselves and prints
 * what the one it lands on shows. Not part of the test suite (its name matches none of Surefire's test patterns).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		BackendServer server = AppTestSupport.startBackend();
		System.out.println("backend replacement at " + server.baseUrl);
		XuanyuanApplication app = AppTestSupport.app();
		Activity screen = AppTestSupport.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		while (true) {
			// up to 10 s of the app's time (the splash plays 1 s, then waits 3 s) and 2 s for the server's answers
			for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
			}
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (!screen.isFinishing() || next == null) {
				break;
			}
			System.out.println("passed " + screen.getClass().getName());
			screen = AppTestSupport.open(next);
		}
		String shown = AppTestSupport.texts(screen.getWindow().getDecorView());
		System.out.println("landed on " + screen.getClass().getName() + ", showing: " + (shown.isEmpty() ? "(no text)" : shown));
		BackendServer.stop();
	}
}
