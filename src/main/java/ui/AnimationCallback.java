package ui;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Drives a frame animation shown in an ImageView (frames are scheduled on the view) and hides the
 * view once a one-shot animation has shown its last frame for that frame's duration.
 */
public abstract class AnimationCallback implements Drawable.Callback {
    private final AnimationDrawable animation;
    private final ImageView view;
    private final int lastFrame;
    private boolean finished;

    public AnimationCallback(AnimationDrawable animation, ImageView view) {
        this.animation = animation;
        this.view = view;
        this.lastFrame = animation.getNumberOfFrames() - 1;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        view.invalidate();
        if (!finished && animation.isOneShot() && lastFrame >= 0 && animation.getCurrent() == animation.getFrame(lastFrame)) {
            finished = true;
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            }, animation.getDuration(lastFrame));
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        view.scheduleDrawable(who, what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        view.unscheduleDrawable(who, what);
    }
}
