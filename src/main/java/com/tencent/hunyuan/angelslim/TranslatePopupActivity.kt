/*
 * Serves the PROCESS_TEXT popup. onCreate binds the views, gives six views PopupButtonListener
 * actions by array position and the copy button action 7, trims the passed text, guesses its
 * language and takes the first different catalog language as target. retryTranslation then cancels
 * any running job, clears the result and the waiting dots, falls back to the first downloaded
 * model when the selected file is missing, and launches TranslateRunLambda on the Default
 * dispatcher with the engine and ModelState.outputBuffer. With no downloaded model it shows a
 * dialog and starts no job.
 */
package com.tencent.hunyuan.angelslim

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.translate.LanguageCatalog
import app.translate.LanguageOption
import app.translate.LanguageSelectListener
import app.translate.ModelMissingDialogListener
import app.translate.ModelState
import app.translate.PopupButtonListener
import app.translate.PopupDismissListener
import app.translate.TranslateRunLambda
import app.translate.TranslationModel
import com.arm.aichat.AiChat
import com.arm.aichat.InferenceEngine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import util.AppPrefs

/**
 * The popup for text selected in another app (PROCESS_TEXT): it translates the text at once and
 * streams the result into a card.
 */
class TranslatePopupActivity : AppCompatActivity() {
    lateinit var progressBar: ProgressBar
    lateinit var statusView: TextView
    lateinit var prefillOverlay: View
    lateinit var prefillDot1: TextView
    lateinit var prefillDot2: TextView
    lateinit var prefillDot3: TextView
    lateinit var tvResult: TextView
    lateinit var resultScroll: ScrollView
    lateinit var copyButton: Button
    lateinit var sourceTextView: TextView
    lateinit var sourceLanguage: LanguageOption
    lateinit var targetLanguage: LanguageOption
    private lateinit var tvSourceLang: TextView
    private lateinit var tvTargetLang: TextView
    private lateinit var tvModelBadge: TextView
    @JvmField var inputText = ""
    @JvmField var inferenceEngine: InferenceEngine? = null
    @JvmField var translationJob: Job? = null
    /**
     * Running waiting-dot animations; stopPrefillAnimation cancels and empties them.
     */
    @JvmField val animators = ArrayList<Animator>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_translate_popup)
        progressBar = findViewById<ProgressBar>(R.id.progressBar)!!
        statusView = findViewById<TextView>(R.id.tvStatus)!!
        prefillOverlay = findViewById<View>(R.id.prefillOverlay)!!
        prefillDot1 = findViewById<TextView>(R.id.prefillDot1)!!
        prefillDot2 = findViewById<TextView>(R.id.prefillDot2)!!
        prefillDot3 = findViewById<TextView>(R.id.prefillDot3)!!
        tvResult = findViewById<TextView>(R.id.tvResult)!!
        resultScroll = findViewById<ScrollView>(R.id.resultScroll)!!
        copyButton = findViewById<Button>(R.id.btnCopy)!!
        sourceTextView = findViewById<TextView>(R.id.tvSourceText)!!
        tvSourceLang = findViewById<TextView>(R.id.tvSourceLang)!!
        tvTargetLang = findViewById<TextView>(R.id.tvTargetLang)!!
        tvModelBadge = findViewById<TextView>(R.id.tvModelBadge)!!
        val clicks = intArrayOf(R.id.tvSourceLang, R.id.tvTargetLang, R.id.tvModelBadge, R.id.tvSourceText, R.id.popupRoot, R.id.btnClose)
        // Actions by index: 0 source label, 1 target label, 2 model badge, 3 source text, 4 popup
        // root, 5 close; copy gets 7, set apart from the array.
        clicks.forEachIndexed { action, id -> findViewById<View>(id)!!.setOnClickListener(PopupButtonListener(this, action)) }
        copyButton.setOnClickListener(PopupButtonListener(this, 7))
        // Giving the card its own listener makes taps inside it stop there instead of reaching the
        // popupRoot listener behind it.
        findViewById<View>(R.id.popupCard)!!.setOnClickListener(PopupDismissListener())
        // A missing extra becomes the empty string; surrounding whitespace is trimmed before the
        // text is shown and translated.
        inputText = intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT)?.toString()?.trim().orEmpty()
        sourceTextView.text = inputText
        sourceLanguage = detectLanguage(inputText)
        // With the catalog starting zh then en, Chinese text gets en as target and any other text
        // gets zh.
        targetLanguage = LanguageCatalog.languages.first { it.code != sourceLanguage.code }
        updateLanguageLabels()
        updateModelBadge()
        retryTranslation()
    }

    /** Translates inputText again with the selected model, or the first downloaded one. */
    fun retryTranslation() {
        // Cancelling before clearing means a retry starts from an empty result; copy stays
        // disabled until output arrives.
        translationJob?.cancel()
        stopPrefillAnimation()
        tvResult.text = ""
        copyButton.isEnabled = false
        var model: TranslationModel = ModelState.selectedModel
        // The first downloaded model in catalog order replaces a missing one and becomes the
        // selection in ModelState for the main screen too; with none, the elvis return shows the
        // dialog and ends here.
        if (!AppPrefs.isModelDownloaded(this, model.filename)) {
            model = AppPrefs.getDownloadedModels(this).firstOrNull() ?: return showModelMissingDialog(model)
            ModelState.selectedModel = model
            updateModelBadge()
        }
        val engine = AiChat.getInferenceEngine(applicationContext)
        // lifecycleScope cancels this job when the activity is destroyed.
        translationJob = lifecycleScope.launch(Dispatchers.Default) {
            TranslateRunLambda(this@TranslatePopupActivity, engine, model, sourceLanguage, targetLanguage, inputText, ModelState.outputBuffer).invokeSuspend()
        }
    }

    fun stopPrefillAnimation() {
        animators.forEach { it.cancel() }
        animators.clear()
        // Resets each dot's vertical offset so the next animation starts from rest.
        for (dot in listOf(prefillDot1, prefillDot2, prefillDot3)) dot.translationY = 0f
        prefillOverlay.visibility = View.GONE
    }

    fun updateLanguageLabels() {
        tvSourceLang.text = sourceLanguage.displayName
        tvTargetLang.text = targetLanguage.displayName
    }

    fun updateModelBadge() {
        tvModelBadge.text = ModelState.selectedModel.displayName
    }

    fun showLanguagePicker(isSource: Boolean) {
        val languages = ModelState.selectedModel.supportedLanguages()
        val names = languages.map { (it as LanguageOption).displayName }.toTypedArray()
        AlertDialog.Builder(this).setItems(names, LanguageSelectListener(languages, isSource, this, 1)).show()
    }

    /**
     * Not cancelable, so the user must either close or open the main app.
     */
    fun showModelMissingDialog(model: TranslationModel) {
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.popup_model_missing, model.displayName))
            .setNegativeButton(R.string.btn_close, ModelMissingDialogListener(this, 0))
            .setPositiveButton(R.string.popup_open_app, ModelMissingDialogListener(this, 1))
            .setCancelable(false)
            .show()
    }

    companion object {
        const val INITIAL_FLAG = 0

        /** Text with a Chinese character is Chinese; anything else is taken as English. */
        @JvmStatic
        fun detectLanguage(text: String): LanguageOption {
            // Any single Han code unit decides: "Hello 世界" gives zh, "Bonjour" and empty text give
            // en. Han characters outside the BMP arrive as surrogates, whose script is UNKNOWN, so
            // they are not counted.
            val code = if (text.any { Character.UnicodeScript.of(it.code) == Character.UnicodeScript.HAN }) "zh" else "en"
            return LanguageCatalog.languages.first { it.code == code }
        }
    }
}
