/*
 * Phases a popover moves through while entering, resizing and exiting.
 */
package com.ixronex.xiandan.base.popover;

public enum AnimationState {
	NONE, ENTER_ANIMATION_DONE, ANIMATING_ENTER, ANIMATING_EXIT, ANIMATING, ANIMATION_EXIT_DONE, ANIMATION_DONE,
}
