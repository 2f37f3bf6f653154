/*
 * Holds the shared state of a GL filter that draws a full-screen quad: vertex and texture
 * coordinates, buffer ids, a texture id, the output size and drawing flags. Each instance clones
 * the static coordinate arrays, so changing its own copy leaves the shared constants intact.
 */
package com.ixronex.xiandan.glfilters;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class BaseGLFilter {
    /**
     * The triangles (0,1,2) and (0,2,3) cover the four corners as one quad.
     */
    private final short drawOrder[] = {0, 1, 2, 0, 2, 3};

    protected float vertexCoords[] = VERTEX_COORDS.clone();
    protected float textureCoords[] = TEXTURE_COORDS.clone();

    /**
     * Clip-space corners with three floats each, ordered top-left, bottom-left, bottom-right,
     * top-right.
     */
    public static final float VERTEX_COORDS[] = {
            -1.0f, 1.0f, 0.0f,
            -1.0f, -1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,
            1.0f, 1.0f, 0.0f
    };

    /**
     * Follows the vertex order, so the top-left vertex samples (0,1).
     */
    public static final float TEXTURE_COORDS[] = {
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
            1.0f, 1.0f
    };

    protected int vertexBufferId;
    protected int indexBufferId;

    protected FloatBuffer mFloatBuffer;
    protected ShortBuffer mShortBuffer;

    /**
     * -1 means no texture is assigned.
     */
    protected int textureId = -1;

    protected boolean flipHorizontal = false;
    protected boolean flipVertical = false;
    protected boolean clearBeforeDraw = false;
    protected boolean blendEnabled = false;
    protected boolean enabled = true;

    private static Map<Integer, AtomicInteger> counters = new HashMap<Integer, AtomicInteger>();

    /**
     * The width and height stay -1 until an output size is set.
     */
    int outputWidth = -1;
    int outputHeight = -1;
    protected boolean initialized = false;
    
    static int[] tempIntArray = new int[1];
    
}
