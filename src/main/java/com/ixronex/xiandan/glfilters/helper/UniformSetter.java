package com.ixronex.xiandan.glfilters.helper;

/**
 * Set for uniform <br>
 * interface that state how to apply uniform parameter to glprogram<br>
 * used in the GL filter tool
 */
public interface UniformSetter {
	/**
	 * get the name of uniform variable
	 * 
	 * @return name of uniform
	 */
	public String getKey();

	/**
	 * set the uniform variable
	 */
	public void apply();

	/**
	 * called when the glprogram is initialized
	 * 
	 * @param glProgID
	 */
	public void init(int glProgID);
};
