/*
 * Collects streamed translation tokens: each token is counted, appended to two buffers and
 * displayed by switching to the main dispatcher to run a ResultUpdateCoroutine. The counter and
 * timer are Ref holders, so their updates are visible to any code that holds the same objects.
 */
package app.translate;

import com.tencent.hunyuan.angelslim.TranslatePopupActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.FlowCollector;

public final class TranslationStreamCollector implements FlowCollector {
    public final Ref.IntRef counter;
    public final Ref.LongRef timer;
    public final StringBuilder outputBuilder;
    public final StringBuilder sourceBuilder;
    public final TranslatePopupActivity activity;

    public TranslationStreamCollector(Ref.IntRef counterHolder, Ref.LongRef longRef, StringBuilder sb, StringBuilder sb2, TranslatePopupActivity translatePopupActivity) {
        this.counter = counterHolder;
        this.timer = longRef;
        this.outputBuilder = sb;
        this.sourceBuilder = sb2;
        this.activity = translatePopupActivity;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        String str = (String) obj;
        // The first token marks the start of decoding.
        if (this.counter.element == 0) {
            this.timer.element = System.currentTimeMillis();
        }
        Ref.IntRef counterHolder = this.counter;
        // Incremented before the UI step, so i == 1 marks the first token and tells
        // ResultUpdateCoroutine to update the status too.
        int i = counterHolder.element + 1;
        counterHolder.element = i;
        StringBuilder sbAppend = this.outputBuilder.append(str);
        this.sourceBuilder.append(str);
        // withContext suspends emit until the main-thread update has run, so the flow waits for
        // each token's display.
        Object objM = BuildersKt.withContext(Dispatchers.getMain(), new ResultUpdateCoroutine(i == 1, this.activity, sbAppend, null), continuation);
        // COROUTINE_SUSPENDED is passed up so the caller suspends too; otherwise emit completes
        // with Unit.
        return objM == CoroutineSingletons.COROUTINE_SUSPENDED ? objM : Unit.INSTANCE;
    }
}
