/*
 * Coroutine body with three stage values, each driving one UI step on TranslatePopupActivity:
 * stage 0 re-runs translation, stage 1 shows the progress bar with a loading-model status, and any
 * other stage shows the progress bar, clears the status, shows the prefill overlay and starts a
 * bouncing three-dot animation. invoke builds a fresh instance through create and runs
 * invokeSuspend at once with Unit, because no stage returns the suspended marker. The activity's
 * animators list is shared state: started animators are added to it, and a non-empty list stops
 * the dots from being started again.
 */
package app.translate;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.tencent.hunyuan.angelslim.R;
import com.tencent.hunyuan.angelslim.TranslatePopupActivity;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class LoadingAnimationCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Chooses the action in invokeSuspend and is copied unchanged by create, so the new instance
     * performs the same step.
     */
    public final int stage;
    public final TranslatePopupActivity activity;

    public LoadingAnimationCoroutine(TranslatePopupActivity translatePopupActivity, Continuation continuation, int i) {
        super(2, continuation);
        this.stage = i;
        this.activity = translatePopupActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.stage;
        // The scope is only handed on to create, which ignores it.
        CoroutineScope scope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        switch (i) {
            case 0: {
                // Each call gets a new instance bound to the caller's continuation;
                // invokeSuspend's result is dropped and Unit returned because no stage suspends.
                LoadingAnimationCoroutine loadingAnimationCoroutine = (LoadingAnimationCoroutine) create(scope, continuation);
                Unit unit = Unit.INSTANCE;
                loadingAnimationCoroutine.invokeSuspend(unit);
                return unit;
            }
            case 1: {
                LoadingAnimationCoroutine loadingAnimationCoroutine2 = (LoadingAnimationCoroutine) create(scope, continuation);
                Unit unit2 = Unit.INSTANCE;
                loadingAnimationCoroutine2.invokeSuspend(unit2);
                return unit2;
            }
            default: {
                LoadingAnimationCoroutine loadingAnimationCoroutine3 = (LoadingAnimationCoroutine) create(scope, continuation);
                Unit unit3 = Unit.INSTANCE;
                loadingAnimationCoroutine3.invokeSuspend(unit3);
                return unit3;
            }
        }
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.stage) {
            case 0:
                // create ignores its first argument and carries over the activity and stage.
                return new LoadingAnimationCoroutine(this.activity, continuation, 0);
            case 1:
                return new LoadingAnimationCoroutine(this.activity, continuation, 1);
            default:
                return new LoadingAnimationCoroutine(this.activity, continuation, 2);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int stage = this.stage;
        Unit unit = Unit.INSTANCE;
        TranslatePopupActivity translatePopupActivity = this.activity;
        switch (stage) {
            case 0:
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                // Rethrows if the coroutine was resumed with a failure result, before any UI is
                // touched.
                ResultKt.throwOnFailure(obj);
                int i2 = TranslatePopupActivity.INITIAL_FLAG;
                translatePopupActivity.retryTranslation();
                return unit;
            case 1:
                CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                View progressBar = translatePopupActivity.progressBar;
                if (progressBar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                    throw null;
                }
                // 0 is View.VISIBLE.
                progressBar.setVisibility(0);
                TextView textView = translatePopupActivity.statusView;
                if (textView != null) {
                    textView.setText(translatePopupActivity.getString(R.string.popup_loading_model));
                    return unit;
                }
                // The message uses the Kotlin property name tvStatus rather than the Java field
                // name statusView.
                Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                throw null;
            default:
                CoroutineSingletons coroutineSingletons3 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                View progressBar2 = translatePopupActivity.progressBar;
                if (progressBar2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                    throw null;
                }
                progressBar2.setVisibility(0);
                TextView textView2 = translatePopupActivity.statusView;
                if (textView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                    throw null;
                }
                // Clears any earlier status text before the overlay is shown.
                textView2.setText("");
                ArrayList arrayList = translatePopupActivity.animators;
                View view = translatePopupActivity.prefillOverlay;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefillOverlay");
                    throw null;
                }
                view.setVisibility(0);
                // Prevents stacking animators: if any are already in the list, this stage only
                // makes views visible and returns, leaving the earlier animators as they are.
                if (arrayList.isEmpty()) {
                    TextView textView3 = translatePopupActivity.prefillDot1;
                    if (textView3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefillDot1");
                        throw null;
                    }
                    TextView textView4 = translatePopupActivity.prefillDot2;
                    if (textView4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefillDot2");
                        throw null;
                    }
                    TextView textView5 = translatePopupActivity.prefillDot3;
                    if (textView5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefillDot3");
                        throw null;
                    }
                    Iterable dots = CollectionsKt.listOf(new TextView[]{textView3, textView4, textView5});
                    // Each dot bounces up by 8dp, staggered by 150 ms.
                    float offset = translatePopupActivity.getResources().getDisplayMetrics().density * -8.0f;
                    Iterator it = dots.iterator();
                    int i3 = 0;
                    while (true) {
                        if (!it.hasNext()) {
                            return unit;
                        }
                        Object next = it.next();
                        int i4 = i3 + 1;
                        // Guards the int index against wrapping negative; with three dots it
                        // cannot happen.
                        if (i3 < 0) {
                            throw new ArithmeticException("Index overflow has happened.");
                        }
                        TextView textView6 = (TextView) next;
                        // Each cycle moves from rest to the offset and back to rest, so a dot is
                        // back in place at the end of every 900 ms cycle.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(textView6, View.TRANSLATION_Y, new float[]{0.0f, offset, 0.0f});
                        animator.setDuration(900L);
                        // Delays come out as 0, 150 and 300 ms for the three dots.
                        animator.setStartDelay(i3 * 150);
                        // -1 is ValueAnimator.INFINITE, so the dots keep bouncing until something
                        // cancels the animators held in the list.
                        animator.setRepeatCount(-1);
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        // Stored so the activity can find and stop it later; this list is also
                        // what the isEmpty check above reads.
                        arrayList.add(animator);
                        animator.start();
                        i3 = i4;
                    }
                } else {
                    return unit;
                }
        }
    }
}
