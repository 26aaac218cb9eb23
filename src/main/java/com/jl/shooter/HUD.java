/*
 * Builds and runs the in-game overlay: a scene2d stage with a fire button, a reset-gun-position
 * button, a target picture, a translucent background strip, a score readout and flashing messages.
 * Hits on the target are kept as coloured GL points in a float array and drawn over the stage in
 * render. render also shows the loading message while the gun loads, then keeps calling
 * resetGunPosition once per frame until it succeeds. resetGunPosition reads the device sensors
 * and, unless the phone is nearly upright, stores the current rotation as the game screen's
 * reference and puts the camera back to its start pose.
 */
package com.jl.shooter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class HUD {
	
	public static final int dragged_times_threshold = 2;
	
	static final float totalTime_for_debug = 0;
	
	Texture target_show_texture;

	final float hit_point_size = 3;
	
	final float triggerButtonOriginScale_x = 1;
	final float triggerButtonOriginScale_y = 1;
	String triggerButtonImgName = "trigger";
	String triggerButtonClickedImgName = "triggerclicked";
	
	final float resetGunPositionButtonOriginScale_x = 1;
	final float resetGunPositionButtonOriginScale_y = 1;
	String resetGunPositionButtonImgName = "resetgunposition";
	String resetGunPositionButtonClickedImgName = "resetgunpositionclicked";
	
	final float reset_gun_position_button_hold_time_threshold_1 = 0.5f;
	final float reset_gun_position_button_hold_time_threshold_2 = 1.0f;
	
	boolean is_reset_gun_position_button_hold = false;
	float reset_gun_position_button_hold_accumulated_time = 0;
	
	String target_show_region_name = "target256";
	int target_show_point_index = 0;
	final int target_show_width = 800; 
	final int target_show_x = 640;
	final int target_show_y = 1375;
	
	/**
	 * The newest hit marker is drawn red (1,0,0); when another shot is added, the previous marker
	 * is recoloured to magenta (1,0,1) so the latest hit stands out.
	 */
	float new_hit_r = 1, new_hit_g = 0, new_hit_b = 0, new_hit_a = 1;
	float old_hit_r = 1, old_hit_g = 0, old_hit_b = 1, old_hit_a = 1;
	
	/**
	 * Buffers filled by the sensor interface on each reset; only orientation and R are read back
	 * afterwards.
	 */
	float[] linearacceleration = new float[3];
	float[] orientation = new float[3];
	float[] acceleration = new float[3];
	float[] magnetic = new float[3];
	float[] inclination = new float[3];
	float[] R = new float[16];
	float[] I = new float[16];
	
	public int draggedTimes = 0;
	
	
	final float dragPromptTimeGap = 6; // in second
	float accumulatedTimeForDragPrompt = 6;
	
	
	GameScreen theGameScreen;
	TextureAtlasManager theTextureAtlasManager;
	
	boolean initial_reset_done; // indicates whether the initial gun position reset has succeeded
	
	TextureRegion triggerImage;
	TextureRegion triggerImageFlipped;
	TextureRegion resetGunPositionImage;
	TextureRegion resetGunPositionImageFlipped;
	
	public Stage stage;
	
	ImageButton triggerButton;
	Table triggerButtonWrapper;
	
	ImageButton resetGunPositionButton;
	Table resetGunPositionButtonWrapper;
	float resetGunPositionButtonWrapper_position_x;
	float resetGunPositionButtonWrapper_position_y;
	
	Actor target_show_actor;
	Table target_show_wrapper;
	
	Texture background_texture;
	Actor backGroundRect;
	
	Actor scoreActor;
	Table scoreWrapper;
	
	FlashText theNoVerticallyHold;
	FlashText waitLoadingFlashText;
	FlashText instructionText;
	
	Mesh pointMesh;
	float[] points;
	
	public HUD(GameScreen aGameScreen) {
		
		theGameScreen = aGameScreen;
		
		theTextureAtlasManager = new TextureAtlasManager();
		
		initial_reset_done = false;
		
		// Up and down images for the two buttons, looked up by name in this HUD's own atlas.
		triggerImage = theTextureAtlasManager.HUD_texture_atlas.findRegion(triggerButtonImgName);
		triggerImageFlipped = theTextureAtlasManager.HUD_texture_atlas.findRegion(triggerButtonClickedImgName);
		
		resetGunPositionImage = theTextureAtlasManager.HUD_texture_atlas.findRegion(resetGunPositionButtonImgName);
		resetGunPositionImageFlipped = theTextureAtlasManager.HUD_texture_atlas.findRegion(resetGunPositionButtonClickedImgName);
	
		
		{
			
			stage = new Stage();
			// The stage works in fixed scene units stretched to the window, so every position
			// below is in scene coordinates; updateScale undoes the uneven stretch on some
			// widgets.
			stage.setViewport(new StretchViewport(SceneInterface.SCENE_WIDTH, SceneInterface.SCENE_HEIGHT));
			

			ImageButton.ImageButtonStyle triggerStyle = new ImageButton.ImageButtonStyle();
			triggerStyle.imageUp = new TextureRegionDrawable(triggerImage);
			triggerStyle.imageDown = new TextureRegionDrawable(triggerImageFlipped);
					

			triggerButton = new ImageButton(triggerStyle);
			triggerButton.addListener(new InputListener(){

				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {

					theGameScreen.theGun.trigger();

					// Returning false means this listener gets no more events for this touch, so
					// the gun fires on press rather than on release.
					return false;
				}

			});
					
			triggerButtonWrapper = new Table();
			triggerButtonWrapper.debug();
			
			triggerButtonWrapper.add(triggerButton);
			// Transform must be on for the scale set in updateScale to affect the table's children
			// when they are drawn.
			triggerButtonWrapper.setTransform(true);
			
			triggerButtonWrapper.setPosition(700, 200);

		}
		
		
		
		{
			
			ImageButton.ImageButtonStyle resetGunPositionStyle = new ImageButton.ImageButtonStyle();
			resetGunPositionStyle.imageUp = new TextureRegionDrawable(resetGunPositionImage);
			resetGunPositionStyle.imageDown = new TextureRegionDrawable(resetGunPositionImageFlipped);

			resetGunPositionButton = new ImageButton(resetGunPositionStyle);
			resetGunPositionButton.addListener(new InputListener(){
				
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					
					// The result is ignored here; on failure resetGunPosition itself shows the "do
					// not hold vertically" message.
					resetGunPosition();
					
					return false;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) { 
				}
				
			});
					
			resetGunPositionButtonWrapper = new Table();
			resetGunPositionButtonWrapper.debug();
			
			resetGunPositionButtonWrapper.add(resetGunPositionButton);
			resetGunPositionButtonWrapper.setTransform(true);
			
			resetGunPositionButtonWrapper_position_x = SceneInterface.RESET_GUN_POSITION_BUTTON_X - resetGunPositionImage.getRegionWidth()/2;
			resetGunPositionButtonWrapper_position_y = 0 + resetGunPositionImage.getRegionHeight()/2*resetGunPositionButtonOriginScale_y;
			// The wrapper sits at x 1200, raised by half the image height above y 100.
			resetGunPositionButtonWrapper.setPosition(1200,100+resetGunPositionImage.getRegionHeight()/2);
			
		
		}
		 

			target_show_actor = new Actor(){
				

				@Override
				public void draw(Batch batch, float parentAlpha) {
					  // Drawn at the fixed coordinates target_show_x and target_show_y at 800x800,
					  // the same values addPointOnTarget uses, so hit markers line up with the
					  // picture.
					  batch.draw(theTextureAtlasManager.HUD_texture_atlas.findRegion(target_show_region_name),target_show_x ,target_show_y ,target_show_width,target_show_width);
				}

			};
			
			target_show_wrapper = new Table();
			target_show_wrapper.debug();
			
			target_show_wrapper.add(target_show_actor);
			target_show_wrapper.setTransform(true);
			
			target_show_wrapper.setWidth(target_show_width);
			target_show_wrapper.setHeight(target_show_width);
			
			target_show_wrapper.setPosition(0, 0);
			
			
			{
				// A half-transparent green fill the size of the HUD area; Texture copies the
				// pixels to the GPU, which is why the pixmap can be freed straight away.
				Pixmap px = new Pixmap(SceneInterface.HUD_WIDTH, SceneInterface.HUD_HEIGHT, Pixmap.Format.RGBA8888);
				px.setColor(new Color(0, 1, 0, 0.5f));
				px.fillRectangle(0, 0, px.getWidth(), px.getHeight());
				background_texture = new Texture(px); 

		        px.dispose();

			}
			
			
			backGroundRect = new Actor(){

				@Override
				public void draw(Batch batch, float parentAlpha) {
					batch.draw(background_texture, 0, 0);
				}
				
			};
			
			backGroundRect.setWidth(background_texture.getWidth());
			backGroundRect.setHeight(background_texture.getHeight());
			
			
			scoreActor = new Actor(){
				@Override
				public void draw(Batch batch, float parentAlpha) {
					// Because the wrapper has transform on, these coordinates are relative to the
					// wrapper, so -300 places the total score left of its origin, with the
					// per-shot score string at the origin.
					theGameScreen.theMainGame.theFontManager.getDefaultFont().draw(batch, "total score : " 
								+ theGameScreen.theGun.show_total_score, -300, 0);
					theGameScreen.theMainGame.theFontManager.getDefaultFont().drawMultiLine(batch, theGameScreen.theGun.show_score_string, 0, 0);
				}
			};
			
			scoreWrapper = new Table();
			scoreWrapper.debug();
			
			scoreWrapper.add(scoreActor);
			scoreWrapper.setTransform(true);
			
			scoreWrapper.setWidth(200);
			scoreWrapper.setHeight(50);
			
			// Placed at the top edge of the scene.
			scoreWrapper.setPosition(300, SceneInterface.SCENE_HEIGHT);
			
			
			// Shown by resetGunPosition when it refuses to reset.
			theNoVerticallyHold = new FlashText(false, " Please DO NOT hold phone vertically\n Change phone orientation and\n press Reset Gun Position", 
					1.0f, 1, 6, theGameScreen.theMainGame);
			theNoVerticallyHold.setPosition(0, 1000);
			stage.addActor(theNoVerticallyHold);

			// Started and stopped every frame in render according to theGun.loading.
			waitLoadingFlashText = new FlashText(true, " Loading ... \nPlease Wait", 
					0.5f, 0.5f, 6, theGameScreen.theMainGame, 
					new Color(1, 0, 0, 1), theGameScreen.theMainGame.theFontManager.getFont160(), true);		
			waitLoadingFlashText.setPosition(350, 1000);
			stage.addActor(waitLoadingFlashText);
			
			
			
			instructionText = new FlashText(false, "Instructions:\nSlide on screen to\nmove gun. Change\nscreen orientation\nto rotate gun", 
					0.5f, 0.5f, 6, theGameScreen.theMainGame, 
					new Color(1, 1, 1, 1), theGameScreen.theMainGame.theFontManager.getFont50(), true);		
			instructionText.setPosition(20, 250);
			stage.addActor(instructionText);
			// The instructions start showing as soon as the HUD is built.
			instructionText.startShow();
			
			
			// Actors are drawn in the order added, so the background covers the score, and the
			// target and both buttons are drawn over the background.
			stage.addActor(scoreWrapper);
			stage.addActor(backGroundRect);
			stage.addActor(target_show_wrapper);
			stage.addActor(triggerButtonWrapper);
			stage.addActor(resetGunPositionButtonWrapper);
			
			// Applies whatever scale values MainGame holds now; resize applies them again when
			// they change.
			updateScale();
			
			
			pointMesh = new Mesh(true, 100, 0, // static mesh with 100 vertices and no indices
					VertexAttribute.Position(),
					VertexAttribute.ColorUnpacked(),
					new VertexAttribute(Usage.Generic, 1, "a_pointSize"));
			
			
			// 8 floats per point: x, y, z, r, g, b, a, point size
			points = new float[100 * 8];
			target_show_point_index = 0;
			
	}
	
	
	public void initialize() {
		// Resetting the index hides all earlier hits, because render uploads only the first
		// target_show_point_index floats.
		target_show_point_index = 0;
		resetGunPosition();
	}
	
	
	
	public void updateScale() {
		// scaleXY 0 means the window stretched the scene more across than down, so the widgets are
		// squeezed along x by scaleFactor; for x and y stretch ratios of 2 and 1.5, scaleFactor is
		// 0.75 and the buttons keep their shape.
		if(theGameScreen.theMainGame.scaleXY == 0) {
			scoreWrapper.setScaleX(theGameScreen.theMainGame.scaleFactor);
			scoreWrapper.setScaleY(1);
			
			triggerButtonWrapper.setScaleX(theGameScreen.theMainGame.scaleFactor);
			triggerButtonWrapper.setScaleY(1);
			
			
			resetGunPositionButtonWrapper.setScaleX(theGameScreen.theMainGame.scaleFactor);
			resetGunPositionButtonWrapper.setScaleY(1);
			
		}else {
			scoreWrapper.setScaleY(theGameScreen.theMainGame.scaleFactor);
			scoreWrapper.setScaleX(1);
			
			triggerButtonWrapper.setScaleY(theGameScreen.theMainGame.scaleFactor);
			triggerButtonWrapper.setScaleX(1);
			
			resetGunPositionButtonWrapper.setScaleY(theGameScreen.theMainGame.scaleFactor);
			resetGunPositionButtonWrapper.setScaleX(1);
			
		}

		
			// Invalidating makes each table lay out again with the new scale.
			scoreWrapper.invalidate();
			triggerButtonWrapper.invalidate();
			resetGunPositionButtonWrapper.invalidate();
		
	}
	
	public void updateByTime(float deltaTime) {
		
		// Advances the actions and animations of every actor on the stage.
		stage.act(deltaTime);
	
	}
	
	
    public void addPointOnTarget(boolean isOnTarget, float x_percentage,  float y_percentage) {
    	// recolor the previous hit point as an old hit
    	if(target_show_point_index > 7) {
    		points[target_show_point_index - 8 + 3] = old_hit_r;
    		points[target_show_point_index - 8 + 4] = old_hit_g;
    		points[target_show_point_index - 8 + 5] = old_hit_b;
    		points[target_show_point_index - 8 + 6] = old_hit_a;
    	}
    	
    	if(isOnTarget) {
			// Percentages are fractions of the 800-unit target; for 0.5 and 0.25 the marker lands
			// at x 640+400=1040, y 1375+200=1575.
			points[target_show_point_index++] = target_show_x + target_show_width * x_percentage;
			points[target_show_point_index++] = target_show_y + target_show_width * y_percentage;
			points[target_show_point_index++] = 0; 
			points[target_show_point_index++] = new_hit_r;
			points[target_show_point_index++] = new_hit_g;
			points[target_show_point_index++] = new_hit_b;
			points[target_show_point_index++] = new_hit_a;
			points[target_show_point_index++] = hit_point_size; // point size
    	}
    }
	
	public void render() {
		// The stage is drawn first and the points afterwards, using the stage camera's matrix, so
		// the markers sit on top in the same scene coordinates.
		stage.draw();
		
		theGameScreen.theMainGame.theShaderManager.defaultLineShader.begin();
		theGameScreen.theMainGame.theShaderManager.defaultLineShader.setUniformMatrix("u_worldView", stage.getCamera().combined);
		theGameScreen.theMainGame.theShaderManager.defaultLineShader.end();
		
		theGameScreen.theMainGame.theShaderManager.defaultPointShader.begin();
		theGameScreen.theMainGame.theShaderManager.defaultPointShader.setUniformMatrix("u_worldView", stage.getCamera().combined);
		// The count is in floats, not points: three hits give an index of 24, which uploads three
		// 8-float vertices.
		pointMesh.setVertices(points, 0, target_show_point_index);
		pointMesh.render(theGameScreen.theMainGame.theShaderManager.defaultPointShader, GL20.GL_POINTS);
		theGameScreen.theMainGame.theShaderManager.defaultPointShader.end();
		
		
		// The initial reset is retried every frame after loading ends, until the phone is held at
		// an accepted angle.
		if(theGameScreen.theGun.loading) {
			waitLoadingFlashText.startShow();
			
		}else {
			waitLoadingFlashText.stopShow();
			if(!initial_reset_done) {
				initial_reset_done = resetGunPosition();
			}
		}
		
	}
	
	
	
	
	public boolean resetGunPosition() {
		// Cleared first so that a successful reset removes a warning left by an earlier refusal.
		theNoVerticallyHold.stopShow();
		
		
		theGameScreen.theMainGame.theSensorManagerInterface.getOutput(linearacceleration, orientation, acceleration, magnetic, inclination, R, I);
		
		// orientation[1] is in radians; 1.5 rad is about 86 degrees, outside the -80 to 80 range,
		// so the reset is refused.
		double orient_degree_1 = Math.toDegrees(orientation[1]);
		
		// refuse to reset while the phone is held vertically
		if(orient_degree_1 < -80 || orient_degree_1 > 80) {
			theNoVerticallyHold.startShow();
			return false;
		}
		
		
			// The current rotation matrix and all three orientation angles become the game
			// screen's reference values.
			theGameScreen.inversed_bench_mark_R.set(R);
			
			theGameScreen.bench_mark_orientation[0] = orientation[0];
			theGameScreen.bench_mark_orientation[1] = orientation[1];
			theGameScreen.bench_mark_orientation[2] = orientation[2];
			
			theGameScreen.theCamera.position.set(theGameScreen.camera_initial_position);
			theGameScreen.theCamera.up.set(theGameScreen.camera_initial_up);
			theGameScreen.theCamera.lookAt(theGameScreen.camera_initial_lookat);

			// update recomputes the camera matrices after position, up and look-at direction have
			// been changed.
			theGameScreen.theCamera.update();
			return true;

	}
	
	
	public void resize(int width, int height) {
		// true recentres the camera on the scene, and the widget scale is then reapplied for the
		// new window shape.
		stage.getViewport().update(width, height, true);
		
		updateScale();
	}
	
	/**
	 * Builds a fresh strip texture and frees the old one. The background actor reads the field on
	 * every draw, so it uses the new texture. The reset button's hold state is also cleared.
	 */
	public void resume() {
		
		Pixmap px = new Pixmap(SceneInterface.HUD_WIDTH, SceneInterface.HUD_HEIGHT, Pixmap.Format.RGBA8888);
		px.setColor(new Color(0, 1, 0, 0.5f));
		px.fillRectangle(0, 0, px.getWidth(), px.getHeight());
		if(background_texture != null)  {
			background_texture.dispose();
		}
		
		background_texture = new Texture(px);
		
		px.dispose();
		
		is_reset_gun_position_button_hold = false;
		reset_gun_position_button_hold_accumulated_time = 0;
	}
	
	public void dispose() {
		// The atlas manager freed here is the HUD's own instance, separate from the one MainGame
		// creates.
		stage.dispose();
		pointMesh.dispose();
		background_texture.dispose();
		theTextureAtlasManager.dispose();
	}
}
