/*
 * Alternates two animations, loaded from resources, on one view: the end listener of each
 * animation starts the other. The running flag, set by start and cleared by end, is the only thing
 * that breaks this chain, because every end callback checks it before starting the next animation.
 */
package com.basic.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Plays two animations on a view one after the other, over and over, until end is called.
 */
public class AnimationsLoop {
    private final View view;
    private final Animation animationA;
    private final Animation animationB;
    private boolean running;

    public AnimationsLoop(Context context, View view, int animResIdA, int animResIdB) {
        this.view = view;
        animationA = AnimationUtils.loadAnimation(context, animResIdA);
        animationB = AnimationUtils.loadAnimation(context, animResIdB);
        animationA.setAnimationListener(new Next(animationB));
        animationB.setAnimationListener(new Next(animationA));
    }

    public void start() {
        // Calling start again while the loop is running restarts the cycle from the first
        // animation.
        running = true;
        view.startAnimation(animationA);
    }

    public void end() {
        // The flag is cleared before clearAnimation, so any end callback fired while clearing
        // finds running false and starts nothing.
        running = false;
        view.clearAnimation();
    }

    private class Next implements Animation.AnimationListener {
        private final Animation next;

        Next(Animation next) {
            this.next = next;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (running) {
                view.startAnimation(next);
            }
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
