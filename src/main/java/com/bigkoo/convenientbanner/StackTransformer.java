/*
 * Cancels the slide of pages right of center, so they stay stacked under the current page.
 */
package com.bigkoo.convenientbanner;

import android.view.View;

public class StackTransformer extends ABaseTransformer {

  @Override
  protected void onTransform(View view, float position) {
    view.setTranslationX(position < 0 ? 0f : -view.getWidth() * position);
  }
}
