/*
 * A libGDX listener that renders an endless tunnel. The camera flies along a Catmull-style spline
 * fitted through the segment end points of a chain of tunnel segments. Each frame, render advances
 * a travel distance, recycles segments the camera has passed and appends new ones from the path
 * generator. It then places the camera and light on the spline and draws a textured sky cube and
 * the segment tree. All user settings go through setters that persist to libGDX Preferences at
 * once. The path generator, segment cache and configurator all get this object as their
 * RenderData.
 */
package com.telbeno.tunnel;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector3;
import com.telbeno.interpolate.Spline;
import com.telbeno.path.PathGenerator;
import com.telbeno.tunnel.sg.Matrix4State;
import com.telbeno.tunnel.sg.Node;
import com.telbeno.tunnel.sg.Quad;
import com.telbeno.tunnel.sg.Rot;
import com.telbeno.tunnel.sg.Trans;

import java.util.Random;
import java.util.Stack;

public class TunnelLW implements ApplicationListener, RenderData {

	private static final String ASPECT = "aspect";

	private static final String FOG_DENSITY = "fog_density";

	private static final String LIGHT = "light";

	private static final String SPEED = "speed";

	private static final String BENDS_PROB = "bends_prob";
	
	private static final String PLAINS_LENGTH = "plains_length";
	
	private static final String BENDS_LENGTH = "bends_length";
	
	private static final String BENDS_FACTOR = "bends_factor";

	private static final String FCOLOR_R = "fcolor_r";
	private static final String FCOLOR_G = "fcolor_g";
	private static final String FCOLOR_B = "fcolor_b";
	
	private static final String BCOLOR_R = "bcolor_r";
	private static final String BCOLOR_G = "bcolor_g";
	private static final String BCOLOR_B = "bcolor_b";

	private static final String PREFS_NAME = "tunnel_prefs";
	
	private static final String THEME = "theme";
	
	/**
	 * Values stored under the THEME preference. Any value other than classic loads the grid
	 * textures.
	 */
	public static final int THEME_CLASSIC = 1;
	public static final int THEME_RETRO = 2;

	public static final String LDPI = "ldpi";
	public static final String MDPI = "mdpi";
	public static final String HDPI = "hdpi";
	public static final String XHDPI = "xhdpi";

	/**
	 * The chain is topped up with new segments whenever its link count drops below this.
	 */
	private static final int MIN_TUNNEL_LENGTH = 35;

	/**
	 * Package ids rather than links, picked by getMarketURL from the free flag.
	 */
	public static final String STORE_PRO_URL = "com.telbeno.tunnel";
	public static final String STORE_FREE_URL = "com.telbeno.tunnelfree";
	
	private TextureSet textures;

	private Preferences prefs;

	private PerspectiveCamera camera;

	private TunnelConfigurator configurator;

	/**
	 * Travel speed in path units per second; render adds speed * deltaTime to ds.
	 */
	private float speed = 5;

	private final Vector3 light = new Vector3(0.5f, 0.5f, 0.5f);
	private final Vector3 lightPos = new Vector3();

	private Trans cube;

	private float bends = 0.5f;
	private float fogDensity = 0.04f;

	private final Vector3 fcolor = new Vector3(0f, 1f, 0f);
	private final Vector3 bcolor = new Vector3(0f, 0f, 0f);
	
	// Tree structure
	private Trans tree;
	private Rot treeRot;

	private TunnelSegmentCache tunnelSegmentCache;
	private PathGenerator pathGenerator;

	/**
	 * Distance travelled along the chain, measured from the start of the current first segment. It
	 * is wrapped and shifted back by updatePos as segments are dropped.
	 */
	private float ds;
	private int segmentsCount = 0;

	private final Spline spline = new Spline();

	/**
	 * Fixed lead segments with dz -1 that sit first under the tree rotation. Each holds the real
	 * first segment as its only child at index 1.
	 */
	private TunnelSegment plainHead = null;
	private TunnelSegment bendHead = null;

	/**
	 * Uniform scale 1 applied to the tunnel tree in render.
	 */
	private final float sx = 1.f;
	private final float sy = 1.f;
	private final float sz = 1.f;

	private String imageFolder;

	private int theme = THEME_CLASSIC;

	private final Random random = new Random(System.currentTimeMillis());
	private float cameraAspect = 1.0f;

	private ShaderProgram shaderProgram;
	
	private int maxFPS = 30;
	private long lastRender = 0;

	// Camera position and spline control points
	private final float[] pos = new float[2];
	/**
	 * The four spline control points as x/z pairs, filled in place by get4Points. Each spline
	 * evaluation writes its result into pos.
	 */
	private final float[] ctrl0 = new float[2];
	private final float[] ctrl1 = new float[] { 0f, 0f };
	private final float[] ctrl2 = new float[2];
	private final float[] ctrl3 = new float[2];
	/**
	 * Aliases the four control arrays, so writes to ctrl0..ctrl3 are seen through points without
	 * copying.
	 */
	private final float[][] points = new float[][] { ctrl0, ctrl1, ctrl2, ctrl3 };
	
	private Market market = Market.PLAY;
	private boolean free = false;
	
	/**
	 * Shared by renderTree and disposeTree, which each empty it before returning.
	 */
	private final Stack<Node> nodeStack = new Stack<Node>();

	//
	// LibGDX methods
	//

	@Override
	public void create() {
		// The preferences must be opened before initSettings, because every setter writes through
		// prefs.
		prefs = Gdx.app.getPreferences(PREFS_NAME);
		ds = 2;
		spline.setTension(0.9f);
		

		// The folder depends on the shorter screen side, so landscape and portrait pick the same
		// density.
		imageFolder = "data/" + initImageFolder(Math.min(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));
		initTextures();
		// The cube needs textures, and the segment cache is built after textures too.
		cube = createCube();

		tree = new Trans(this);
		treeRot = new Rot(this, 0f, 0f, 1f, 0f);

		tunnelSegmentCache = new TunnelSegmentCache(this, textures);
		pathGenerator = new PathGenerator(this, tunnelSegmentCache);
		configurator = new TunnelConfigurator(spline, pathGenerator, this);

		// The tunnel tree is first built inside initSettings, through setBendFactor. Render
		// depends on this call having run.
		initSettings();
		initCamera();
	}

	private void initTextures() {
		if (THEME_CLASSIC == theme) {
			textures = new TextureSet(new Texture(Gdx.files.internal(imageFolder + "/stone-wall.png")),
					new Texture(Gdx.files.internal(imageFolder + "/ceil.png")), new Texture(Gdx.files.internal(imageFolder + "/rail-road.png")));
		} else {
			Texture gridt = new Texture(Gdx.files.internal(imageFolder + "/grid.png"));
			Texture railt =new Texture(Gdx.files.internal(imageFolder + "/rails.png"));
			textures = new TextureSet(gridt, gridt, railt);
		}
	}

	private void loadShader() {
		// Called lazily from the first render rather than create. A failed compile throws with the
		// shader log as message.
		shaderProgram = new ShaderProgram(Gdx.files.internal("glsl/program.vsh"), Gdx.files.internal("glsl/program.fsh"));
		if (!shaderProgram.isCompiled()) {
			throw new IllegalStateException(shaderProgram.getLog());
		}
	}

	private void initSettings() {
		// Each value is read with the current field as default and then passed to its setter,
		// which writes it back and flushes.
		setTheme(prefs.getInteger(THEME, theme));
		setSpeed(prefs.getFloat(SPEED, speed));
		setFogDensity(prefs.getFloat(FOG_DENSITY, fogDensity));
		setLight(prefs.getFloat(LIGHT, light.x));
		setCameraAspect(prefs.getFloat(ASPECT, cameraAspect));
		setBends(prefs.getFloat(BENDS_PROB, bends));
		setBendFactor(prefs.getFloat(BENDS_FACTOR, TunnelSegmentCache.BEND_FACTOR));
		setBendsLength(prefs.getInteger(BENDS_LENGTH, pathGenerator.getExpectedBends()));
		setPlainsLength(prefs.getInteger(PLAINS_LENGTH, pathGenerator.getExpectedPlains()));
		setMaxFPS(prefs.getInteger("max_fps", maxFPS));
		
		setFColor(prefs.getFloat(FCOLOR_R, fcolor.x), prefs.getFloat(FCOLOR_G, fcolor.y), prefs.getFloat(FCOLOR_B, fcolor.z));
		setBColor(prefs.getFloat(BCOLOR_R, bcolor.x), prefs.getFloat(BCOLOR_G, bcolor.y), prefs.getFloat(BCOLOR_B, bcolor.z));
		System.out.println("fcolor: " + fcolor);
	}

	/**
	 * Picks a density folder by pixel size. For example, 200 gives "mdpi/" and 480 gives "xhdpi/";
	 * the caller prefixes "data/".
	 */
	public String initImageFolder(float width) {
		return (width < 161) ? "ldpi/" : (width < 241) ? "mdpi/" : (width < 361) ? "hdpi/" : "xhdpi/";
	}

	private void initCamera() {
		// Viewport height is fixed at 2 and width scales with the screen ratio. For example,
		// aspect 1.0 on 1080x1920 gives 0.5625, so the viewport is 1.125 by 2.
		float aspect = cameraAspect * Gdx.graphics.getWidth() / Gdx.graphics.getHeight();

		camera = new PerspectiveCamera(47f, 2f * aspect, 2f);
		camera.update(true);
	}

	public float getBendFactor() {
		return TunnelSegmentCache.BEND_FACTOR;
	}

	/**
	 * Changing the bend factor rebuilds the whole tunnel. It updates the shared static factor in
	 * the segment cache, resets the cache and generator, creates fresh heads and regrows the
	 * chain.
	 */
	public void setBendFactor(float bendFactor) {
		TunnelSegmentCache.BEND_FACTOR = bendFactor;
		TunnelSegmentCache.initDS();

		tunnelSegmentCache.init();
		pathGenerator.reset();

		plainHead = tunnelSegmentCache.createTunnelSegment(this, TunnelSegmentType.PLAIN);
		bendHead = tunnelSegmentCache.createTunnelSegment(this, TunnelSegmentType.START_LEFT);

		plainHead.setDz(-1f);
		bendHead.setDz(-1f);

		// A head keeps at most one follower at index 1, so any child from a previous chain is
		// removed before the head is reused.
		if (1 < plainHead.getRot().getChildren().length) {
			plainHead.getRot().removeNode(1);
		}
		if (1 < bendHead.getRot().getChildren().length) {
			bendHead.getRot().removeNode(1);
		}

		TunnelSegment last = plainHead;

		// The tree shape is tree -> treeRot -> plainHead -> following segments.
		treeRot.setChildren(plainHead);
		tree.setChildren(treeRot);

		prefs.putFloat(BENDS_FACTOR, bendFactor);
		prefs.flush();

		segmentsCount = countSegments((TunnelSegment) treeRot.getChildren()[0]);
		// The count is refreshed inside addNewTrackSegment, so this loop ends once the chain holds
		// MIN_TUNNEL_LENGTH links.
		while (MIN_TUNNEL_LENGTH > segmentsCount) {
			last = getLastSegment(last);
			addNewTrackSegment(last);
		}
	}

	private TunnelSegment getLastSegment(TunnelSegment from) {
		TunnelSegment next = from;
		while (null != next.getNext()) {
			next = next.getNext();
		}
		return next;
	}

	private TunnelSegment createNextTrack() {
		// bends acts as the chance of a bend. At 0.5, roughly half of the new segments are bends.
		return (random.nextFloat() < bends) ? pathGenerator.createBend() : pathGenerator.createPlain();
	}

	/**
	 * Counts links, not segments. A chain of n segments gives n - 1, and a lone head gives 0.
	 */
	private int countSegments(TunnelSegment segment) {
		int count = 0;
		for (TunnelSegment s = segment; null != s.getNext(); s = s.getNext()) {
			count++;
		}
		return count;
	}

	/**
	 * Builds a sky box of side 800 around the origin. The same quad is placed six times, each
	 * under its own translate-by-400 and rotate pair that turns it to face inward.
	 */
	private Trans createCube() {
		Trans trans = new Trans(this);
		float hsize = 400.f;

		Quad quad = new Quad(this, new float[] { -hsize, -hsize, 0, hsize, -hsize, 0, hsize, hsize, 0, -hsize, hsize, 0 }, new float[] { 0.f, 0.f, 1.f },
				textures.getTextureSide());

		Trans leftTrans = new Trans(this, -hsize, 0.f, 0.f);
		Rot leftRot = new Rot(this, 90.f, 0f, 1f, 0f);
		leftTrans.setChildren(leftRot);
		leftRot.setChildren(quad);

		Trans rightTrans = new Trans(this, hsize, 0.f, 0.f);
		Rot rightRot = new Rot(this, -90.f, 0f, 1f, 0f);
		rightTrans.setChildren(rightRot);
		rightRot.setChildren(quad);

		Trans topTrans = new Trans(this, 0.f, hsize, 0.f);
		Rot topRot = new Rot(this, 90.f, 1f, 0f, 0f);
		topTrans.setChildren(topRot);
		topRot.setChildren(quad);

		Trans bottomTrans = new Trans(this, 0.f, -hsize, 0.f);
		Rot bottomRot = new Rot(this, -90.f, 1f, 0f, 0f);
		bottomTrans.setChildren(bottomRot);
		bottomRot.setChildren(quad);

		Trans backTrans = new Trans(this, 0.f, 0.f, -hsize);
		Rot backRot = new Rot(this, 0.f, 1f, 0f, 0f);
		backTrans.setChildren(backRot);
		backRot.setChildren(quad);

		Trans frontTrans = new Trans(this, 0.f, 0.f, hsize);
		Rot frontRot = new Rot(this, 180.f, 1f, 0f, 0f);
		frontTrans.setChildren(frontRot);
		frontRot.setChildren(quad);

		trans.setChildren(leftTrans, rightTrans, topTrans, bottomTrans, backTrans, frontTrans);

		return trans;
	}

	@Override
	public void dispose() {
		// Each part is null-checked, so dispose works even if create stopped early.
		if (null != tree) {
			disposeTree(tree);
		}
		if (null != cube) {
			disposeTree(cube);
		}
		if (null != shaderProgram) {
			shaderProgram.dispose();
		}
		if (null != textures) {
			textures.dispose();
		}
		if(null != pathGenerator) {
			pathGenerator.dispose();
		}
	}

	/**
	 * Walks the tree depth first with the shared stack and disposes every node it reaches, parents
	 * before children.
	 */
	private void disposeTree(Node root) {
		nodeStack.push(root);
		while (!nodeStack.isEmpty()) {
			Node node = nodeStack.pop();
			node.dispose();
			if (node.hasChildren()) {
				for (Node n : node.getChildren()) {
					nodeStack.push(n);
				}
			}
		}
	}

	@Override
	public void pause() {
	}

	private void setupGL2() {
		Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
		Gdx.gl20.glDepthFunc(GL20.GL_LESS);
		Gdx.gl20.glEnable(GL20.GL_CULL_FACE);
		Gdx.gl20.glCullFace(GL20.GL_BACK);
		Gdx.gl20.glEnable(GL20.GL_TEXTURE_2D);
	}

	@Override
	public void render() {
		// The path advances before the shader check, so distance keeps growing on a frame that is
		// skipped.
		float dt = Gdx.graphics.getDeltaTime();
		ds += speed * dt;
		updatePos();
		
		if(!initialized) {
			// Shader loading is retried on each frame until it succeeds. A NullPointerException
			// skips drawing for that frame.
			try {
				loadShader();
				initialized = true;
			} catch (NullPointerException e) {
				System.out.println("NULL POINTER EXCEPTION");
				return;
			}
			
		}

		setupGL2();
		// The camera sits on the spline at ds and looks at the spline point 2 units further along.
		// x and z are negated when mapped into world space.
		get4Points(ds);
		spline.calcSplinePoint(points[0], points[1], points[2], points[3], calcRest(ds), pos);

		camera.position.x = -pos[0];
		// Only x is checked for NaN; a NaN x falls back to the tunnel axis.
		if (Float.isNaN(camera.position.x)) {
			camera.position.x = 0f;
		}
		camera.position.z = -pos[1];

		get4Points(ds + 2);
		spline.calcSplinePoint(points[0], points[1], points[2], points[3], calcRest(ds + 2), pos);

		camera.lookAt(-pos[0], 0f, -pos[1]);
		camera.update(true);

		// The light follows the look-at point, so the tunnel ahead of the camera is lit.
		lightPos.set(-pos[0], 0f, -pos[1]);
		
		Gdx.gl.glClearDepthf(1f);
		Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT | GL20.GL_COLOR_BUFFER_BIT);

		cube.render(Gdx.gl20);
		
		// The scale is pushed on the shared matrix state, so it applies only to the tunnel tree
		// and not to the cube.
		mstate.pushMatrix();
		mstate.getMatrix().scale(sx, sy, sz);
		renderTree(Gdx.gl20);
		mstate.popMatrix();
		
	
		long now = System.nanoTime();
		long deltams = (now - lastRender) / 1000000;
		// maxFPS must be positive, because this integer division throws on zero. At 30, the frame
		// budget is 33 ms, so a frame that took 20 ms sleeps 13 ms.
		long maxFPSDelta = 1000 / maxFPS;
		if (deltams < maxFPSDelta) {
			try {
				Thread.sleep(maxFPSDelta - deltams);
			} catch (InterruptedException e) {
			}
		}
		// Taken after the sleep, so the next frame's delta does not count this frame's sleep.
		lastRender = System.nanoTime();
	}

	/**
	 * Iterative depth-first drawing. A node is pushed back with pre cleared, so its postRender
	 * runs only after its whole subtree. Children are pushed in reverse so they pop in array
	 * order. This matches a recursive preRender/render, children, postRender walk.
	 */
	private void renderTree(GL20 gl) {
		nodeStack.push(tree);
		tree.setPre(true);
		while (!nodeStack.isEmpty()) {
			Node node = nodeStack.pop();
			if (node.isPre()) {
				node.setPre(false);
				nodeStack.push(node);
				node.preRender(gl);
				node.render(gl);
				if (node.hasChildren()) {
					Node[] children = node.getChildren();
					for (int i = children.length - 1 ; i >= 0 ; i--) {
						nodeStack.push(children[i]);
						children[i].setPre(true);
					}
				}
			} else {
				node.postRender(gl);
			}
		}
	}

	private void updatePos() {
		// This is the head segment; the first real segment is its next.
		TunnelSegment first = (TunnelSegment) tree.getRot().getChildren()[0];
		float totalLength = calcLength();

		// Wraps ds when it runs past the end of the chain, refreshing the link count on each wrap.
		while (ds > totalLength) {
			segmentsCount = countSegments((TunnelSegment) treeRot.getChildren()[0]);
			ds -= totalLength;
		}

		// Once the camera is deep enough into the chain, or the chain is short, the first real
		// segment is cut off. It goes back to the cache, and the matching head takes its place in
		// front of the next segment.
		if (ds > 8.2f || MIN_TUNNEL_LENGTH > segmentsCount) {
			float restBefore = calcRestAbs(ds);
			first = first.getNext();
			TunnelSegment next = first.getNext();

			// Detaches the following segment from the one being dropped, so the dropped one can be
			// recycled without its tail.
			first.getRot().removeNode(1);
			tree.getRot().removeNode(0);

			// Plain and start segments hang off the plain head. All other types hang off the bend
			// head.
			if (next.getType() == TunnelSegmentType.PLAIN || next.getType() == TunnelSegmentType.START_LEFT
					|| next.getType() == TunnelSegmentType.START_RIGHT) {
				tree.getRot().addNode(plainHead);
				if (2 == plainHead.getRot().getChildren().length) {
					plainHead.getRot().removeNode(1);
				}
				plainHead.getRot().addNode(next);
			} else {
				tree.getRot().addNode(bendHead);
				if (2 == bendHead.getRot().getChildren().length) {
					bendHead.getRot().removeNode(1);
				}
				bendHead.getRot().addNode(next);
			}

			// Distance is rebased onto the new chain start after the dropped segment's length is
			// removed.
			ds -= first.getLength();
			--segmentsCount;
			pathGenerator.addTunnelSegmentToCache(first);
			if (MIN_TUNNEL_LENGTH > segmentsCount) {
				addNewTrackSegment(next);
			}
			// Adds back the change in offset within the current segment, so the camera stays at
			// the same place inside it and does not jump when the chain is shortened.
			float restAfter = calcRestAbs(ds);
			ds += restBefore - restAfter;
		}
	}

	private void addNewTrackSegment(TunnelSegment next) {
		while (next.getNext() != null) {
			next = next.getNext();
		}
		TunnelSegment nextTrack = createNextTrack();
		// The count is taken before the new segment is attached.
		segmentsCount = countSegments((TunnelSegment) treeRot.getChildren()[0]);
		next.getRot().addNode(nextTrack);
	}
	
	/**
	 * Sums the lengths of the head and every following segment.
	 */
	private float calcLength() {
		TunnelSegment ts = (TunnelSegment) tree.getRot().getChildren()[0];
		float length = ts.getLength();
		while (null != ts.getNext()) {
			ts = ts.getNext();
			length += ts.getLength();
		}
		return length;
	}

	/**
	 * Returns the fraction of the segment that holds dist. With lengths 2 then 4 and dist 3, the
	 * second segment is hit and gives (3 - 2) / 4 = 0.25. A dist past the end gives 0.
	 */
	private float calcRest(float dist) {
		TunnelSegment ts = (TunnelSegment) tree.getRot().getChildren()[0];
		float ds = 0;
		while (null != ts) {
			if (dist < ds + ts.getLength()) {
				return (dist - ds) / ts.getLength();
			}
			ds += ts.getLength();
			ts = ts.getNext();
		}
		return 0f;
	}

	/**
	 * Same walk as calcRest but returns the absolute offset; the example above gives 1.
	 */
	private float calcRestAbs(float dist) {
		TunnelSegment ts = (TunnelSegment) tree.getRot().getChildren()[0];
		float ds = 0;
		while (null != ts) {
			if (dist < ds + ts.getLength()) {
				return dist - ds;
			}
			ds += ts.getLength();
			ts = ts.getNext();
		}
		return 0f;
	}

	/**
	 * Walks the chain, adding each segment's rotation angle to the heading and the segment's
	 * length along that heading. The result is the end points around dist. ctrl1 ends up as the
	 * end of the last passed segment, and ctrl0 as the end of the one before it. ctrl2 is the end
	 * of the segment holding dist, and ctrl3 is the end of the segment after that.
	 */
	private float[][] get4Points(float dist) {
		TunnelSegment ts = (TunnelSegment) tree.getRot().getChildren()[0];
		double angle = 0;
		float curZ = 0f;
		float curX = 0f;
		boolean ctrl0Init = false;
		boolean ctrl3Init = false;
		float ds = 0;
		while (null != ts) {
			angle += Math.toRadians(ts.getRot().getAngle());
			while (360 < angle) {
				angle -= 360;
			}
			while (-360 > angle) {
				angle += 360;
			}
			if (dist - ds > ts.getLength()) {
				curZ += ts.getLength() * Math.cos(angle);
				curX += ts.getLength() * Math.sin(angle);

				ctrl0[0] = ctrl1[0];
				ctrl0[1] = ctrl1[1];
				ctrl0Init = true;

				ctrl1[0] = curX;
				ctrl1[1] = curZ;

				ds += ts.getLength();
				ts = ts.getNext();
			} else {
				curZ += ts.getLength() * Math.cos(angle);
				curX += ts.getLength() * Math.sin(angle);
				ctrl2[0] = curX;
				ctrl2[1] = curZ;
				ts = ts.getNext();
				if (null != ts) {
					angle += Math.toRadians(ts.getRot().getAngle());
					curZ += ts.getLength() * Math.cos(angle);
					curX += ts.getLength() * Math.sin(angle);
					ctrl3[0] = curX;
					ctrl3[1] = curZ;
					ctrl3Init = true;
				}
				break;
			}
		}
		// When no segment was passed, ctrl0 mirrors ctrl2 about ctrl1. With ctrl1 (0,0) and ctrl2
		// (0,3), ctrl0 becomes (0,-3).
		if (!ctrl0Init) {
			ctrl0[0] = ctrl1[0] - (ctrl2[0] - ctrl1[0]);
			ctrl0[1] = ctrl1[1] - (ctrl2[1] - ctrl1[1]);
		}
		// At the chain's end, ctrl3 extends the last step past ctrl2 by the same offset.
		if (!ctrl3Init) {
			ctrl3[0] = ctrl2[0] + (ctrl2[0] - ctrl1[0]);
			ctrl3[1] = ctrl2[1] + (ctrl2[1] - ctrl1[1]);
		}

		return points;
	}

	@Override
	public void resize(int width, int height) {
		initCamera();
	}

	@Override
	public void resume() {
		// Re-reads all preferences, which also rebuilds the tunnel through setBendFactor.
		initSettings();
	}

	@Override
	public Vector3 getFColor() {
		return fcolor;
	}
	
	@Override
	public Vector3 getBColor() {
		return bcolor;
	}

	/**
	 * Every setter below writes its value and flushes at once, so each change is saved even if the
	 * app is killed.
	 */
	public void setFColor(float r, float g, float b) {
		fcolor.set(r, g, b);
		prefs.putFloat(FCOLOR_R, r);
		prefs.putFloat(FCOLOR_G, g);
		prefs.putFloat(FCOLOR_B, b);
		prefs.flush();
	}

	public void setBColor(float r, float g, float b) {
		bcolor.set(r, g, b);
		prefs.putFloat(BCOLOR_R, r);
		prefs.putFloat(BCOLOR_G, g);
		prefs.putFloat(BCOLOR_B, b);
		prefs.flush();
	}
	
	public float getLight() {
		return light.x;
	}

	public void setLight(float light) {
		// One value drives all three light channels; getLight reports the x channel.
		this.light.set(light, light, light);
		prefs.putFloat(LIGHT, this.light.x);
		prefs.flush();
	}

	public float getBends() {
		return bends;
	}

	public void setBends(float bends) {
		this.bends = bends;
		prefs.putFloat(BENDS_PROB, this.bends);
		prefs.flush();
	}

	@Override
	public float getFogDensity() {
		return fogDensity;
	}

	public void setFogDensity(float fogDensity) {
		this.fogDensity = fogDensity;
		prefs.putFloat(FOG_DENSITY, this.fogDensity);
		prefs.flush();
	}

	public float getCameraAspect() {
		return cameraAspect;
	}

	public void setCameraAspect(float cameraAspect) {
		this.cameraAspect = cameraAspect;
		prefs.putFloat(ASPECT, this.cameraAspect);
		prefs.flush();
		// The camera is rebuilt at once, so the new aspect shows on the next frame.
		initCamera();
	}

	public TunnelConfigurator getConfigurator() {
		return configurator;
	}

	public int getMaxFPS() {
		return maxFPS;
	}

	public void setMaxFPS(int maxFPS) {
		this.maxFPS = maxFPS;
		prefs.putInteger("max_fps", this.maxFPS);
		prefs.flush();
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
		prefs.putFloat(SPEED, this.speed);
		prefs.flush();
	}

	@Override
	public PerspectiveCamera getCamera() {
		return camera;
	}
	
	public void setBendsLength(int bendsLength) {
		// The stored value is read back from the generator rather than taken from the argument.
		pathGenerator.setExpectedBends(bendsLength);
		prefs.putInteger(BENDS_LENGTH, pathGenerator.getExpectedBends());
		prefs.flush();
	}
	
	public void setPlainsLength(int plainsLength) {
		pathGenerator.setExpectedPlains(plainsLength);
		prefs.putInteger(PLAINS_LENGTH, pathGenerator.getExpectedPlains());
		prefs.flush();
	}
	
	public Market getMarket() {
		return market;
	}

	public void setMarket(Market market) {
		this.market = market;
	}
	
	public boolean isFree() {
		return free;
	}
	
	public void setFree(boolean free) {
		this.free = free;
	}
	
	public String getMarketURL() {
		// Picks the free or pro package id from the free flag.
		return free ? STORE_FREE_URL : STORE_PRO_URL;
	}
	
	@Override
	public ShaderProgram getMeshShader() {
		return shaderProgram;
	}
	
	private final Matrix4State mstate = new Matrix4State();
	private boolean initialized = false;
	
	@Override
	public Matrix4State getMatrixState() {
		return mstate;
	}
	
	@Override
	public Vector3 getLightPos() {
		return lightPos;
	}
	
	@Override
	public Vector3 getLightIntensity() {
		return light;
	}
	
	@Override
	public int getTheme() {
		return theme;
	}
	
	/**
	 * The preference is always written. Textures are reloaded only when the theme really changes,
	 * and the sky cube, which holds the side texture, is rebuilt with them.
	 */
	public void setTheme(int theme) {
		boolean themeChanged = (theme != this.theme);
		this.theme = theme;
		prefs.putInteger(THEME, this.theme);
		prefs.flush();
		
		// The texture swap only happens when the theme differs. The segment cache receives the new
		// set so later segments use it.
		if (themeChanged) {
			textures.dispose();
			initTextures();
			tunnelSegmentCache.setTextures(textures);
			disposeTree(cube);
			cube = createCube();
		}
		
	}
}
