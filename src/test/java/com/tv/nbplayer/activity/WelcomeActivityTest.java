/*
 * Checks the splash screen under Robolectric. After setup it must show the version text. The
 * main-looper clock is then moved by hand so the test can see that nothing starts before 3000 ms,
 * and that at 3000 ms TVMainActivity is started and the splash finishes.
 */
package com.tv.nbplayer.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.xiguayingyuan.xiguayingyuane.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	@Test
	public void splashShowsVersionThenOpensMainAfterThreeSeconds() {
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		assertEquals("版本:1.0", ((TextView) welcome.findViewById(R.id.txtversiton)).getText().toString());
		// At 2900 ms the delay has not yet passed, so no activity may have started; the next 100
		// ms brings the clock to exactly 3000 ms.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(welcome).getNextStartedActivity());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(TVMainActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}
}
