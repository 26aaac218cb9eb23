package com.jl.shooter.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Matrix4;
import com.jl.shooter.SensorManagerInterface;

/**
 * Stand-in for the phone's orientation sensors, which a desktop does not have: while registered,
 * the arrow keys tilt the "phone". Up/Down change the pitch, Left/Right the roll.
 */
public class KeyboardSensorManager implements SensorManagerInterface {
	/** radians a second while a key is held */
	static final float tilt_rate = 0.5f;

	public float pitch = 0, roll = 0;
	boolean registered = false;
	long last_frame_id = -1;
	Matrix4 rotation = new Matrix4();

	public void registerListener() {
		registered = true;
	}

	public void unRegisterListener() {
		registered = false;
	}

	/**
	 * Writes azimuth, pitch and roll into orientation and their rotation into R. Keys are read once
	 * a frame, however often this is called.
	 */
	public void getOutput(float[] linear_acceleration, float[] orientation, float[] acceleration, float[] magnetic, float[] inclination, float[] R, float[] I) {
		if (registered && last_frame_id != Gdx.graphics.getFrameId()) {
			last_frame_id = Gdx.graphics.getFrameId();
			float step = tilt_rate * Gdx.graphics.getDeltaTime();
			if (Gdx.input.isKeyPressed(Keys.UP)) pitch -= step;
			if (Gdx.input.isKeyPressed(Keys.DOWN)) pitch += step;
			if (Gdx.input.isKeyPressed(Keys.LEFT)) roll += step;
			if (Gdx.input.isKeyPressed(Keys.RIGHT)) roll -= step;
		}
		orientation[0] = 0;
		orientation[1] = pitch;
		orientation[2] = roll;
		rotation.setFromEulerAngles(0, (float) Math.toDegrees(pitch), (float) Math.toDegrees(roll));
		System.arraycopy(rotation.val, 0, R, 0, 16);
	}

	public void getAngleChange(float[] result, float[] current_orientation_angles, float[] last_orientation_angles) {
	}

	public boolean remapCoordinateSystem(float[] R, int x, int y, float[] outR) {
		return false;
	}

	public void initializeSensor() {
	}

	public void getOrientation(float[] R) {
	}

	public void getOrientationFromMatrix4(float[] result, float[] R) {
	}

	public float getInclination() {
		return 0;
	}
}
