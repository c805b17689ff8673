package com.zalsaza.gpuimage;

import android.opengl.GLES20;

import com.zalsaza.utils.OpenGlUtils;

import java.util.HashMap;

/**
 * A shader program whose attribute and uniform handles are looked up by name.
 */
public class GPUImageMShader {
    /**
     * 0 means no program.
     */
    private int mProgram = 0;
    private final HashMap<String, Integer> mHandles = new HashMap<String, Integer>();

    /**
     * Builds the program; throws when compiling or linking fails.
     */
    public void setProgram(String vertexShader, String fragmentShader) throws Exception {
        // The new program is built before the old one is deleted, so a failed build keeps the
        // previous program.
        int program = OpenGlUtils.loadProgram(vertexShader, fragmentShader);
        if (program == 0) {
            throw new Exception("failed to build shader program");
        }
        deleteProgram();
        mProgram = program;
    }

    public void useProgram() {
        GLES20.glUseProgram(mProgram);
    }

    public void deleteProgram() {
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
        // Cached handles belong to the deleted program, so they go with it.
        mHandles.clear();
    }

    /**
     * The attribute of that name, else the uniform of that name; -1 when there is neither.
     */
    public int getHandle(String name) {
        Integer cached = mHandles.get(name);
        if (cached != null) {
            return cached;
        }
        int handle = GLES20.glGetAttribLocation(mProgram, name);
        if (handle == -1) {
            handle = GLES20.glGetUniformLocation(mProgram, name);
        }
        // -1 is cached too, so a missing name is looked up only once per program.
        mHandles.put(name, handle);
        return handle;
    }
}
