/*
 * A button that runs a 60-second countdown once startCountDown is called. Each one-second tick
 * shows the seconds left. When the countdown ends, the button enables itself again, shows a retry
 * label and calls the optional TimerListener. reset cancels the timer and restores the first
 * label; init calls reset, so a new button starts enabled.
 */
package com.rentato.guanjia.easyloan.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import com.rentato.guanjia.easyloan.R;

/**
 * 获取验证码按钮
 */
public class GetCodeButton extends Button {

    private CountDownTimer countDownTimer;

    public GetCodeButton(Context context) {
        super(context);
        init(context);
    }

    public GetCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        setText("点击获取");
        setTextSize(15);
        setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        setTextColor(ContextCompat.getColor(context, R.color.color_text_main));
        setGravity(Gravity.CENTER);
        // The countdown lasts 60000 ms and ticks every 1000 ms. onTick gets milliseconds, so a
        // tick with 45300 ms left shows "45s".
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setTextSize(15);
                setText(String.format("%ds", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                setTextSize(15);
                setText("重新获取");
                setEnabled(true);
                // The timer reads the listener field when it finishes, so a listener set after
                // startCountDown is still called; with none set, finishing only updates the
                // button.
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        reset();
    }

    /**
     * 开始计时
     */
    public void startCountDown() {
        countDownTimer.start();
        // Disabling the button stops clicks during the countdown; only onFinish or reset enables
        // it again.
        setEnabled(false);
    }

    /**
     * 重置
     */
    public void reset() {
        // Cancelling stops any running countdown's ticks, and its onFinish will not run, so the
        // listener is not called after a reset.
        countDownTimer.cancel();
        setEnabled(true);
        setText("点击获取");
    }

    private TimerListener listener;

    public interface TimerListener {
        void onFinish();
    }

    public void setOnTimerListener(TimerListener listener) {
        this.listener = listener;
    }

}
