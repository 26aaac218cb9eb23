/*
 * Builds the game-over overlay, a stage holding a flat-coloured 500×500 panel, a "Game Over !"
 * caption and two image buttons, all drawn on a fixed-size virtual layer that StretchViewport
 * stretches over the screen. The owning GameScreen calls render while its isGameOver flag is set
 * and routes input here through getListener. Exit clears the back-button flag, sets MainGame's
 * screen status to the menu value and hands input to the menu screen. New Game re-initializes the
 * GameScreen, which clears both overlay flags, and hands input back to that screen. resize and
 * updateScale re-apply MainGame's scale settings to both buttons.
 */
package com.jl.shooter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class GameOverLayer {

	GameScreen theGameScreen;
	MainGame theMainGame;

	String exitBackButtonImagName = "confirmexit";
	String exitBackButtonClickedImagName = "confirmexitclicked";

	TextureRegion exitBackImg;
	TextureRegion exitBackImgFlipped;

	ImageButton exitButton;
	Table exitButtonWrapper;

	final float exitOriginScale_x = 1.0f;
	final float exitOriginScale_y = 1.0f;
	final float exit_button_positon_x = 330;
	final float exit_button_positon_y = 375;

	String newGameButtonImgName = "newgame";
	String newGameButtonClickedImgName = "newgameclicked";
	TextureRegion newGameButtonImage;
	TextureRegion newGameButtonImageFlipped;

	ImageButton newGameButton;
	Table newGameButtonWrapper;

	final float newGameOriginScale_x = 1.0f;
	final float newGameOriginScale_y = 1.0f;
	final float newGame_button_positon_x = 330;
	final float newGame_button_positon_y = 575;

	Texture backgroundTexture;
	Actor backgroundActor;
	Table backgroundWrapper;

	final float back_ground_x = 230;
	final float back_ground_y = 275;

	Actor promptActor;
	Table promptWrapper;

	public Stage stage;

	public GameOverLayer(MainGame aMainGame, GameScreen aGameScreen) {
		theGameScreen = aGameScreen;
		theMainGame = aMainGame;

		// Each button takes its normal and pressed images from the HUD atlas, and the
		// ChangeListener fires once a press is released over the button.
		exitBackImg = theMainGame.theTextureAtlasManager.HUD_texture_atlas
				.findRegion(exitBackButtonImagName);
		exitBackImgFlipped = theMainGame.theTextureAtlasManager.HUD_texture_atlas
				.findRegion(exitBackButtonClickedImagName);
		ImageButton.ImageButtonStyle exitStyle = new ImageButton.ImageButtonStyle();
		exitStyle.imageUp = new TextureRegionDrawable(exitBackImg);
		exitStyle.imageDown = new TextureRegionDrawable(exitBackImgFlipped);
		exitButton = new ImageButton(exitStyle);
		exitButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {

				// Clearing this flag stops the back-confirmation layer from coming back when the
				// game screen is next shown.
				theGameScreen.isBackButtonHit = false;
				theMainGame.screen_status = MainGame.screen_status_menu;
				Gdx.input.setInputProcessor(theMainGame.theMenuScreen
						.getListener());
			}
		});

		// Each actor sits in its own Table with transform enabled, so the scale set in updateScale
		// applies to the whole button and not just the table's bounds.
		exitButtonWrapper = new Table();
		exitButtonWrapper.debug();
		exitButtonWrapper.add(exitButton);
		exitButtonWrapper.setTransform(true);
		// The offset is half the button's size plus the fixed position, so a 200×100 region puts
		// the wrapper at (430, 425).
		exitButtonWrapper.setPosition(exitButton.getWidth() / 2
				+ exit_button_positon_x, exitButton.getHeight() / 2
				+ exit_button_positon_y);

		newGameButtonImage = theMainGame.theTextureAtlasManager.HUD_texture_atlas
				.findRegion(newGameButtonImgName);
		newGameButtonImageFlipped = theMainGame.theTextureAtlasManager.HUD_texture_atlas
				.findRegion(newGameButtonClickedImgName);
		ImageButton.ImageButtonStyle newGameStyle = new ImageButton.ImageButtonStyle();
		newGameStyle.imageUp = new TextureRegionDrawable(newGameButtonImage);
		newGameStyle.imageDown = new TextureRegionDrawable(
				newGameButtonImageFlipped);
		newGameButton = new ImageButton(newGameStyle);
		newGameButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// initialize resets the camera, gun, HUD and target and clears isGameOver, so this
				// layer stops drawing on the next frame.
				theGameScreen.initialize();

				Gdx.input.setInputProcessor(theGameScreen.getListener());
			}
		});

		newGameButtonWrapper = new Table();
		newGameButtonWrapper.debug();
		newGameButtonWrapper.add(newGameButton);
		newGameButtonWrapper.setTransform(true);
		newGameButtonWrapper.setPosition(newGameButton.getWidth() / 2
				+ newGame_button_positon_x, newGameButton.getHeight() / 2
				+ newGame_button_positon_y);

		// The pixmap only feeds the texture upload, so it can be disposed as soon as the Texture
		// exists.
		Pixmap px = new Pixmap(500, 500, Pixmap.Format.RGBA8888);
		px.setColor(new Color(0.5f, 0.5f, 0.0f, 1.0f));
		px.fillRectangle(0, 0, px.getWidth(), px.getHeight());
		backgroundTexture = new Texture(px);
		px.dispose();
		backgroundActor = new Actor() {
			public void draw(Batch batch, float parentAlpha) {
				// The wrapper's transform is applied to the batch, so drawing at (0, 0) puts the
				// panel at the wrapper's origin (230, 275), spanning to (730, 775).
				batch.draw(backgroundTexture, 0, 0);
			}
		};
		backgroundWrapper = new Table();
		backgroundWrapper.debug();
		backgroundWrapper.add(backgroundActor);
		backgroundWrapper.setTransform(true);
		backgroundWrapper.setPosition(back_ground_x, back_ground_y);

		promptActor = new Actor() {
			public void draw(Batch batch, float parentAlpha) {
				// BitmapFont treats y as the top of the text, so the caption's top sits 50 units
				// above the wrapper's origin at (360, 695), inside the panel.
				theMainGame.theFontManager.getFont50().drawMultiLine(batch,
						"Game Over !", 0, 50);
			}
		};

		promptWrapper = new Table();
		promptWrapper.debug();
		promptWrapper.add(promptActor);
		promptWrapper.setTransform(true);
		promptWrapper.setWidth(200);
		promptWrapper.setHeight(50);
		promptWrapper.setPosition(360, 695);

		stage = new Stage();
		stage.setViewport(new StretchViewport(SceneInterface.LAYER_WIDTH, SceneInterface.LAYER_HEIGHT));

		// Actors draw in the order they are added, so the panel goes first and stays underneath
		// the buttons and the caption.
		stage.addActor(backgroundWrapper);
		stage.addActor(exitButtonWrapper);
		stage.addActor(newGameButtonWrapper);
		stage.addActor(promptWrapper);
		updateScale();
	}

	public InputProcessor getListener() {
		return stage;
	}

	public void resize(int width, int height) {
		// Passing true re-centres the stage camera on the virtual layer after the screen size
		// changes.
		stage.getViewport().update(width, height, true);
		updateScale();
	}

	public void render(float deltaTime) {
		stage.draw();
	}

	public void updateScale() {
		// Only one axis takes scaleFactor: when scaleXY is 0, x is scaled and y keeps its base
		// value, otherwise the reverse; with a factor of 0.8, a button is drawn at 0.8 of its
		// width or of its height.
		if (theMainGame.scaleXY == 0) {
			exitButtonWrapper.setScaleX(theMainGame.scaleFactor
					* exitOriginScale_x);
			exitButtonWrapper.setScaleY(exitOriginScale_y);
		} else {
			exitButtonWrapper.setScaleY(theMainGame.scaleFactor
					* exitOriginScale_y);
			exitButtonWrapper.setScaleX(exitOriginScale_x);
		}
		// invalidate makes the table redo its layout with the new scale.
		exitButtonWrapper.invalidate();

		if (theMainGame.scaleXY == 0) {
			newGameButtonWrapper.setScaleX(theMainGame.scaleFactor
					* newGameOriginScale_x);
			newGameButtonWrapper.setScaleY(newGameOriginScale_y);
		} else {
			newGameButtonWrapper.setScaleY(theMainGame.scaleFactor
					* newGameOriginScale_y);
			newGameButtonWrapper.setScaleX(newGameOriginScale_x);
		}
		newGameButtonWrapper.invalidate();
	}

	/**
	 * Disposes the old texture before replacing it; backgroundActor reads the field on every draw,
	 * so it picks up the new one.
	 */
	public void resume() {
		// The panel is rebuilt exactly as in the constructor.
		Pixmap px = new Pixmap(500, 500, Pixmap.Format.RGBA8888);
		px.setColor(new Color(0.5f, 0.5f, 0.0f, 1.0f));
		px.fillRectangle(0, 0, px.getWidth(), px.getHeight());

		if (backgroundTexture != null)
			backgroundTexture.dispose();
		backgroundTexture = new Texture(px);
		px.dispose();
	}

	public void dispose() {
		stage.dispose();

		// The stage does not own this texture, so it has to be released on its own.
		backgroundTexture.dispose();
	}
}
