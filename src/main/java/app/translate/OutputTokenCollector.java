/*
 * A flow collector with two modes, chosen by constructor. In token mode the three generic fields
 * hold the token counter, the first-token timestamp and the activity. Each emitted string is
 * handed to the main dispatcher, appended there to both the activity's translationBuffer and
 * ModelState.outputBuffer, and the whole buffer is shown in tvTranslatedOutput. In the other mode
 * the fields hold a coroutine context, its thread-context value and a lambda that forwards each
 * value to the downstream collector through ValueEmitter.
 */
package app.translate;

import com.tencent.hunyuan.angelslim.MainActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.ChannelFlowKt;
import kotlinx.coroutines.internal.ThreadContextKt;

/*
 * Variant 0 counts streamed tokens, records the first token's time and hands each token to the main thread.
 * Variant 1 emits values downstream within a fixed context.
 */
public final class OutputTokenCollector implements FlowCollector {

    /**
     * 0 selects token collection; emit treats any other value as forwarding mode.
     */
    public final int variant;

    public final Object first;

    public final Object second;

    public final Object third;

    public OutputTokenCollector(Ref.IntRef tokenCount, Ref.LongRef firstTokenTime, MainActivity mainActivity) {
        this.variant = 0;
        this.first = tokenCount;
        this.second = firstTokenTime;
        this.third = mainActivity;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        int variant = this.variant;
        Object unit = Unit.INSTANCE;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (variant) {
            case 0: {
                String str = (String) value;
                Ref.IntRef tokenCount = (Ref.IntRef) first;
                // A zero count marks the first token, so the timestamp is taken once, before the
                // increment.
                if (tokenCount.element == 0) {
                    ((Ref.LongRef) second).element = System.currentTimeMillis();
                }
                tokenCount.element++;
                // The view is set to the full accumulated text each time, not just the new token;
                // after tokens Hel and lo it shows Hello.
                Object outcome = BuildersKt.withContext(Dispatchers.getMain(), (Function2) (s, c) -> { MainActivity m = (MainActivity) third; m.translationBuffer.append(str); ModelState.outputBuffer.append(str); m.tvTranslatedOutput.setText(m.translationBuffer.toString()); return Unit.INSTANCE; }, continuation);
                // COROUTINE_SUSPENDED is passed through, so the caller suspends until the
                // main-thread update has run; otherwise Unit is returned.
                return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : unit;
            }
            default: {
                // Runs the forwarding lambda in the fixed context without re-dispatching.
                Object outcome = ChannelFlowKt.withContextUndispatched((CoroutineContext) first, value, second, (Function2) third, continuation);
                return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : unit;
            }
        }
    }

    /**
     * Variant 1: the context and the value from threadContextElements are fixed once and reused on every emit.
     */
    public OutputTokenCollector(FlowCollector downstream, CoroutineContext context) {
        this.variant = 1;
        this.first = context;
        this.second = ThreadContextKt.threadContextElements(context);
        this.third = (Function2) (v, c) -> new ValueEmitter(downstream, v).run((Continuation) c);
    }
}
