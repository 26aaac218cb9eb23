/*
 * Moves a shell model along a ballistic path from a launch pose. The constructor turns a fixed
 * local launch velocity into world space and sets a downward world gravity. Each updateByTime call
 * computes total displacement from total elapsed time, returns false once the shell has dropped
 * more than gun_height_above_ground below its start, and otherwise places the model at the launch
 * pose shifted by that displacement expressed back in the pose's local frame. render draws the
 * model at the last pose computed.
 */
package com.jl.shooter;

import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class Bullet {
	Matrix4 the_shell_initial_position=new Matrix4();
	Matrix4 shell_current_position=new Matrix4();
	
	Vector3 shell_initial_velocity_in_world_reference=new Vector3();
	Vector3  shell_current_translation_in_world_reference = new Vector3() ;
	Vector3 gravity_in_world_reference=new Vector3();
	
	
	/**
	 * Scratch objects reused every frame to avoid allocating vectors and matrices.
	 */
	Vector3 temp_vector3=new Vector3();
	Vector3 temp_2_vector3=new Vector3();
	Matrix4 temp_matrix4=new Matrix4();
	
	/**
	 * Used for both local x and y, giving a 45-degree launch in the local xy plane with speed
	 * about 226.
	 */
	final float shell_initial_velocity=160; 
	final float gravity=294;
	final float gun_height_above_ground=100;
	
	ModelInstance shellInstance;
	
	float accumulated_time;
	
	Gun theGun;
	
	public Bullet(Model a_bullet_shell_model, Matrix4 bullet_shell_initial_position, Gun aGun){
		shellInstance=new ModelInstance(a_bullet_shell_model);
		the_shell_initial_position.set(bullet_shell_initial_position);
		// rotate the local velocity into world space (transform minus transformed origin)
		shell_initial_velocity_in_world_reference.set(shell_initial_velocity,shell_initial_velocity,0);
		// Example: for a pure translation by (5, 0, 0), mul gives (165, 160, 0), the transformed
		// origin is (5, 0, 0), and the difference is the unrotated (160, 160, 0).
		shell_initial_velocity_in_world_reference.mul(bullet_shell_initial_position);
		temp_vector3.set(0,0,0);
		temp_vector3.mul(bullet_shell_initial_position);
		shell_initial_velocity_in_world_reference.sub(temp_vector3);
		gravity_in_world_reference.set(0,-gravity,0);
		accumulated_time=0;
		theGun=aGun;
	}
	
	// returns false once the shell has fallen below the ground
	public boolean updateByTime(float deltaTime){
		// Position comes from the total time since spawn, not from stepping, so per-frame errors
		// never pile up.
		accumulated_time=accumulated_time+deltaTime;
		
		temp_vector3.set(gravity_in_world_reference);
		// Half g t squared; e.g. at t = 0.5 the y drop is -294 * 0.5 * 0.25 = -36.75.
		temp_vector3.x=temp_vector3.x*0.5f*accumulated_time*accumulated_time;
		temp_vector3.y=temp_vector3.y*0.5f*accumulated_time*accumulated_time;
		temp_vector3.z=temp_vector3.z*0.5f*accumulated_time*accumulated_time;
		shell_current_translation_in_world_reference.set(shell_initial_velocity_in_world_reference);
		shell_current_translation_in_world_reference.scl(accumulated_time);
		shell_current_translation_in_world_reference.add(temp_vector3);
		// For an unrotated launch y(t) = 160t - 147t², which passes -100 near t = 1.53 seconds, so
		// the shell is reported gone then.
		if(shell_current_translation_in_world_reference.y<-gun_height_above_ground){
			return false;
		}else{
			temp_matrix4.set(the_shell_initial_position);
			try{
			// inv throws on a singular matrix; the transpose then serves, which equals the inverse
			// for a pure rotation.
			temp_matrix4.inv();
			}catch(Exception e){
				temp_matrix4.tra();
			}
			temp_2_vector3.set(shell_current_translation_in_world_reference);
			// translate() works in the matrix's local frame, so the world displacement is rotated
			// back into it first (transform minus transformed origin, as in the constructor).
			temp_2_vector3.mul(temp_matrix4);
			temp_2_vector3.sub(temp_vector3.set(0,0,0).mul(temp_matrix4));
			
			
			// Starting from the launch pose every frame means translate never compounds earlier
			// updates.
			shell_current_position.set(the_shell_initial_position);
			shell_current_position.translate(temp_2_vector3);
			shellInstance.transform.set(shell_current_position);
			
			return true;
		}
	}
	
	public void render(ModelBatch aModelBatch, Environment anEnvironment){
		aModelBatch.render(shellInstance, anEnvironment);
	}
	
	
}
