/*
 * Offer dialog showing a countdown split into hours, minutes and seconds. Its close button
 * dismisses it, and its submit button logs clickSuperSale. On each onStart, millisLeft and
 * timerRunning are reloaded. If the timer was running, the time left is recomputed from the saved
 * endTime against the wall clock, so time keeps passing while the dialog is closed. Otherwise a
 * new instance starts a full three hours. startTimer drives a one-second CountDownTimer whose
 * ticks keep millisLeft and the text current. initViews, run in onViewCreated, must run before
 * onStart, because updateCountDownText writes to the text views.
 */
package com.jaltaza.onb.base;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.config.AdConfigKeys;
import lib.onboarding.core.Ids;
import lib.onboarding.core.Layouts;

import java.util.Locale;

/**
 * Countdown offer dialog. Its time left outlives the instance through the "prefs" file, written in
 * onStop and onDestroy and read in onStart.
 */
public class PiscesXxSuperDealDialogBase extends DialogFragment {
    public TextView hoursText;
    public TextView minutesText;
    public TextView secondsText;
    public ImageView closeButton;
    public TextView submitButton;
    public CountDownTimer timer;
    /**
     * Milliseconds left. 10800000 ms is three hours, which is both the default and the reset
     * value.
     */
    public long millisLeft;
    /**
     * Set by startTimer and cleared by onFinish.
     */
    public boolean timerRunning;
    /**
     * Wall-clock time, in milliseconds, at which the countdown reaches zero. It stays 0 on a new
     * instance until a timer starts or a saved value is loaded.
     */
    public long endTime;
    public SharedPreferences prefs;

    public int getLayoutResId() {
        return Layouts.piscesxx_dialog_super_deal_base;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves the same three keys as onStop, so the state survives after this instance is gone.
        SharedPreferences.Editor editor = requireActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
        editor.putLong("millisLeft", millisLeft);
        editor.putBoolean("timerRunning", timerRunning);
        String destroyMessage = "onDestroy: " + timerRunning;
        editor.putLong("endTime", endTime);
        editor.apply();
        // Cancelling stops further ticks from updating the text views of the destroyed dialog.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saved here too, so this same instance restarting in onStart resumes its own countdown.
        requireActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putLong("millisLeft", millisLeft).putBoolean("timerRunning", timerRunning)
                .putLong("endTime", endTime).apply();
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            setCancelable(false);

            // Fills the width and wraps the height to the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // Restore the countdown state saved in onStop or onDestroy
        prefs = requireActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // With nothing saved, the countdown starts at three hours and is treated as not running.
        millisLeft = prefs.getLong("millisLeft", 10800000L);
        timerRunning = prefs.getBoolean("timerRunning", false);

        // Shows the loaded value before the first tick.
        updateCountDownText();
        String millisMessage = "onStart_time_super: mTimeLeftInMillis = " + millisLeft;
        String runningMessage = "onStart_time_super: mTimerRunning = " + timerRunning;
        if (timerRunning) {
            endTime = prefs.getLong("endTime", 0);
            String endTimeMessage = "onStart_time_super: mEndTime = " + endTime;

            // Example: if endTime was saved as now + 5000, millisLeft becomes 5000 and the
            // countdown resumes at 00:00:05.
            millisLeft = endTime - System.currentTimeMillis();
            // The saved end has already passed, so a new full three-hour countdown begins.
            if (millisLeft < 0) {
                String expiredMessage = "onStart_time_super: mTimeLeftInMillis < 0 ,mTimeLeftInMillis = " + millisLeft;
                millisLeft = 0;
                timerRunning = false;
                resetTimer();
            } else {
                startTimer();
            }
        } else {
            // endTime is 0 only on an instance that has never started a timer, which then gets the
            // full three hours. resetTimer already starts a timer; the startTimer call below
            // cancels it and starts another from the same millisLeft.
            if (endTime == 0) {
                resetTimer();
            }
            startTimer();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        onViewInitialized(view);
        String runningMessage = "onViewCreated: dialog mTimerRunning = " + timerRunning;

    }

    /**
     * showSuperSale is logged once the commit has added the dialog, when it has a context. An
     * IllegalStateException from the commit is swallowed.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            Bundle bundle = null;
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.runOnCommit(() -> FirebaseAnalytics.getInstance(getContext()).logEvent(AdConfigKeys.showSuperSale, bundle));
            transaction.commit();
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Sets three hours, shows it and starts counting.
     */
    public final void resetTimer() {
        millisLeft = 10800000;
        updateCountDownText();
        startTimer();
    }

    public final void updateCountDownText() {
        // Example: 3,725,000 ms gives 3725 s, so seconds = 5, minutes = 62 % 60 = 2 and hours = 1,
        // shown as 01:02:05. Hours wrap at 24.
        int seconds = (int) (millisLeft / 1000) % 60;
        int minutes = (int) ((millisLeft / (1000 * 60)) % 60);
        int hours = (int) ((millisLeft / (1000 * 60 * 60)) % 24);
        // Formatting uses the default locale, so the digits follow that locale.
        String finalTime = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        String timeHours = String.format(Locale.getDefault(), "%02d", hours);
        String timeMinute = String.format(Locale.getDefault(), "%02d", minutes);
        String timeSeconds = String.format(Locale.getDefault(), "%02d", seconds);
        String hoursMessage = "updateCountDownText: timeHours " + timeHours;
        String minuteMessage = "updateCountDownText: timeMinute " + timeMinute;
        String secondsMessage = "updateCountDownText: timeSeconds " + timeSeconds;
        hoursText.setText(timeHours);
        minutesText.setText(timeMinute);
        secondsText.setText(timeSeconds);
    }

    /**
     * Cancels any earlier timer so only one ever ticks. endTime is recomputed from the current
     * millisLeft and persisted in onStop and onDestroy.
     */
    public final void startTimer() {
        String endTimeMessage = "startTimer: mEndTime = " + endTime;

        // Cancelling any earlier timer means only one timer ever ticks.
        if (timer != null) {
            timer.cancel();
        }
        // Example: starting with three hours left sets endTime to now + 10800000.
        endTime = System.currentTimeMillis() + millisLeft;
        timer = new CountDownTimer(millisLeft, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Keeps millisLeft current, so onStop and onDestroy save the real time remaining.
                millisLeft = millisUntilFinished;
                String tickMessage = "onTick: millisUntilFinished " + millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // Only the flag is cleared. millisLeft and the text keep the last tick's value.
                timerRunning = false;
            }
        }.start();

        // Set after the timer starts and stays true until onFinish.
        timerRunning = true;
    }


    public void onViewInitialized(View view) {

    }

    public void initViews(View view) {
        hoursText = view.findViewById(Ids.piscesxx_tv_hours);
        minutesText = view.findViewById(Ids.piscesxx_tv_minute);
        secondsText = view.findViewById(Ids.piscesxx_tv_second);
        closeButton = view.findViewById(Ids.piscesxx_btn_close_sale);
        submitButton = view.findViewById(Ids.piscesxx_btn_submit_sale);
        closeButton.setOnClickListener(v -> dismiss());
        // Submit only calls onSubmitClick. The dialog stays open unless an override closes it.
        submitButton.setOnClickListener(v -> onSubmitClick());
    }

    /**
     * The base version logs clickSuperSale with no parameters. Subclasses override it to act on
     * the offer.
     */
    public void onSubmitClick() {
        Bundle bundle = null;
        FirebaseAnalytics.getInstance(getContext()).logEvent(AdConfigKeys.clickSuperSale, bundle);
    }
}
