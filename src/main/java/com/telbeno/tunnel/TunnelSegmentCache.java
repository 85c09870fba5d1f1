/*
 * Builds the geometry for one tunnel segment once and keeps it for reuse: a straight box of four
 * walls and six variants in which one side wall is shortened and the floor and ceiling become
 * trapezoids. The constructor refreshes the static DS from BEND_FACTOR and then calls init().
 * init() derives alpha from DS, builds every Quad with per-corner vectors tilted by ±alpha/2, and
 * then hangs those quads under Trans and Rot nodes to form seven wall trees. Several trees hold
 * the same Quad instance. A change to BEND_FACTOR only reaches the geometry after initDS() and
 * then init() are called again.
 */
package com.telbeno.tunnel;

import com.telbeno.tunnel.sg.Quad;
import com.telbeno.tunnel.sg.Rot;
import com.telbeno.tunnel.sg.Trans;

public class TunnelSegmentCache {

    /**
     * Half of the box size along each axis. The wall squares span -1 to 1, and the offsets of
     * ±SIZE_WIDTH and ±SIZE_HEIGHT move each square onto a face.
     */
    public static final float SIZE_WIDTH = 1;     // x
    public static final float SIZE_HEIGHT = 1;    // y
    public static final float SIZE_LENGTH = 1;    // z
    /**
     * Static and mutable, so a change affects every cache. It reaches the geometry only through
     * DS, and DS is recomputed only in initDS().
     */
    public static float BEND_FACTOR = 1.1f;
    /**
     * How much a bent wall is shortened. With BEND_FACTOR 1.1 and length 1, DS is about 0.1. This
     * initializer runs once, when the class loads.
     */
    public static float DS = (BEND_FACTOR - 1) * SIZE_LENGTH;
    /**
     * Passed to every Quad, Trans and Rot that this cache builds.
     */
    private final RenderData camHolder;
    /**
     * Read only in init(). The built quads keep the textures they fetched there.
     */
    private TextureSet textures;

    // objects for wall-mode
    private Trans walls;
    private Trans wallsLeftStart;
    private Trans wallsLeftInner;
    private Trans wallsLeftEnd;
    private Trans wallsRightStart;
    private Trans wallsRightInner;
    private Trans wallsRightEnd;

    // quads for one TunnelSegment
    // in case of reshape the length changes alpha and so all --> see init() below
    private float alpha;
    private Quad quadSmallStart;
    private Quad quadSmallEnd;
    private Quad quadVerySmall;
    private Quad quadLR;
    private Quad quadLRInner;
    private Quad quadLRStart;
    private Quad quadLREnd;
    private Quad quadTop;
    private Quad quadBottom;
    private Quad quadSmallLeftStartBottom;
    private Quad quadSmallLeftStartTop;
    private Quad quadSmallLeftEndBottom;
    private Quad quadSmallLeftEndTop;
    private Quad quadSmallLeftInnerBottom;
    private Quad quadSmallLeftInnerTop;
    private Quad quadSmallRightStartBottom;
    private Quad quadSmallRightStartTop;
    private Quad quadSmallRightEndBottom;
    private Quad quadSmallRightEndTop;
    private Quad quadSmallRightInnerBottom;
    private Quad quadSmallRightInnerTop;

    /**
     * DS is refreshed and both fields are assigned before init(), because init() reads DS,
     * camHolder and textures.
     */
    public TunnelSegmentCache(RenderData camHolder, TextureSet textures) {
        initDS();

        this.camHolder = camHolder;
        this.textures = textures;

        init();
    }

    /**
     * can be called from outside if Bending Factor gets changed
     */
    public static void initDS() {
        // Updates the shared DS for all caches. Quads that are already built keep their old shape
        // until each cache runs init() again.
        DS = (BEND_FACTOR - 1) * SIZE_LENGTH;
    }

    /**
     * Steps must stay in this order: alpha, then the tilted vectors, then the quads, then the wall
     * trees. The create4Walls* methods attach whatever the quad fields hold at that moment.
     * Running init() again replaces every quad and tree, including trees set through the setters.
     */
    public void init() {
        initAlpha(); // --> float alpha calculated

        // width SIZE_x = 1 --> x vary from -1 to 1
        // height SIZE_x = 1 --> y vary from -1 to 1
        // length SIZE_x = 1 --> z vary from DS/2 to -DS/2 (as middle) or 0 (as start) or -DS (as end)

        // near quad vectors
        float[] rnv2 = rotate(new float[]{0, 0, 1}, alpha / 2);
        // near quad minus vectors
        float[] rnvm2 = rotate(new float[]{0, 0, 1}, -alpha / 2);

        // Narrowed by DS/2 at each side, so the width is 2 - DS (1.9 when DS is 0.1). The -x
        // corners keep the straight vector (0, 0, SIZE_LENGTH), and the +x corners get the vector
        // turned by -alpha/2.
        quadSmallStart = new Quad(camHolder,
                new float[]{-SIZE_WIDTH + DS / 2, -SIZE_HEIGHT, 0,
                        SIZE_WIDTH - DS / 2, -SIZE_HEIGHT, 0,
                        SIZE_WIDTH - DS / 2, SIZE_HEIGHT, 0,
                        -SIZE_WIDTH + DS / 2, SIZE_HEIGHT, 0},
                new float[]{0, 0, SIZE_LENGTH,
                        rnvm2[0], rnvm2[1], rnvm2[2],
                        rnvm2[0], rnvm2[1], rnvm2[2],
                        0, 0, SIZE_LENGTH},
                textures.getTextureSide());

        // Same outline as quadSmallStart. Here the +alpha/2 vector sits on the -x corners and the
        // straight vector on the +x corners.
        quadSmallEnd = new Quad(camHolder,
                new float[]{-SIZE_WIDTH + DS / 2, -SIZE_HEIGHT, 0,
                        SIZE_WIDTH - DS / 2, -SIZE_HEIGHT, 0,
                        SIZE_WIDTH - DS / 2, SIZE_HEIGHT, 0,
                        -SIZE_WIDTH + DS / 2, SIZE_HEIGHT, 0},
                new float[]{
                        rnv2[0], rnv2[1], rnv2[2],
                        0, 0, SIZE_LENGTH,
                        0, 0, SIZE_LENGTH,
                        rnv2[0], rnv2[1], rnv2[2]},
                textures.getTextureSide());

        // Narrowed by DS at each side, giving width 2 - 2·DS (1.8 when DS is 0.1). It uses
        // +alpha/2 on the -x corners and -alpha/2 on the +x corners.
        quadVerySmall = new Quad(camHolder,
                new float[]{-SIZE_WIDTH + DS, -SIZE_HEIGHT, 0,
                        SIZE_WIDTH - DS, -SIZE_HEIGHT, 0,
                        SIZE_WIDTH - DS, SIZE_HEIGHT, 0,
                        -SIZE_WIDTH + DS, SIZE_HEIGHT, 0},
                new float[]{
                        rnv2[0], rnv2[1], rnv2[2],
                        rnvm2[0], rnvm2[1], rnvm2[2],
                        rnvm2[0], rnvm2[1], rnvm2[2],
                        rnv2[0], rnv2[1], rnv2[2]},
                textures.getTextureSide());

        // Full square with one vector for all corners, used by the straight side walls.
        quadLR = new Quad(camHolder,
                new float[]{-1, -1, 0, 1, -1, 0, 1, 1, 0, -1, 1, 0},
                new float[]{0, 0, SIZE_LENGTH},
                textures.getTextureSide());

        // Full square tilted on both edges: -alpha/2 on the -x corners and +alpha/2 on the +x
        // corners.
        quadLRInner = new Quad(camHolder,
                new float[]{-1, -1, 0, 1, -1, 0, 1, 1, 0, -1, 1, 0},
                new float[]{
                        rnvm2[0], rnvm2[1], rnvm2[2],
                        rnv2[0], rnv2[1], rnv2[2],
                        rnv2[0], rnv2[1], rnv2[2],
                        rnvm2[0], rnvm2[1], rnvm2[2]},
                textures.getTextureSide());

        // Straight on the -x corners and +alpha/2 on the +x corners.
        quadLRStart = new Quad(camHolder,
                new float[]{-1, -1, 0, 1, -1, 0, 1, 1, 0, -1, 1, 0},
                new float[]{0, 0, SIZE_LENGTH,
                        rnv2[0], rnv2[1], rnv2[2],
                        rnv2[0], rnv2[1], rnv2[2],
                        0, 0, SIZE_LENGTH},
                textures.getTextureSide());

        // -alpha/2 on the -x corners and straight on the +x corners.
        quadLREnd = new Quad(camHolder,
                new float[]{-1, -1, 0, 1, -1, 0, 1, 1, 0, -1, 1, 0},
                new float[]{
                        rnvm2[0], rnvm2[1], rnvm2[2],
                        0, 0, SIZE_LENGTH,
                        0, 0, SIZE_LENGTH,
                        rnvm2[0], rnvm2[1], rnvm2[2]},
                textures.getTextureSide());

        // Top and bottom are the same square and differ only in texture.
        quadTop = new Quad(camHolder,
                new float[]{-1, -1, 0, 1, -1, 0, 1, 1, 0, -1, 1, 0},
                new float[]{0, 0, SIZE_LENGTH},
                textures.getTextureTop());

        quadBottom = new Quad(camHolder,
                new float[]{-1, -1, 0, 1, -1, 0, 1, 1, 0, -1, 1, 0},
                new float[]{0, 0, SIZE_LENGTH},
                textures.getTextureBottom());

        // With DS = 0.1, dty = (2 - 0.1) / 2 = 0.95. The texture pairs below give texture v = (1 -
        // y) / 2, so a corner moved to y = 1 - DS = 0.9 gets v = 0.05 = 1 - dty. A corner at y =
        // -1 + DS gets v = 0.95 = dty. The texture is therefore cropped to the trapezoid rather
        // than squeezed.
        final float dty = (2 * SIZE_LENGTH - DS) / 2;

        // Only corner three (+x, +y) moves in by DS. In the left pieces the moved corners lie on
        // +x for the top and on -x for the bottom, and the right pieces mirror this.
        quadSmallLeftStartTop = new Quad(camHolder,
                new float[]{-1, -1, 0, 1, -1, 0, 1, 1 - DS, 0, -1, 1, 0},
                new float[]{0, 0, SIZE_LENGTH},
                textures.getTextureTop(),
                new float[]{0, 1, 1, 1, 1, 1 - dty, 0, 0}
        );
        quadSmallLeftStartBottom = new Quad(camHolder,
                new float[]{-1, -1, 0, 1, -1, 0, 1, 1, 0, -1, 1 - DS, 0},
                new float[]{0, 0, SIZE_LENGTH},
                textures.getTextureBottom(),
                new float[]{0, 1, 1, 1, 1, 0, 0, 1 - dty}
        );

        quadSmallLeftEndTop = new Quad(camHolder,
                new float[]{-1, -1, 0, 1, -1 + DS, 0, 1, 1, 0, -1, 1, 0},
                new float[]{0, 0, SIZE_LENGTH},
                textures.getTextureTop(),
                new float[]{0, 1, 1, dty, 1, 0, 0, 0}
        );
        quadSmallLeftEndBottom = new Quad(camHolder,
                new float[]{-1, -1 + DS, 0, 1, -1, 0, 1, 1, 0, -1, 1, 0},
                new float[]{0, 0, SIZE_LENGTH},
                textures.getTextureBottom(),
                new float[]{0, dty, 1, 1, 1, 0, 0, 0}
        );

        // Both corners on one side move in by DS, giving a trapezoid that is 2 tall at one edge
        // and 2 - 2·DS at the other.
        quadSmallLeftInnerTop = new Quad(camHolder,
                new float[]{-1, -1, 0, 1, -1 + DS, 0, 1, 1 - DS, 0, -1, 1, 0},
                new float[]{0, 0, SIZE_LENGTH},
                textures.getTextureTop(),
                new float[]{0, 1, 1, dty, 1, 1 - dty, 0, 0}
        );
        quadSmallLeftInnerBottom = new Quad(camHolder,
                new float[]{-1, -1 + DS, 0, 1, -1, 0, 1, 1, 0, -1, 1 - DS, 0},
                new float[]{0, 0, SIZE_LENGTH},
                textures.getTextureBottom(),
                new float[]{0, dty, 1, 1, 1, 0, 0, 1 - dty}
        );

        // Each right top piece has the same corners and texture pairs as the left bottom piece of
        // the same kind, and each right bottom piece matches the left top one. Only the texture
        // differs.
        quadSmallRightStartTop = new Quad(camHolder,
                new float[]{-1, -1, 0, 1, -1, 0, 1, 1, 0, -1, 1 - DS, 0},
                new float[]{0, 0, SIZE_LENGTH},
                textures.getTextureTop(),
                new float[]{0, 1, 1, 1, 1, 0, 0, 1 - dty}
        );
        quadSmallRightEndTop = new Quad(camHolder,
                new float[]{-1, -1 + DS, 0, 1, -1, 0, 1, 1, 0, -1, 1, 0},
                new float[]{0, 0, SIZE_LENGTH},
                textures.getTextureTop(),
                new float[]{0, dty, 1, 1, 1, 0, 0, 0}
        );
        quadSmallRightStartBottom = new Quad(camHolder,
                new float[]{-1, -1, 0, 1, -1, 0, 1, 1 - DS, 0, -1, 1, 0},
                new float[]{0, 0, SIZE_LENGTH},
                textures.getTextureBottom(),
                new float[]{0, 1, 1, 1, 1, 1 - dty, 0, 0}
        );
        quadSmallRightEndBottom = new Quad(camHolder,
                new float[]{-1, -1, 0, 1, -1 + DS, 0, 1, 1, 0, -1, 1, 0},
                new float[]{0, 0, SIZE_LENGTH},
                textures.getTextureBottom(),
                new float[]{0, 1, 1, dty, 1, 0, 0, 0}
        );
        quadSmallRightInnerTop = new Quad(camHolder,
                new float[]{-1, -1 + DS, 0, 1, -1, 0, 1, 1, 0, -1, 1 - DS, 0},
                new float[]{0, 0, SIZE_LENGTH},
                textures.getTextureTop(),
                new float[]{0, dty, 1, 1, 1, 0, 0, 1 - dty}
        );
        quadSmallRightInnerBottom = new Quad(camHolder,
                new float[]{-1, -1, 0, 1, -1 + DS, 0, 1, 1 - DS, 0, -1, 1, 0},
                new float[]{0, 0, SIZE_LENGTH},
                textures.getTextureBottom(),
                new float[]{0, 1, 1, dty, 1, 1 - dty, 0, 0}
        );

        // Set STTransformations at origin
        walls = create4Walls(camHolder);
        wallsLeftStart = create4WallsLeftStart(camHolder);
        wallsLeftInner = create4WallsLeftInner(camHolder);
        wallsLeftEnd = create4WallsLeftEnd(camHolder);
        wallsRightStart = create4WallsRightStart(camHolder);
        wallsRightInner = create4WallsRightInner(camHolder);
        wallsRightEnd = create4WallsRightEnd(camHolder);
    }

    /**
     * The segment receives this cache. The camHolder given here may differ from the one the cached
     * quads were built with.
     */
    public TunnelSegment createTunnelSegment(RenderData camHolder, TunnelSegmentType type) {
        return new TunnelSegment(camHolder, type, this);
    }

    /**
     * only z and x are rotated
     */
    private float[] rotate(float[] v, float alpha) {
        // Turns the vector in the x–z plane and leaves y untouched. It writes into the given array
        // and returns that same array. For (0, 0, 1) at θ = 2.86°, this gives x = -sin θ ≈ -0.050
        // and z = cos θ ≈ 0.999.
        double toRadian = Math.toRadians(alpha);

        double x = v[0] * Math.cos(toRadian) - v[2] * Math.sin(toRadian);
        double z = v[0] * Math.sin(toRadian) + v[2] * Math.cos(toRadian);

        v[0] = (float) x;
        v[2] = (float) z;

        return v;
    }

    private void initAlpha() {
        // Since DS / DS is 1, aH = acos(sin(atan(2 / DS))) in degrees, which equals 90° - atan(2 /
        // DS) = atan(DS / 2). With DS = 0.1, aH ≈ 2.862° and alpha ≈ 5.72°. If DS is 0, DS / DS is
        // NaN and so alpha becomes NaN.
        double a = Math.atan(2.0 / DS); // Anglehalf in Radian Count
        double aH = Math.toDegrees(Math.acos((Math.sin(a) * DS) / DS)); // Anglefull in ° of circle
        alpha = (float) (2 * aH);
    }

    /**
     * no left/right support. all 4 walls are produced (max.)
     *
     * @return Trans with 4 Rot + Quad (max.) as children
     */
    private Trans create4Walls(RenderData camHolder) {
        // All squares lie in the z = 0 plane. Each face is a Trans to the face centre holding a
        // Rot that turns the square into place. The same quadLR instance is the child of both side
        // rotations.
        Trans trans = new Trans(camHolder);
        Trans t1 = new Trans(camHolder, -SIZE_WIDTH, 0, 0);
        Rot r1 = new Rot(camHolder, 90, 0, 1, 0);
        t1.setChildren(r1);
        r1.setChildren(quadLR);

        Trans t2 = new Trans(camHolder, SIZE_WIDTH, 0, 0);
        Rot r2 = new Rot(camHolder, -90, 0, 1, 0);
        t2.setChildren(r2);
        r2.setChildren(quadLR);

        Trans t5 = new Trans(camHolder, 0, SIZE_HEIGHT, 0);
        // The ceiling is first turned 180° about y and then 90° about x. The floor gets only -90°
        // about x.
        Rot r51 = new Rot(camHolder, 180, 0, 1, 0);
        Rot r5 = new Rot(camHolder, 90, 1, 0, 0);
        t5.setChildren(r51);
        r51.setChildren(r5);
        r5.setChildren(quadTop);

        Trans t6 = new Trans(camHolder, 0, -SIZE_HEIGHT, 0);
        Rot r6 = new Rot(camHolder, -90, 1, 0, 0);
        t6.setChildren(r6);
        r6.setChildren(quadBottom);

        // Children are ordered left, right, ceiling, floor, and the variant trees below use the
        // same order.
        trans.setChildren(t1, t2, t5, t6);
        return trans;
    }

    //   _________
    //  |        /|
    //  |      /  |
    //  |____/    |
    //  |  /      |
    //  |/________|
    private Trans create4WallsLeftStart(RenderData camHolder) {
        // The left wall is the shortened quadSmallStart, offset by DS/2 along z, and the right
        // wall is the full quadLREnd. Unlike create4Walls, the ceiling here is flipped 180° about
        // z after its x rotation.
        Trans trans = new Trans(camHolder);
        Trans t1 = new Trans(camHolder, -SIZE_WIDTH, 0, DS / 2);
        Rot r1 = new Rot(camHolder, 90, 0, 1, 0);
        t1.setChildren(r1);
        r1.setChildren(quadSmallStart);

        Trans t2 = new Trans(camHolder, SIZE_WIDTH, 0, 0);
        Rot r2 = new Rot(camHolder, -90, 0, 1, 0);
        t2.setChildren(r2);
        r2.setChildren(quadLREnd);

        Trans t5 = new Trans(camHolder, 0, -SIZE_HEIGHT, 0);
        Rot r5 = new Rot(camHolder, -90, 1, 0, 0);
        t5.setChildren(r5);
        r5.setChildren(quadSmallLeftStartBottom);

        Trans t6 = new Trans(camHolder, 0, SIZE_HEIGHT, 0);
        Rot r6 = new Rot(camHolder, 90, 1, 0, 0);
        Rot r61 = new Rot(camHolder, 180, 0, 0, 1);
        t6.setChildren(r6);
        r6.setChildren(r61);
        r61.setChildren(quadSmallLeftStartTop);

        trans.setChildren(t1, t2, t5, t6);
        return trans;
    }

    //  _________
    // |\        |
    // |  \      |
    // |    \____|
    // |      \  |
    // |________\|
    private Trans create4WallsRightStart(RenderData camHolder) {
        // Mirror of the left start: a full left wall (quadLRStart) and a shortened right wall
        // (quadSmallEnd) offset by DS/2.
        Trans trans = new Trans(camHolder);
        Trans t1 = new Trans(camHolder, -SIZE_WIDTH, 0, 0);
        Rot r1 = new Rot(camHolder, 90, 0, 1, 0);
        t1.setChildren(r1);
        r1.setChildren(quadLRStart);

        Trans t2 = new Trans(camHolder, SIZE_WIDTH, 0, DS / 2);
        Rot r2 = new Rot(camHolder, -90, 0, 1, 0);
        t2.setChildren(r2);
        r2.setChildren(quadSmallEnd);

        Trans t5 = new Trans(camHolder, 0, -SIZE_HEIGHT, 0);
        Rot r5 = new Rot(camHolder, -90, 1, 0, 0);
        t5.setChildren(r5);
        r5.setChildren(quadSmallRightStartBottom);

        Trans t6 = new Trans(camHolder, 0, SIZE_HEIGHT, 0);
        Rot r6 = new Rot(camHolder, 90, 1, 0, 0);
        Rot r61 = new Rot(camHolder, 180, 0, 0, 1);
        t6.setChildren(r6);
        r6.setChildren(r61);
        r61.setChildren(quadSmallRightStartTop);

        trans.setChildren(t1, t2, t5, t6);
        return trans;
    }

    //   _________
    //  |        /|
    //  |      /  |
    //  |____/    |
    //  |\        |
    //  |__\______|
    private Trans create4WallsLeftEnd(RenderData camHolder) {
        // The shortened left wall is offset by -DS/2. This quadSmallEnd instance is also the right
        // wall in the right start tree.
        Trans trans = new Trans(camHolder);
        Trans t1 = new Trans(camHolder, -SIZE_WIDTH, 0, -DS / 2);
        Rot r1 = new Rot(camHolder, 90, 0, 1, 0);
        t1.setChildren(r1);
        r1.setChildren(quadSmallEnd);

        Trans t2 = new Trans(camHolder, SIZE_WIDTH, 0, 0);
        Rot r2 = new Rot(camHolder, -90, 0, 1, 0);
        t2.setChildren(r2);
        r2.setChildren(quadLRStart);

        Trans t5 = new Trans(camHolder, 0, -SIZE_HEIGHT, 0);
        Rot r5 = new Rot(camHolder, -90, 1, 0, 0);
        t5.setChildren(r5);
        r5.setChildren(quadSmallLeftEndBottom);

        Trans t6 = new Trans(camHolder, 0, SIZE_HEIGHT, 0);
        Rot r6 = new Rot(camHolder, 90, 1, 0, 0);
        Rot r61 = new Rot(camHolder, 180, 0, 0, 1);
        t6.setChildren(r6);
        r6.setChildren(r61);
        r61.setChildren(quadSmallLeftEndTop);

        trans.setChildren(t1, t2, t5, t6);
        return trans;
    }


    //  _________
    // |        /|
    // |      /  |
    // |    /____|
    // |  /      |
    // |/________|
    private Trans create4WallsRightEnd(RenderData camHolder) {
        // The right wall reuses the quadSmallStart instance from the left start tree, but offset
        // by -DS/2 instead of +DS/2.
        Trans trans = new Trans(camHolder);
        Trans t1 = new Trans(camHolder, -SIZE_WIDTH, 0, 0);
        Rot r1 = new Rot(camHolder, 90, 0, 1, 0);
        t1.setChildren(r1);
        r1.setChildren(quadLREnd);

        Trans t2 = new Trans(camHolder, SIZE_WIDTH, 0, -DS / 2);
        Rot r2 = new Rot(camHolder, -90, 0, 1, 0);
        t2.setChildren(r2);
        r2.setChildren(quadSmallStart);

        Trans t5 = new Trans(camHolder, 0, -SIZE_HEIGHT, 0);
        Rot r5 = new Rot(camHolder, -90, 1, 0, 0);
        t5.setChildren(r5);
        r5.setChildren(quadSmallRightEndBottom);

        Trans t6 = new Trans(camHolder, 0, SIZE_HEIGHT, 0);
        Rot r6 = new Rot(camHolder, 90, 1, 0, 0);
        Rot r61 = new Rot(camHolder, 180, 0, 0, 1);
        t6.setChildren(r6);
        r6.setChildren(r61);
        r61.setChildren(quadSmallRightEndTop);

        trans.setChildren(t1, t2, t5, t6);
        return trans;
    }

    //   _________
    //  |        /|
    //  |  XX  /  |
    //  |____/    |
    //  |  /      |
    //  |/________|
    private Trans create4WallsLeftInner(RenderData camHolder) {
        // quadVerySmall is narrowed equally at both ends, so it needs no z offset. The opposite
        // wall is quadLRInner, tilted on both edges.
        Trans trans = new Trans(camHolder);
        Trans t1 = new Trans(camHolder, -SIZE_WIDTH, 0, 0);
        Rot r1 = new Rot(camHolder, 90, 0, 1, 0);
        t1.setChildren(r1);
        r1.setChildren(quadVerySmall);

        Trans t2 = new Trans(camHolder, SIZE_WIDTH, 0, 0);
        Rot r2 = new Rot(camHolder, -90, 0, 1, 0);
        t2.setChildren(r2);
        r2.setChildren(quadLRInner);

        Trans t5 = new Trans(camHolder, 0, -SIZE_HEIGHT, 0);
        Rot r5 = new Rot(camHolder, -90, 1, 0, 0);
        t5.setChildren(r5);
        r5.setChildren(quadSmallLeftInnerBottom);

        Trans t6 = new Trans(camHolder, 0, SIZE_HEIGHT, 0);
        Rot r6 = new Rot(camHolder, 90, 1, 0, 0);
        // A -180° turn about z gives the same orientation as the 180° used in the other trees.
        Rot r61 = new Rot(camHolder, -180, 0, 0, 1);
        t6.setChildren(r6);
        r6.setChildren(r61);
        r61.setChildren(quadSmallLeftInnerTop);

        trans.setChildren(t1, t2, t5, t6);
        return trans;
    }

    private Trans create4WallsRightInner(RenderData camHolder) {
        // Mirror of the left inner tree, with the very small wall on the right.
        Trans trans = new Trans(camHolder);
        Trans t1 = new Trans(camHolder, -SIZE_WIDTH, 0, 0);
        Rot r1 = new Rot(camHolder, 90, 0, 1, 0);
        t1.setChildren(r1);
        r1.setChildren(quadLRInner);

        Trans t2 = new Trans(camHolder, SIZE_WIDTH, 0, 0);
        Rot r2 = new Rot(camHolder, -90, 0, 1, 0);
        t2.setChildren(r2);
        r2.setChildren(quadVerySmall);

        Trans t5 = new Trans(camHolder, 0, -SIZE_HEIGHT, 0);
        Rot r5 = new Rot(camHolder, -90, 1, 0, 0);
        t5.setChildren(r5);
        r5.setChildren(quadSmallRightInnerBottom);

        Trans t6 = new Trans(camHolder, 0, SIZE_HEIGHT, 0);
        Rot r6 = new Rot(camHolder, 90, 1, 0, 0);
        Rot r61 = new Rot(camHolder, 180, 0, 0, 1);
        t6.setChildren(r6);
        r6.setChildren(r61);
        r61.setChildren(quadSmallRightInnerTop);

        trans.setChildren(t1, t2, t5, t6);
        return trans;
    }

    public Trans getWalls() {
        return walls;
    }

    /**
     * A tree set here is replaced the next time init() runs.
     */
    public void setWalls(Trans walls) {
        this.walls = walls;
    }

    public Trans getWallsLeftStart() {
        return wallsLeftStart;
    }

    public void setWallsLeftStart(Trans wallsLeftStart) {
        this.wallsLeftStart = wallsLeftStart;
    }

    public Trans getWallsLeftInner() {
        return wallsLeftInner;
    }

    public void setWallsLeftInner(Trans wallsLeftInner) {
        this.wallsLeftInner = wallsLeftInner;
    }

    public Trans getWallsLeftEnd() {
        return wallsLeftEnd;
    }

    public void setWallsLeftEnd(Trans wallsLeftEnd) {
        this.wallsLeftEnd = wallsLeftEnd;
    }

    public Trans getWallsRightStart() {
        return wallsRightStart;
    }

    public void setWallsRightStart(Trans wallsRightStart) {
        this.wallsRightStart = wallsRightStart;
    }

    public Trans getWallsRightInner() {
        return wallsRightInner;
    }

    public void setWallsRightInner(Trans wallsRightInner) {
        this.wallsRightInner = wallsRightInner;
    }

    public Trans getWallsRightEnd() {
        return wallsRightEnd;
    }

    public void setWallsRightEnd(Trans wallsRightEnd) {
        this.wallsRightEnd = wallsRightEnd;
    }

    /**
     * In degrees, as computed by initAlpha().
     */
    public float getAlpha() {
        return alpha;
    }

    /**
     * The quads are not rebuilt from this value, and the next init() overwrites it through
     * initAlpha().
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * Existing quads keep their current textures. The new set is used only when init() runs again.
     */
    public void setTextures(TextureSet textures) {
        this.textures = textures;
    }
}
