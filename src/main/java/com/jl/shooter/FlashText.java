/*
 * Draws a text string as a scene2d actor that can blink. After startShow, act alternates visible
 * and hidden phases lasting theShowTime and theHideTime until theTotalTime runs out, unless
 * forever keeps the clock from advancing. draw shows text only while started and, when flashing is
 * allowed, only in the visible phase; otherwise it shows steadily. The font colour is set before
 * each draw and put back to white after.
 */
package com.jl.shooter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class FlashText extends Actor{
	boolean flashAllowed;
	/**
	 * Times are in seconds, matching the delta passed to act.
	 */
	float theShowTime, theHideTime, theTotalTime,accumulatedShowTime, accumulatedHideTime, accumulatedTime=0;
	boolean isStarted=false;
	boolean isShoworHide;
	String theText;
	MainGame theMainGame;
	Color theColor;
	BitmapFont theBitmapFont;
	boolean forever=false;
	
	/**
	 * Defaults to red text in the FontManager default font.
	 */
	public FlashText(boolean aFlashAllowed, String aText, float aShowTime, float aHideTime, float aTotalTime, MainGame aMainGame){
		theMainGame=aMainGame;
		flashAllowed=aFlashAllowed;
		theShowTime=aShowTime;
		theHideTime=aHideTime;
		theTotalTime=aTotalTime;
		isStarted=false;
		accumulatedShowTime=0;
		accumulatedHideTime=0;
		theText=aText;
		theColor=new Color(1f, 0, 0, 1);
		theBitmapFont=theMainGame.theFontManager.getDefaultFont();
	}
	
	public FlashText(boolean aFlashAllowed, String aText, float aShowTime, float aHideTime, float aTotalTime, MainGame aMainGame, Color aColor, BitmapFont aBitmapFont, boolean aForever){
		// Color.set copies the values into the Color made by the other constructor, so later
		// changes to aColor do not affect this text.
		this(aFlashAllowed, aText,aShowTime, aHideTime, aTotalTime, aMainGame);
		theColor.set(aColor);
		theBitmapFont=aBitmapFont;
		forever=aForever;
	}
	
	/**
	 * Ignored while already running, so repeated calls do not restart the cycle.
	 */
	public void startShow(){
		if(!isStarted){
			accumulatedTime=0;
			isStarted=true;
			accumulatedShowTime=0;
			accumulatedHideTime=0;
			isShoworHide=true;
		}
	}
	/**
	 * Phase counters are kept here; the next startShow resets them.
	 */
	public void stopShow(){
		isStarted=false;
	}
	
	public void act(float delta){
		super.act(delta);
		// keeps the total time from ever running out
		if(forever)
			accumulatedTime=-1000;
		if(isStarted){
			accumulatedTime=accumulatedTime+delta;
			// Example: show 0.5, hide 0.3, total 2 gives visible to about 0.5, hidden to about
			// 0.8, visible again, and stopping after 2; each flip drops any time past the
			// threshold.
			if(accumulatedTime>theTotalTime){
				isStarted=false;
			}else{
				if(isShoworHide){
					accumulatedShowTime=accumulatedShowTime+delta;
					if(accumulatedShowTime>theShowTime){
						isShoworHide=false;
						accumulatedShowTime=0;
						accumulatedHideTime=0;	
					}
				}else{
					accumulatedHideTime=accumulatedHideTime+delta;
					if(accumulatedHideTime>theHideTime){
						isShoworHide=true;
						accumulatedShowTime=0;
						accumulatedHideTime=0;	
					}
				}	
			}
		}
	}
	
	public void draw(Batch batch, float parentAlpha){
		if(isStarted){
			if(flashAllowed){
				if(isShoworHide){
					theBitmapFont.setColor(theColor);
					// The baseline is lifted 160 above the actor's y, minus the cap height; white
					// is restored afterwards because the font can be the shared one from
					// FontManager.
					theBitmapFont.drawMultiLine(batch, theText, super.getX(), super.getY()+100-theBitmapFont.getCapHeight()+60);
					theBitmapFont.setColor(1, 1, 1, 1);
				}
			}else{
				// Without flashing, the text stays on for as long as the show runs.
				theBitmapFont.setColor(theColor);
				theBitmapFont.drawMultiLine(batch, theText, super.getX(), super.getY()+100-theBitmapFont.getCapHeight()+60);
				theBitmapFont.setColor(1, 1, 1, 1);
			}
		}
	}
	
}
