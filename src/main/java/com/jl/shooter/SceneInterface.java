/*
 * Fixed layout sizes and positions shared across the game, in scene pixel units. The menu's 480 by
 * 725 is exactly one third of the 1440 by 2175 scene.
 */
package com.jl.shooter;

public interface SceneInterface {
	public static final int SCENE_WIDTH=1440;
	public static final int SCENE_HEIGHT=2175;
	
	public static final int LAYER_HEIGHT=1450;
	public static final int LAYER_WIDTH=960;
	
	public static final int SIGHT_VERTICAL_WIDTH=2;
	/**
	 * The sight lines span the whole scene: the vertical one is as tall as SCENE_HEIGHT and the
	 * horizontal one as wide as SCENE_WIDTH.
	 */
	public static final int SIGHT_VERTICAL_HEIGHT=2175;
	
	public static final int SIGHT_HORIZONTAL_HEIGHT=2;
	public static final int SIGHT_HORIZONTAL_WIDTH=1440;
	
	public static final int RADAR_DIMENSION= 512;
	public static final int RADAR_TARGET_POINT_DIMENSION=20;
	public static final float RADAR_X=60;
	public static final float RADAR_Y=1663;
	
	public static final float PANEL_X=400;
	public static final float PANEL_Y=1875;
	public static final int PANEL_WIDTH=1000;
	public static final int PANEL_HEIGHT=300;
	
	public static final int HUD_WIDTH=1440;	
	public static final int HUD_HEIGHT=400;		
	
	public static final float RESET_GUN_POSITION_BUTTON_X = 1240;
	public static final float ROTATE_Y_BUTTON_X = 1240;
	public static final float ROTATE_Y_BUTTON_Y = 0;
	/**
	 * Derived from the reset button: 1240 - 600 = 640.
	 */
	public static final float TRIGGER_BUTTON_X = RESET_GUN_POSITION_BUTTON_X-600;
	public static final float TRIGGER_BUTTON_Y = 0;
	
	public static final int MENU_SCREEN_WIDTH=480;
	public static final int MENU_SCREEN_HEIGHT=725;
	
	public static final int BELOW_POINT_DIMENSION = 4;
	
    public static final float MAX_FLOAT=Float.MAX_VALUE;
}
