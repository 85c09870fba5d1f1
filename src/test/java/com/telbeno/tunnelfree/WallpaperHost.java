/*
 * Lets tests run the whole wallpaper without a device: start() takes the service and its engine
 * through creation, installs proxy GL20 and GL10 objects and calls the renderer callbacks the GL
 * thread would call, so the tunnel's create() and resize() run inside the test. After that,
 * drawFrames calls render, while head and prefs reach the track and the saved settings. Both
 * proxies share one handler, which answers every call on the test's own thread.
 */
package com.telbeno.tunnelfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.telbeno.tunnel.TunnelLW;
import com.telbeno.tunnel.TunnelSegment;
import com.telbeno.tunnel.sg.Rot;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Test host: starts TunnelWallpaper as Android does, then plays the GL thread. The phone's GPU is
 * a renderer that can't run here, so a stand-in GL takes its place: it draws nothing, hands out
 * fresh ids, reports every shader compiled and linked, and answers other queries with zero.
 */
public final class WallpaperHost {

	/**
	 * Shared by both proxies and every test and never reset, so ids keep rising across the run;
	 * starting at 1 keeps 0, which GL uses for no object, out of use.
	 */
	private static int nextId = 1;

	private static final InvocationHandler STAND_IN_GL = (proxy, method, args) -> {
		String name = method.getName();
		// && binds before ||, so the int-return check applies only to glGen calls; glGen variants
		// that fill a buffer return void and leave the buffer untouched.
		if (name.equals("glCreateShader") || name.equals("glCreateProgram") || name.startsWith("glGen") && method.getReturnType() == int.class) {
			return nextId++;
		}
		if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
			int pname = (Integer) args[1];
			((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
			return null;
		}
		if (name.equals("glGetString")) {
			// libGDX parses this string to decide the GL version.
			return "OpenGL ES 2.0";
		}
		if (method.getReturnType() == String.class) {
			return "";
		}
		if (method.getReturnType() == int.class) {
			return 0;
		}
		// Void methods get null, and boolean methods get false.
		return method.getReturnType() == boolean.class ? false : null;
	};

	static final GL20 GL = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class }, STAND_IN_GL);
	static final GL10 GL10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, STAND_IN_GL);

	private WallpaperHost() {
	}

	/**
	 * Starts the service and its engine's surface, then runs the GL thread's first steps: create()
	 * and resize() of the tunnel that the service made.
	 */
	public static TunnelLW start() {
		TunnelWallpaper service = Robolectric.setupService(TunnelWallpaper.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		AndroidGraphics graphics = (AndroidGraphics) Gdx.graphics;
		// Installed before onSurfaceCreated, so the GL calls of the tunnel's create() reach the
		// proxy.
		graphics.setGL20(GL);
		graphics.onSurfaceCreated(GL10, null);
		// The tunnel's resize() receives this 480 by 800 surface size.
		graphics.onSurfaceChanged(GL10, 480, 800);
		return ((TunnelApp) service.getApplication()).getTunnel();
	}

	/** The preferences that TunnelLW saves its settings to. */
	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("tunnel_prefs", Context.MODE_PRIVATE);
	}

	/** The head segment that the track hangs from (the program keeps it private). */
	public static TunnelSegment head(TunnelLW tunnel) throws ReflectiveOperationException {
		Field treeRot = TunnelLW.class.getDeclaredField("treeRot");
		treeRot.setAccessible(true);
		// Reads TunnelLW's private treeRot field and takes its first child, so renaming that field
		// or reordering its children breaks every test that walks the track.
		return (TunnelSegment) ((Rot) treeRot.get(tunnel)).getChildren()[0];
	}

	/** Runs render() as the GL thread does, once a frame. */
	public static void drawFrames(int frames) {
		for (int i = 0; i < frames; i++) {
			((AndroidGraphics) Gdx.graphics).onDrawFrame(GL10);
		}
	}
}
