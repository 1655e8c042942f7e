package app.translate;

import android.view.View;
import android.widget.TextView;

import com.tencent.hunyuan.angelslim.R;
import com.tencent.hunyuan.angelslim.TranslatePopupActivity;

import java.util.Arrays;

/**
 * Writes the timing summary after a translation finishes, then switches the popup UI to its done
 * state.
 */
public final class StatsSummaryCoroutine extends t2.g_2 implements a3.p_2 {
    public final StringBuilder statsBuilder;
    public final long prefillMillis;
    public final double prefillSpeed;
    public final int prefillTokens;
    public final long decodeMillis;
    public final double decodeSpeed;
    public final b3.k_2 tokenCounter;
    public final double totalSeconds;
    public final TranslatePopupActivity activity;
    public final StringBuilder resultBuilder;

    public StatsSummaryCoroutine(StringBuilder sb, long j, double d, int i, long j2, double d2, b3.k_2 counterHolder, double d3, TranslatePopupActivity translatePopupActivity, StringBuilder sb2, r2.c_2 continuation) {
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
    public final Object g(Object obj, Object obj2) {
        StatsSummaryCoroutine statsSummaryCoroutine = (StatsSummaryCoroutine) j((j3.q_2) obj, (r2.c_2) obj2);
        o2.g_2 unit = o2.g_2.a;
        statsSummaryCoroutine.l(unit);
        return unit;
    }

    @Override
    public final r2.c_2 j(Object obj, r2.c_2 continuation) {
        StringBuilder sb = this.statsBuilder;
        TranslatePopupActivity translatePopupActivity = this.activity;
        return new StatsSummaryCoroutine(sb, this.prefillMillis, this.prefillSpeed, this.prefillTokens, this.decodeMillis, this.decodeSpeed, this.tokenCounter, this.totalSeconds, translatePopupActivity, this.resultBuilder, continuation);
    }

    @Override
    public final Object l(Object obj) {
        double d;
        s2.a_2 coroutineSingletons = s2.a_2.COROUTINE_SUSPENDED;
        i.a_2.d0(obj);
        StringBuilder sb = this.statsBuilder;
        sb.append("\n\n");
        sb.append("📊 STATS:\n");
        double initTime = SensitiveWordFilter.initTimeMs;
        // A negative init time means it was not measured.
        if (initTime >= 0.0) {
            sb.append("   Init: " + String.format("%.1f", Arrays.copyOf(new Object[]{new Double(initTime)}, 1)) + " ms\n");
        }
        sb.append("   Prefill: " + this.prefillMillis + "ms (~" + String.format("%.1f", Arrays.copyOf(new Object[]{new Double(this.prefillSpeed)}, 1)) + " tok/s, ~" + this.prefillTokens + " tokens)\n");
        // The token count is read from the shared counter when this runs, not when it was created,
        // so it includes every token collected.
        StringBuilder sbAppend = sb.append("   Decode:  " + this.decodeMillis + "ms (" + String.format("%.1f", Arrays.copyOf(new Object[]{new Double(this.decodeSpeed)}, 1)) + " tok/s, " + this.tokenCounter.b + " tokens)\n");
        StringBuilder sb2 = new StringBuilder("   Total:   ");
        d = this.totalSeconds;
        sbAppend.append(sb2.append(String.format("%.1f", Arrays.copyOf(new Object[]{new Double(d)}, 1))).append("s\n\n").toString());
        int i = TranslatePopupActivity.INITIAL_FLAG;
        TranslatePopupActivity translatePopupActivity = this.activity;
        translatePopupActivity.stopPrefillAnimation();
        View progressBar = translatePopupActivity.progressBar;
        if (progressBar == null) {
            b3.h_2.g("progressBar");
            throw null;
        }
        progressBar.setVisibility(8);
        TextView textView = translatePopupActivity.statusView;
        if (textView == null) {
            b3.h_2.g("tvStatus");
            throw null;
        }
        textView.setText(translatePopupActivity.getString(R.string.popup_done));
        View button = translatePopupActivity.copyButton;
        if (button != null) {
            // Copy is only enabled when some result text was produced; an empty output leaves it
            // disabled.
            button.setEnabled(this.resultBuilder.length() > 0);
            return o2.g_2.a;
        }
        b3.h_2.g("btnCopy");
        throw null;
    }
}
