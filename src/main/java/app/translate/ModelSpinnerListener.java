/*
 * Reacts to the user picking a model in the spinner. A pick is ignored while
 * MainActivity.ignoreSpinnerEvent is set, or when its filename matches the current selection. A
 * downloaded model becomes ModelState.selectedModel; the language choice and labels are refreshed,
 * any running translation is cancelled and its output cleared, and an EngineReloadTask is launched
 * on the default dispatcher. A model not yet on the device opens the download dialog with a
 * StartupTask instead.
 */
package app.translate;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tencent.hunyuan.angelslim.MainActivity;

import java.util.List;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import util.AppPrefs;

public final class ModelSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final MainActivity activity;

    /**
     * Same order as the spinner entries; position indexes straight into it.
     */
    public final List models;

    public ModelSpinnerListener(MainActivity mainActivity, List list) {
        this.activity = mainActivity;
        this.models = list;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        MainActivity mainActivity = this.activity;
        if (mainActivity.ignoreSpinnerEvent) {
            return;
        }
        TranslationModel model = (TranslationModel) this.models.get(position);
        // Compares by filename only, so picking the current entry again does not reload the
        // engine.
        if (model.filename.equals(ModelState.selectedModel.filename)) {
            return;
        }
        if (AppPrefs.isModelDownloaded(mainActivity, model.filename)) {
            ModelState.selectedModel = model;
            mainActivity.ensureLanguageSelection();
            mainActivity.refreshLanguageLabels();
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
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), Dispatchers.getDefault(), CoroutineStart.DEFAULT, (s, c) -> new EngineReloadTask(mainActivity, model, 5).run((Continuation) c));
            return;
        }
        // ModelState.selectedModel is left unchanged here, so the old model stays active until a
        // download completes.
        mainActivity.showDownloadDialog(model, new StartupTask(mainActivity, 0));
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
