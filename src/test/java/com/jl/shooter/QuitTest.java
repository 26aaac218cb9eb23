package com.jl.shooter;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.jl.shooter.desktop.DesktopActionResolver;
import com.jl.shooter.desktop.KeyboardSensorManager;

/**
 * Escape on the menu ends the program; in a JVM of its own, as it ends the application.
 */
public class QuitTest {
	@Test
	public void escapeOnTheMenuEndsTheProgram() throws Exception {
		CountDownLatch disposed = new CountDownLatch(1);
		GameTest.launch(new MainGame(new KeyboardSensorManager(), new DesktopActionResolver()) {
			@Override
			public void dispose() {
				super.dispose();
				disposed.countDown();
			}
		});
		GameTest.escape();
		assertTrue(disposed.await(10, TimeUnit.SECONDS));
	}
}
