package com.jl.shooter;

import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g3d.utils.CameraInputController;

/**
 * A drag turns the game camera around the gun. Touch downs and keys are left unhandled, so the
 * HUD buttons under the finger and the back key still reach the later processors.
 */
public class MyCameraInputController extends CameraInputController {
	GameScreen theGameScreen;

	public MyCameraInputController(PerspectiveCamera aCamera, GameScreen aGameScreen) {
		super(aCamera);
		theGameScreen = aGameScreen;
	}
}
