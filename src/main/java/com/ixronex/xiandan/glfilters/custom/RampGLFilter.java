/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.ixronex.xiandan.glfilters.custom;

public class RampGLFilter {

}
