/*
 * Declares an empty public class; it defines no behavior or state.
 */
package com.ixronex.xiandan.glfilters.custom.generated;

public class GenSepiaGLFilter {

}
