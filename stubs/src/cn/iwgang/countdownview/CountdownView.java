// Stand-in for CountdownView (cn.iwgang.countdownview), which no registry here serves: the members
// this app calls, written from its callers.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/** Counts down from the given time, showing minutes and seconds, and reports the end. */
public class CountdownView extends TextView {

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    private CountDownTimer timer;
    private long remainTime;
    private OnCountdownEndListener onCountdownEndListener;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.onCountdownEndListener = listener;
    }

    public long getRemainTime() {
        return remainTime;
    }

    /**
     * Always shows minutes and seconds as TextView text, rounding seconds up, unlike the library's
     * view, which draws the hour, minute, second and millisecond parts its attributes turn on.
     */
    public void start(long millis) {
        if (timer != null) {
            timer.cancel();
        }
        show(millis);
        if (millis <= 0) {
            end();
            return;
        }
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                show(0);
                end();
            }
        };
        timer.start();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
    }

    private void show(long millis) {
        remainTime = Math.max(0, millis);
        long seconds = (remainTime + 999) / 1000;
        setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
    }

    private void end() {
        if (onCountdownEndListener != null) {
            onCountdownEndListener.onEnd(this);
        }
    }
}
