/*
 * Rotates each page about a vertical edge, 90 degrees per page of offset; pages left of center
 * pivot on their right edge.
 */
package com.bigkoo.convenientbanner;

import android.view.View;

public class CubeOutTransformer extends ABaseTransformer {

  @Override
  protected void onTransform(View view, float position) {
    view.setPivotX(position < 0 ? view.getWidth() : 0);
    view.setPivotY(view.getHeight() * 0.5f);
    view.setRotationY(90f * position);

  }

  @Override
  public boolean isPagingEnabled() {
    return true;
  }
}
