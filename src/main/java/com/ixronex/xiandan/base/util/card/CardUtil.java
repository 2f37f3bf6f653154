/*
 * Holds two fixed CardLayoutInformation sets, each mapping one card style to its Android
 * resources. Each set names a layout resource through layout() and the view ids inside that layout
 * for the upper section and its divider, the button bar, both buttons, the button divider and the
 * progress views. ColoredCard has no progress section and returns 0 for those two ids, while
 * BasiceCard names a progress container and a progress bar. Passing one object instead of the
 * other switches every id together.
 */
package com.ixronex.xiandan.base.util.card;

import com.ixronex.xiandan.R;

public class CardUtil {
    /**
     * Colored card style. Every nonzero id here points into R.layout.colored_card, so each must
     * exist in that layout for a lookup to find the view.
     */
    public final static CardLayoutInformation ColoredCard     = new CardLayoutInformation() {
                                                                  // The methods appear in a different order from the
                                                                  // interface, which has no effect because overrides
                                                                  // are matched by signature.
                                                                  @Override
                                                                  public int upperLayout() {
                                                                      return R.id.colored_upper_card;
                                                                  }

                                                                  @Override
                                                                  public int upperDivider() {
                                                                      return R.id.colored_upper_card_divider;
                                                                  }

                                                                  @Override
                                                                  public int rightButton() {
                                                                      return R.id.colored_card_button_right;
                                                                  }

                                                                  @Override
                                                                  public int progressLayout() {
                                                                      // 0 is never a valid Android resource id, so it
                                                                      // marks this style as having no progress container.
                                                                      return 0;
                                                                  }

                                                                  @Override
                                                                  public int progressBar() {
                                                                      // The progress bar is absent too, matching
                                                                      // progressLayout returning 0.
                                                                      return 0;
                                                                  }

                                                                  @Override
                                                                  public int leftButton() {
                                                                      return R.id.colored_card_button_left;
                                                                  }

                                                                  @Override
                                                                  public int layout() {
                                                                      // The only method in this set that returns a layout
                                                                      // resource to inflate; every other method returns a
                                                                      // view id inside it.
                                                                      return R.layout.colored_card;
                                                                  }

                                                                  @Override
                                                                  public int buttonLayout() {
                                                                      return R.id.colored_button_bar;
                                                                  }

                                                                  @Override
                                                                  public int buttonDivider() {
                                                                      return R.id.colored_card_button_divider;
                                                                  }
                                                              };

    /**
     * White card style, with the same shape as ColoredCard, but every method returns a real id,
     * including the progress views.
     */
    public final static CardLayoutInformation BasiceCard      = new CardLayoutInformation() {
                                                                  @Override
                                                                  public int upperLayout() {
                                                                      return R.id.basic_white_upper_card;
                                                                  }

                                                                  @Override
                                                                  public int upperDivider() {
                                                                      return R.id.basic_white_upper_card_divider;
                                                                  }

                                                                  @Override
                                                                  public int rightButton() {
                                                                      return R.id.basic_white_card_button_right;
                                                                  }

                                                                  @Override
                                                                  public int progressLayout() {
                                                                      // Unlike ColoredCard, this style has a progress
                                                                      // container, and its id lives inside
                                                                      // basic_white_card.
                                                                      return R.id.basic_white_progress_card;
                                                                  }

                                                                  @Override
                                                                  public int progressBar() {
                                                                      // Progress bar id, returned together with
                                                                      // progressLayout so both progress views are
                                                                      // available for this style.
                                                                      return R.id.basic_white_progress_bar;
                                                                  }

                                                                  @Override
                                                                  public int leftButton() {
                                                                      return R.id.basic_white_card_button_left;
                                                                  }

                                                                  @Override
                                                                  public int layout() {
                                                                      // Layout inflated for this style; all the ids above
                                                                      // are found inside it.
                                                                      return R.layout.basic_white_card;
                                                                  }

                                                                  @Override
                                                                  public int buttonLayout() {
                                                                      return R.id.basic_white_button_bar;
                                                                  }

                                                                  @Override
                                                                  public int buttonDivider() {
                                                                      return R.id.basic_white_card_button_divider;
                                                                  }

                                                              };
}
