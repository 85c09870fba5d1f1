/*
 * Before libGDX starts the tunnel, marks it as the free build and stores it in TunnelApp, so the
 * settings activity and the tests reach the same instance.
 */
package com.telbeno.tunnelfree;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.telbeno.tunnel.TunnelLW;

/**
 * The wallpaper service: creates the free build's tunnel, hands it to TunnelApp for the settings
 * screen and starts it in libGDX.
 */
public class TunnelWallpaper extends AndroidLiveWallpaperService {

	@Override
	public void onCreateApplication() {
		super.onCreateApplication();
		TunnelLW tunnel = new TunnelLW();
		// Set before initialize hands the tunnel to libGDX.
		tunnel.setFree(true);
		((TunnelApp) getApplication()).setTunnel(tunnel);
		initialize(tunnel, new AndroidApplicationConfiguration());
	}
}
