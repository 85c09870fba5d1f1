// Tunnel fragment shader. Theme 1 (classic): the texture lit from lightPos. Theme 2 (retro): the
// texture's brightness mixes the background colour into the grid colour. Both fade into fog.
#ifdef GL_ES
precision mediump float;
#endif
uniform sampler2D u_texture;
uniform vec3 lightIntensity;
uniform int u_theme;
uniform vec3 u_fcolor;
uniform vec3 u_bcolor;
uniform float fogDensity;

varying vec4 v_texCoords;
varying vec3 v_normal;
varying vec3 v_toLight;
varying float v_depth;

void main() {
    vec4 texel = texture2DProj(u_texture, v_texCoords);
    vec3 color;
    vec3 fogColor;
    if (u_theme == 2) {
        float brightness = dot(texel.rgb, vec3(0.299, 0.587, 0.114));
        color = mix(u_bcolor, u_fcolor, brightness);
        fogColor = u_bcolor;
    } else {
        float diffuse = abs(dot(normalize(v_normal), normalize(v_toLight)));
        color = texel.rgb * lightIntensity * (1.0 + diffuse);
        fogColor = vec3(0.0);
    }
    float fog = clamp(exp(-fogDensity * v_depth), 0.0, 1.0);
    gl_FragColor = vec4(mix(fogColor, color, fog), 1.0);
}
