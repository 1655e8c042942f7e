/*
 * Runs once a model download finishes. It fills the progress bar and label to 100%, closes the
 * download dialog and makes the downloaded model the shared selection. It then refreshes the model
 * spinner while MainActivity.ignoreSpinnerEvent is set, posts a ResetFlagRunnable to the spinner,
 * cancels any running translation and clears its buffer and output view. Last, it launches an
 * EngineReloadTask for the model on the default dispatcher. create copies the captured views,
 * activity, dialog and model into a fresh instance for each run, and invoke runs the body once
 * without suspending.
 */
package app.translate;

import android.view.View;
import android.widget.AbsSpinner;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.tencent.hunyuan.angelslim.MainActivity;
import com.tencent.hunyuan.angelslim.R;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import util.AppPrefs;

public final class DownloadCompleteCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ProgressBar progressBar;

    public final TextView progressText;

    public final MainActivity activity;

    public final AlertDialog dialog;

    /**
     * The model that finished downloading; its fileSizeMb supplies both size figures in the final
     * progress text.
     */
    public final TranslationModel model;

    public DownloadCompleteCoroutine(ProgressBar progressBar, TextView progressText, MainActivity mainActivity, AlertDialog dialog, TranslationModel translationModel, Continuation continuation) {
        super(2, continuation);
        this.progressBar = progressBar;
        this.progressText = progressText;
        this.activity = mainActivity;
        this.dialog = dialog;
        this.model = translationModel;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Builds a fresh coroutine from the same captured values and runs its body directly. The
        // body never suspends, so its result is dropped and Unit is returned.
        DownloadCompleteCoroutine coroutine = (DownloadCompleteCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new DownloadCompleteCoroutine(this.progressBar, this.progressText, this.activity, this.dialog, this.model, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        this.progressBar.setProgress(100);
        Integer num = new Integer(100);
        TranslationModel translationModel = this.model;
        // The format arguments are downloaded MB, total MB and percent, in the same order as in
        // DownloadProgressCoroutine; with fileSizeMb 500 the label gets 500, 500 and 100.
        this.progressText.setText(this.activity.getString(R.string.download_progress_format, new Integer(translationModel.fileSizeMb), new Integer(translationModel.fileSizeMb), num));
        this.dialog.dismiss();
        // ModelSpinnerListener compares picks against this shared selection, so a later pick of
        // this same model is ignored there.
        ModelState.selectedModel = translationModel;
        MainActivity mainActivity = this.activity;
        mainActivity.selectModel(translationModel);
        // Keep the listener from reacting to the programmatic spinner update.
        mainActivity.ignoreSpinnerEvent = true;
        AbsSpinner spinner = mainActivity.modelSpinner;
        // A spinner that was never set up throws the uninitialized-property exception under the
        // name spinnerModel.
        if (spinner == null) {
            Intrinsics.throwUninitializedPropertyAccessException("spinnerModel");
            throw null;
        }
        SpinnerAdapter adapter = spinner.getAdapter();
        ArrayAdapter arrayAdapter = adapter instanceof ArrayAdapter ? (ArrayAdapter) adapter : null;
        if (arrayAdapter != null) {
            arrayAdapter.notifyDataSetChanged();
        }
        View spinner2 = mainActivity.modelSpinner;
        if (spinner2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("spinnerModel");
            throw null;
        }
        // ResetFlagRunnable runs later from the spinner's message queue, after the adapter refresh
        // above has been issued.
        spinner2.post(new ResetFlagRunnable(mainActivity, 1));
        // The job is cancelled before the buffer and view are cleared, so no text from the
        // previous model is left on screen.
        Job job = mainActivity.translationJob;
        if (job != null) {
            job.cancel(null);
        }
        StringBuilder sb = mainActivity.translationBuffer;
        Intrinsics.checkNotNullParameter(sb, "<this>");
        sb.setLength(0);
        TextView textView = mainActivity.tvTranslatedOutput;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvTranslatedOutput");
            throw null;
        }
        textView.setText("");
        // The engine reload runs in the activity's lifecycle scope on the default dispatcher, off
        // the main thread; 0 is EngineReloadTask's own int argument.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), Dispatchers.getDefault(), CoroutineStart.DEFAULT, (s, c) -> new EngineReloadTask(mainActivity, translationModel, 0).run((Continuation) c));
        return Unit.INSTANCE;
    }
}
