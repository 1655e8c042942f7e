/*
 * Main-thread step that closes a translation run: it appends a timing report to the stats buffer
 * and then puts the popup into its done state. The report holds an optional init time, the prefill
 * time with its speed and token estimate, the decode time with its speed and counted tokens, and
 * the total in seconds. It then stops the prefill dots, hides the progress bar, sets the done
 * status and enables copy only when there is result text. invoke builds a copy through create and
 * runs it immediately.
 */
package app.translate;

import android.view.View;
import android.widget.TextView;

import com.tencent.hunyuan.angelslim.R;
import com.tencent.hunyuan.angelslim.TranslatePopupActivity;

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

public final class StatsSummaryCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final StringBuilder statsBuilder;
    public final long prefillMillis;
    public final double prefillSpeed;
    public final int prefillTokens;
    public final long decodeMillis;
    public final double decodeSpeed;
    /**
     * Shared counter from the stream collector, read when the report is built, so it shows the
     * tokens counted up to that moment.
     */
    public final Ref.IntRef tokenCounter;
    public final double totalSeconds;
    public final TranslatePopupActivity activity;
    public final StringBuilder resultBuilder;

    public StatsSummaryCoroutine(StringBuilder sb, long j, double d, int i, long j2, double d2, Ref.IntRef counterHolder, double d3, TranslatePopupActivity translatePopupActivity, StringBuilder sb2, Continuation continuation) {
        super(2, continuation);
        this.statsBuilder = sb;
        this.prefillMillis = j;
        this.prefillSpeed = d;
        this.prefillTokens = i;
        this.decodeMillis = j2;
        this.decodeSpeed = d2;
        this.tokenCounter = counterHolder;
        this.totalSeconds = d3;
        this.activity = translatePopupActivity;
        this.resultBuilder = sb2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        StatsSummaryCoroutine statsSummaryCoroutine = (StatsSummaryCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        statsSummaryCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        StringBuilder sb = this.statsBuilder;
        TranslatePopupActivity translatePopupActivity = this.activity;
        return new StatsSummaryCoroutine(sb, this.prefillMillis, this.prefillSpeed, this.prefillTokens, this.decodeMillis, this.decodeSpeed, this.tokenCounter, this.totalSeconds, translatePopupActivity, this.resultBuilder, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        double d;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        StringBuilder sb = this.statsBuilder;
        sb.append("\n\n");
        sb.append("📊 STATS:\n");
        // Static value read from SensitiveWordFilter rather than passed in like the other figures.
        double initTime = SensitiveWordFilter.initTimeMs;
        // A negative init time means it was not measured.
        if (initTime >= 0.0) {
            // %.1f gives one decimal in the default locale, so 12.345 prints as 12.3; some locales
            // print a comma instead.
            sb.append("   Init: " + String.format("%.1f", Arrays.copyOf(new Object[]{new Double(initTime)}, 1)) + " ms\n");
        }
        // Prefill figures are marked approximate with ~ and decode figures are not; prefillTokens
        // is passed in, while the decode count comes from the shared counter.
        sb.append("   Prefill: " + this.prefillMillis + "ms (~" + String.format("%.1f", Arrays.copyOf(new Object[]{new Double(this.prefillSpeed)}, 1)) + " tok/s, ~" + this.prefillTokens + " tokens)\n");
        StringBuilder sbAppend = sb.append("   Decode:  " + this.decodeMillis + "ms (" + String.format("%.1f", Arrays.copyOf(new Object[]{new Double(this.decodeSpeed)}, 1)) + " tok/s, " + this.tokenCounter.element + " tokens)\n");
        StringBuilder sb2 = new StringBuilder("   Total:   ");
        d = this.totalSeconds;
        // The total is in seconds, unlike the millisecond lines; 2.04 prints as 2.0s, followed by
        // a blank line.
        sbAppend.append(sb2.append(String.format("%.1f", Arrays.copyOf(new Object[]{new Double(d)}, 1))).append("s\n\n").toString());
        int i = TranslatePopupActivity.INITIAL_FLAG;
        TranslatePopupActivity translatePopupActivity = this.activity;
        // Stopping the dots here also covers a run that ended before any token arrived, when the
        // first-token update never stopped them.
        translatePopupActivity.stopPrefillAnimation();
        View progressBar = translatePopupActivity.progressBar;
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
            throw null;
        }
        // 8 is View.GONE, so the bar also gives up its layout space.
        progressBar.setVisibility(8);
        TextView textView = translatePopupActivity.statusView;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
            throw null;
        }
        textView.setText(translatePopupActivity.getString(R.string.popup_done));
        View button = translatePopupActivity.copyButton;
        if (button != null) {
            // An empty result buffer, as when no token arrived, leaves copy disabled.
            button.setEnabled(this.resultBuilder.length() > 0);
            return Unit.INSTANCE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("btnCopy");
        throw null;
    }
}
