/*
 * Builds view animations: an endless spin about a view's centre, and expand and collapse effects
 * that rewrite a view's layout height on each frame. Expand and collapse both last one millisecond
 * per density-independent pixel of height, so taller views move for longer at the same speed.
 */
package com.ixletix.android.campus.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

import org.jetbrains.annotations.NotNull;

public final class AnimationUtils {

  private AnimationUtils() {
  }

  public static Animation getCircleRotation(int duration) {
    // Pivot values of 0.5 relative to the view itself rotate it around its centre, turning from 0
    // to 360 degrees in each cycle.
    RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    anim.setInterpolator(new LinearInterpolator());
    anim.setDuration(duration);
    // An infinite repeat with a linear interpolator gives a constant-speed spin that runs until
    // the caller cancels it.
    anim.setRepeatCount(Animation.INFINITE);
    return anim;
  }

  public static void expandView(@NotNull final View target) {
    // Measures at the parent's current exact width with unbounded height to get the height the
    // content needs, so the parent must be a View that is already laid out.
    target.measure(View.MeasureSpec.makeMeasureSpec(((View) target.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    final int initialHeight = target.getMeasuredHeight();
    final int targetHeight = initialHeight;

    // The height is shrunk before the view is made visible so that it does not show at full size
    // before the first animation frame.
    target.getLayoutParams().height = 1;
    target.setVisibility(View.VISIBLE);
    Animation a = new Animation() {
      @Override
      protected void applyTransformation(final float interpolatedTime, final Transformation t) {
        // Mid-animation the height is a fraction of the measured height, so 200 px at time 0.25
        // gives 50 px; on the last frame it switches to WRAP_CONTENT so later content changes can
        // still resize the view.
        target.getLayoutParams().height = interpolatedTime == 1
            ? ViewGroup.LayoutParams.WRAP_CONTENT
            : (int) (targetHeight * interpolatedTime);
        target.requestLayout();
      }

      @Override
      public boolean willChangeBounds() {
        return true;
      }
    };

    // Pixels divided by density give dp, which are used as milliseconds: 300 px at density 2.0
    // gives a 150 ms animation.
    int durationMs = (int) (initialHeight / target.getContext().getResources().getDisplayMetrics().density);
    a.setDuration(durationMs);
    target.startAnimation(a);
  }

  public static void collapseView(final View target) {
    // Relies on the last measured height, so the view should already be laid out at its current
    // size.
    final int initialHeight = target.getMeasuredHeight();

    Animation a = new Animation() {
      @Override
      protected void applyTransformation(final float interpolatedTime, final Transformation t) {
        // On the last frame the view is hidden with GONE, and its layout height keeps the last
        // in-between value until expandView overwrites it.
        if (interpolatedTime == 1) {
          target.setVisibility(View.GONE);
        } else {
          target.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
          target.requestLayout();
        }
      }

      @Override
      public boolean willChangeBounds() {
        return true;
      }
    };

    int durationMs = (int) (initialHeight / target.getContext().getResources().getDisplayMetrics().density);
    a.setDuration(durationMs);
    target.startAnimation(a);
  }
}
