/*
 * Holds seven small coroutine bodies in one class, picked by the variant passed to the
 * constructor; every body finishes without suspending. Variants 0 and 6 (and any other value)
 * clear modelReady and disable the source input and translate button, and variant 2 does the same
 * and also shows the loading status. Variant 1 restores the saved selection: it reloads the
 * selected model when it is downloaded, else falls back to the first downloaded model, else
 * reports no model and opens the download dialog. Variants 3 and 5 call MainActivity.onModelReady,
 * and variant 4 shows the no-model status.
 */
package app.translate;

import android.view.View;
import android.widget.TextView;

import com.tencent.hunyuan.angelslim.MainActivity;
import com.tencent.hunyuan.angelslim.R;

import callback.ActionCallback;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import util.AppPrefs;

public final class ModelLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    // Selects which of the bundled coroutine bodies runs.
    public final int variant;

    /**
     * Every variant reads or changes this activity's views and state.
     */
    public final MainActivity activity;

    public ModelLoadCoroutine(MainActivity mainActivity, Continuation continuation, int variant) {
        super(2, continuation);
        this.variant = variant;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        int variant = this.variant;
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        Continuation continuation = (Continuation) completion;
        // Every branch does the same thing: build a copy with create, run its body once with Unit
        // and return Unit. The branches differ only by the variant carried into the copy.
        switch (variant) {
            case 0: {
                ModelLoadCoroutine coroutine = (ModelLoadCoroutine) create(coroutineScope, continuation);
                Unit unit = Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            }
            case 1: {
                ModelLoadCoroutine coroutine = (ModelLoadCoroutine) create(coroutineScope, continuation);
                Unit unit = Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            }
            case 2: {
                ModelLoadCoroutine coroutine = (ModelLoadCoroutine) create(coroutineScope, continuation);
                Unit unit = Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            }
            case 3: {
                ModelLoadCoroutine coroutine = (ModelLoadCoroutine) create(coroutineScope, continuation);
                Unit unit = Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            }
            case 4: {
                ModelLoadCoroutine coroutine = (ModelLoadCoroutine) create(coroutineScope, continuation);
                Unit unit = Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            }
            case 5: {
                ModelLoadCoroutine coroutine = (ModelLoadCoroutine) create(coroutineScope, continuation);
                Unit unit = Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            }
            default: {
                ModelLoadCoroutine coroutine = (ModelLoadCoroutine) create(coroutineScope, continuation);
                Unit unit = Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Carries the variant into the copy so invokeSuspend runs the same body; any value outside
        // 0 to 5 becomes 6, which lands in the default body again.
        switch (this.variant) {
            case 0:
                return new ModelLoadCoroutine(this.activity, continuation, 0);
            case 1:
                return new ModelLoadCoroutine(this.activity, continuation, 1);
            case 2:
                return new ModelLoadCoroutine(this.activity, continuation, 2);
            case 3:
                return new ModelLoadCoroutine(this.activity, continuation, 3);
            case 4:
                return new ModelLoadCoroutine(this.activity, continuation, 4);
            case 5:
                return new ModelLoadCoroutine(this.activity, continuation, 5);
            default:
                return new ModelLoadCoroutine(this.activity, continuation, 6);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        int variant = this.variant;
        Unit unit = Unit.INSTANCE;
        MainActivity mainActivity = this.activity;
        switch (variant) {
            case 0:
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                // Clears modelReady and disables both inputs, so no translation can start until
                // they are re-enabled, as PerfStatsCoroutine does after a run.
                mainActivity.modelReady = false;
                View view = mainActivity.etSourceInput;
                // Missing views throw the uninitialized-property exception under their property
                // names, etSourceInput and btnTranslate.
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etSourceInput");
                    throw null;
                }
                view.setEnabled(false);
                View view2 = mainActivity.translateButton;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnTranslate");
                    throw null;
                }
                view2.setEnabled(false);
                return unit;
            case 1:
                CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                int defaultIndex = MainActivity.DEFAULT_INDEX;
                // The selection comes from ModelState, which holds the first catalog model until
                // something else assigns it.
                TranslationModel translationModel = ModelState.selectedModel;
                // There are three outcomes: the selected model is downloaded, another downloaded
                // model exists, or nothing is on the device.
                if (AppPrefs.isModelDownloaded(mainActivity, translationModel.filename)) {
                    mainActivity.selectModel(translationModel);
                    // Reload runs on the default dispatcher; EngineReloadTask gets the int
                    // argument 3 here and 4 on the fallback path.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), Dispatchers.getDefault(), CoroutineStart.DEFAULT, (s, c) -> new EngineReloadTask(mainActivity, translationModel, 3).run((Continuation) c));
                } else {
                    // Fall back to the first model already on the device.
                    TranslationModel translationModel2 = (TranslationModel) CollectionsKt.firstOrNull(AppPrefs.getDownloadedModels(mainActivity));
                    if (translationModel2 != null) {
                        // The fallback replaces the shared selection, so later spinner picks are
                        // compared against the model actually loaded.
                        ModelState.selectedModel = translationModel2;
                        mainActivity.selectModel(translationModel2);
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), Dispatchers.getDefault(), CoroutineStart.DEFAULT, (s, c) -> new EngineReloadTask(mainActivity, translationModel2, 4).run((Continuation) c));
                    } else {
                        // With nothing downloaded, the dialog is offered for the originally
                        // selected model, paired with ActionCallback(2).
                        mainActivity.onModelUnavailable();
                        mainActivity.showDownloadDialog(translationModel, new ActionCallback(2));
                    }
                }
                return unit;
            case 2:
                CoroutineSingletons coroutineSingletons3 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                mainActivity.modelReady = false;
                View view3 = mainActivity.etSourceInput;
                if (view3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etSourceInput");
                    throw null;
                }
                view3.setEnabled(false);
                View view4 = mainActivity.translateButton;
                if (view4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnTranslate");
                    throw null;
                }
                view4.setEnabled(false);
                // Unlike variants 0 and 6, this one also sets the status label to status_loading;
                // a missing status view throws under the name tvStatus.
                TextView textView = mainActivity.statusView;
                if (textView != null) {
                    textView.setText(mainActivity.getString(R.string.status_loading));
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                throw null;
            case 3:
                CoroutineSingletons coroutineSingletons4 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                // Variants 3 and 5 both hand off to the static MainActivity.onModelReady, passing
                // the activity explicitly.
                MainActivity.onModelReady(mainActivity);
                return unit;
            case 4:
                CoroutineSingletons coroutineSingletons5 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                // Only updates the status text to status_no_model; the inputs are left as they
                // are.
                TextView textView2 = mainActivity.statusView;
                if (textView2 != null) {
                    textView2.setText(mainActivity.getString(R.string.status_no_model));
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("tvStatus");
                throw null;
            case 5:
                CoroutineSingletons coroutineSingletons6 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                MainActivity.onModelReady(mainActivity);
                return unit;
            default:
                CoroutineSingletons coroutineSingletons7 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                // Variant 6 and any unexpected value run exactly the same body as variant 0.
                mainActivity.modelReady = false;
                View view5 = mainActivity.etSourceInput;
                if (view5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etSourceInput");
                    throw null;
                }
                view5.setEnabled(false);
                View view6 = mainActivity.translateButton;
                if (view6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnTranslate");
                    throw null;
                }
                view6.setEnabled(false);
                return unit;
        }
    }
}
