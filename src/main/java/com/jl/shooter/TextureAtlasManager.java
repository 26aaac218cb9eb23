package com.jl.shooter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

/**
 * Loads the one texture atlas that holds every button, background and target image, and gives
 * the meshes drawn outside scene2d their page texture and texture coordinates.
 */
public class TextureAtlasManager {
	public TextureAtlas HUD_texture_atlas;

	public TextureAtlasManager() {
		HUD_texture_atlas = new TextureAtlas(Gdx.files.internal("atlas/hud.atlas"));
	}

	/**
	 * Binds the page texture holding the named region to the active texture unit.
	 */
	public void bindTexture(String aRegionName) {
		HUD_texture_atlas.findRegion(aRegionName).getTexture().bind();
	}

	/**
	 * Writes u, v, u2, v2: index 0 left, 1 top, 2 right, 3 bottom.
	 */
	public void getLeftDownAndTopRight(String aRegionName, float[] aResult) {
		AtlasRegion region = HUD_texture_atlas.findRegion(aRegionName);
		aResult[0] = region.getU();
		aResult[1] = region.getV();
		aResult[2] = region.getU2();
		aResult[3] = region.getV2();
	}

	public void dispose() {
		HUD_texture_atlas.dispose();
	}
}
