package de.fendalia.conni.lernspass.mathe1lite.util;

import android.animation.Animator;

/**
 * Animator listener that does nothing, so callers override only the callback they need.
 */
public class LsAnimatorListener implements Animator.AnimatorListener {

    /**
     * All four bodies stay empty, so a subclass that overrides one callback leaves the other three
     * as no-ops.
     */
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
