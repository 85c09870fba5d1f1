// Tunnel vertex shader: world position for the light, clip w (the depth from the camera) for fog.
#ifdef GL_ES
precision mediump float;
#endif
attribute vec3 a_position;
attribute vec4 a_texCoords;
attribute vec3 a_normal;

uniform mat4 u_model;
uniform mat4 u_viewProj;
uniform mat3 u_model3;
uniform vec3 lightPos;

varying vec4 v_texCoords;
varying vec3 v_normal;
varying vec3 v_toLight;
varying float v_depth;

void main() {
    vec4 world = u_model * vec4(a_position, 1.0);
    v_texCoords = a_texCoords;
    v_normal = u_model3 * a_normal;
    v_toLight = lightPos - world.xyz;
    gl_Position = u_viewProj * world;
    v_depth = gl_Position.w;
}
