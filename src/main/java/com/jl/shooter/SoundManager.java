package com.jl.shooter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

/**
 * Owns the game's sounds; pause, resume and stop act on every instance that is playing.
 */
public class SoundManager {
	Sound shoot_sound;

	public SoundManager() {
		shoot_sound = Gdx.audio.newSound(Gdx.files.internal("sound/shoot.wav"));
	}

	public void shootSound() {
		shoot_sound.play();
	}

	public void pauseAll() {
		shoot_sound.pause();
	}

	public void resumeAll() {
		shoot_sound.resume();
	}

	public void stopAll() {
		shoot_sound.stop();
	}

	public void dispose() {
		shoot_sound.dispose();
	}
}
