/*
 * Runs the application: create builds the sound, font and texture managers, starts the sensors and
 * particles, builds both screens and the shader manager, and hands input to the menu. Each render
 * clears the frame with a colour chosen by screen_status, sets blending, depth and point-size GL
 * state, caps the frame time and passes it to whichever screen is current. resize recomputes
 * scaleXY and scaleFactor, which the HUD reads to undo the stretch, before forwarding the new size
 * to both screens. pause and resume detach and reattach the sensor listener and pause or resume
 * sound.
 */
package com.jl.shooter;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

public class MainGame extends ApplicationAdapter {

	public static final int screen_status_game = 1;
	public static final int screen_status_menu = 0;
	
	ShaderManager theShaderManager;
	TextureAtlasManager theTextureAtlasManager;
	public FontManager theFontManager;
	public SoundManager theSoundManager;
	ParticleSystem theParticleSystem;
	
	GameScreen theGameScreen;
	MenuScreen theMenuScreen;
	
	/**
	 * scaleXY says which axis the window stretches more (0 for x, 1 for y), and scaleFactor is the
	 * ratio that undoes it; it always lies in (0, 1].
	 */
	int scaleXY = 0;
	float scaleFactor = 1;
	
	public int screen_status = screen_status_menu;
	
	/**
	 * Frame time is capped at 0.03 s so a long stall does not advance the game by a large step.
	 */
	final float max_delta_time = 0.03f;
	
	SensorManagerInterface theSensorManagerInterface;
	public ActionResolver actionResolver;
	
	public MainGame(SensorManagerInterface aSensorManager, ActionResolver anActionResolver) {
		theSensorManagerInterface = aSensorManager;
		actionResolver = anActionResolver;
	}
	
	@Override
	public void pause() {
		// Sensor updates stop while the app is in the background and start again in resume.
		theSensorManagerInterface.unRegisterListener();
		theSoundManager.pauseAll();
	}

	@Override
	public void resume() {
		theSensorManagerInterface.registerListener();
		// Only the game screen gets a resume call, and only when it is the active screen.
		if(screen_status == screen_status_game) {
			theGameScreen.resume();
		}
		
		theSoundManager.resumeAll();
		// Catching the back key is set again on resume as well as in create.
		Gdx.input.setCatchBackKey(true);
	}
	
	@Override
	public void create() {
		
		theSoundManager = new SoundManager();
		
		theFontManager = new FontManager();
		
		theTextureAtlasManager =  new TextureAtlasManager();

		// The sensor is initialised before its listener is registered.
		theSensorManagerInterface.initializeSensor();
		theSensorManagerInterface.registerListener();
		
		theParticleSystem = new ParticleSystem(this);
		theParticleSystem.initialize();

		theGameScreen = new GameScreen(this);
		theMenuScreen = new MenuScreen(this);

		screen_status = screen_status_menu;
		theShaderManager = new ShaderManager();
		
		// Input starts with the menu, matching the initial screen_status.
		Gdx.input.setInputProcessor(theMenuScreen.getListener());
		
		Gdx.input.setCatchBackKey(true);

	}

	@Override
	public void render() {

        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        
        // The game screen clears to grey; menu and any other status clear to transparent black.
        if(screen_status == screen_status_game) {
        Gdx.gl.glClearColor(0.3f, 0.3f, 0.3f, 0.3f);
        }else if(screen_status == screen_status_menu) {
        	Gdx.gl.glClearColor(0, 0, 0, 0);
        }else {
          Gdx.gl.glClearColor(0, 0, 0, 0);
        }
 
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
 
        Gdx.gl20.glEnable(GL20.GL_BLEND);
        Gdx.gl20.glEnable(GL20.GL_DEPTH_TEST);

        Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        // Lets the point shader set the size of each vertex, which the HUD's hit markers rely on.
        Gdx.gl20.glEnable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE);
		float deltaTime = Gdx.graphics.getDeltaTime();
		// For example, a 0.5 s frame after a pause is fed to the screens as 0.03 s.
		if(deltaTime > max_delta_time) {
			deltaTime = max_delta_time;
		}

		
		if(theGameScreen != null) {
			if(theGameScreen.theGun != null) {
				// Polled every frame whatever the current screen, so gun loading keeps going while
				// the menu shows.
				theGameScreen.theGun.doneLoading();
			}
		}
		

		
		if(screen_status == screen_status_game) {

			theGameScreen.render(deltaTime);
		
		}else if(screen_status == screen_status_menu) {
			theMenuScreen.render(deltaTime);
		
		}

	}
	
	
	public void updateScaleInformation() {
		// Compares how much each axis stretches; for stretch ratios of 2 across and 1.5 down,
		// scaleXY becomes 0 and scaleFactor 1.5/2 = 0.75. Equal ratios take the else branch and
		// give 1.
		if((float)(Gdx.graphics.getWidth()) / SceneInterface.SCENE_WIDTH > (float)(Gdx.graphics.getHeight()) / SceneInterface.SCENE_HEIGHT) {
			scaleXY = 0;
			scaleFactor = (float)(Gdx.graphics.getHeight()) / SceneInterface.SCENE_HEIGHT * SceneInterface.SCENE_WIDTH / Gdx.graphics.getWidth();

		}else {
			scaleXY = 1;
			scaleFactor = (float)(Gdx.graphics.getWidth()) / SceneInterface.SCENE_WIDTH * SceneInterface.SCENE_HEIGHT / Gdx.graphics.getHeight();
		}
	}
	
	@Override
	public void resize (int width, int height) {
		
		updateScaleInformation();
		
		// Screens that have not been built yet are skipped.
		if(theGameScreen != null) {
			theGameScreen.resize(width, height);
		}
		if(theMenuScreen != null) {
			theMenuScreen.resize(width, height);
		}
		
	}


	
	@Override
	public void dispose() {
		theShaderManager.dispose();
		theTextureAtlasManager.dispose();
		theParticleSystem.dispose();
		theFontManager.dispose();
		theSoundManager.dispose();
		
		theGameScreen.dispose();
		theMenuScreen.dispose();
	}
}
