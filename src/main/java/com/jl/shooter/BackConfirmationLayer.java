/*
 * Builds a scene2d overlay asking the player to confirm leaving: a background image, a prompt, and
 * confirm and cancel image buttons, all on a Stage with a StretchViewport sized
 * SceneInterface.LAYER_WIDTH by LAYER_HEIGHT. getListener hands out the stage so it can become the
 * input processor while the overlay is up. Confirm clears the game screen's back flag, sets
 * MainGame to the menu state, gives input to the menu screen and stops all sound. Cancel clears
 * the same flag, returns input to the game screen and resumes sound. updateScale stretches only
 * the two buttons along the axis MainGame.scaleXY selects, and resize reapplies it.
 */
package com.jl.shooter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class BackConfirmationLayer {
	/**
	 * Region names looked up in the HUD atlas for the button's normal and pressed images.
	 */
	String confirmBackButtonImagName="confirmexit";
	String confirmBackButtonClickedImagName="confirmexitclicked";
	TextureRegion confirmBackImg, confirmBackImgFlipped;
	ImageButton confirmButton;
	Table confirmButtonWrapper;
	/**
	 * Base scale before scaleFactor is applied in updateScale; 1 means natural size.
	 */
	final float confirmOriginScale_x=1;
	final float confirmOriginScale_y=1;
	/**
	 * Lower-left corner of the button in the layer's virtual coordinates; the constructor adds
	 * half the button size to reach the wrapper's position.
	 */
	final float confirm_button_positon_x=330;
	final float confirm_button_positon_y=575;
	
	String cancelButtonImgName="cancel";
	String cancelButtonClickedImgName="cancelclicked";
	TextureRegion cancelButtonImage,cancelButtonImageFlipped;
	ImageButton cancelButton;
	Table cancelButtonWrapper;
	final float cancelOriginScale_x=1;
	final float cancelOriginScale_y=1;
	final float cancel_button_positon_x=330;
	final float cancel_button_positon_y=775;
	
	TextureRegion backgroundTextureRegion;
	Actor backgroundActor;
	Table backgroundWrapper;
	final float back_ground_x=130;
	final float back_ground_y=375;
	
	Actor promptActor;
	Table promptWrapper;
	
	/**
	 * Supplies the atlas, fonts, sound manager, screen state and scale settings used throughout.
	 */
	MainGame theMainGame;
	GameScreen theGameScreen;
	
	public Stage stage;
	
	/**
	 * Everything is built once here; atlas regions must already be loaded in
	 * theTextureAtlasManager.
	 */
	public BackConfirmationLayer(final MainGame aMainGame, GameScreen aGameScreen){
		theMainGame=aMainGame;
		theGameScreen=aGameScreen;
		confirmBackImg=theMainGame.theTextureAtlasManager.HUD_texture_atlas.findRegion(confirmBackButtonImagName);
		confirmBackImgFlipped=theMainGame.theTextureAtlasManager.HUD_texture_atlas.findRegion(confirmBackButtonClickedImagName);
		ImageButton.ImageButtonStyle confirmStyle=new ImageButton.ImageButtonStyle();
		confirmStyle.imageUp=new TextureRegionDrawable(confirmBackImg);
		confirmStyle.imageDown=new TextureRegionDrawable(confirmBackImgFlipped);
		confirmButton=new ImageButton(confirmStyle);
		confirmButton.addListener(new ChangeListener(){
			 @Override
			    public void changed (ChangeEvent event, Actor actor) {
				 // ChangeListener fires when the button is clicked, so these steps run on release
				 // over the confirm button.
				 theGameScreen.isBackButtonHit=false;
				 // back to the menu screen
				 theMainGame.screen_status=MainGame.screen_status_menu;
			        Gdx.input.setInputProcessor(theMainGame.theMenuScreen.getListener());
			        theMainGame.theSoundManager.stopAll();
			        
			    }
		});
		confirmButtonWrapper=new Table();
		confirmButtonWrapper.debug();
		confirmButtonWrapper.add(confirmButton);
		// Transform must be on for the Group to honour the scale set in updateScale; without it
		// the buttons would not stretch.
		confirmButtonWrapper.setTransform(true);
		// The empty-sized table centres its child on its own position, so adding half the width
		// and height puts the button's lower-left at (330, 575); e.g. a 200-wide button gives
		// wrapper x 430, and scaling then happens about the button's centre.
		confirmButtonWrapper.setPosition(confirm_button_positon_x+confirmButton.getWidth()/2, confirm_button_positon_y+confirmButton.getHeight()/2);
		
		
		cancelButtonImage=theMainGame.theTextureAtlasManager.HUD_texture_atlas.findRegion(cancelButtonImgName);
		cancelButtonImageFlipped=theMainGame.theTextureAtlasManager.HUD_texture_atlas.findRegion(cancelButtonClickedImgName);
		ImageButton.ImageButtonStyle cancelStyle=new ImageButton.ImageButtonStyle();
		cancelStyle.imageUp=new TextureRegionDrawable(cancelButtonImage);
		cancelStyle.imageDown=new TextureRegionDrawable(cancelButtonImageFlipped);
		cancelButton=new ImageButton(cancelStyle);
		cancelButton.addListener(new ChangeListener(){
			 @Override
			    public void changed (ChangeEvent event, Actor actor) {
				 theGameScreen.isBackButtonHit=false;
				 // Input goes back to the game screen's processor, so this stage stops receiving
				 // touches once cancel is pressed.
				 Gdx.input.setInputProcessor(theGameScreen.getListener());
				 theMainGame.theSoundManager.resumeAll();
			    }
		});
		cancelButtonWrapper=new Table();
		cancelButtonWrapper.debug();
		cancelButtonWrapper.add(cancelButton);
		cancelButtonWrapper.setTransform(true);
		cancelButtonWrapper.setPosition(cancel_button_positon_x+cancelButton.getWidth()/2, cancel_button_positon_y+cancelButton.getHeight()/2);
		
		
		backgroundTextureRegion=theMainGame.theTextureAtlasManager.HUD_texture_atlas.findRegion("confirmbacklayerbg");
		backgroundActor=new Actor(){
			@Override
			public void draw(Batch batch, float parentAlpha) {
				// With the wrapper transformed, (0, 0) here is the wrapper's own origin, so the
				// image's lower-left lands at (130, 375) regardless of the actor's layout
				// position.
				batch.draw(backgroundTextureRegion, 0,0);
			}
		};
		backgroundWrapper=new Table();
		backgroundWrapper.debug();
		backgroundWrapper.add(backgroundActor);
		backgroundWrapper.setTransform(true);
		backgroundWrapper.setPosition(back_ground_x, back_ground_y);
		
		promptActor=new Actor(){

			@Override
			public void draw(Batch batch, float parentAlpha) {
				// Like the background, these coordinates are local to the transformed wrapper
				// rather than the actor's laid-out position.
				theMainGame.theFontManager.getFont50().drawMultiLine(batch, "You have hit back button.\nDo you really want to exit?", 0, 50);
			}
			
		};
		promptWrapper=new Table();
		promptWrapper.debug();
		promptWrapper.add(promptActor);
		promptWrapper.setTransform(true);
		promptWrapper.setWidth(200);
		promptWrapper.setHeight(50);
		promptWrapper.setPosition(180, 975);
		
		// The stretch viewport maps the fixed virtual size onto any window, distorting aspect
		// instead of letterboxing.
		stage=new Stage();
		stage.setViewport(new StretchViewport(SceneInterface.LAYER_WIDTH, SceneInterface.LAYER_HEIGHT));
		// Add order is draw order, so the background goes first and the buttons and prompt draw
		// over it.
		stage.addActor(backgroundWrapper);
		stage.addActor(confirmButtonWrapper);
		stage.addActor(cancelButtonWrapper);
		stage.addActor(promptWrapper);
		// Applies the current scale factor once so the first frame already matches it.
		updateScale();
	}
	
	public InputProcessor getListener(){
		return stage;
	}
	
	public void resize (int width, int height) {
		// The true argument recentres the camera on the virtual area; the scale is then reapplied
		// because it depends on the new window shape.
		stage.getViewport().update(width, height, true);
		updateScale();
		}
	
	public void render(float deltaTime) {
		// Only draws; stage.act is not called, so actor actions do not advance, but button clicks
		// still arrive through input events.
		stage.draw();
	}
	
	
	/**
	 * Example: scaleXY 0 and scaleFactor 0.8 give each button wrapper x scale 0.8 and y scale 1;
	 * the other axis is always reset to its base so switching modes leaves no stale value.
	 */
	public void updateScale(){
		// scaleXY 0 means the scale factor applies along x, otherwise along y
		if(theMainGame.scaleXY==0){
			confirmButtonWrapper.setScaleX(confirmOriginScale_x*theMainGame.scaleFactor);
			confirmButtonWrapper.setScaleY(confirmOriginScale_y);
		}else{
			confirmButtonWrapper.setScaleY(confirmOriginScale_y*theMainGame.scaleFactor);
			confirmButtonWrapper.setScaleX(confirmOriginScale_x);
		}
		// Marks the table for relayout after its scale changed.
		confirmButtonWrapper.invalidate();
		
		if(theMainGame.scaleXY==0){
			cancelButtonWrapper.setScaleX(cancelOriginScale_x*theMainGame.scaleFactor);
			cancelButtonWrapper.setScaleY(cancelOriginScale_y);
		}else{
			cancelButtonWrapper.setScaleY(cancelOriginScale_y*theMainGame.scaleFactor);
			cancelButtonWrapper.setScaleX(cancelOriginScale_x);
		}
		cancelButtonWrapper.invalidate();
	}
	
	 public void dispose() {
			// Frees the stage only; the atlas regions and fonts it draws are left to their
			// managers.
			stage.dispose();
		}

}
