package app.translate;

import com.tencent.hunyuan.angelslim.TranslatePopupActivity;

/**
 * Collects streamed tokens into both builders, counts them, and updates the result view on the
 * main dispatcher.
 */
public final class TranslationStreamCollector implements m3.c_2 {
    public final b3.k_2 counter;
    public final b3.l_2 timer;
    public final StringBuilder outputBuilder;
    public final StringBuilder sourceBuilder;
    public final TranslatePopupActivity activity;

    public TranslationStreamCollector(b3.k_2 counterHolder, b3.l_2 longRef, StringBuilder sb, StringBuilder sb2, TranslatePopupActivity translatePopupActivity) {
        this.counter = counterHolder;
        this.timer = longRef;
        this.outputBuilder = sb;
        this.sourceBuilder = sb2;
        this.activity = translatePopupActivity;
    }

    @Override
    public final Object b(Object obj, r2.c_2 continuation) {
        String str = (String) obj;
        // The first token marks the start of decoding.
        if (this.counter.b == 0) {
            this.timer.b = System.currentTimeMillis();
        }
        b3.k_2 counterHolder = this.counter;
        int i = counterHolder.b + 1;
        counterHolder.b = i;
        StringBuilder sbAppend = this.outputBuilder.append(str);
        this.sourceBuilder.append(str);
        q3.e defaultDispatcher = j3.z_2.a;
        // showStatus is true only for i == 1, the first token.
        Object objM = j3.t_2.m(o3.n_2.a, new ResultUpdateCoroutine(i == 1, this.activity, sbAppend, null), continuation);
        return objM == s2.a_2.COROUTINE_SUSPENDED ? objM : o2.g_2.a;
    }
}
