package com.jl.shooter.desktop;

import com.jl.shooter.ActionResolver;

/**
 * Stand-in for the interstitial ad service: no network, no ad. Loading marks one as loaded and
 * showing prints a line and uses it up.
 */
public class DesktopActionResolver implements ActionResolver {
	public boolean loaded = false;

	public boolean isInterstitalLoaded() {
		return loaded;
	}

	public void showOrLoadInterstital() {
		System.out.println("Interstitial ad shown");
		loaded = false;
	}

	public void loadInterstitalIfNotLoaded() {
		loaded = true;
	}
}
