package com.jl.shooter.desktop;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.jl.shooter.MainGame;

/**
 * Starts the game on the desktop backend, with the keyboard as the phone's sensors.
 */
public class DesktopLauncher {
	public static void main(String[] arg) {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		// the 1440x2175 layout's shape at a third of its size
		config.width = 480;
		config.height = 725;
		config.title = "Shooter";
		new LwjglApplication(new MainGame(new KeyboardSensorManager(), new DesktopActionResolver()), config);
	}
}
