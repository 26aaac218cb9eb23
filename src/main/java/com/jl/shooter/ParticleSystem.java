/*
 * Pools particle records and draws a short burst of them as GL points starting at the gun mouth.
 * fire takes 100 records from the pool and gives each a jittered, rotated velocity. updateByTime
 * ages them and returns the expired ones to the pool. render packs the live ones into eight floats
 * per vertex and draws them with the point shader. The pool starts at 1120 records, grows by 560
 * whenever it is empty and never shrinks.
 */
package com.jl.shooter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class ParticleSystem {
	/**
	 * The position is initial_position plus velocity times elapsed time, recomputed from scratch
	 * each step, with no acceleration.
	 */
	public static class ActiveDebris{
		float accumulatedTime;
		float lastTime;
		float r;
		float g;
		float b;
		float a;
		
		Vector3 current_position;
		Vector3 initial_position;
		Vector3 velocity;
		
		public ActiveDebris() {
			accumulatedTime = 0;
			lastTime = 0;		
			current_position = new Vector3();
			initial_position = new Vector3();
			velocity = new Vector3();
		}
		
		/**
		 * Every particle starts fully opaque red. Because g and b start at 0, they stay 0.
		 */
		public void initialize(float aLastTime, Vector3 a_position, Vector3 a_velocity) {
			accumulatedTime = 0;
			r = 1f;
			g = 0f;
			b = 0f;
			a = 1f;
			lastTime = aLastTime;
			initial_position.set(a_position);
			current_position.set(a_position);
			velocity.set(a_velocity);
		}		
		
		/**
		 * Returns false once the elapsed time passes lastTime. With lastTime 0.05 and delta 0.016,
		 * the steps reach 0.016, 0.032 and 0.048 (true), then 0.064 (false). Red then fades from 1
		 * to 0.556, 0.214 and 0.063, because the factor compounds each call. The fade therefore
		 * depends on frame rate.
		 */
		public boolean updateByTime(float delta) {
			accumulatedTime += delta;
			
			if(accumulatedTime>lastTime) {
				return false;
			}
				
			r = r*1/(1+50*accumulatedTime);
			g = g*1/(1+50*accumulatedTime);
			b = b*1/(1+50*accumulatedTime);
			a = a*1/(1+50*accumulatedTime);
			
			current_position.set(initial_position);
			current_position.mulAdd(velocity, accumulatedTime);
			
			return true;
		}	
	}	
	
	public static final int pool_init_number = 1120;
	public static final float moveVelocityFactor = 200f;
	public static final float min_move_velocity = 0.8f;
	public static final float redVelocityFactor = 120f;
	public static final float min_red_velocity = 0.8f;
	public static final int increase_pool_number = 560;
	
	public ArrayList<ActiveDebris> debrisPool;
	/**
	 * Live records. In the shown flow, each record sits in either this list or debrisPool, never
	 * both.
	 */
	ArrayList<ActiveDebris> activeDebrisList;
	public ParticleSystem(MainGame aMainGame) {
		debrisPool = new ArrayList<ActiveDebris>();
		activeDebrisList = new ArrayList<ActiveDebris>();
		
		theMainGame = aMainGame;
		for(int i=0; i< pool_init_number; i++) {
			debrisPool.add(new ActiveDebris());
		}		
	}
	
	public void initialize() {
		for(ActiveDebris aDebris:activeDebrisList) {
			releaseActiveDebrisToPool(aDebris);
		}
		activeDebrisList.clear();
	}
	
	/**
	 * Removing from the end of the list avoids shifting elements.
	 */
	public ActiveDebris getOneActiveDebrisFromPool() {
		if(debrisPool.size()==0) {
			for(int i=0;i<increase_pool_number;i++) {
				debrisPool.add(new ActiveDebris());
			}
		}
		return debrisPool.remove(debrisPool.size()-1);
	}
	
	public void releaseActiveDebrisToPool(ActiveDebris releasedOne) {
		debrisPool.add(releasedOne);
	}

	/**
	 * Expired records are collected first and removed afterwards, because removing from
	 * activeDebrisList inside its for-each loop would throw ConcurrentModificationException.
	 */
	public void updateByTime(float delta) {
		removedDebris.clear();
		
		for(ActiveDebris aDebris:activeDebrisList) {
			if(aDebris.updateByTime(delta) == false) {
				removedDebris.add(aDebris);
			}
		}
		
		for(ActiveDebris aDebris:removedDebris) {
			activeDebrisList.remove(aDebris);
			releaseActiveDebrisToPool(aDebris);
		}
		
		removedDebris.clear();
	}	

	/**
	 * The live particles must fit in max_vertices, one vertex each, or the array writes overflow.
	 */
	public void render(PerspectiveCamera aCamera) {
		if(activeDebrisList.size()==0)
			return;
		
		int float_index=0;
		for(ActiveDebris aDebris:activeDebrisList) {
			particle_vertices[float_index++] = aDebris.current_position.x;
			particle_vertices[float_index++] = aDebris.current_position.y;
			particle_vertices[float_index++] = aDebris.current_position.z;
			particle_vertices[float_index++] = aDebris.r;
			particle_vertices[float_index++] = aDebris.g;
			particle_vertices[float_index++] = aDebris.b;
			particle_vertices[float_index++] = aDebris.a;
			// Constant point size of 20 pixels, read by the shader through a_pointSize.
			particle_vertices[float_index++] = 20;
		}
		
		Gdx.gl20.glEnable(GL20.GL_TEXTURE_2D);
		Gdx.gl20.glEnable(GL20.GL_BLEND);
		Gdx.gl20.glEnable(GL20.GL_DEPTH_TEST);
		Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Gdx.gl20.glEnable(GL20.GL_VERTEX_PROGRAM_POINT_SIZE); // lets the shader set gl_PointSize
		
		// The program must be bound before its uniform is set. Only float_index floats are
		// uploaded, eight per live particle.
		theMainGame.theShaderManager.defaultPointShader.begin();
		theMainGame.theShaderManager.defaultPointShader.setUniformMatrix("u_worldView", aCamera.combined);
		this.mesh.setVertices(particle_vertices, 0, float_index);
		this.mesh.render(theMainGame.theShaderManager.defaultPointShader, GL20.GL_POINTS);
		theMainGame.theShaderManager.defaultPointShader.end();
	}
	
	static final int number_of_break_points_on_diagnose = 6;
	Vector3 P0P2 = new Vector3();
	float [] T = new float[number_of_break_points_on_diagnose];
	final int max_faces = 960;
	/**
	 * 960 faces give 13440 triangles and 40320 vertices, which makes max_floats 322560.
	 */
	final int max_triangles = 14*max_faces; 
	final int max_vertices = 3*max_triangles;
	final int particle_floats_per_vertices = 8; //postion(3) + color(4) + size(1)
	final int max_floats = max_vertices*particle_floats_per_vertices;
	/**
	 * The attribute order is position, unpacked colour, then size, matching the eight floats
	 * written in render.
	 */
	Mesh mesh = new Mesh(true, max_vertices, 0, VertexAttribute.Position(), VertexAttribute.ColorUnpacked(), new VertexAttribute(VertexAttributes.Usage.Generic, 1, "a_pointSize"));	
	public float[] particle_vertices = new float[max_floats];
	ArrayList<ActiveDebris> removedDebris=new ArrayList<ActiveDebris>();
	/**
	 * Scratch vectors reused by fire so that no vector is allocated for each particle.
	 */
	Vector3 temp_vector3 = new Vector3();
	Vector3 temp_2_vector3 = new Vector3();
	
	MainGame theMainGame;

	/**
	 * Vector3.mul(Matrix4) includes translation, so temp_2_vector3 holds the transformed origin.
	 * Subtracting it from each velocity leaves only the rotation part.
	 */
	public void fire(Matrix4 R_matrix4){		
		Vector3 fire_start_position = new Vector3();
		fire_start_position.set(theMainGame.theGameScreen.theGun.gun_mouth_position);
		fire_start_position.mul(R_matrix4);
		temp_2_vector3.set(0,0,0);
		temp_2_vector3.mul(R_matrix4);		
		
		for(int i=0; i<100; i++) {			
			ActiveDebris oneDebris = getOneActiveDebrisFromPool();
			
			temp_vector3.set(theMainGame.theGameScreen.theGun.gun_fire_effect_velocity);
			
			// x and y are jittered with the unchanged z before z is scaled. With a base velocity
			// of (0,0,10), x and y fall in (-7.5, 7.5] and z in [10, 40).
			temp_vector3.x += (0.5-Math.random())*1.5*temp_vector3.z;
			temp_vector3.y += (0.5-Math.random())*1.5*temp_vector3.z;
			temp_vector3.z += (3*(float)Math.random())*temp_vector3.z;
			
			temp_vector3.mul(R_matrix4);
			temp_vector3.sub(temp_2_vector3);
			
			// Each particle lives 0.05 seconds. initialize copies the shared start vector, so
			// reusing it for all 100 particles is fine.
			oneDebris.initialize(0.05f, fire_start_position, temp_vector3);
			activeDebrisList.add(oneDebris);
		}
	}
	
	public void dispose() {
		mesh.dispose();
	}
}
