/*
 * Drives the real game in a desktop window from JUnit, one window for the whole class. Each step
 * that touches game state is posted to the render thread through run, which waits for it and
 * rethrows its failure on the test thread. await repeats such a step until a condition holds.
 * touch and tap feed input straight to whichever processor is current. Tests share the one game
 * and its sensor, so each test first puts the game in a known state with toMenu or startGame.
 */
package com.jl.shooter;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jl.shooter.desktop.DesktopActionResolver;
import com.jl.shooter.desktop.KeyboardSensorManager;

/**
 * Plays the real game in a window, as the start joins it, and drives it the way a player does.
 */
public class GameTest {
	/**
	 * Shared by every test and by the running game. Setting pitch or roll here tilts the gun,
	 * because getOutput copies these fields into the orientation each call.
	 */
	static KeyboardSensorManager sensor = new KeyboardSensorManager();
	static DesktopActionResolver ads = new DesktopActionResolver();
	static MainGame game;
	/**
	 * Captured in start before any test runs, so opensOnTheMenu checks the launch state whatever
	 * order JUnit runs the tests in.
	 */
	static int status_at_start;
	static InputProcessor input_at_start;

	@BeforeClass
	public static void start() throws Exception {
		launch(new MainGame(sensor, ads));
		run(() -> {
			status_at_start = game.screen_status;
			input_at_start = Gdx.input.getInputProcessor();
		});
	}

	/** Starts the game on the desktop backend and waits for its first frames. */
	static void launch(MainGame aMainGame) throws Exception {
		// On any other architecture the test class is skipped rather than failed.
		assumeTrue("libGDX 1.5.5 has desktop natives for x86 only; skipped on " + System.getProperty("os.arch"),
				System.getProperty("os.arch").matches("amd64|x86_64|x86|i386"));
		game = aMainGame;
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.width = 480;
		config.height = 725;
		// Without this, ending the application would exit the JVM and take the JUnit run down with
		// it.
		config.forceExit = false;
		new LwjglApplication(game, config);
		// Polls for up to 200 × 50 ms = 10 s until create has built the menu. The empty run then
		// waits until the render thread is taking posted steps, or fails after its own 10 s.
		for (int i = 0; i < 200 && game.theMenuScreen == null; i++) Thread.sleep(50);
		run(() -> {});
	}

	/** Runs a step on the render thread and waits for it. */
	static void run(Runnable aStep) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		Throwable[] thrown = new Throwable[1];
		// The catch keeps a failing step from killing the render thread and hands the Throwable
		// back to the waiting test thread.
		Gdx.app.postRunnable(() -> {
			try {
				aStep.run();
			} catch (Throwable t) {
				thrown[0] = t;
			}
			done.countDown();
		});
		assertTrue("the render thread did not answer", done.await(10, TimeUnit.SECONDS));
		// Errors, including a failed assert inside the step, are rethrown as they are so JUnit
		// reports the original assertion. Any other Throwable is wrapped.
		if (thrown[0] instanceof Error) throw (Error) thrown[0];
		if (thrown[0] != null) throw new RuntimeException(thrown[0]);
	}

	/**
	 * Each pass posts the check and waits for it, so the condition is read on the render thread
	 * between frames, up to 500 times. If it never holds, the assert fails with aWhat.
	 */
	static void await(String aWhat, Callable<Boolean> aCondition) throws Exception {
		boolean[] met = new boolean[1];
		for (int i = 0; i < 500 && !met[0]; i++) {
			run(() -> {
				try {
					met[0] = aCondition.call();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
		}
		assertTrue(aWhat, met[0]);
	}

	/** A finger's touch down and up on the middle of an actor, on the render thread. */
	static void touch(Actor anActor) {
		// Takes the actor's centre from local to stage coordinates, then to screen coordinates
		// with y downward, which is the form that input processors receive. It sends down and up
		// in the same call, on pointer 0 and button 0, so it must already run on the render
		// thread.
		Vector2 point = anActor.localToStageCoordinates(new Vector2(anActor.getWidth() / 2, anActor.getHeight() / 2));
		anActor.getStage().stageToScreenCoordinates(point);
		Gdx.input.getInputProcessor().touchDown((int) point.x, (int) point.y, 0, 0);
		Gdx.input.getInputProcessor().touchUp((int) point.x, (int) point.y, 0, 0);
	}

	static void tap(Actor anActor) throws Exception {
		run(() -> touch(anActor));
	}

	static void escape() throws Exception {
		run(() -> Gdx.input.getInputProcessor().keyUp(Input.Keys.ESCAPE));
	}

	static Gun gun() {
		return game.theGameScreen.theGun;
	}

	/**
	 * Switches the status and input processor directly instead of pressing buttons, so any test
	 * can begin from the menu wherever the previous test left the game.
	 */
	static void toMenu() throws Exception {
		run(() -> {
			game.screen_status = MainGame.screen_status_menu;
			Gdx.input.setInputProcessor(game.theMenuScreen.getListener());
		});
	}

	/** From the menu, with the phone flat, Start Game; waits for the gun's models. */
	static void startGame() throws Exception {
		// Levels the phone before the game starts, so the gun begins untilted.
		sensor.pitch = 0;
		sensor.roll = 0;
		toMenu();
		tap(game.theMenuScreen.startGameButton);
		await("the gun's models load", () -> !gun().loading && game.theGameScreen.theHUD.initial_reset_done);
	}

	static void pullTrigger() throws Exception {
		// A trigger during the recoil fires nothing, as aTriggerDuringTheRecoilFiresNothing shows,
		// so shots taken back to back must wait here.
		await("the recoil ends", () -> !gun().is_triggerring_process);
		tap(game.theGameScreen.theHUD.triggerButton);
	}

	@Test
	public void opensOnTheMenu() {
		assertEquals(MainGame.screen_status_menu, status_at_start);
		assertSame(game.theMenuScreen.getListener(), input_at_start);
	}

	@Test
	public void creditSlidesToTheCreditsAndBackReturns() throws Exception {
		toMenu();
		tap(game.theMenuScreen.creditButton);
		await("the credits slide in", () -> game.theMenuScreen.stage.getRoot().getX() == -480);
		tap(game.theMenuScreen.backButton);
		await("the menu slides back", () -> game.theMenuScreen.stage.getRoot().getX() == 0);
	}

	@Test
	public void startGameOpensTheGameScreen() throws Exception {
		startGame();
		assertEquals(MainGame.screen_status_game, game.screen_status);
		assertSame(game.theGameScreen.getListener(), Gdx.input.getInputProcessor());
	}

	@Test
	public void aimedAtTheCentreScoresTenNineAndOffTheTargetNothing() throws Exception {
		startGame();
		HUD hud = game.theGameScreen.theHUD;
		// the sight line turns up by atan(300 / 3000) to the target's centre
		sensor.pitch = (float) -Math.atan(0.1);
		// Lets a frame pass so the game reads the new pitch before the shot.
		run(() -> {});
		// Touching and counting in one step means no frame runs in between. A frame could hand the
		// burst's particles back to the pool.
		run(() -> {
			touch(hud.triggerButton);
			assertEquals("a muzzle burst", 100, game.theParticleSystem.activeDebrisList.size());
		});
		assertTrue(gun().show_score_string.endsWith("1 : 10.9"));
		assertEquals("10.9", gun().show_total_score);
		assertEquals(8, hud.target_show_point_index);
		assertEquals("a shell", 1, gun().bullet_instances.size());

		// Rolling the phone takes the sight off the target. The second shot scores 0.0, and the
		// total and the target preview stay as the first shot left them.
		sensor.roll = 0.5f;
		run(() -> {});
		pullTrigger();
		assertTrue(gun().show_score_string.endsWith("2 : 0.0"));
		assertEquals("10.9", gun().show_total_score);
		assertEquals(8, hud.target_show_point_index);
	}

	@Test
	public void resetGunPositionTakesTheTiltUnlessHeldVertically() throws Exception {
		startGame();
		HUD hud = game.theGameScreen.theHUD;
		sensor.pitch = 0.3f;
		tap(hud.resetGunPositionButton);
		// The benchmark takes the tilt at reset time. Index 1 holds the pitch.
		assertEquals(0.3f, game.theGameScreen.bench_mark_orientation[1], 0);
		assertFalse(hud.theNoVerticallyHold.isStarted);

		// 1.5 rad is just under π/2, close to upright. The reset is refused, the benchmark keeps
		// 0.3, and the warning flash starts.
		sensor.pitch = 1.5f;
		tap(hud.resetGunPositionButton);
		assertEquals(0.3f, game.theGameScreen.bench_mark_orientation[1], 0);
		assertTrue(hud.theNoVerticallyHold.isStarted);
	}

	@Test
	public void aDragMovesTheCameraAndTheTriggerStillFires() throws Exception {
		startGame();
		// A copy is needed because the camera moves its position vector in place. Comparing
		// against the live vector would compare it with itself.
		Vector3 before = game.theGameScreen.theCamera.position.cpy();
		run(() -> {
			InputProcessor input = Gdx.input.getInputProcessor();
			// The whole drag goes to the game screen's processor in one frame. The trigger
			// afterwards scoring shot 1 shows the drag did not block later touches.
			input.touchDown(240, 300, 0, 0);
			input.touchDragged(300, 300, 0);
			input.touchDragged(360, 280, 0);
			input.touchUp(360, 280, 0, 0);
		});
		assertNotEquals(before, game.theGameScreen.theCamera.position);
		pullTrigger();
		assertEquals(1, gun().sub_score_sequence);
	}

	@Test
	public void theEighthShotEndsTheGame() throws Exception {
		startGame();
		GameOverLayer layer = game.theGameScreen.gameOverLayer;
		// The flag changes only through the resolver: loading sets it and showing clears it. Its
		// value here shows that no load was asked for before game over.
		assertFalse(ads.isInterstitalLoaded());
		for (int shot = 0; shot < 8; shot++) pullTrigger();
		// The layer takes the input on a later frame than the last shot, so this waits instead of
		// asserting.
		await("the game over layer takes the input", () -> Gdx.input.getInputProcessor() == layer.getListener());
		assertTrue(game.theGameScreen.isGameOver);
		assertTrue("the ad is asked to load", ads.isInterstitalLoaded());

		tap(layer.newGameButton);
		assertFalse(game.theGameScreen.isGameOver);
		assertEquals("", gun().show_score_string);
		assertSame(game.theGameScreen.getListener(), Gdx.input.getInputProcessor());
		for (int shot = 0; shot < 8; shot++) pullTrigger();
		await("the game ends again", () -> game.theGameScreen.isGameOver);
		// At the second game over the ad that is already loaded is shown, which clears the flag.
		assertFalse("the loaded ad is shown", ads.isInterstitalLoaded());

		tap(layer.exitButton);
		assertEquals(MainGame.screen_status_menu, game.screen_status);
		assertSame(game.theMenuScreen.getListener(), Gdx.input.getInputProcessor());
	}

	@Test
	public void escapeInTheGameAsksFirst() throws Exception {
		startGame();
		BackConfirmationLayer layer = game.theGameScreen.backConfirmLayer;
		escape();
		assertTrue(game.theGameScreen.isBackButtonHit);
		assertSame(layer.getListener(), Gdx.input.getInputProcessor());
		tap(layer.cancelButton);
		assertFalse(game.theGameScreen.isBackButtonHit);
		assertSame(game.theGameScreen.getListener(), Gdx.input.getInputProcessor());

		escape();
		tap(layer.confirmButton);
		assertEquals(MainGame.screen_status_menu, game.screen_status);
		assertSame(game.theMenuScreen.getListener(), Gdx.input.getInputProcessor());
	}

	@Test
	public void resumeRebuildsTheTexturesThatPauseLost() throws Exception {
		startGame();
		Texture strip = game.theGameScreen.theHUD.background_texture;
		Texture gameOver = game.theGameScreen.gameOverLayer.backgroundTexture;
		run(() -> {
			game.pause();
			game.resume();
		});
		assertNotSame(strip, game.theGameScreen.theHUD.background_texture);
		assertNotSame(gameOver, game.theGameScreen.gameOverLayer.backgroundTexture);
	}

	@Test
	public void resizeKeepsTheButtonsInShape() throws Exception {
		// The resize is applied on later frames, hence the await on the scale the game derives
		// from it.
		run(() -> Gdx.graphics.setDisplayMode(1080, 1920, false));
		await("the window is resized", () -> Math.abs(game.scaleFactor - 0.85f) < 0.01f);
		assertEquals(1, game.scaleXY);
		for (Actor wrapper : new Actor[] { game.theGameScreen.theHUD.triggerButtonWrapper, game.theMenuScreen.startGameButtonWrapper,
				game.theGameScreen.backConfirmLayer.confirmButtonWrapper, game.theGameScreen.gameOverLayer.newGameButtonWrapper }) {
			assertEquals(game.scaleFactor, wrapper.getScaleY(), 0);
			assertEquals(1, wrapper.getScaleX(), 0);
		}
		// In a window wider than tall, scaleXY becomes 0 and the buttons stretch along x instead
		// of y.
		run(() -> Gdx.graphics.setDisplayMode(1440, 725, false));
		await("the window is widened", () -> game.scaleXY == 0);
		assertEquals(game.scaleFactor, game.theGameScreen.gameOverLayer.exitButtonWrapper.getScaleX(), 0);
		assertEquals(1, game.theGameScreen.gameOverLayer.exitButtonWrapper.getScaleY(), 0);
		// Restores the launch size, because later tests share this window.
		run(() -> Gdx.graphics.setDisplayMode(480, 725, false));
	}

	@Test
	public void scoringFollowsTheRings() throws Exception {
		startGame();
		HUD hud = game.theGameScreen.theHUD;
		// each shot's sight line runs straight down -z through (x, y); the target spans x -100..100, y 200..400
		float[][] shots = { { 0, 350, -100 }, { 95, 395, -100 }, { 100, 300, -100 }, { 0, 300, 0 } };
		for (float[] shot : shots) {
			// Each shot waits out the recoil of the one before, or trigger would return false and
			// fire nothing.
			await("the recoil ends", () -> !gun().is_triggerring_process);
			run(() -> {
				// The sight line is set by hand, bypassing the sensor, in the same step as trigger
				// so no frame runs between setting and firing.
				gun().current_sight_line_1.set(shot[0], shot[1], 0);
				gun().current_sight_line_2.set(shot[0], shot[1], shot[2]);
				gun().trigger();
			});
		}
		assertEquals("\n 1 : 6.0\n 2 : 0.0\n 3 : 0.0\n 4 : 0.0", gun().show_score_string);
		assertEquals("6.0", gun().show_total_score);
		// past the last ring still marks the preview; the edge and the parallel line do not
		assertEquals(16, hud.target_show_point_index);
	}

	@Test
	public void aTriggerDuringTheRecoilFiresNothing() throws Exception {
		startGame();
		run(() -> {
			// An identity transform, passed to each time step.
			Matrix4 flat = new Matrix4();
			assertTrue(gun().trigger());
			assertFalse(gun().trigger());
			assertEquals(1, gun().sub_score_sequence);
			assertEquals(1, gun().bullet_instances.size());
			float back_most = 0;
			// Steps the recoil 10 ms at a time and records how far back the gun goes. The test
			// expects a peak of 12 and a return to 0.
			while (gun().is_triggerring_process) {
				gun().updateByTime(flat, 0.01f);
				back_most = Math.max(back_most, gun().current_up_back_position);
			}
			assertEquals(12, back_most, 0);
			assertEquals(0, gun().current_up_back_position, 0);

			// This Gun is built but not set up by the game screen. trigger still starts the recoil
			// but counts no shot.
			Gun unloaded = new Gun(game.theGameScreen);
			assertTrue(unloaded.trigger());
			assertTrue(unloaded.is_triggerring_process);
			assertEquals(0, unloaded.sub_score_sequence);
			unloaded.dispose();
		});
	}

	@Test
	public void aShellFallsAndIsDroppedBelowTheGround() throws Exception {
		startGame();
		// A shell launched at the origin stays in play while updateByTime returns true. It is
		// dropped after the three steps once it falls more than 100 below its launch height.
		Bullet shell = new Bullet(gun().bullet_shell_model, new Matrix4(), gun());
		assertTrue(shell.updateByTime(0.5f));
		float early = shell.shellInstance.transform.getTranslation(new Vector3()).y;
		assertTrue(shell.updateByTime(1f));
		assertTrue(shell.shellInstance.transform.getTranslation(new Vector3()).y < early);
		assertFalse("more than 100 below its launch height", shell.updateByTime(0.5f));

		// launched away from the origin, it flies from its launch point: 80 out and 43.25 up at 0.5 s
		Bullet moved = new Bullet(gun().bullet_shell_model, new Matrix4().setToTranslation(500, 0, 0), gun());
		moved.updateByTime(0.5f);
		assertEquals(new Vector3(580, 43.25f, 0), moved.shellInstance.transform.getTranslation(new Vector3()));
	}

	@Test
	public void particlesComeFromAPoolThatGrowsAndGoBackToIt() throws Exception {
		run(() -> {
			ParticleSystem particles = game.theParticleSystem;
			// All of this runs on the render thread because the game also uses this particle
			// system every frame. Clearing the pool first shows that taking a particle from an
			// empty pool makes it grow.
			particles.initialize();
			particles.debrisPool.clear();
			particles.getOneActiveDebrisFromPool();
			assertEquals(559, particles.debrisPool.size());
			// One burst takes 100 particles. A 0.06 s update returns every one of them, leaving
			// the pool at its grown size.
			particles.fire(new Matrix4());
			assertEquals(100, particles.activeDebrisList.size());
			particles.updateByTime(0.06f);
			assertEquals(0, particles.activeDebrisList.size());
			assertEquals(559, particles.debrisPool.size());
		});
	}

	@Test
	public void flashTextBlinksAndStopsAfterItsTime() {
		// With these settings the text starts shown, is hidden at 0.6 s, is shown again at 1.2 s
		// and has stopped by 2.2 s.
		FlashText text = new FlashText(true, "x", 0.5f, 0.5f, 2, game);
		text.startShow();
		assertTrue(text.isShoworHide);
		text.act(0.6f);
		assertFalse(text.isShoworHide);
		text.act(0.6f);
		assertTrue(text.isShoworHide);
		text.act(1f);
		assertFalse(text.isStarted);

		// Same settings but with the last flag true: the text is still running after 100 s.
		FlashText forever = new FlashText(true, "x", 0.5f, 0.5f, 2, game, text.theColor, text.theBitmapFont, true);
		forever.startShow();
		forever.act(100);
		assertTrue(forever.isStarted);
	}
}
