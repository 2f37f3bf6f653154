package com.ixronex.xiandan.base.util.card;

/**
 * Supplies a card style's Android resources: one layout to inflate plus the view ids of its upper
 * section, button bar, buttons, dividers and progress views.
 */
public interface CardLayoutInformation {
    public int layout();

    public int upperLayout();

    public int upperDivider();

    public int buttonLayout();

    public int leftButton();

    public int buttonDivider();

    public int rightButton();

    public int progressLayout();

    public int progressBar();
}
