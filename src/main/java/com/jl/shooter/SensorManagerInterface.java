/*
 * Sensor operations the game calls through this interface; results are written into
 * caller-supplied float arrays rather than returned.
 */
package com.jl.shooter;

public interface SensorManagerInterface {

	void registerListener();
	void unRegisterListener();
	void getAngleChange(float[] result, float[] current_orientation_angles, float[] last_orientation_angles);
	void getOutput(float[] linear_acceleration, float[] orientation, float[] acceleration, float[] magnetic, float[] inclination, float[] R, float[] I);
	boolean remapCoordinateSystem(float[] R, int x, int y, float[] outR);
	void initializeSensor();
	void getOrientation( float[] R );
	void getOrientationFromMatrix4(float[] result, float[] R);
	float getInclination();
}
