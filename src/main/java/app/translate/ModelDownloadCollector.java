package app.translate;

import com.tencent.hunyuan.angelslim.MainActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.flow.FlowCollector;

/*
 * Variant 0 counts streamed tokens, records the first token's time and hands each token to the main thread.
 * Variant 1 emits values downstream within a fixed context.
 */
public final class ModelDownloadCollector implements FlowCollector {

    public final int variant;

    public final Object first;

    public final Object second;

    public final Object third;

    /**
     * Variant 0: the count and first-token time are shared refs the caller reads after the flow
     * ends.
     */
    public ModelDownloadCollector(Ref.IntRef tokenCount, Ref.LongRef firstTokenTime, MainActivity mainActivity) {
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
                // Only the first token sets the time, which marks the end of prefill.
                if (tokenCount.element == 0) {
                    ((Ref.LongRef) second).element = System.currentTimeMillis();
                }
                tokenCount.element++;
                q3.e dispatcher = j3.z_2.a;
                // The UI update is awaited on the main dispatcher, so tokens show in order and a
                // suspend is passed up.
                Object outcome = j3.t_2.m(o3.n_2.a, new androidx.lifecycle.n_2((MainActivity) third, str, null, 1), continuation);
                return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : unit;
            }
            default: {
                Object outcome = n3.h_2.a((CoroutineContext) first, value, second, (CollectorWrapper) third, continuation);
                return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : unit;
            }
        }
    }

    /**
     * Variant 1: the context and the value from o3.a_2.k are fixed once and reused on every emit.
     */
    public ModelDownloadCollector(FlowCollector downstream, CoroutineContext context) {
        this.variant = 1;
        this.first = context;
        this.second = o3.a_2.k(context);
        this.third = new CollectorWrapper(downstream, null);
    }
}
