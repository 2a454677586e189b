/*
 * When an animation ends, asks the welcome screen to show loading ads only if its permission check
 * passes, then runs its onboarding check in either case.
 */
package com.core.lib_networking.basesdk.app;

import android.animation.Animator;

public class AnimationEndListener extends ScreenWellcome.SimpleAnimatorListener {

    private final ScreenWellcome wellcome;

    public AnimationEndListener(ScreenWellcome wellcome) {
        wellcome.super();
        this.wellcome = wellcome;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (wellcome.checkPermissionState()) {
            wellcome.showLoadingAds();
        }

        // Runs even when the permission check fails.
        wellcome.checkAndShowOnboarding();
    }

}
