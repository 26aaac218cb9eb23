/*
 * Drives a two-part 3D gun: it loads its models through an AssetManager, places the base and the
 * sliding upper part each frame from a caller-supplied transform, and animates a recoil cycle
 * after each trigger. Each shot also spawns a shell Bullet and is scored by intersecting the gun's
 * sight line with the target plane. doneLoading must be polled until loading turns false; until
 * then instances is empty and trigger spawns nothing and scores nothing. updateByTime recomputes
 * the shell spawn matrix and the world sight line that trigger reads, and it flags game over once
 * eight shots are counted and the recoil has settled.
 */
package com.jl.shooter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class Gun {
	float current_up_back_position, this_score, total_score;
	int sub_score_sequence;
	boolean is_triggerring_process;
	public String show_score_string = "", show_total_score="0.0";
	/**
	 * Sight line endpoints in gun-local space, 100 units ahead of and behind the origin along z;
	 * updateByTime copies and transforms them into world space every frame.
	 */
	Vector3 orig_sight_line_1 = new Vector3(0f,0f,100), orig_sight_line_2 = new Vector3(0f,0f,-100f);
	Vector3 current_sight_line_1 = new Vector3(), current_sight_line_2 = new Vector3();
	
	public ArrayList<ModelInstance> instances = new ArrayList<ModelInstance>();
	Model gun_base_model, gun_up_model;
	Matrix4 gun_up_translation = new Matrix4();
	Matrix4 current_gun_position = new Matrix4(), bullet_shell_initial_position = new Matrix4(), bullet_point_initial_position = new Matrix4();
	int up_move_status;
	public ArrayList<Bullet> bullet_instances = new ArrayList<Bullet>();
	final float gun_up_back_move_max = 12f, move_back_velocity = 300f;
	/**
	 * States of the upper part's recoil: it moves back to gun_up_back_move_max, then forward to
	 * zero, then stops.
	 */
	final int up_next_stop = 0, up_next_move_back = 1, up_next_move_forward = 2;
	public Vector3 gun_mouth_position = new Vector3(0f,-4f,-10f), gun_fire_effect_velocity = new Vector3(0f,0f,-500f);
	public Vector3 shell_offset_on_gun = new Vector3(0f,-4f,12f), point_offset_on_gun = new Vector3(0f,-4f,6f);
	GameScreen theGameScreen;
	public AssetManager assets;
	ModelInstance gun_base_modelinstance, gun_up_modelinstance;
	public boolean loading;
	Model bullet_shell_model;
	
	public ModelBatch modelBatch;
	public Environment environment; 
	
	/**
	 * Only queues the three model loads; the models exist only after doneLoading sees
	 * assets.update() succeed. Setting DefaultShader.defaultCullFace is a static change, so every
	 * default shader created afterwards draws back faces too.
	 */
	public Gun (GameScreen aGameScreen) {
		
		theGameScreen = aGameScreen;
			
		assets = new AssetManager();
		assets.load("3dmodel/gun_base.g3db", Model.class);
		assets.load("3dmodel/gun_up.g3db", Model.class);
		assets.load("3dmodel/bullet_shell.g3db", Model.class);
		gun_base_modelinstance = null;
		gun_up_modelinstance = null;

		loading = true;
		bullet_shell_model = null;
		
		modelBatch = new ModelBatch();

		environment = new Environment();
		environment.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.4f, 0.4f, 0.4f, 1f));
		environment.add(new DirectionalLight().set(0.8f, 0.8f, 0.8f, -1f, -0.8f, -0.2f));
		DefaultShader.defaultCullFace = GL20.GL_NONE;
		
		initialize();
	}
	
	/**
	 * Resets scoring, recoil and bullets, and reaches theMainGame.theParticleSystem, so that
	 * system must already exist when the constructor runs.
	 */
	public void initialize () {
		sub_score_sequence = 0; this_score = 0f; total_score = 0f; show_score_string = ""; show_total_score = "";
		is_triggerring_process = false;
		
		gun_up_translation.idt();
		
		up_move_status = up_next_stop;
		current_up_back_position = 0f;
		bullet_instances.clear();
		
		theGameScreen.theMainGame.theParticleSystem.initialize();
	}
	
	public void doneLoading () {
		// Each call lets assets.update() advance loading; once it returns true the instances are
		// built and loading is cleared, so later calls do nothing.
		if (loading && assets.update()) {
			gun_base_model = assets.get("3dmodel/gun_base.g3db", Model.class);
			gun_base_modelinstance = new ModelInstance(gun_base_model);
			instances.add(gun_base_modelinstance);
			
			gun_up_model = assets.get("3dmodel/gun_up.g3db", Model.class);
			gun_up_modelinstance = new ModelInstance(gun_up_model);
			instances.add(gun_up_modelinstance);
			
			// one more model is the bullet shell
			bullet_shell_model = assets.get("3dmodel/bullet_shell.g3db", Model.class);
			
			loading = false;
		}
	}
	
	public void render (PerspectiveCamera aCamera) {
		modelBatch.begin(aCamera);
		// Gun parts and live shells share one begin/end pair on the same camera and environment.
		modelBatch.render(instances, environment);
		for (Bullet aBullet : bullet_instances) {
			aBullet.render(modelBatch, environment);
		}
		
		modelBatch.end();
		
	}
	
	public void gun_up_back_position (float back_position) {
		// The translation is rebuilt from identity each call, so offsets never accumulate.
		gun_up_translation.idt();
		gun_up_translation.translate(0f, 0f, back_position);
		return;
	}
	
	public void updateByTime(Matrix4 gun_transform, float deltaTime) {
		
		//first check the trigger process
		if (is_triggerring_process) {
			//calculate the up position, move back or move foward
			if (up_move_status == up_next_move_back) {
				// With velocity 300 and a delta of 0.016, the part moves 4.8 per frame: 4.8, 9.6,
				// then clamped to 12. The next frame only switches direction, so a full cycle
				// takes about eight frames.
				if (current_up_back_position < gun_up_back_move_max) {
					current_up_back_position += move_back_velocity * deltaTime;
					if (current_up_back_position > gun_up_back_move_max) current_up_back_position = gun_up_back_move_max;
				} else {
					up_move_status = up_next_move_forward;
				}
				
			} else if (up_move_status == up_next_move_forward) {
				if (current_up_back_position > 0) {
					current_up_back_position -= move_back_velocity * deltaTime;
					if (current_up_back_position < 0f) current_up_back_position = 0f;
				} else {
					up_move_status = up_next_stop;
					is_triggerring_process = false;
				}
			}
			// Static timer that trigger zeroes on each shot; it grows only while a recoil cycle
			// runs.
			GameScreen.test_accumulated_time_after_fire += deltaTime;
		}
		
		// Fires on any frame where the eighth counted shot has finished its recoil, switching
		// input to the game-over layer and showing or requesting an interstitial.
		if ((!is_triggerring_process) && (sub_score_sequence == 8)) {
			theGameScreen.isGameOver = true;
			Gdx.input.setInputProcessor(theGameScreen.gameOverLayer.getListener());
			theGameScreen.theMainGame.theSoundManager.pauseAll();
			if (theGameScreen.theMainGame.actionResolver.isInterstitalLoaded()) {
				theGameScreen.theMainGame.actionResolver.showOrLoadInterstital();
			}else {
				theGameScreen.theMainGame.actionResolver.loadInterstitalIfNotLoaded();
			}
			
		}
		
		// Transforms are rebuilt from identity each frame rather than multiplied onto the previous
		// frame's value.
		current_gun_position.set(gun_transform);
		if (gun_base_modelinstance != null) {
			gun_base_modelinstance.transform.idt();
			gun_base_modelinstance.transform.mul(current_gun_position);
		}
		if (gun_up_modelinstance != null) {
			gun_up_modelinstance.transform.idt();
			gun_up_modelinstance.transform.mul(current_gun_position);
			// The recoil offset is applied after the gun transform, so the upper part slides along
			// the gun's own z axis wherever the gun points.
			gun_up_back_position(current_up_back_position);
			gun_up_modelinstance.transform.mul(gun_up_translation);
		}
		// Shell and point spawn matrices are the gun pose followed by a fixed local offset;
		// trigger uses the shell matrix for new bullets.
		bullet_shell_initial_position.idt();
		bullet_shell_initial_position.mul(current_gun_position);
		bullet_shell_initial_position.translate(shell_offset_on_gun);
		bullet_point_initial_position.idt();
		bullet_point_initial_position.mul(current_gun_position);
		bullet_point_initial_position.translate(point_offset_on_gun);
		//then check if bullet is gone, delete from array
		ArrayList<Bullet> bullet_removed = new ArrayList<Bullet>();
		for (Bullet aBullet : bullet_instances) {
			if (!aBullet.updateByTime(deltaTime)) {
				bullet_removed.add(aBullet);
			}
		}
		for (Bullet aBullet : bullet_removed) {
			bullet_instances.remove(aBullet);
		}
		
		current_sight_line_1.set(orig_sight_line_1);
		current_sight_line_2.set(orig_sight_line_2);
		current_sight_line_1.mul(current_gun_position);
		current_sight_line_2.mul(current_gun_position);
		
	}
	
	/**
	 * When the models are not loaded yet this still starts a recoil cycle and returns true, but no
	 * shell, effect or score is produced.
	 */
	public boolean trigger () { // return false if a trigger cycle is already running
		if (is_triggerring_process) {
			return false;
		} else {
			up_move_status = up_next_move_back;
			is_triggerring_process = true;
			if (bullet_shell_model != null) {
				GameScreen.test_accumulated_time_after_fire=0f;
				bullet_instances.add(new Bullet(bullet_shell_model, bullet_shell_initial_position, this));
				
				theGameScreen.theMainGame.theParticleSystem.fire(current_gun_position);
				theGameScreen.theMainGame.theSoundManager.shootSound();
				Gdx.input.vibrate(200);
				
				sub_score_sequence ++;
				// Equal z values mean the sight line is parallel to the target plane, so it is
				// recorded as a miss.
				if ((current_sight_line_2.z - current_sight_line_1.z) == 0) {// parallel
					theGameScreen.theHUD.addPointOnTarget(false, 0f, 0f);
					this_score = 0f;
					// no shot
				} else {
					try {
						// intersect the sight line with the target plane
						float x = current_sight_line_1.x + (theGameScreen.targetDistance - current_sight_line_1.z) * (current_sight_line_2.x - current_sight_line_1.x) / (current_sight_line_2.z - current_sight_line_1.z);
						float y = current_sight_line_1.y + (theGameScreen.targetDistance - current_sight_line_1.z) * (current_sight_line_2.y - current_sight_line_1.y) / (current_sight_line_2.z - current_sight_line_1.z);
						
						// A hit must lie strictly inside the bounds read from targetVertices:
						// entries 0 and 9 for x, and entries 1 and 28 for y.
						if ((x > theGameScreen.targetVertices[0]) && (x < theGameScreen.targetVertices[9]) && (y > theGameScreen.targetVertices[1]) && (y < theGameScreen.targetVertices[28])) {
							float hit_target_x = (x - theGameScreen.targetVertices[0]);
							float hit_target_y = (y - theGameScreen.targetVertices[1]);
							float target_middle_x = (theGameScreen.targetVertices[9] - theGameScreen.targetVertices[0]) / 2;
							float target_middle_y = (theGameScreen.targetVertices[28] - theGameScreen.targetVertices[1]) / 2; 
							float hit_radius = (float)Math.sqrt(((hit_target_y - target_middle_y)*(hit_target_y - target_middle_y) + (hit_target_x - target_middle_x)*(hit_target_x - target_middle_x)));
							// Distance from the target centre maps to tenths: radius 0 gives 110,
							// radius 50 gives 60 (6.0), radius 100 gives 10 (1.0), and radius 105
							// gives 5, which scores zero.
							int int_this_score = Math.round((1f - hit_radius / 100f)*100f) + 10;
							
							if (int_this_score < 10) {
								this_score = 0f;
							} else {
								// Caps a dead-centre hit at 10.9, so 11.0 is never shown.
								if (int_this_score == 110) int_this_score = 109;
								this_score = int_this_score / 10f;
								total_score += this_score;
							}
							
							// Hit offsets from the target's lower corner are divided by 200 before
							// going to the HUD.
							theGameScreen.theHUD.addPointOnTarget(true, hit_target_x / (100f*2f), hit_target_y / (100f*2f));
						}else {
							theGameScreen.theHUD.addPointOnTarget(false, 0f, 0f);
							this_score = 0f;
						}
					} catch (Exception e) {
						theGameScreen.theHUD.addPointOnTarget(false, 0f, 0f);
						this_score = 0f;
					}
				}
				// Each counted shot appends one line, such as "3 : 7.4", to the running score
				// text.
				show_score_string += "\n " + sub_score_sequence + " : " + String.format("%.1f",this_score);
				show_total_score = String.format("%.1f",total_score);
			}
			return true;
		}
		
	}
	
	public void dispose () {
		instances.clear();
		// Disposing the AssetManager also disposes the models it loaded, which the instances list
		// still referenced.
		assets.dispose();
		modelBatch.dispose();
	}

}
