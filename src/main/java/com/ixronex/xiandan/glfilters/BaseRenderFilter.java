/*
 * Adds a texture id and the GL program, attribute and uniform handles to the base filter state.
 */
package com.ixronex.xiandan.glfilters;

public class BaseRenderFilter extends BaseGLFilter {
    
    protected int mTextureId;
    protected int mGLProgId;
    protected int mGLAttribPosition;
    protected int mGLUniformTexture;
    protected int mGLAttribTextureCoordinate;
    
}
