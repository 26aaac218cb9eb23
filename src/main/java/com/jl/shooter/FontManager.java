/*
 * Generates four bitmap fonts from one TrueType file at sizes 80 (default), 20, 50 and 160, all
 * limited to the same character set, then frees the generator. Getters hand out these shared
 * instances, and dispose frees all four.
 */
package com.jl.shooter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

public class FontManager {
	BitmapFont defaultFont, font20, font50, font160;
	FreeTypeFontGenerator.FreeTypeFontParameter parameter;
	public FontManager(){
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font/DroidSerif-Regular.ttf"));
		parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		// Only these glyphs are generated; characters not listed, such as a comma, are not in any
		// of the fonts.
		parameter.characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ:0123456789abcdefghijklmnopqrstuvwxyz./?!()=+-*#\\_";
		
		// One parameter object is reused, changing only the size before each generate call.
		parameter.size = 80;
		defaultFont = generator.generateFont(parameter);
		parameter.size = 20;
		font20 = generator.generateFont(parameter);
		parameter.size = 50;
		font50 = generator.generateFont(parameter);
		parameter.size = 160;
		font160 = generator.generateFont(parameter);

		// The generated fonts stay usable after the generator is disposed.
		generator.dispose();
	}
	
	public BitmapFont getDefaultFont() {
		return defaultFont;
	}

	
	public BitmapFont getFont50(){
		return font50;
	}
	
	public BitmapFont getFont20(){
		return font20;
		}
	
	public BitmapFont getFont160(){
		return font160;
	}
	
	/**
	 * Callers must not use any font from the getters after this.
	 */
	public void dispose(){
		defaultFont.dispose();
		font20.dispose();
		font50.dispose();
		font160.dispose();
	}

}
