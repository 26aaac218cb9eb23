/*
 * Runs one round of play: each frame it reads device orientation through MainGame's sensor
 * interface, turns it into a rotation relative to a baseline orientation, draws a textured square
 * target far down the negative z axis, and updates and draws the gun, HUD and particle system. Two
 * flags, isBackButtonHit and isGameOver, pause updates while an overlay is showing and pick which
 * overlay to draw; the overlays and BackButtonProcessor change these flags and reroute Gdx.input.
 * initialize must run before the first render, because it sets up the camera and fills the
 * target's vertex data.
 */
package com.jl.shooter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class GameScreen {

	MainGame theMainGame;
	public static float test_accumulated_time_after_fire = 0.0f;
	public float targetVertices[];
	short targetIndices[];
	Mesh targetMesh;
	final float targetDistance = -3000;
	public final float targetUnit = 100.0f;
	final int initial_offset_x = 0;
	final int initial_offset_y = 300;

	PerspectiveCamera theCamera;

	HUD theHUD;
	public Gun theGun;
	BackConfirmationLayer backConfirmLayer;
	public GameOverLayer gameOverLayer;

	public boolean isBackButtonHit = false;
	public boolean isGameOver = false;

	MyCameraInputController theMyCameraInputController;
	BackButtonProcessor theBackButtonProcessor;

	public Vector3 camera_initial_position = new Vector3(0, 0, 80);
	public Vector3 camera_initial_up = new Vector3(0, 1, 0);
	public Vector3 camera_initial_lookat = new Vector3(0, 0, 0);

	float[] targetTextureFloat = new float[4];
	String targetname = "smalltarget";

	InputMultiplexer inputMultiplexer = new InputMultiplexer();

	public void resize(int width, int height) {
		theHUD.resize(width, height);
		backConfirmLayer.resize(width, height);
		gameOverLayer.resize(width, height);
	}

	public GameScreen(MainGame aMainGame) {

		theMainGame = aMainGame;

		// 4 vertices: position (3), color (4), texture coordinates (2)
		targetVertices = new float[36];
		// Two triangles, 0-1-2 and 2-3-0, make the quad; they are counter-clockwise as seen from
		// the camera on +z.
		targetIndices = new short[] { 0, 1, 2, 2, 3, 0 };
		targetMesh = new Mesh(true, 4, 6,
				VertexAttribute.Position(),
				VertexAttribute.ColorUnpacked(),
				VertexAttribute.TexCoords(0));

		// The field of view is 67 degrees, and the viewport size comes from the screen size at
		// construction.
		theCamera = new PerspectiveCamera(67, Gdx.graphics.getWidth(),
				Gdx.graphics.getHeight());

		theHUD = new HUD(this);
		theGun = new Gun(this);
		backConfirmLayer = new BackConfirmationLayer(theMainGame, this);
		gameOverLayer = new GameOverLayer(theMainGame, this);

		theMyCameraInputController = new MyCameraInputController(theCamera, this);
		theBackButtonProcessor = new BackButtonProcessor();

		// Processors are asked in this order and the first one that returns true stops the event,
		// so the back key reaches BackButtonProcessor only if the camera controller and the HUD
		// stage pass it on.
		inputMultiplexer.addProcessor(theMyCameraInputController);
		inputMultiplexer.addProcessor(theHUD.stage);
		inputMultiplexer.addProcessor(theBackButtonProcessor);
	}

	final int floats_per_vertice = 7;

	void initializeTargetVertices() {
		int index = 0;
		// The quad spans x from -100 to 100 and y from 200 to 400 at z = -3000, with white vertex
		// colour; bottom corners use texture entry 3 and top corners entry 1, left corners entry 0
		// and right corners entry 2.
		targetVertices[index++] = -targetUnit;
		targetVertices[index++] = targetUnit * 2;
		targetVertices[index++] = targetDistance;
		targetVertices[index++] = 1;
		targetVertices[index++] = 1;
		targetVertices[index++] = 1;
		targetVertices[index++] = 1;
		targetVertices[index++] = targetTextureFloat[0];
		targetVertices[index++] = targetTextureFloat[3];

		targetVertices[index++] = targetUnit;
		targetVertices[index++] = targetUnit * 2;
		targetVertices[index++] = targetDistance;
		targetVertices[index++] = 1;
		targetVertices[index++] = 1;
		targetVertices[index++] = 1;
		targetVertices[index++] = 1;
		targetVertices[index++] = targetTextureFloat[2];
		targetVertices[index++] = targetTextureFloat[3];

		targetVertices[index++] = targetUnit;
		targetVertices[index++] = targetUnit * 4;
		targetVertices[index++] = targetDistance;
		targetVertices[index++] = 1;
		targetVertices[index++] = 1;
		targetVertices[index++] = 1;
		targetVertices[index++] = 1;
		targetVertices[index++] = targetTextureFloat[2];
		targetVertices[index++] = targetTextureFloat[1];

		targetVertices[index++] = -targetUnit;
		targetVertices[index++] = targetUnit * 4;
		targetVertices[index++] = targetDistance;
		targetVertices[index++] = 1;
		targetVertices[index++] = 1;
		targetVertices[index++] = 1;
		targetVertices[index++] = 1;
		targetVertices[index++] = targetTextureFloat[0];
		targetVertices[index++] = targetTextureFloat[1];
	}

	float accelX, accelY, accelZ;
	float angleX, angleY, angleZ;

	float show_angle_x, show_angle_y, show_angle_z;

	long lasttime = 0;
	long nowtime;

	public void render(float deltaTime) {

		theMainGame.theSensorManagerInterface.getOutput(linearacceleration,
				orientation, acceleration, magnetic, inclination, R, I);
		Matrix4 R_matrix4 = new Matrix4();
		R_matrix4.set(R);
		R_matrix4.tra();
		R_matrix4.mul(inversed_bench_mark_R);
		for (int i = 0; i < R_matrix4.val.length; i++) {
			// Each entry is rounded to two decimals, for example 0.12345 becomes 12.345, then 12,
			// then 0.12.
			R_matrix4.val[i] = Math.round(R_matrix4.val[i] * 100);
			R_matrix4.val[i] = R_matrix4.val[i] / 100;
		}
		R_matrix4.idt();
		// The first rotation turns about X by minus the change in orientation[1] from the
		// baseline, so a change of 0.1 rad gives -5.73 degrees.
		R_matrix4.rotate(Vector3.X,
				-(float) Math.toDegrees((orientation[1] - bench_mark_orientation[1])));
		temp_matrix4.set(R_matrix4);
		// The transpose of a pure rotation is its inverse, so moving Y through it gives the world
		// Y axis in the rotated frame, and the rotate below, which post-multiplies, turns about
		// world Y by the change in orientation[2].
		temp_matrix4.tra();

		temp_vector3.set(Vector3.Y);
		temp_vector3.mul(temp_matrix4);
		R_matrix4.rotate(temp_vector3,
				(float) Math.toDegrees((orientation[2] - bench_mark_orientation[2])));

		ShaderProgram currentShaderProgram = theMainGame.theShaderManager.defaultTextureShader;

		currentShaderProgram.begin();
		currentShaderProgram.setUniformMatrix("u_worldView", theCamera.combined);
		currentShaderProgram.setUniformi("u_texture", 0);

		theMainGame.theTextureAtlasManager.bindTexture(targetname);
		// The vertices and indices are uploaded again every frame before the draw.
		targetMesh.setVertices(targetVertices);
		targetMesh.setIndices(targetIndices);
		targetMesh.render(currentShaderProgram, GL20.GL_TRIANGLES);
		currentShaderProgram.end();

		// While an overlay is up, the game state is frozen but still drawn, so the scene stays
		// visible under the layer.
		if (!isLayerShowing()) {
			theGun.updateByTime(R_matrix4, deltaTime);
			theHUD.updateByTime(deltaTime);
			theMainGame.theParticleSystem.updateByTime(deltaTime);
		}

		theGun.render(this.theCamera);
		theHUD.render();
		theMainGame.theParticleSystem.render(theCamera);
		
		// Game over takes precedence, so the back-confirmation layer is never drawn over it.
		if (isGameOver)
			gameOverLayer.render(deltaTime);
		else {
			if (isBackButtonHit)
				backConfirmLayer.render(deltaTime);
		}
	}

	/**
	 * This multiplexer must be set as the input processor whenever play resumes, as the New Game
	 * button does.
	 */
	public InputProcessor getListener() {
		return inputMultiplexer;
	}

	public void resume() {
		theHUD.resume();
		// The game-over layer rebuilds its background texture here.
		gameOverLayer.resume();
	}

	float[] orientation = new float[3];
	float[] acceleration = new float[3];
	float[] linearacceleration = new float[3];
	float[] magnetic = new float[3];
	float[] inclination = new float[1];

	float[] R = new float[4 * 4];
	float[] I = new float[4 * 4];
	float[] angleChange = new float[3];

	Matrix4 accumulatedMatrix4 = new Matrix4();
	float accumulatedRotationX = 0;
	float accumulatedRotationY = 0;
	float accumulatedRotationZ = 0;

	Matrix4 last_time_matrix4 = new Matrix4();
	Matrix4 current_time_matrix4 = new Matrix4();

	public void initialize() {

		theCamera.position.set(camera_initial_position);
		theCamera.up.set(camera_initial_up);
		theCamera.lookAt(camera_initial_lookat);
		theCamera.near = 1.0f;
		// With the camera at z = 80 and the target at z = -3000, the target is 3080 units away,
		// inside the far plane of 6000.
		theCamera.far = 6000.0f;
		theCamera.update();
		// This snapshots the combined view-projection matrix at the start of the round.
		camera_initial_matrix4.set(theCamera.combined);

		theGun.initialize();
		theHUD.initialize();

		// Fills targetTextureFloat with the atlas coordinates of the target region; the vertex
		// builder reads them right after.
		theMainGame.theTextureAtlasManager.getLeftDownAndTopRight(targetname,
				targetTextureFloat);
		initializeTargetVertices();

		isBackButtonHit = false;
		isGameOver = false;
	}

	public boolean isLayerShowing() {
		return isBackButtonHit || isGameOver;
	}

	public void dispose() {
		targetMesh.dispose();

		theHUD.dispose();
		theGun.dispose();

		gameOverLayer.dispose();
		backConfirmLayer.dispose();
	}

	Matrix4 camera_initial_matrix4 = new Matrix4();
	public Matrix4 inversed_bench_mark_R = new Matrix4();
	/**
	 * Baseline orientation that render subtracts from the sensor angles, so only changes from it
	 * rotate the gun.
	 */
	float[] bench_mark_orientation = new float[3];


	Matrix4 temp_matrix4 = new Matrix4();
	Vector3 temp_vector3 = new Vector3();

	/**
	 * Last processor in the multiplexer; it opens the back-confirmation layer when the back key or
	 * Escape is released.
	 */
	public class BackButtonProcessor extends InputAdapter {

		@Override
		public boolean keyUp(int keycode) {
			boolean value = false;

			if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
				isBackButtonHit = true;
				// Input moves wholly to the confirmation layer, so the game's own processors get
				// no events until it is handed back.
				Gdx.input.setInputProcessor(backConfirmLayer.getListener());

				theMainGame.theSoundManager.pauseAll();
				// Returning true marks the key as handled.
				value = true;
			}
			return value;
		}
	}
	
	
}
