/*
 * Runs after a translation finishes. It appends a stats block to ModelState.outputBuffer, logs one
 * PERF line and returns the UI to the ready state. The block lists init time when
 * SensitiveWordFilter.initTimeMs is non-negative, then prefill and decode times with tokens per
 * second and token counts, then total seconds. The status shows status_ready, the translate button
 * and source input are re-enabled, and the logo's running animator is cancelled and replaced by a
 * decelerating spin that stops upright.
 */
package app.translate;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import anim.RotationEndListener;

import com.tencent.hunyuan.angelslim.MainActivity;
import com.tencent.hunyuan.angelslim.R;

import java.util.Arrays;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

import util.AppPrefs;

public final class PerfStatsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final MainActivity activity;

    public final long prefillMs;

    public final double prefillTps;

    public final int promptTokens;

    public final long decodeMs;

    public final double decodeTps;

    /**
     * Held by reference, so the count is read when this body runs, not when the coroutine was
     * created.
     */
    public final Ref.IntRef decodeTokens;

    /**
     * Shown in seconds with one decimal, while the log's total is endTimeMs minus startTimeMs in
     * milliseconds.
     */
    public final double totalSeconds;

    public final long endTimeMs;

    public final long startTimeMs;

    public PerfStatsCoroutine(MainActivity mainActivity, long prefillMs, double prefillTps, int promptTokens, long decodeMs, double decodeTps, Ref.IntRef decodeTokens, double totalSeconds, long endTimeMs, long startTimeMs, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.prefillMs = prefillMs;
        this.prefillTps = prefillTps;
        this.promptTokens = promptTokens;
        this.decodeMs = decodeMs;
        this.decodeTps = decodeTps;
        this.decodeTokens = decodeTokens;
        this.totalSeconds = totalSeconds;
        this.endTimeMs = endTimeMs;
        this.startTimeMs = startTimeMs;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        PerfStatsCoroutine coroutine = (PerfStatsCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new PerfStatsCoroutine(this.activity, this.prefillMs, this.prefillTps, this.promptTokens, this.decodeMs, this.decodeTps, this.decodeTokens, this.totalSeconds, this.endTimeMs, this.startTimeMs, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        int defaultIndex = MainActivity.DEFAULT_INDEX;
        StringBuilder sb = ModelState.outputBuffer;
        sb.append("\n\n");
        sb.append("\ud83d\udcca STATS:\n");
        double initMs = SensitiveWordFilter.initTimeMs;
        // A negative initTimeMs leaves the Init line out; zero is still printed.
        if (initMs >= 0.0d) {
            // %.1f rounds to one decimal in the default locale, so 12.34 prints as 12.3, possibly
            // with a comma as separator.
            sb.append("   Init: " + String.format("%.1f", Arrays.copyOf(new Object[]{new Double(initMs)}, 1)) + " ms\n");
        }
        sb.append("   Prefill: " + this.prefillMs + "ms (~" + String.format("%.1f", Arrays.copyOf(new Object[]{new Double(this.prefillTps)}, 1)) + " tok/s, ~" + this.promptTokens + " tokens)\n");
        sb.append("   Decode:  " + this.decodeMs + "ms (" + String.format("%.1f", Arrays.copyOf(new Object[]{new Double(this.decodeTps)}, 1)) + " tok/s, " + this.decodeTokens.element + " tokens)\n");
        sb.append("   Total:   " + String.format("%.1f", Arrays.copyOf(new Object[]{new Double(this.totalSeconds)}, 1)) + "s\n");
        sb.append("\n");
        // Logged at info level under the tag MainActivity with two decimals; a run from 1000 to
        // 6230 gives total_ms=5230.
        Log.i("MainActivity", "PERF model=" + ModelState.selectedModel.displayName + " prompt_tokens=" + this.promptTokens + " prefill_ms=" + this.prefillMs + " prefill_tps=" + String.format("%.2f", Arrays.copyOf(new Object[]{new Double(this.prefillTps)}, 1)) + " decode_tokens=" + this.decodeTokens.element + " decode_ms=" + this.decodeMs + " decode_tps=" + String.format("%.2f", Arrays.copyOf(new Object[]{new Double(this.decodeTps)}, 1)) + " total_ms=" + (this.endTimeMs - this.startTimeMs));
        MainActivity mainActivity = this.activity;
        TextView textView = mainActivity.statusView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
            throw null;
        }
        textView.setText(mainActivity.getString(R.string.status_ready));
        View view = mainActivity.translateButton;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnTranslate");
            throw null;
        }
        view.setEnabled(true);
        View view2 = mainActivity.etSourceInput;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etSourceInput");
            throw null;
        }
        view2.setEnabled(true);
        // Cancelling before getRotation is read means the new spin starts from wherever the old
        // animation stopped.
        Animator animator = mainActivity.logoAnimator;
        if (animator != null) {
            animator.cancel();
        }
        View view3 = mainActivity.ivTranslateLogo;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivTranslateLogo");
            throw null;
        }
        // Spin forward to the next upright position at least one full turn ahead, taking 1.2 to 1.8 seconds.
        float rotation = view3.getRotation();
        // Normalising maps rotation into 0 to 360, so the distance is above 360 and at most 720
        // degrees. Rotation 100 gives target 720 (distance 620); rotation -30 normalises to 330
        // and gives target 360.
        float targetRotation = 720.0f - (((rotation % 360.0f) + 360.0f) % 360.0f) + rotation;
        // At 0.6 degrees per millisecond, 620 degrees gives 1033 ms, which the clamp below raises
        // to 1200.
        long rawDuration = (long) ((targetRotation - rotation) / 0.6f);
        long duration = rawDuration < 1200 ? 1200L : rawDuration > 1800 ? 1800L : rawDuration;
        ImageView imageView = mainActivity.ivTranslateLogo;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivTranslateLogo");
            throw null;
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, View.ROTATION, new float[]{rotation, targetRotation});
        objectAnimator.setDuration(duration);
        // Factor 1.0 gives the standard ease-out, slowing toward the upright stop.
        objectAnimator.setInterpolator(new DecelerateInterpolator(1.0f));
        objectAnimator.addListener(new RotationEndListener(5, mainActivity));
        objectAnimator.start();
        // The running spin is stored in progressAnimator; logoAnimator keeps the animator that was
        // cancelled above.
        mainActivity.progressAnimator = objectAnimator;
        return Unit.INSTANCE;
    }
}
