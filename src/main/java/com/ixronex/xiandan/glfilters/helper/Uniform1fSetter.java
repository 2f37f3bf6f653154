/*
 * Holds one float for a named uniform. init looks up the uniform's location in a linked program,
 * and apply later writes the value with glUniform1f while that program is in use.
 */
package com.ixronex.xiandan.glfilters.helper;

import android.opengl.GLES20;

public class Uniform1fSetter implements UniformSetter {
	private float value;
	private String uniformName;
	private int uniformLocation;

	public Uniform1fSetter(String name, float value) {
		this.uniformName = name;
		this.value = value;
	}

	@Override
	public void apply() {
		// glGetUniformLocation returns -1 for a name that is not an active uniform; in that case
		// the upload is skipped.
		if (uniformLocation >= 0) {
			GLES20.glUniform1f(uniformLocation, value);
		}
	}

	@Override
	public String getKey() {
		return uniformName;
	}

	@Override
	public void init(int id) {
		uniformLocation = GLES20.glGetUniformLocation(id, uniformName);
	}

	public Uniform1fSetter(String name, double v) {
		this(name, (float) v);
	}

	public Uniform1fSetter(String name, int v) {
		this(name, (float) v);
	}

}
