/*
 * Declares a filter that takes all of its behaviour from BaseCustomGLFilter.
 */
package com.ixronex.xiandan.glfilters;

import com.ixronex.xiandan.glfilters.custom.BaseCustomGLFilter;

public class DefaultRenderFilter extends BaseCustomGLFilter {
    
}
