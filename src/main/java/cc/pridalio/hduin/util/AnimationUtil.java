/*
 * Runs visibility animations on one view: circle and circleReveal use a circular reveal centred on
 * the middle of the right edge and timed by the platform's short animation time, while fade and
 * fadeIn animate alpha with the view animator's default duration.
 */
package cc.pridalio.hduin.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewAnimationUtils;

/** Shows and hides a bar: a circle growing from / shrinking to its right end (API 21+), or a fade. */
public final class AnimationUtil {
    private AnimationUtil() {
    }

    /** Hides the view by shrinking a circle into its right end. */
    public static void circle(Context context, final View view) {
        // The radius hypot(width, height) exceeds the distance to the farthest corner: for 300 by
        // 100 it is about 316 and the corner about 304, so the circle covers the whole view.
        Animator animator = ViewAnimationUtils.createCircularReveal(view, view.getWidth(), view.getHeight() / 2,
                (float) Math.hypot(view.getWidth(), view.getHeight()), 0);
        animator.setDuration(duration(context));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
    }

    /** Shows the view by growing a circle from its right end. */
    public static void circleReveal(Context context, View view) {
        // The view is made visible first, since a reveal on a view that is not drawn shows
        // nothing.
        view.setVisibility(View.VISIBLE);
        Animator animator = ViewAnimationUtils.createCircularReveal(view, view.getWidth(), view.getHeight() / 2,
                0, (float) Math.hypot(view.getWidth(), view.getHeight()));
        animator.setDuration(duration(context));
        animator.start();
    }

    public static void fade(final View view) {
        view.animate().alpha(0f).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.INVISIBLE);
                // Alpha goes back to 1 so that a later plain setVisibility(VISIBLE) shows the view
                // fully.
                view.setAlpha(1f);
            }
        });
    }

    public static void fadeIn(View view) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f);
    }

    private static long duration(Context context) {
        return context.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }
}
