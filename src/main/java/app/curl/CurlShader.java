/*
 * Compiles and links an OpenGL ES 2.0 program from vertex and fragment source and looks up its
 * attribute and uniform locations by name, caching the ones it finds. linkProgram must succeed
 * before getLocation can return real locations, because lookups use the stored program, which
 * stays -1 until then. A compile or link failure throws an Exception carrying the GL info log.
 */
package app.curl;

import android.opengl.GLES20;
import android.util.Log;

import java.util.HashMap;

public final class CurlShader {
    public final HashMap<String, Integer> locations = new HashMap<>();
    public int program = -1;

    /**
     * If glCreateShader returns 0, the source is not compiled and 0 is returned without an
     * exception. On a compile failure the shader is deleted before throwing, so the caller is left
     * holding nothing.
     */
    public static int compileShader(int type, String source) throws Exception {
        int[] compileStatus = new int[1];
        int shader = GLES20.glCreateShader(type);

        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

            if (compileStatus[0] == 0) {
                String result = GLES20.glGetShaderInfoLog(shader);
                GLES20.glDeleteShader(shader);
                throw new Exception(result);
            }
        }
        return shader;
    }

    public final int getLocation(String name) {
        if (locations.containsKey(name)) {
            return locations.get(name);
        } else {
            // Attribute locations are tried first, then uniform locations.
            int location = GLES20.glGetAttribLocation(program, name);
            if (location == -1) {
                location = GLES20.glGetUniformLocation(program, name);
            }

            // A missing name is logged and returned as -1 without being cached, so every later
            // call queries GL again.
            if (location == -1) {
                Log.d("CurlShader", "Could not get attrib location for ".concat(name));
                return location;
            } else {
                locations.put(name, location);
                return location;
            }
        }
    }

    public final void linkProgram(String vertexSource, String fragmentSource) throws Exception {
        int[] linkStatus = new int[1];
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader;
        try {
            // If the fragment shader fails, the vertex shader already compiled is deleted before
            // the exception propagates.
            fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        } catch (Exception e) {
            GLES20.glDeleteShader(vertexShader);
            throw e;
        }
        int program = GLES20.glCreateProgram();

        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            // Deleting after linking only flags the shaders; GL frees them once the program is
            // deleted.
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);

            // On a link failure the program is deleted and the exception leaves this.program and
            // the location cache unchanged.
            if (linkStatus[0] != 1) {
                String result = GLES20.glGetProgramInfoLog(program);
                GLES20.glDeleteProgram(program);
                throw new Exception(result);
            }
        } else {
            // When no program can be created, both shaders are released and 0 is stored as the
            // program.
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
        }

        this.program = program;
        // The cached locations belonged to the previous program, so they are dropped.
        locations.clear();
    }
}
