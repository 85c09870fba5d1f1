/*
 * Draws one textured, lit quadrilateral: a constructor packs four corners with texture coordinates
 * and normals into a four-index mesh, and render sends the current matrix from the shared stack,
 * plus camera, light, theme and fog values, to the shared mesh shader before drawing a triangle
 * fan.
 */
package com.telbeno.tunnel.sg;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Matrix4;
import com.telbeno.tunnel.RenderData;
import com.telbeno.tunnel.TunnelLW;

public class Quad extends Node {

    private boolean disposed = false;
    private final Matrix4 normModelMatrix = new Matrix4();    
    private final Matrix3 modelMatrix3 = new Matrix3();
    private final Mesh mesh;
    private final Texture texture;

    // create Quad with local indexing 0, 1, 2, 3 and projective texture coordinates
    public Quad(RenderData camHolder, float[] vertices, float[] normal, Texture texture) {
        super(camHolder);
        // Each vertex is ten floats: three for a_position, four homogeneous a_texCoords and three
        // for a_normal.
        this.mesh = new Mesh(false, 4, 4, new VertexAttribute(0, 3,
                "a_position"), new VertexAttribute(3, 4,
                "a_texCoords"), new VertexAttribute(2, 3, "a_normal"));
        
        // ratio of the two opposite edge lengths scales the texture coordinates
        float s = Math.abs((vertices[3] - vertices[0])/(vertices[9] - vertices[6]));
        
        // Corners 0 and 1 carry w = s and corners 2 and 3 w = 1, so dividing by the fourth
        // component gives (0,1), (1,1), (1,0), (0,0). Only x enters s: corners 0 and 1 at x = -2
        // and 2 with corners 2 and 3 at x = 1 and -1 give s = |4 / -2| = 2; equal x at corners 2
        // and 3 makes s infinite or NaN. The % normal.length indices let one 3-float normal serve
        // every corner, while 12 floats give each corner its own.
        mesh.setVertices(new float[] { 
                // 0
                vertices[0], vertices[1], vertices[2],
                0f, s, 0f, s, 
                normal[0], normal[1], normal[2],
                
                // 1
                vertices[3], vertices[4], vertices[5],
                s, s, 0f, s, 
                normal[3 % normal.length], normal[4 % normal.length], normal[5 % normal.length],

                // 2
                vertices[6], vertices[7], vertices[8],
                1f, 0f, 0f, 1f,
                normal[6 % normal.length], normal[7 % normal.length], normal[8 % normal.length],
                
                // 3
                vertices[9], vertices[10], vertices[11],
                0f, 0f, 0f, 1f, 
                normal[9 % normal.length], normal[10 % normal.length], normal[11 % normal.length]
        });
        // Drawn as a fan, indices 0 to 3 form triangles 0-1-2 and 0-2-3.
        mesh.setIndices(new short[] { 0, 1, 2, 3 });
        
        this.texture = texture;
    }
  
    // create Quad with given texture coordinates, one normal and given indices
    public Quad(RenderData camHolder, float[] vertices, float[] normal, Texture texture, float[] textureCoords, short[] indices) {
        super(camHolder);
        this.mesh = new Mesh(false, 4, 4, new VertexAttribute(0, 3,
                "a_position"), new VertexAttribute(3, 2,
                "a_texCoords"), new VertexAttribute(2, 3, "a_normal"));

        // Only the first three normal values are read and repeated at every corner; textureCoords
        // needs eight values, one pair per corner.
        mesh.setVertices(new float[] { 
                // 0
                vertices[0], vertices[1], vertices[2],
                textureCoords[0], textureCoords[1],
                normal[0], normal[1], normal[2],
                
                // 1
                vertices[3], vertices[4], vertices[5],
                textureCoords[2], textureCoords[3], 
                normal[0], normal[1], normal[2],
                
                // 2
                vertices[6], vertices[7], vertices[8],
                textureCoords[4], textureCoords[5],
                normal[0], normal[1], normal[2],
                
                // 3
                vertices[9], vertices[10], vertices[11],
                textureCoords[6], textureCoords[7],
                normal[0], normal[1], normal[2]
        });
        mesh.setIndices(indices);
        
        this.texture = texture;
    }

    public Quad(RenderData camHolder, float[] vertices, float[] normal, Texture texture, float[] textureCoords) {
        this(camHolder, vertices, normal, texture, textureCoords, new short[] { 0, 1, 2, 3 });
    }
   
    @Override
    public void render(GL20 gl) {
        // Texture unit 0 is made active before the bind below, matching the u_texture sampler
        // value of 0.
        Gdx.graphics.getGL20().glActiveTexture(GL20.GL_TEXTURE0);
        renderData.getMeshShader().begin();
        // The model matrix is the current top of the shared stack, so placement comes from
        // whatever ancestors pushed or translated before this call.
        renderData.getMeshShader().setUniformMatrix("u_model", m4s.getMatrix());
        renderData.getMeshShader().setUniformMatrix("u_viewProj", renderData.getCamera().combined);
        renderData.getMeshShader().setUniformi("u_texture", 0);
        // toNormalMatrix changes the matrix it is called on, so the current matrix is first copied
        // into normModelMatrix and the shared stack is left untouched.
        modelMatrix3.set(normModelMatrix.set(m4s.getMatrix()).toNormalMatrix());
        renderData.getMeshShader().setUniformMatrix("u_model3", modelMatrix3);
        renderData.getMeshShader().setUniformf("lightPos", renderData.getLightPos());
        renderData.getMeshShader().setUniformf("lightIntensity", renderData.getLightIntensity());
        renderData.getMeshShader().setUniformi("u_theme", renderData.getTheme());
        if (TunnelLW.THEME_RETRO == renderData.getTheme()) {
            renderData.getMeshShader().setUniformf("u_fcolor", renderData.getFColor());
            renderData.getMeshShader().setUniformf("u_bcolor", renderData.getBColor());
        }
        renderData.getMeshShader().setUniformf("fogDensity", renderData.getFogDensity());
        texture.bind();
        mesh.render(renderData.getMeshShader(), GL20.GL_TRIANGLE_FAN, 0, 4);
        renderData.getMeshShader().end();
    }

    @Override
    public void dispose() {
        if (!disposed) {
            disposed = true;
            // The flag makes repeated dispose calls harmless; only the mesh is released, not the
            // texture passed in.
            mesh.dispose();
        }
    }
}
