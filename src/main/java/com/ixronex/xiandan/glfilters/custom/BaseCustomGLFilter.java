/*
 * Draws a full textured quad with a linked GL program. The vertex buffer interleaves five floats
 * per vertex: three for position, then two for texture coordinates. The main texture is bound to
 * unit 0. Each entry in shaderTextures is bound to the next unit, starting at 1, and its sampler
 * uniform is pointed at that unit. The draw call then reads six short indices.
 */
package com.ixronex.xiandan.glfilters.custom;

import android.opengl.GLES20;

import com.ixronex.xiandan.glfilters.BaseRenderFilter;
import com.ixronex.xiandan.glfilters.helper.UniformSetter;

import java.util.HashMap;
import java.util.Map;

public class BaseCustomGLFilter extends BaseRenderFilter {

	/**
	 * Pairs a sampler uniform with a texture; onDraw reads only textureHandle (bound as
	 * GL_TEXTURE_2D) and uniformLocation (given the unit number).
	 */
	class ShaderUniformTuple {
		ShaderUniformTuple(int textureId, String uniformName) {
			this.textureId = textureId;
			this.uniformName = uniformName;
		};
		int textureId;
		String uniformName;
		int uniformLocation;
		int textureHandle;

	}

	private Map<String, ShaderUniformTuple> shaderTextures = new HashMap<String, ShaderUniformTuple>();
	private Map<String, UniformSetter> uniformSetters = new HashMap<String, UniformSetter>();

	public void onDraw() {
		GLES20.glUseProgram(mGLProgId);

		mFloatBuffer.position(0);
		// The stride is 20 bytes, which is 5 floats of 4 bytes each, so each vertex's position is
		// read from its first three floats.
		GLES20.glVertexAttribPointer(mGLAttribPosition, 3, GLES20.GL_FLOAT, false, 20, mFloatBuffer);
		// Moving to float index 3 skips the 12 bytes of position, so the texture coordinate reads
		// start at each vertex's fourth float.
		mFloatBuffer.position(3);
		GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 20, mFloatBuffer);
		GLES20.glEnableVertexAttribArray(mGLAttribPosition);
		GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
		// The main sampler takes unit 0, which is why the extra textures below count up from 1.
		GLES20.glUniform1i(mGLUniformTexture, 0);
		int counter = 1;
		// Texture units are numbered from 1 in HashMap iteration order, so which entry gets which
		// unit is not fixed.
		for (ShaderUniformTuple texture : shaderTextures.values()) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + counter);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.textureHandle);
			GLES20.glUniform1i(texture.uniformLocation, counter);
			counter++;
		}
		// Six unsigned-short indices make two triangles, which is enough for one rectangle.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, mShortBuffer);
		GLES20.glDisableVertexAttribArray(mGLAttribPosition);
		GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

		GLES20.glDisableVertexAttribArray(mGLAttribPosition);
		GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
	}

}
