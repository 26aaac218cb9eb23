/*
 * Compiles four GLSL programs as soon as the fields initialize, so a GL context must already
 * exist. Each vertex shader multiplies a_position by u_worldView, which callers set before
 * drawing. The line and colour pairs have identical sources. The attribute names a_position,
 * a_color and a_texCoord0 are the names libgdx Mesh attributes bind to. A failed compile does not
 * throw; isCompiled and getLog report it.
 */
package com.jl.shooter;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class ShaderManager {
	/**
	 * The vertex colour is passed through and multiplied by the sampled texel in the fragment
	 * shader.
	 */
	String texture_vertexShader = "attribute vec4 a_position;    \n" +
			"attribute vec4 a_color;\n" +
			"attribute vec2 a_texCoord0;\n" + 
			"uniform mat4 u_worldView;\n" + 
			"varying vec4 v_color;" + 
			"varying vec2 v_texCoords;" +
			"void main()                  \n" +
			"{                            \n" +			
			"   v_color = a_color; \n" + 
			"   v_texCoords = a_texCoord0; \n" + 
			"   gl_Position =  u_worldView * a_position;  \n" +
			"}                            \n" ;
	
	/**
	 * OpenGL ES fragment shaders need a default float precision, so the GL_ES guard declares it
	 * only on ES targets.
	 */
	String texture_fragmentShader ="#ifdef GL_ES\n" +
			"precision mediump float;\n" + 
			"#endif\n" + 
			"varying vec4 v_color;\n" + 
			"varying vec2 v_texCoords;\n" + 
			"uniform sampler2D u_texture;\n" + 
			"void main()                                  \n" +
			"{                                            \n" +
			"  gl_FragColor = v_color * texture2D(u_texture, v_texCoords);\n" +
			"}" ;
	
	public ShaderProgram defaultTextureShader=new ShaderProgram(texture_vertexShader,texture_fragmentShader); 
	
	/**
	 * Point size comes from the per-vertex a_pointSize. On desktop GL it takes effect only with
	 * GL_VERTEX_PROGRAM_POINT_SIZE enabled.
	 */
	String point_vertexShader = "attribute vec4 a_position;    \n" +
			"attribute vec4 a_color;\n" +
			"attribute float a_pointSize;\n" + 
			"uniform mat4 u_worldView;\n" + 
			"varying vec4 v_color;" + 
			"void main()                  \n" +
			"{                            \n" +			
			"   v_color = a_color; \n" + 			
			"   gl_Position =  u_worldView * a_position;  \n" +
			"   gl_PointSize = a_pointSize;  \n" + 
			"}                            \n" ;
	
	String point_fragmentShader =  "#ifdef GL_ES\n" +
			"precision mediump float;\n" + 
			"#endif\n" + 
			"varying vec4 v_color;\n" +  
			"void main()                                  \n" +
			"{                                            \n" +
			"  gl_FragColor = v_color;\n" +
			"}" ;
	
	public ShaderProgram defaultPointShader=new ShaderProgram(point_vertexShader,point_fragmentShader);  
	
	String line_vertexShader = "attribute vec4 a_position;    \n" +
			"attribute vec4 a_color;\n" +			
			"uniform mat4 u_worldView;\n" + 
			"varying vec4 v_color;" + 
			"void main()                  \n" +
			"{                            \n" +			
			"   v_color = a_color; \n" + 			
			"   gl_Position =  u_worldView * a_position;  \n" +			
			"}                            \n" ;
	
	String line_fragmentShader =  "#ifdef GL_ES\n" +
			"precision mediump float;\n" + 
			"#endif\n" + 
			"varying vec4 v_color;\n" +  
			"void main()                                  \n" +
			"{                                            \n" +
			"  gl_FragColor = v_color;\n" +
			"}" ;
	
	public ShaderProgram defaultLineShader=new ShaderProgram(line_vertexShader,line_fragmentShader);  
	
	String color_vertexShader = "attribute vec4 a_position;    \n" +
			"attribute vec4 a_color;\n" +			
			"uniform mat4 u_worldView;\n" + 
			"varying vec4 v_color;" + 
			"void main()                  \n" +
			"{                            \n" +			
			"   v_color = a_color; \n" + 			
			"   gl_Position =  u_worldView * a_position;  \n" +			
			"}                            \n" ;
	
	String color_fragmentShader =  "#ifdef GL_ES\n" +
			"precision mediump float;\n" + 
			"#endif\n" + 
			"varying vec4 v_color;\n" +  
			"void main()                                  \n" +
			"{                                            \n" +
			"  gl_FragColor = v_color;\n" +
			"}" ;
	
	public ShaderProgram defaultColorShader=new ShaderProgram(color_vertexShader,color_fragmentShader); 
	
	/**
	 * Frees all four programs. None may be used after this call.
	 */
	public void dispose() {
		defaultTextureShader.dispose();
		defaultPointShader.dispose();
		defaultLineShader.dispose();
		defaultColorShader.dispose();
	}
}
