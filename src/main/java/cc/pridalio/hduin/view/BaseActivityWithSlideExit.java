/*
 * Wraps every activity's content view in a SlideLayout, so that a rightward swipe near the left
 * edge drags the content and, past a threshold, finishes the activity. The setContentView
 * overloads insert the layout and record contentView, which setContentX and getContentX move and
 * read. SlideLayout watches touches in dispatchTouchEvent and takes the gesture from its children
 * once a slide is confirmed. On release it starts a SlideAnimation that either carries the content
 * out to its full width and then calls finish, or returns it to zero. contentView must be set
 * through setContentView before any touch or animation arrives, since every move goes through it.
 */
package cc.pridalio.hduin.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

public abstract class BaseActivityWithSlideExit extends BaseActivity {
    protected View contentView = null;
    protected SlideLayout slideLayout = null;

    /**
     * Touch state lives in fields that are reset on every ACTION_DOWN; isSliding and isCancelled
     * together say whether the gesture is undecided, is dragging the content, or has been
     * abandoned until the next down.
     */
    public final class SlideLayout extends FrameLayout {
        private int downX;
        private int downY;
        private int currentX;
        private int currentY;

        private SlideAnimation slideAnimation;

        private boolean isCancelled;
        private boolean isSliding;

        /**
         * slideDumping and changeDumping hold pixels that their setters convert from dp; maxSlide
         * is stored as given and compared with the raw touch x in pixels.
         */
        private int slideDumping;
        private int changeDumping;
        private int maxSlide;

        public SlideLayout(Context context) {
            super(context, null);
            // Default thresholds: 8dp of motion decides the gesture, 200dp of horizontal travel on
            // release finishes the activity, and 85 px bounds the edge zone.
            setSlideDumping(8);
            setChangeDumping(200);
            setMaxSlide(85);
            isCancelled = false;
            isSliding = false;
            // Being clickable makes this layout accept the touch stream even when no child does,
            // so MOVE and UP events keep arriving after DOWN.
            setClickable(true);
            setFocusable(true);
            setFocusableInTouchMode(true);
        }

        private int dpToPx(float dp) {
            float scale = getContext().getResources().getDisplayMetrics().density;
            // Rounds to the nearest pixel: 8dp at density 2.0 gives 8*2+0.5=16.5, truncated to 16
            // px; 200dp at density 1.5 gives 300.5, so 300 px.
            return (int) (dp * scale + 0.5f);
        }

        @Override
        public final boolean dispatchTouchEvent(MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                isCancelled = false;
                isSliding = false;
            } else if (!isCancelled) {
                currentX = (int) ev.getX();
                currentY = (int) ev.getY();
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        if (isSliding) {
                            // The content follows the finger only to the right; dragging back left
                            // of the down point pins it at 0.
                            if (currentX > downX) {
                                setContentX(currentX - downX);
                            } else {
                                setContentX(0);
                            }
                        } else {
                            // For an undecided gesture the checks run in this order: a finger
                            // already beyond maxSlide, or vertical motion past slideDumping,
                            // abandons the gesture for good; otherwise a rightward move past
                            // slideDumping starts a slide. At density 2, a down at x=10 followed
                            // by a move to 40 gives 40 ≤ 85 and 30 > 16, so the slide begins; a
                            // first decisive move to x=100 cancels instead.
                            if (currentX > maxSlide || Math.abs(currentY - downY) > slideDumping) {
                                isSliding = true;
                                isCancelled = true;
                                setContentX(0);
                            } else if ((currentX - downX) > slideDumping) {
                                isSliding = true;
                                isCancelled = false;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isCancelled = false;
                        isSliding = false;
                        // Release decides the outcome from the total horizontal travel. With
                        // changeDumping at 400 px, a finger lifted 500 px right of the down point
                        // animates the content to full width and then finishes; lifted 120 px
                        // right, the content animates back to 0; lifted 500 px left, nothing runs.
                        if (Math.abs(currentX - downX) > changeDumping) {
                            if (currentX > downX) {
                                slideAnimation = new SlideAnimation(getContentX(),
                                        contentView.getWidth());
                                slideAnimation.setAnimationListener(new EmptyAnimationListener() {
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        finish();
                                    }
                                });
                                startAnimation(slideAnimation);
                            }
                        } else {
                            slideAnimation = new SlideAnimation(getContentX(), 0);
                            startAnimation(slideAnimation);
                        }
                        break;
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public final boolean onInterceptTouchEvent(MotionEvent event) {
            // Interception starts only for a confirmed, uncancelled slide; from then on this
            // layout owns the gesture instead of its children.
            return (!isCancelled && isSliding) || super.onInterceptTouchEvent(event);
        }

        public final void setChangeDumping(int dumping) {
            this.changeDumping = dpToPx((float) dumping);
        }

        public final void setMaxSlide(int maxSlide) {
            this.maxSlide = maxSlide;
        }

        public final void setSlideDumping(int dumping) {
            this.slideDumping = dpToPx((float) dumping);
        }
    }

    /**
     * Moves the content from startX to endX over 200 ms with deceleration, by setting the
     * content's x on each frame instead of using the Transformation.
     */
    public final class SlideAnimation extends Animation {
        private float startX;
        private float endX;

        public SlideAnimation(int startX, int endX) {
            this.startX = startX;
            this.endX = endX;
            this.setFillEnabled(false);
            this.setDuration(200);
            this.setRepeatCount(0);
            this.setStartOffset(0);
            this.setInterpolator(new DecelerateInterpolator());
        }

        @Override
        protected final void applyTransformation(float interpolatedTime, Transformation t) {
            // Halfway through a move from 300 to 1080: 300 + 780 * 0.5 = 690.
            float currentX = startX + (endX - startX) * interpolatedTime;
            setContentX((int) currentX);
            super.applyTransformation(interpolatedTime, t);
        }
    }

    public final void setContentX(int x) {
        contentView.setX(x);
    }

    public final int getContentX() {
        return (int) contentView.getX();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is created once and reused; each later call replaces its only child, so
        // contentView always names the view being moved.
        if (slideLayout == null) {
            slideLayout = new SlideLayout(this);
        } else {
            slideLayout.removeAllViews();
        }
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With no parent given, the inflated root's own layout attributes are not applied; the
        // MATCH_PARENT params decide its size.
        contentView = inflater.inflate(layoutResID, null);
        slideLayout.addView(contentView, params);
        super.setContentView(slideLayout);
    }

    @Override
    public void setContentView(View view) {
        if (slideLayout == null) {
            slideLayout = new SlideLayout(this);
        } else {
            slideLayout.removeAllViews();
        }
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        contentView = view;
        slideLayout.addView(contentView, params);
        super.setContentView(slideLayout);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (slideLayout == null) {
            slideLayout = new SlideLayout(this);
        } else {
            slideLayout.removeAllViews();
        }
        FrameLayout.LayoutParams slidelayoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        contentView = view;
        slideLayout.addView(contentView, slidelayoutParams);
        // The caller's params size the SlideLayout in the window, while the content always fills
        // the layout.
        super.setContentView(slideLayout, params);
    }

    /**
     * No-op listener, so callers override only the callback they need, as the finishing slide does
     * with onAnimationEnd.
     */
    public class EmptyAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
