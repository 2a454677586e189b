package com.core.lib_networking.basesdk.app;

import android.animation.Animator;
import android.view.View;

public class ShowViewListener extends ScreenWellcome.SimpleAnimatorListener {

    private final View view;

    public ShowViewListener(ScreenWellcome wellcome, View view) {
        // The qualified super() call supplies the enclosing ScreenWellcome that the inner
        // superclass requires.
        wellcome.super();
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        this.view.setVisibility(View.VISIBLE);
    }
}
