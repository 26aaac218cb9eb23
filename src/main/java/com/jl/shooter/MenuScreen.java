/*
 * Builds the menu as a scene2d stage with two panels side by side. The left panel holds the start
 * and credits buttons. The right panel starts one menu width to the right and holds a back button
 * and a text actor. Credits and back slide the whole root group between the two panels over 0.3
 * seconds. Start switches the game's screen status, initializes the game screen and hands input to
 * that screen. render advances and draws the stage. resize updates the viewport and then rescales
 * every wrapper. getListener returns the multiplexer, which checks exit keys before the stage gets
 * input.
 */
package com.jl.shooter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class MenuScreen {
	final float startGameButtonOriginScale_x = 1;
	final float startGameButtonOriginScale_y = 1;
	String startGameButtonImgName = "startgame";
	String startGameButtonClickedImgName = "startgameclicked";
	
	final float creditButtonOriginScale_x = 1;
	final float creditButtonOriginScale_y = 1;
	String creditButtonImgName = "creditbutton";
	String creditButtonClickedImgName = "creditbuttonclicked";
	
	String backButtonImgName = "backbutton";
	String backButtonClickedImgName = "backbuttonclicked";

	/**
	 * Left edge of the button column in menu world units. Each wrapper is placed at this edge plus
	 * half its region size, using integer division: a 201-pixel-wide region gives x = 100 + 100 =
	 * 200.
	 */
	final float button_position_x = 100;
	final float start_game_position_y = 400;
	final float credit_position_y = 200;
	/**
	 * Matches credit_position_y, so after the slide the back button sits where the credits button
	 * was.
	 */
	final float back_position_y= 200;
	
	MainGame theMainGame;
	
	TextureRegion startGameImage;
	TextureRegion startGameImageFlipped;
	ImageButton startGameButton;
	Table startGameButtonWrapper;
	
	TextureRegion creditImage;
	TextureRegion creditImageFlipped;
	ImageButton creditButton;
	Table creditButtonWrapper;
	
	TextureRegion backImage;
	TextureRegion backImageFlipped;
	ImageButton backButton;
	Table backButtonWrapper;
	
	Actor creditActor;
	Table creditActorWrapper;
	
	Stage stage;
		
	/**
	 * TextureAtlas.findRegion returns null for an unknown name, so every image name must exist in
	 * the HUD atlas. Otherwise the getRegionWidth calls below throw.
	 */
	public MenuScreen(MainGame aMainGame) {
		theMainGame = aMainGame;
		
		startGameImage = theMainGame.theTextureAtlasManager.HUD_texture_atlas.findRegion(startGameButtonImgName);
		startGameImageFlipped = theMainGame.theTextureAtlasManager.HUD_texture_atlas.findRegion(startGameButtonClickedImgName);
		
		ImageButton.ImageButtonStyle startGameButtonStyle = new ImageButton.ImageButtonStyle();
		startGameButtonStyle.imageUp = new TextureRegionDrawable(startGameImage);
		startGameButtonStyle.imageDown = new TextureRegionDrawable(startGameImageFlipped);
		startGameButton = new ImageButton(startGameButtonStyle);
		
		// ChangeListener fires on a completed click, not on the first touch.
		startGameButton.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The status is set and the game screen initialized before input is redirected, so
				// the game screen never receives events before it is ready.
				theMainGame.screen_status = MainGame.screen_status_game;
				theMainGame.theGameScreen.initialize();
		        Gdx.input.setInputProcessor(theMainGame.theGameScreen.getListener());
			}
		});
		
		startGameButtonWrapper = new Table();
		startGameButtonWrapper.debug();
		startGameButtonWrapper.add(startGameButton);
		// Transform must be on for the scale set in updateScale to affect drawing, because a
		// non-transform group ignores its scale.
		startGameButtonWrapper.setTransform(true); 
		startGameButtonWrapper.setPosition(button_position_x + startGameImage.getRegionWidth()/2, start_game_position_y+startGameImage.getRegionHeight()/2);
		
		creditImage = theMainGame.theTextureAtlasManager.HUD_texture_atlas.findRegion(creditButtonImgName);
		creditImageFlipped = theMainGame.theTextureAtlasManager.HUD_texture_atlas.findRegion(creditButtonClickedImgName);
		ImageButton.ImageButtonStyle creditButtonStyle = new ImageButton.ImageButtonStyle();
		creditButtonStyle.imageUp = new TextureRegionDrawable(creditImage);
		creditButtonStyle.imageDown = new TextureRegionDrawable(creditImageFlipped);
		creditButton = new ImageButton(creditButtonStyle);
		
		creditButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The root group is moved rather than single actors, so both panels slide
				// together. At x = -480, an actor placed at 480 + 100 + w/2 lands at 100 + w/2,
				// the same column as the left panel's buttons.
				MoveToAction moveAction = new MoveToAction();
				moveAction.setPosition(-SceneInterface.MENU_SCREEN_WIDTH, 0);
				moveAction.setDuration(0.3f);
				stage.getRoot().addAction(moveAction);
			}			
		});
		
		creditButtonWrapper = new Table();
		creditButtonWrapper.debug();
		creditButtonWrapper.add(creditButton);
		creditButtonWrapper.setTransform(true); 
		creditButtonWrapper.setPosition(button_position_x + creditImage.getRegionWidth()/2, credit_position_y+creditImage.getRegionHeight()/2);
		
		backImage = theMainGame.theTextureAtlasManager.HUD_texture_atlas.findRegion(backButtonImgName);
		backImageFlipped = theMainGame.theTextureAtlasManager.HUD_texture_atlas.findRegion(backButtonClickedImgName);
		ImageButton.ImageButtonStyle backButtonStyle = new ImageButton.ImageButtonStyle();
		backButtonStyle.imageUp = new TextureRegionDrawable(backImage);
		backButtonStyle.imageDown = new TextureRegionDrawable(backImageFlipped);
		backButton = new ImageButton(backButtonStyle);
		// This listener uses touchDown, so the slide starts on press rather than on click.
		// Returning true claims the touch, so later drag and up events for it come back to this
		// listener.
		backButton.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				MoveToAction moveAction = new MoveToAction();
				moveAction.setPosition(0, 0);
				moveAction.setDuration(0.3f);
				stage.getRoot().addAction(moveAction);
				
				return true;				
			}});
		backButtonWrapper = new Table();
		backButtonWrapper.debug();
		backButtonWrapper.add(backButton);
		backButtonWrapper.setTransform(true); 
		// Offset by MENU_SCREEN_WIDTH so the button starts just off the right edge of the view
		// until the credits slide.
		backButtonWrapper.setPosition(SceneInterface.MENU_SCREEN_WIDTH + button_position_x + backImage.getRegionWidth()/2, back_position_y+backImage.getRegionHeight()/2);
		
		creditActor = new Actor() {			
			@Override
			public void draw(Batch batch, float parentAlpha) {
				// The point 0,50 ignores this actor's own x and y. It is taken in the transformed
				// wrapper's space, so the text follows the wrapper's position, the root's slide
				// and the wrapper's scale.
				theMainGame.theFontManager.getFont20().drawMultiLine(batch, "                              CREDIT  \n\n" +
						"https://3dwarehouse.sketchup.com/\nmodel.html?id=ab66b1505bf633534b\nbe2d746ae31ab8\n\n" +
						"https://3dwarehouse.sketchup.com/\nmodel.html?id=4c062b93b196424ec0\n1a9b4f51b3cdca\n\n" +
						"https://www.freesound.org/people/\nsampleartist/sounds/34982/#\n\n" +
						"http://commons.wikimedia.org/wiki/\nFile:25_Meter_Precision_and_50_\nMeter_Pistol_Target.svg#file\n\n", 0, 50);
			}
		};
		
		creditActorWrapper = new Table();
		creditActorWrapper.debug();
		creditActorWrapper.add(creditActor);
		creditActorWrapper.setTransform(true); 
		// A fixed 200 by 50 size gives the table a known box, since the anonymous actor reports no
		// size of its own.
		creditActorWrapper.setWidth(200);
		creditActorWrapper.setHeight(50);
		// Placed at 480 + 30 = 510 and 725 - 125 = 600, which becomes x = 30 once the root slides
		// to -480.
		creditActorWrapper.setPosition(SceneInterface.MENU_SCREEN_WIDTH+30, SceneInterface.MENU_SCREEN_HEIGHT-125); 
		
		stage = new Stage();
		// Every menu position above is in this fixed 480 by 725 world. It is stretched to the
		// window without keeping the aspect ratio.
		stage.setViewport(new StretchViewport(SceneInterface.MENU_SCREEN_WIDTH, SceneInterface.MENU_SCREEN_HEIGHT));
		stage.addActor(startGameButtonWrapper);
		stage.addActor(creditButtonWrapper);
		stage.addActor(backButtonWrapper);
		stage.addActor(creditActorWrapper); 		
		
		inputMultiplexer = new InputMultiplexer();

		// Added before the stage, so BACK or ESCAPE exits the app and the stage never sees those
		// keys.
		inputMultiplexer.addProcessor ( new InputAdapter() {
		   @Override
		   public boolean keyUp (int keycode) {
			  boolean wasCatched=false; // pass the event on by default
			  if ((keycode==Input.Keys.BACK)|| (keycode==Input.Keys.ESCAPE)) {
				  wasCatched=true; // event handled here, the remaining processors in the multiplexer are skipped
				  Gdx.app.exit();
			  }
			  return wasCatched;
		   }
		});
		
		// The stage comes second and receives every event the key handler does not claim,
		// including all touches.
		inputMultiplexer.addProcessor(stage);
	}
	
	public InputMultiplexer inputMultiplexer;
	public InputProcessor getListener() { return inputMultiplexer;}

	public void render(float deltaTime) {
		stage.act(deltaTime);
		stage.draw();
	}
	
	public void resize(int width, int height) {
		// Passing true re-centres the camera on the world, at 240 by 362.5, after the screen size
		// changes.
		stage.getViewport().update(width, height, true);
		updateScale();
	}
	
	/**
	 * scaleXY picks the axis to scale. When it is 0, x is multiplied by scaleFactor and y keeps
	 * the original scale; otherwise the axes swap. With scaleFactor 1.2 and scaleXY 0, every
	 * wrapper gets scale 1.2 by 1.
	 */
	public void updateScale() {
		if(theMainGame.scaleXY==0) {
			startGameButtonWrapper.setScaleX(theMainGame.scaleFactor*startGameButtonOriginScale_x);
			startGameButtonWrapper.setScaleY(startGameButtonOriginScale_y);
			creditButtonWrapper.setScaleX(theMainGame.scaleFactor);
			creditButtonWrapper.setScaleY(creditButtonOriginScale_y);
			backButtonWrapper.setScaleX(theMainGame.scaleFactor);
			backButtonWrapper.setScaleY(creditButtonOriginScale_y);
			creditActorWrapper.setScaleX(theMainGame.scaleFactor);
			creditActorWrapper.setScaleY(creditButtonOriginScale_y);
		}else {
			startGameButtonWrapper.setScaleY(theMainGame.scaleFactor*startGameButtonOriginScale_y);
			startGameButtonWrapper.setScaleX(startGameButtonOriginScale_x);
			creditButtonWrapper.setScaleY(theMainGame.scaleFactor);
			creditButtonWrapper.setScaleX(creditButtonOriginScale_x);
			backButtonWrapper.setScaleY(theMainGame.scaleFactor);
			backButtonWrapper.setScaleX(creditButtonOriginScale_x);
			creditActorWrapper.setScaleY(theMainGame.scaleFactor);
			creditActorWrapper.setScaleX(creditButtonOriginScale_x);
		}
		
		// Invalidation makes each table lay out again on its next validate, so the new scale takes
		// effect.
		startGameButtonWrapper.invalidate();
		creditButtonWrapper.invalidate();
		backButtonWrapper.invalidate();
		creditActorWrapper.invalidate();
	}
	
	public void dispose() {
		// Disposes the stage and the sprite batch that the no-argument Stage constructor created
		// for itself.
		stage.dispose();	
	}
}
