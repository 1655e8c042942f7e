/*
 * Main-thread step that shows the translation streamed so far: it writes the whole result buffer
 * into the result view and scrolls to the bottom. For the first token it also stops the prefill
 * dots and sets the status to translating. invoke creates a copy through create and runs it at
 * once, returning Unit, because the body never suspends.
 */
package app.translate;

import android.view.View;
import android.widget.TextView;

import com.tencent.hunyuan.angelslim.R;
import com.tencent.hunyuan.angelslim.TranslatePopupActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class ResultUpdateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * True only for the first emitted token, as set by TranslationStreamCollector; later updates
     * skip the status work.
     */
    public final boolean showStatus;
    public final TranslatePopupActivity activity;
    /**
     * The buffer the collector appends to; its full text is rendered every time, not just the
     * newest piece.
     */
    public final StringBuilder resultBuilder;

    public ResultUpdateCoroutine(boolean z, TranslatePopupActivity translatePopupActivity, StringBuilder sb, Continuation continuation) {
        super(2, continuation);
        this.showStatus = z;
        this.activity = translatePopupActivity;
        this.resultBuilder = sb;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ResultUpdateCoroutine resultUpdateCoroutine = (ResultUpdateCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        resultUpdateCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ResultUpdateCoroutine(this.showStatus, this.activity, this.resultBuilder, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        if (this.showStatus) {
            int i = TranslatePopupActivity.INITIAL_FLAG;
            TranslatePopupActivity translatePopupActivity = this.activity;
            translatePopupActivity.stopPrefillAnimation();
            TextView textView = translatePopupActivity.statusView;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                throw null;
            }
            textView.setText(translatePopupActivity.getString(R.string.popup_translating));
        }
        TextView textView2 = this.activity.tvResult;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvResult");
            throw null;
        }
        // Replacing the whole text means a result of n tokens is rewritten n times.
        textView2.setText(this.resultBuilder.toString());
        TranslatePopupActivity translatePopupActivity2 = this.activity;
        View view = translatePopupActivity2.resultScroll;
        if (view != null) {
            // Posted so the scroll runs after the new text has been laid out; scrolling
            // immediately could stop short of the last line.
            view.post(() -> translatePopupActivity2.resultScroll.fullScroll(View.FOCUS_DOWN));
            return Unit.INSTANCE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("resultScroll");
        throw null;
    }
}
