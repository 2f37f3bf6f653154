/*
 * Describes a texture by size, format and sampling filter (GL_LINEAR by default) and holds its
 * pixels as a Buffer, a byte array or a Bitmap. Set the width and height before allocateIntBuffer,
 * which sizes the buffer from them.
 */
package com.ixronex.xiandan.glfilters;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.IntBuffer;

public class GLTexture {

    int format;
    int w;
    int h;
    int filter = GLES20.GL_LINEAR;

    byte[] bytes;
    Buffer buffer;
    Bitmap bitmap;

    public int getWidth() { return w; }
    public int getHeight() { return h; }
    public Buffer getBuffer() { return buffer; }
    public int getFilter() { return filter; }

    /**
     * The bitmap reference is kept and only the buffer and byte array are dropped.
     */
    public void recycle() {
        buffer = null;
        bytes = null;
    }

    /**
     * Allocates one int per pixel, so 4×2 gives 8 ints, and positions the buffer at 0 so reads
     * start at the first pixel.
     */
    public void allocateIntBuffer() {
        int byteBufferSize = w * h * Integer.SIZE;
        int intArraySize = w * h;

        IntBuffer intBuffer;
        intBuffer = IntBuffer.wrap(new int[intArraySize]);
        intBuffer.position(0);
        setBuffer(intBuffer);
    }

    public void setWidth(int width) {
        this.w = width;
    }

    public void setHeight(int height) {
        this.h = height;
    }

    public void setBuffer(Buffer buffer) {
        this.buffer = buffer;
    }


    public void setFormat(int format) {
        this.format = format;
    }



    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

}
