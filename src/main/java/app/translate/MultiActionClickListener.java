/*
 * One dialog listener class serving three actions chosen by mode, with first and second holding
 * untyped, mode-specific arguments. Mode 0 opens a non-cancelable progress dialog for a
 * TranslationModel and launches a DownloadUiCoroutine on the IO dispatcher, keeping the job so the
 * dialog's Cancel button (ClearOrCancelListener mode 1) can cancel it. Mode 1 applies edited
 * source text in the popup and re-translates. Any other mode switches the globally selected model,
 * cancels the current translation and starts engine initialisation on the default dispatcher.
 */
package app.translate;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import com.tencent.hunyuan.angelslim.MainActivity;
import com.tencent.hunyuan.angelslim.R;
import com.tencent.hunyuan.angelslim.TranslatePopupActivity;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;

public final class MultiActionClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    /**
     * Mode 0: MainActivity; mode 1: EditText; other modes: the model list; the casts in onClick
     * rely on these types matching the mode.
     */
    public final Object first;
    /**
     * Mode 0: TranslationModel; mode 1 and others: TranslatePopupActivity.
     */
    public final Object second;

    public MultiActionClickListener(int i, Object obj, Object obj2) {
        this.mode = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.mode;
        Object obj = this.second;
        Object obj2 = this.first;
        switch (i2) {
            case 0:
                MainActivity mainActivity = (MainActivity) obj2;
                Object[] objArr = new Object[1];
                Object[] objArr2 = new Object[3];
                TranslationModel model = (TranslationModel) obj;
                int i6 = MainActivity.DEFAULT_INDEX;
                // 20 dp in pixels, for example 40 px at density 2.0; half of this pads the space
                // above the status text.
                int padding = (int) (mainActivity.getResources().getDisplayMetrics().density * 20);
                LinearLayout linearLayout = new LinearLayout(mainActivity);
                linearLayout.setOrientation(1);
                linearLayout.setPadding(padding, padding, padding, padding);
                ProgressBar progressBar = new ProgressBar(mainActivity, null, android.R.attr.progressBarStyleHorizontal);
                progressBar.setMax(100);
                // objArr2 holds the three format arguments for the progress string, starting at
                // zero progress with the model's file size.
                objArr2[0] = 0;
                progressBar.setProgress(0);
                progressBar.setIndeterminate(false);
                TextView textView = new TextView(mainActivity);
                textView.setTextSize(14.0f);
                textView.setPadding(0, padding / 2, 0, 0);
                objArr2[1] = model.fileSizeMb;
                objArr2[2] = 0;
                textView.setText(mainActivity.getString(R.string.download_progress_format, objArr2));
                linearLayout.addView(progressBar);
                linearLayout.addView(textView);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity);
                objArr[0] = model.displayName;
                String string = mainActivity.getString(R.string.download_progress_title, objArr);
                alertDialogBuilder.setTitle(string);
                alertDialogBuilder.setView(linearLayout);
                ClearOrCancelListener clearOrCancelListener = new ClearOrCancelListener(mainActivity, 1);
                alertDialogBuilder.setNegativeButton(R.string.btn_cancel, clearOrCancelListener);
                // Back presses and outside taps cannot close the dialog; the Cancel button cancels
                // the stored job.
                alertDialogBuilder.setCancelable(false);
                AlertDialog dialog = alertDialogBuilder.create();
                dialog.show();
                LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(mainActivity);
                // The returned job is kept in pendingJob, which the Cancel button reads; the
                // coroutine receives the bar, text view, dialog and model.
                mainActivity.pendingJob = BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, (s, c) -> new DownloadUiCoroutine(progressBar, textView, mainActivity, dialog, model).run((Continuation) c));
                return;
            case 1:
                EditText editText = (EditText) obj2;
                TranslatePopupActivity translatePopupActivity = (TranslatePopupActivity) obj;
                int i4 = TranslatePopupActivity.INITIAL_FLAG;
                String trimmed = StringsKt.trim((CharSequence) editText.getText().toString()).toString();
                // Blank input, or text equal to the current input, is ignored, so confirming an
                // unchanged edit does not start another translation.
                if (trimmed.length() > 0 && !trimmed.equals(translatePopupActivity.inputText)) {
                    translatePopupActivity.inputText = trimmed;
                    TextView textView2 = translatePopupActivity.sourceTextView;
                    if (textView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvSourceText");
                        throw null;
                    }
                    textView2.setText(trimmed);
                    // The source language is detected again from the new text while the target
                    // stays as it was, and the labels refresh before translation restarts.
                    translatePopupActivity.sourceLanguage = TranslatePopupActivity.detectLanguage(trimmed);
                    translatePopupActivity.updateLanguageLabels();
                    translatePopupActivity.retryTranslation();
                    return;
                }
                return;
            default:
                ArrayList arrayList = (ArrayList) obj2;
                TranslatePopupActivity translatePopupActivity2 = (TranslatePopupActivity) obj;
                int i5 = TranslatePopupActivity.INITIAL_FLAG;
                // The chooser is closed first, whichever model was picked.
                dialogInterface.dismiss();
                TranslationModel model2 = (TranslationModel) arrayList.get(i);
                TranslationModel translationModel = ModelState.selectedModel;
                // Picking the model that is already selected, compared by filename, only refreshes
                // the badge and skips the reload.
                if (model2.filename.equals(translationModel.filename)) {
                    translatePopupActivity2.updateModelBadge();
                    return;
                }
                ModelState.selectedModel = model2;
                translatePopupActivity2.updateModelBadge();
                Job job = translatePopupActivity2.translationJob;
                if (job != null) {
                    // A translation still running against the old model is cancelled before the
                    // engine is set up again.
                    job.cancel((CancellationException) null);
                }
                // EngineInitTask mode 1 runs on the default dispatcher inside the activity's
                // lifecycle scope, so it is cancelled if the activity is destroyed.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(translatePopupActivity2), Dispatchers.getDefault(), CoroutineStart.DEFAULT, (s, c) -> new EngineInitTask(translatePopupActivity2, 1).run((Continuation) c));
                return;
        }
    }
}
