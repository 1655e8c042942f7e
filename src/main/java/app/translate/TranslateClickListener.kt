/*
 * Handles taps on the main translation screen, and the mode number given at construction picks the
 * action. Mode 0 checks that the model is ready and the input passes the checks, writes a header
 * into the shared ModelState log, locks the input, spins the logo and launches a PromptSender job.
 * That job is stored on the activity so that a later tap can cancel it. Modes 1 to 5 swap
 * languages, copy the output, clear the input or open a language picker, and any other mode shows
 * the shared log in a dialog at the bottom of the screen.
 */
package app.translate

import android.animation.ObjectAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Typeface
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import app.translate.SensitiveWordFilter
import com.tencent.hunyuan.angelslim.MainActivity
import com.tencent.hunyuan.angelslim.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// OnClickListener for the main screen's buttons; mode selects the action
class TranslateClickListener(private val activity: MainActivity, private val mode: Int) : android.view.View.OnClickListener {
    /**
     * Every branch reads and writes the activity's fields directly, so the listener keeps no state
     * of its own beyond the mode.
     */
    override fun onClick(view: android.view.View?) {
        val a = activity
        when (mode) {
            0 -> { // translate
                // This is the activity's own buffer, and the code below empties it in place with
                // setLength(0) rather than replacing it.
                val translatedText = activity.translationBuffer
                if (!a.modelReady) {
                    android.widget.Toast.makeText(a, R.string.error_model_loading, android.widget.Toast.LENGTH_SHORT).show()
                } else {
                    // Because the input is trimmed, text made only of spaces or newlines counts as
                    // empty and gets the empty-input toast.
                    val input = activity.etSourceInput.text.toString().trim()
                    if (input.length == 0) {
                        android.widget.Toast.makeText(a, R.string.error_empty_input, android.widget.Toast.LENGTH_SHORT).show()
                    } else if (SensitiveWordFilter.INSTANCE.containsSensitive(a, input)) {
                        // Blocked input also cancels any translation still running and wipes its
                        // partial text, so no earlier result stays on screen beside the warning.
                        a.translationJob?.cancel()
                        translatedText.setLength(0)
                        activity.tvTranslatedOutput.setText("")
                        val alertDialog = AlertDialog.Builder(a)
                        alertDialog.setMessage(R.string.sensitive_blocked)
                        val one_arg_listener = ClearOrCancelListener(a, 0)
                        alertDialog.setPositiveButton(R.string.btn_ok, one_arg_listener)
                        alertDialog.show()
                    } else {
                        // Any earlier job is cancelled before the new one is assigned, so only one
                        // job feeds the buffer and output view at a time.
                        a.translationJob?.cancel()
                        val buildPrompt = ModelState.selectedModel.buildPrompt(input, a.sourceLanguage, a.targetLanguage)
                        // Entries are only ever appended to this shared log here, and it is not
                        // trimmed. The header ends with the output label, and the reply text
                        // follows it.
                        val logBuffer = ModelState.outputBuffer
                        // Append single log entry
                        val sdf = java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale.US)
                        logBuffer.append("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━\n")
                            .append("⏱ " + sdf.format(java.util.Date()) + "\n")
                            .append("📱 SOURCE: 主界面\n")
                            .append("🔧 MODEL: " + ModelState.selectedModel.displayName + "\n")
                            .append("🌐 " + a.sourceLanguage.promptName + " → " + a.targetLanguage.promptName + "\n")
                            .append("📝 PROMPT:\n" + buildPrompt + "\n\n")
                            .append("📤 OUTPUT:\n")
                        // The button and the input field are disabled for the run so that a second
                        // tap or an edit cannot start overlapping work; nothing in this branch
                        // enables them again.
                        a.translateButton.setEnabled(false)
                        a.etSourceInput.setEnabled(false)
                        a.statusView.setText(a.getString(R.string.status_translating))
                        translatedText.setLength(0)
                        a.tvTranslatedOutput.setText("")
                        // Older animators are cancelled and the rotation is reset to 0, so two
                        // spins never fight over the same view and the new one starts upright.
                        a.progressAnimator?.cancel()
                        a.logoAnimator?.cancel()
                        a.ivTranslateLogo.setRotation(0.0f)
                        val logoAnim = ObjectAnimator.ofFloat(a.ivTranslateLogo, android.view.View.ROTATION, 0.0f, 360.0f)
                        logoAnim.setDuration(300L)
                        // A repeat count of -1 is ObjectAnimator.INFINITE, so the logo turns once
                        // every 300 ms until something cancels logoAnimator.
                        logoAnim.setRepeatCount(-1)
                        logoAnim.setInterpolator(android.view.animation.LinearInterpolator())
                        logoAnim.start()
                        a.logoAnimator = logoAnim
                        val startTime = System.currentTimeMillis()
                        // These mutable holders start at zero and go to PromptSender together with
                        // the start time.
                        val firstTokenTime = Ref.LongRef()
                        val appended = Ref.IntRef()
                        // The prompt size is taken as half the character count, so a 240-character
                        // prompt gives 120.
                        val promptLength = buildPrompt.length / 2
                        // The work runs on the Default dispatcher inside lifecycleScope, so it is
                        // cancelled when the activity is destroyed.
                        a.translationJob = a.lifecycleScope.launch(Dispatchers.Default) { PromptSender(a, buildPrompt, firstTokenTime, startTime, promptLength, appended).run() }
                    }
                }
            }
            1 -> { // swap languages
                val sourceLang = a.sourceLanguage
                a.sourceLanguage = a.targetLanguage
                a.targetLanguage = sourceLang
                val currentInput: String = a.etSourceInput.getText().toString()
                val currentOutput: String = a.tvTranslatedOutput.getText().toString()
                // Output moves into the input only when it is non-empty and is not the placeholder
                // label. If it is empty, the input keeps its old text, and that text is also
                // copied to the output.
                if (currentOutput.length > 0 && currentOutput != a.getString(R.string.label_translated_output)) {
                    a.etSourceInput.setText(currentOutput)
                }
                if (currentInput.length > 0) {
                    a.tvTranslatedOutput.setText(currentInput)
                } else {
                    a.tvTranslatedOutput.setText("")
                }
                // The labels are redrawn after the swap so that they show the exchanged languages.
                a.refreshLanguageLabels()
            }
            2 -> { // copy output
                // A null text becomes an empty string, and the check below then skips it.
                var text = a.tvTranslatedOutput.getText()?.toString() ?: ""
                val placeholder = a.getString(R.string.label_translated_output)
                // Blank text and the placeholder label are never copied, so the toast appears only
                // when something real reaches the clipboard.
                if (!text.isBlank() && text != placeholder) {
                    val clipboard = a.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("translation", text))
                    android.widget.Toast.makeText(a, R.string.popup_copied, android.widget.Toast.LENGTH_SHORT).show()
                }
            }
            3 -> { // clear input
                a.etSourceInput.setText("")
            }
            4 -> { // source language picker
                activity.showLanguagePicker(true)
            }
            5 -> { // target language picker
                activity.showLanguagePicker(false)
            }
            else -> // any other mode: show the translation log
                {
                val logView = ScrollView(a)
                logView.setPadding(32, 24, 32, 24)
                val logText = TextView(a)
                val logBuffer = ModelState.outputBuffer
                // An empty log shows a fixed message instead of a blank view.
                val text = if (logBuffer.length == 0) "No translations yet." else logBuffer.toString()
                logText.setText(text)
                logText.setTextSize(12.0f)
                // The colours are ARGB values: opaque green text on a dark, mostly opaque
                // background.
                logText.setTextColor(0xFF00FF00.toInt())
                logText.setBackgroundColor(0xEE1A1A2E.toInt())
                logText.setPadding(16, 16, 16, 16)
                logText.setTypeface(Typeface.MONOSPACE)
                logText.setTextIsSelectable(true)
                logView.addView(logText)
                // The eulaDialog field is reused to hold this dialog. Whatever it held is
                // dismissed first, so only one dialog is tracked at a time.
                activity.eulaDialog?.dismiss()
                val logDialog = AlertDialog.Builder(a, android.R.style.Theme_DeviceDefault_Dialog)
                logDialog.setView(logView)
                logDialog.setPositiveButton("Close", null)
                logDialog.setNeutralButton("Clear", ClearLogListener())
                val dialog = logDialog.create()
                val window = dialog.getWindow()
                if (window != null) {
                    // Gravity 80 is Gravity.BOTTOM and -1 is MATCH_PARENT. The height is half the
                    // screen, so a display 2400 pixels tall gives a dialog 1200 pixels high.
                    window.setGravity(80)
                    window.setLayout(-1, (a.resources.displayMetrics.heightPixels * 0.5).toInt())
                    window.setBackgroundDrawableResource(android.R.color.transparent)
                }
                dialog.show()
                // Posting waits until after layout, so fullScroll knows the content height and
                // lands on the newest entry.
                logView.post { logView.fullScroll(android.view.View.FOCUS_DOWN) }
                activity.eulaDialog = dialog
            }
        }
    }
}
