package app.translate;

import android.view.View;
import android.widget.TextView;

import com.tencent.hunyuan.angelslim.R;
import com.tencent.hunyuan.angelslim.TranslatePopupActivity;

/**
 * Pushes the latest streamed text into the result view; showStatus is true only for the first
 * token.
 */
public final class ResultUpdateCoroutine extends t2.g_2 implements a3.p_2 {
    public final boolean showStatus;
    public final TranslatePopupActivity activity;
    public final StringBuilder resultBuilder;

    public ResultUpdateCoroutine(boolean z, TranslatePopupActivity translatePopupActivity, StringBuilder sb, r2.c_2 continuation) {
        super(2, continuation);
        this.showStatus = z;
        this.activity = translatePopupActivity;
        this.resultBuilder = sb;
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        ResultUpdateCoroutine resultUpdateCoroutine = (ResultUpdateCoroutine) j((j3.q_2) obj, (r2.c_2) obj2);
        o2.g_2 unit = o2.g_2.a;
        resultUpdateCoroutine.l(unit);
        return unit;
    }

    @Override
    public final r2.c_2 j(Object obj, r2.c_2 continuation) {
        return new ResultUpdateCoroutine(this.showStatus, this.activity, this.resultBuilder, continuation);
    }

    @Override
    public final Object l(Object obj) {
        s2.a_2 coroutineSingletons = s2.a_2.COROUTINE_SUSPENDED;
        i.a_2.d0(obj);
        // The prefill animation is stopped and the status set to translating only once, when the
        // first token arrives.
        if (this.showStatus) {
            int i = TranslatePopupActivity.INITIAL_FLAG;
            TranslatePopupActivity translatePopupActivity = this.activity;
            translatePopupActivity.stopPrefillAnimation();
            TextView textView = translatePopupActivity.statusView;
            if (textView == null) {
                b3.h_2.g("tvStatus");
                throw null;
            }
            textView.setText(translatePopupActivity.getString(R.string.popup_translating));
        }
        TextView textView2 = this.activity.resultView;
        if (textView2 == null) {
            b3.h_2.g("tvResult");
            throw null;
        }
        // Renders the whole accumulated text each time, not only the new token.
        textView2.setText(this.resultBuilder.toString());
        TranslatePopupActivity translatePopupActivity2 = this.activity;
        View view = translatePopupActivity2.resultScroll;
        if (view != null) {
            // Posted so the scroll happens after the new text has been laid out.
            view.post(new androidx.emoji2.text.x_2(11, translatePopupActivity2));
            return o2.g_2.a;
        }
        b3.h_2.g("resultScroll");
        throw null;
    }
}
