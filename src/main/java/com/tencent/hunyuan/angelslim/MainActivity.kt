/*
 * Drives the main translation screen. onCreate reads the eula_accepted_v2 flag from the settings
 * preferences and either builds the agreement dialog or goes straight to setupMainUi. setupMainUi
 * binds the views, gives each clickable view a TranslateClickListener by its position in an id
 * array, fills the model spinner and starts engine set-up on the Default dispatcher with input
 * locked. Model changes go through selectModel, which stores the model in ModelState, repairs the
 * language pair and moves the spinner with ignoreSpinnerEvent raised. onModelUnavailable and
 * onModelReady switch the same three controls and modelReady in opposite directions. Every
 * lateinit view exists only after setupMainUi, so no other method here may touch views before it.
 */
package com.tencent.hunyuan.angelslim

import android.animation.Animator
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.translate.CallbackClickListener
import app.translate.EngineInitTask
import app.translate.EulaClickListener
import app.translate.ExitClickListener
import app.translate.FixedHeightScrollView
import app.translate.LanguageCatalog
import app.translate.LanguageOption
import app.translate.LanguageSelectListener
import app.translate.ModelCatalog
import app.translate.ModelLoader
import app.translate.ModelSpinnerAdapter
import app.translate.ModelSpinnerListener
import app.translate.ModelState
import app.translate.MultiActionClickListener
import app.translate.ResetFlagRunnable
import app.translate.StartupTask
import app.translate.TranslateClickListener
import app.translate.TranslationModel
import com.arm.aichat.InferenceEngine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The main screen: the agreement on first start, then the model spinner, the language labels, the
 * input, the streamed output and the log.
 */
class MainActivity : AppCompatActivity() {
    lateinit var engine: InferenceEngine
    lateinit var etSourceInput: EditText
    lateinit var translateButton: Button
    lateinit var statusView: TextView
    lateinit var tvTranslatedOutput: TextView
    lateinit var ivTranslateLogo: ImageView
    lateinit var modelSpinner: Spinner
    lateinit var sourceLanguage: LanguageOption
    lateinit var targetLanguage: LanguageOption
    private lateinit var tvSourceLang: TextView
    private lateinit var tvTargetLang: TextView
    /**
     * Set by onModelReady and cleared by onModelUnavailable; the tests poll it to learn that a
     * load has finished.
     */
    @JvmField var modelReady = false
    /**
     * Raised by selectModel just before a programmatic setSelection, with a ResetFlagRunnable
     * posted afterwards, so that selection can be told apart from a touch.
     */
    @JvmField var ignoreSpinnerEvent = false
    /**
     * After a cancelled download, DownloadTest waits for this job to complete before it checks the
     * files.
     */
    @JvmField var pendingJob: Job? = null
    @JvmField var translationJob: Job? = null
    @JvmField val translationBuffer = StringBuilder()
    @JvmField var logoAnimator: Animator? = null
    @JvmField var progressAnimator: Animator? = null
    @JvmField var eulaDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = getSharedPreferences("settings", MODE_PRIVATE)
        // Until the flag is true no layout is set, so the lateinit view fields stay uninitialized
        // while the agreement shows.
        if (prefs.getBoolean("eula_accepted_v2", false)) setupMainUi() else showEulaDialog(prefs)
    }

    private fun showEulaDialog(prefs: android.content.SharedPreferences) {
        // 20 dp in pixels: at density 2.0 pad is 40, giving 40 px sides, a 20 px top and 10 px
        // between rows.
        val pad = (resources.displayMetrics.density * 20).toInt()
        val box = LinearLayout(this)
        box.orientation = LinearLayout.VERTICAL
        box.setPadding(pad, pad / 2, pad, 0)
        // Adds one row to the box and returns it; a plain TextView is the default, and the two
        // buttons pass their own view.
        fun line(text: Int, click: View.OnClickListener?, view: TextView = TextView(this)) = view.also {
            it.setText(text)
            it.setPadding(0, pad / 4, 0, pad / 4)
            if (click != null) it.setOnClickListener(click)
            box.addView(it)
        }
        line(R.string.eula_message, null)
        // MainActivityTest expects mode 1 to open a dialog with the agreement message and mode 2
        // one with the model_license.txt asset text.
        line(R.string.eula_section_user_title, { StartupTask(this, 1).invoke() })
        line(R.string.eula_section_license_title, { StartupTask(this, 2).invoke() })
        // The tick row starts with the off drawable; the one BooleanRef is shared with the agree
        // listener below, which is how that listener learns the tick state.
        val tick = line(R.string.eula_checkbox, null)
        val on = ContextCompat.getDrawable(this, R.drawable.ic_check_on)
        val off = ContextCompat.getDrawable(this, R.drawable.ic_check_off)
        tick.setCompoundDrawablesWithIntrinsicBounds(off, null, null, null)
        val checked = Ref.BooleanRef()
        tick.setOnClickListener(EulaClickListener(checked, tick, on, off, 0))
        // Created before the agree and disagree rows because their listeners need the dialog; not
        // cancelable, so back or an outside touch cannot skip the choice.
        val dialog = AlertDialog.Builder(this).setTitle(R.string.eula_title).setView(box).setCancelable(false).create()
        // Per the tests, agree closes the dialog and opens the main UI in either tick state, but
        // stores eula_accepted_v2 only when ticked.
        line(R.string.eula_agree, EulaClickListener(checked, prefs, dialog, this, 1), Button(this))
        line(R.string.eula_disagree, ExitClickListener(dialog, this), Button(this))
        dialog.show()
        // Left null when the agreement was already accepted; the tests read it to reach the
        // dialog.
        eulaDialog = dialog
    }

    fun showTextDialog(title: String, message: String) {
        // Caps the scroll area at 60% of the screen height, e.g. 1200 px on a 2000 px screen, so a
        // long licence scrolls inside the dialog.
        val scroll = FixedHeightScrollView(this, (resources.displayMetrics.heightPixels * 0.6).toInt())
        val text = TextView(this)
        text.text = message
        text.setPadding(48, 24, 48, 24)
        scroll.addView(text)
        // A null listener on OK means the button only dismisses the dialog.
        AlertDialog.Builder(this).setTitle(title).setView(scroll).setPositiveButton(R.string.btn_ok, null).show()
    }

    fun setupMainUi() {
        setContentView(R.layout.activity_main)
        etSourceInput = findViewById<EditText>(R.id.etSourceInput)!!
        translateButton = findViewById<Button>(R.id.btnTranslate)!!
        statusView = findViewById<TextView>(R.id.tvStatus)!!
        tvTranslatedOutput = findViewById<TextView>(R.id.tvTranslatedOutput)!!
        ivTranslateLogo = findViewById<ImageView>(R.id.ivTranslateLogo)!!
        modelSpinner = findViewById<Spinner>(R.id.spinnerModel)!!
        tvSourceLang = findViewById<TextView>(R.id.tvSourceLang)!!
        tvTargetLang = findViewById<TextView>(R.id.tvTargetLang)!!
        // The listener mode is the index in this array: 0 translate, 1 swap, 2 copy, 3 clear, 4
        // source label, 5 target label, 6 log; reordering the ids changes what each view does.
        val clicks = intArrayOf(R.id.btnTranslate, R.id.btnSwap, R.id.btnCopy, R.id.btnClear, R.id.tvSourceLang, R.id.tvTargetLang, R.id.btnLog)
        clicks.forEachIndexed { mode, id -> findViewById<View>(id)!!.setOnClickListener(TranslateClickListener(this, mode)) }
        // Starts as catalog entries 0 and 1 (zh to en); selectModel below replaces either side the
        // model does not support.
        sourceLanguage = LanguageCatalog.languages[0]
        targetLanguage = LanguageCatalog.languages[1]
        @Suppress("UNCHECKED_CAST")
        val models = ModelCatalog.models as List<TranslationModel>
        // The adapter receives both the catalog list and a separate ArrayList copy of it.
        modelSpinner.adapter = ModelSpinnerAdapter(this, models, getString(R.string.model_not_downloaded_suffix), ArrayList(models))
        modelSpinner.onItemSelectedListener = ModelSpinnerListener(this, models)
        // Needs the language fields and label views set above, since it calls
        // ensureLanguageSelection and refreshLanguageLabels.
        selectModel(ModelState.selectedModel)
        // Input stays locked and the status shows loading until engine set-up reports ready
        // through onModelReady or gives up through onModelUnavailable.
        etSourceInput.isEnabled = false
        translateButton.isEnabled = false
        statusView.setText(R.string.status_loading)
        lifecycleScope.launch(Dispatchers.Default) { EngineInitTask(this@MainActivity, 0).run() }
    }

    /** Shows the model in the spinner without acting on it as a user pick. */
    fun selectModel(model: TranslationModel) {
        ModelState.selectedModel = model
        ensureLanguageSelection()
        refreshLanguageLabels()
        ignoreSpinnerEvent = true
        // The position is the model's index in ModelCatalog.models, the same list the adapter was
        // given.
        modelSpinner.setSelection(ModelCatalog.models.indexOf(model))
        // Posted to the spinner's queue rather than run at once, so it runs after work the
        // selection has already queued there.
        modelSpinner.post(ResetFlagRunnable(this, 0))
    }

    fun onModelUnavailable() {
        modelReady = false
        etSourceInput.isEnabled = false
        translateButton.isEnabled = false
        statusView.setText(R.string.status_no_model)
    }

    /**
     * Download goes to MultiActionClickListener mode 0 and cancel runs the given callback; not
     * cancelable, so one of the two buttons must be pressed. DownloadTest expects a decline after
     * a spinner pick to put the previous model back.
     */
    fun showDownloadDialog(model: TranslationModel, callback: Function0<*>) {
        AlertDialog.Builder(this)
            .setTitle(R.string.download_offer_title)
            .setMessage(getString(R.string.download_offer_message, model.displayName, model.fileSizeMb))
            .setPositiveButton(R.string.btn_download, MultiActionClickListener(0, this, model))
            .setNegativeButton(R.string.btn_cancel, CallbackClickListener(callback, 0))
            .setCancelable(false)
            .show()
    }

    fun showLanguagePicker(isSource: Boolean) {
        // Only the selected model's languages are listed, and the listener gets the same list so a
        // tapped index maps back to its LanguageOption; the tests expect picking the other side's
        // language to swap the sides.
        val languages = ModelState.selectedModel.supportedLanguages()
        val names = languages.map { (it as LanguageOption).displayName }.toTypedArray()
        AlertDialog.Builder(this).setItems(names, LanguageSelectListener(languages, isSource, this, 0)).show()
    }

    /** Moves a side whose language the selected model does not support to one that it does. */
    fun ensureLanguageSelection() {
        val model = ModelState.selectedModel
        @Suppress("UNCHECKED_CAST")
        val languages = model.supportedLanguages() as List<LanguageOption>
        // Source is fixed first, skipping the current target; target is then fixed, skipping the
        // possibly new source. first throws NoSuchElementException when the model offers nothing
        // else. DownloadTest expects a target of yue on a model without it to become en while
        // source stays zh.
        if (!model.supportsLanguage(sourceLanguage)) sourceLanguage = languages.first { it.code != targetLanguage.code }
        if (!model.supportsLanguage(targetLanguage)) targetLanguage = languages.first { it.code != sourceLanguage.code }
    }

    fun refreshLanguageLabels() {
        tvSourceLang.text = sourceLanguage.displayName
        tvTargetLang.text = targetLanguage.displayName
    }

    /** Loads the named model file from files/models into the engine. */
    suspend fun loadModel(modelFileName: String) = ModelLoader(this, modelFileName).run()

    companion object {
        const val DEFAULT_INDEX = 0

        @JvmStatic
        fun onModelReady(activity: MainActivity) {
            // Must run on the main thread because it changes views; static so task classes can
            // call it with the activity.
            activity.modelReady = true
            activity.statusView.setText(R.string.status_ready)
            activity.etSourceInput.isEnabled = true
            activity.translateButton.isEnabled = true
        }
    }
}
