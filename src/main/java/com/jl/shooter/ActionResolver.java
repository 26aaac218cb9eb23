/*
 * Abstracts interstitial handling into three calls: check whether loaded, show or load, and load
 * only when needed.
 */
package com.jl.shooter;

public interface ActionResolver {
	public boolean isInterstitalLoaded();
	public void showOrLoadInterstital();
	public void loadInterstitalIfNotLoaded();
}
