/*
 * Holds the single TunnelLW instance shared app-wide; TunnelSettings reads it through getTunnel
 * after a cast.
 */
package com.telbeno.tunnelfree;

import android.app.Application;

import com.telbeno.tunnel.TunnelLW;

public class TunnelApp extends Application {
	private TunnelLW tunnel;
	
	public TunnelLW getTunnel() {
		return tunnel;
	}
	
	public void setTunnel(TunnelLW tunnel) {
		this.tunnel = tunnel;
	}
	
}
