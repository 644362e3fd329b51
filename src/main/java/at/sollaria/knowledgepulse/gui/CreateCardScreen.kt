/*
 * Runs the screen where a user writes a new flash card (title, question, answers, hint and
 * explanation texts) and attaches up to four pictures before saving it to the active course.
 * Dialogs built by showAddDialog and showMultimediaDialog offer only the slots that are still
 * empty. Picking a picture slot goes through showImageSourceDialog to the camera or gallery and
 * comes back through onActivityResult, which validates the picture and puts it into
 * multiImageView. On save, saveClick validates the fields, uploadImages sends every picture
 * without a multimedia id, and handleUploadedImage counts the replies until saveCard can send the
 * card request. handleSaveCard then stores the image bytes locally and opens the new card.
 */
package at.sollaria.knowledgepulse.gui

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.text.format.Time
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import at.sollaria.knowledgepulse.KnowledgePulseApplication
import at.sollaria.knowledgepulse.R
import at.sollaria.knowledgepulse.business.repository.CoursesRepository
import at.sollaria.knowledgepulse.business.usecase.CourseUseCase
import at.sollaria.knowledgepulse.business.usecase.CreateCardRequest
import at.sollaria.knowledgepulse.common.CardType
import at.sollaria.knowledgepulse.common.Course
import at.sollaria.knowledgepulse.common.KPImage
import at.sollaria.knowledgepulse.common.Multimedia
import at.sollaria.knowledgepulse.common.MultimediaLinkedBy.MultimediaLocation
import at.sollaria.knowledgepulse.common.SkinDialogHelper
import at.sollaria.knowledgepulse.gui.helpers.CreateCardAnswerContainer
import at.sollaria.knowledgepulse.gui.helpers.CreateCardConTextView
import at.sollaria.knowledgepulse.gui.helpers.EditableTextview
import at.sollaria.knowledgepulse.gui.helpers.KPMultiImageView
import at.sollaria.knowledgepulse.gui.helpers.KPSingleChoiceListAdapter
import at.sollaria.knowledgepulse.gui.helpers.ToastManager
import at.sollaria.knowledgepulse.gui.iconbuttonbar.AddButton
import at.sollaria.knowledgepulse.gui.iconbuttonbar.MultimediaButton
import at.sollaria.knowledgepulse.gui.interfaces.CourseSkinableActivity
import at.sollaria.knowledgepulse.helpers.Base64
import at.sollaria.knowledgepulse.helpers.CameraImageContentProvider
import at.sollaria.knowledgepulse.helpers.ImageOrientationUtil
import at.sollaria.knowledgepulse.rsa_legacy.ArabicUtilities
import at.sollaria.knowledgepulse.rsa_legacy.KPAlertDialog
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconColorType
import at.sollaria.knowledgepulse.skinning.neo_drawables.models.NeoIconKey
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper
import at.sollaria.parents.FoxToolbarActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Observable
import java.util.Observer

import org.koin.android.ext.android.inject

import timber.log.Timber

/**
 * Registers itself as an Observer of multiImageView, so that image changes re-evaluate the
 * multimedia button through update.
 */
class CreateCardScreen : FoxToolbarActivity(), CourseSkinableActivity, Observer {

    private lateinit var cardTitleTextView: EditableTextview
    private lateinit var questionTextView: EditableTextview
    private lateinit var answerContainerView: CreateCardAnswerContainer
    private lateinit var multiImageView: KPMultiImageView
    private lateinit var questionContextView: CreateCardConTextView
    private lateinit var answerContextView: CreateCardConTextView
    private lateinit var disposables: CompositeDisposable

    /**
     * Set by triggerCamera just before the camera starts, and read and then cleared by
     * onActivityResult; while it is non-null it takes priority over any URI returned in the result
     * intent.
     */
    private var currentCameraImageUri: Uri? = null
    /**
     * Cleared by saveClick; the first failed or id-less upload sets it, which stops saveCard from
     * running and limits the upload error dialog to one per save attempt.
     */
    var uploadError = false
    private val coursesRepository: CoursesRepository by inject()
    private val courseUseCase: CourseUseCase by inject()

    /**
     * Reads the type from the answer container; the setter may ask the user before switching, so
     * the type is not always changed by the time the setter returns.
     */
    private var cardType: CardType
        get() = answerContainerView.getCardType()
        set(cardType) {
            // Info cards have no answer slots, so answer and explanation pictures must be dropped
            // before switching to INFO.
            if (cardType === CardType.INFO) {
                val picturesList = StringBuilder()

                // Builds a tab-indented, newline-separated list of the picture slots that would be
                // lost, for use in the confirmation message.
                if (answerImage != null) {
                    picturesList.append("\t").append(getString(R.string.CCard_Answer)).append("\n")
                }
                if (answerContextImage != null) {
                    picturesList.append("\t").append(getString(R.string.explanation)).append("\n")
                }

                // Asks for confirmation only when at least one picture would be removed; otherwise
                // the switch happens at once in the else branch.
                if (picturesList.toString().isNotEmpty()) {
                    KPAlertDialog.Builder(this)
                        .setPositiveButton(getString(R.string.btn_ok), object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface, i: Int) {
                                // The switch, the image removal and the hiding of the explanation
                                // view happen only when the user confirms; Cancel leaves the old
                                // type and pictures unchanged.
                                answerContainerView.setCardType(CardType.INFO)
                                multiImageView.removeImage(MultimediaLocation.ANSWER)
                                multiImageView.removeImage(MultimediaLocation.ANSWER_CONTEXT)
                                answerContextView.visibility = View.GONE
                                highlightCardTypeInTitleBarDropdown(cardType)
                                updateAddDialogButtonState()
                            }
                        })
                        .setNegativeButton(getString(R.string.btn_cancel), DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                        .setTitle(getString(R.string.CCard_DiscardPicturesDialog_Title))
                        .setMessage(getString(R.string.CCard_DiscardPicturesDialog_Text, picturesList.toString())).show(SkinDialogHelper.getInstance())
                } else {
                    // With no pictures to lose, the explanation view is hidden directly;
                    // answerContext then reads as empty because it only returns text while the
                    // view is visible.
                    highlightCardTypeInTitleBarDropdown(cardType)
                    answerContainerView.setCardType(CardType.INFO)
                    answerContextView.visibility = View.GONE
                }
            } else {
                highlightCardTypeInTitleBarDropdown(cardType)
                answerContainerView.setCardType(cardType)
                answerContextView.text = answerContextView.text.toString()
            }
            // Runs as soon as the setter runs, so while the confirmation dialog is still open the
            // buttons reflect the old type; the OK handler refreshes the add button again after
            // the switch.
            updateAddDialogButtonState()
            updateMultimediaButtonState()
        }

    /**
     * Reads the sharing checkbox each time it is accessed, so saveCard sends whatever state the
     * box has when the request is built.
     */
    val isShared: Boolean get() = (findViewById<View>(R.id.checkbox) as CheckBox).isChecked

    private val cardTypeName: String
        get() {
            val cardType = answerContainerView.getCardType()
            return cardType.name
        }

    private val questionContext: String
        get() = questionContextView.text.toString()

    /**
     * Returns an empty string while the explanation view is hidden, as it is for INFO cards, so
     * any text still held in the view is neither sent with the card nor counted by the add dialog.
     */
    private val answerContext: String
        get() {
            val answerContext = if (answerContextView.visibility == View.VISIBLE) {
                answerContextView.text.toString()
            } else {
                ""
            }
            return answerContext
        }

    private val cardTitle: String
        get() = cardTitleTextView.text.toString()

    private val question: String
        get() = questionTextView.text.toString()

    private val answers: List<String>
        get() = answerContainerView.getAnswers()

    private val answerCorrectness: List<Boolean>
        get() = answerContainerView.getAnswerCorrectness()

    private val questionImage: KPImage?
        get() = multiImageView.getImageForLocation(MultimediaLocation.QUESTION)

    private val questionContextImage: KPImage?
        get() = multiImageView.getImageForLocation(MultimediaLocation.QUESTION_CONTEXT)

    private val answerImage: KPImage?
        get() = multiImageView.getImageForLocation(MultimediaLocation.ANSWER)

    private val answerContextImage: KPImage?
        get() = multiImageView.getImageForLocation(MultimediaLocation.ANSWER_CONTEXT)

    /**
     * disposables must exist before any upload or save can add to it, and initViews must run
     * before the property getters, which read the lateinit views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        disposables = CompositeDisposable()
        initViews()
    }

    /**
     * Reads the EXTRA_CARDTYPE extra again; the cast fails if the starting intent did not supply a
     * CardType.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val cardtype = intent.getSerializableExtra(EXTRA_CARDTYPE) as CardType
        highlightCardTypeInTitleBarDropdown(cardtype)
        setTitle(R.string.SB_CreateNewCard)
    }

    /**
     * Finds and configures every view field; all later methods assume these lateinit views have
     * been assigned here.
     */
    private fun initViews() {
        val res = resources

        val btnAdd = findViewById<AddButton>(R.id.btn_add)
        val btnMultimedia = findViewById<MultimediaButton>(R.id.btn_multimedia)
        btnAdd.isLegacyMode = false
        btnMultimedia.isLegacyMode = false

        cardTitleTextView = findViewById(R.id.createcard_cardtitletextview)
        cardTitleTextView.setEditDialogTitle(res.getString(R.string.CCard_EditCardTitle))
        // The placeholder is set as real text; validate relies on isVirgin, not on an empty
        // string, to detect that the title was never edited.
        cardTitleTextView.text = res.getString(R.string.CCard_AddYourCardTitleHere)
        // The title is capped at 100 characters by TITLE_LENGTH_LIMIT.
        cardTitleTextView.limit = TITLE_LENGTH_LIMIT

        questionTextView = findViewById(R.id.createcard_questiontextview)
        questionTextView.setEditDialogTitle(res.getString(R.string.CCard_EditQuestion))
        questionTextView.text = res.getString(R.string.CCard_AddYourQuestionHere)
        questionTextView.limit = QUESTION_LENGTH_LIMIT

        multiImageView = findViewById(R.id.createcard_multiimageview)
        // Lets multiImageView notify this activity through update whenever its image collection
        // changes.
        multiImageView.addImageCollectionObserver(this)

        answerContainerView = findViewById(R.id.answercontainer)
        // The card type from the starting intent is required; a missing or wrong extra makes the
        // cast throw and creation fails.
        val cardtype = intent.getSerializableExtra(EXTRA_CARDTYPE) as CardType
        answerContainerView.setCardType(cardtype)
        // The answer container calls back after its answers change, so the add button can be
        // disabled once five answers exist.
        answerContainerView.setUpdateListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                updateAddDialogButtonState()
            }
        })

        questionContextView = findViewById(R.id.createcard_questioncontextview)
        questionContextView.setDescription(res.getString(R.string.hint))
        questionContextView.setEditDialogTitle(res.getString(R.string.CCard_EditQuestionContext))
        questionContextView.setDeleteDialogTitle(res.getString(R.string.CCard_deleteQuestionContext))
        questionContextView.setLimit(QUESTIONCONTEXT_LENGTH_LIMIT)
        // Only afterTextChanged does work; filling or clearing the hint changes whether the add
        // dialog still offers "add hint", so the add button is refreshed.
        val questtxtListener = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                updateAddDialogButtonState()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        }
        questionContextView.addTextChangedListener(questtxtListener)

        answerContextView = findViewById(R.id.createcard_answercontextview)
        answerContextView.setDescription(res.getString(R.string.explanation))
        answerContextView.setEditDialogTitle(res.getString(R.string.CCard_EditAnswerContext))
        answerContextView.setDeleteDialogTitle(res.getString(R.string.CCard_deleteAnswerContext))
        answerContextView.setLimit(ANSWERCONTEXT_LENGTH_LIMIT)
        // Same role as the hint watcher, for the explanation text.
        val anstxtListener = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                updateAddDialogButtonState()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        }
        answerContextView.addTextChangedListener(anstxtListener)
        // Passes the sharing checkbox to ArabicUtilities.getArabicEnabledTextView.
        var checkBox = findViewById<TextView>(R.id.checkbox)
        ArabicUtilities.getArabicEnabledTextView(this, checkBox)
    }

    fun multimediaClick(v: View) {
        showMultimediaDialog()
    }

    fun addClick(v: View) {
        showAddDialog()
    }

    /**
     * Intercepts only the back key, and only when something was entered; every other key and an
     * untouched form go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (userInputChanged()) {
                val adb = KPAlertDialog.Builder(this)
                adb.setIcon(android.R.drawable.ic_dialog_info)
                adb.setTitle(R.string.CCard_CancelDialog_Title)
                adb.setMessage(R.string.CCard_CancelDialog_Message)
                // The dialog cannot be dismissed from outside, so the user must answer Yes (leave
                // and lose the input) or No (stay).
                adb.setCancelable(false)
                adb.setPositiveButton(R.string.btn_yes, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        finish()
                    }
                })
                adb.setNegativeButton(R.string.btn_no, null)
                adb.show(SkinDialogHelper.getInstance())
                return true
            } else {
                return super.onKeyDown(keyCode, event)
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Returns true as soon as any text view has been edited (isVirgin is false), any image is
     * attached, or the answer container holds at least one answer.
     */
    private fun userInputChanged(): Boolean {
        return !(cardTitleTextView.isVirgin
                && questionTextView.isVirgin
                && questionContextView.isVirgin
                && answerContextView.isVirgin
                && multiImageView.getImageCount() <= 0
                && answerContainerView.getAnswerCount() <= 0)
    }

    /**
     * The counters are reset on every attempt so that a retry after a failed upload starts from
     * zero.
     */
    fun saveClick(v: View) {
        uploadError = false
        numImagesToUpload = 0
        uploadedImagesCount = 0

        val msgBuilder = StringBuilder()
        var isValid = validate(msgBuilder)
        // Kotlin's infix and does not short-circuit, so the answer container still validates and
        // appends its messages when the title or question check already failed; all problems
        // appear in one dialog.
        isValid = isValid and answerContainerView.validate(msgBuilder)

        if (!isValid) {
            val adb = KPAlertDialog.Builder(this)
            adb.setMessage(msgBuilder.toString().trim { it <= ' ' }).setTitle(resources.getString(R.string.error_dialog_title))
            adb.setNeutralButton(R.string.btn_ok, null).setIcon(android.R.drawable.ic_dialog_alert).show(SkinDialogHelper.getInstance())
            return
        }

        // Saving continues asynchronously: uploadImages either calls saveCard directly or waits
        // for the uploads to finish.
        uploadImages()
    }

    /**
     * Appends one message line for each missing field and returns true only when both title and
     * question have been edited and are non-empty.
     */
    private fun validate(sb: StringBuilder): Boolean {
        var retVal = false
        val res = resources

        // A title that was never touched still shows the placeholder text, so isVirgin counts as
        // missing just like an empty string.
        if (cardTitleTextView.isVirgin || cardTitleTextView.getText() == "") {
            sb.append(res.getString(R.string.CCard_ValidationMsg_UnsetCardTitle) + "\n")
            retVal = true
        }

        if (questionTextView.isVirgin || questionTextView.getText() == "") {
            sb.append(res.getString(R.string.CCard_ValidationMsg_UnsetQuestion) + "\n")
            retVal = true
        }

        return !retVal
    }

    fun cancelClick(v: View) {
        if (userInputChanged()) {
            val adb = KPAlertDialog.Builder(this)
            adb.setIcon(android.R.drawable.ic_dialog_info)
            adb.setTitle(R.string.CCard_CancelDialog_Title)
            adb.setMessage(R.string.CCard_CancelDialog_Message)
            adb.setCancelable(false)
            adb.setPositiveButton(R.string.btn_yes, object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    finish()
                }
            })
            adb.setNegativeButton(R.string.btn_no, null)
            adb.show(SkinDialogHelper.getInstance())
        } else {
            finish()
        }
    }

    /**
     * Builds the add menu from three fixed slots (0 add answer, 1 hint, 2 explanation), leaves out
     * the slots that do not apply, and maps the clicked row back to its slot.
     */
    private fun showAddDialog() {
        var tmpnum = 3
        var tmpitems: Array<CharSequence?> = arrayOfNulls(tmpnum)
        val cardType = answerContainerView.getCardType()
        if (cardType === CardType.MCMS || answerContainerView.getCardType() === CardType.MCSS) {
            // Multiple choice cards are limited to five answers through this menu; the entry
            // disappears once five exist.
            if (answerContainerView.getAnswerCount() < 5) {
                tmpitems[0] = resources.getString(R.string.CCard_AddDialog_AddAnswer)
            }
        }
        if (questionContext == "") {
            tmpitems[1] = resources.getString(R.string.CCard_AddDialog_AddQuestionContext)
        }
        if (answerContext == "" && cardType !== CardType.INFO) {
            tmpitems[2] = resources.getString(R.string.CCard_AddDialog_AddAnswerContext)
        }
        var count = 0
        for (i in tmpitems.indices) {
            if (tmpitems[i] != null) {
                count++
            }
        }
        // codeTable maps each fixed slot to its row in the shown list, or -1 when the slot is
        // hidden. Example: hint already filled, answer and explanation offered gives tmpitems
        // [answer, null, explanation] and codeTable [0, -1, 1].
        val codeTable = IntArray(tmpnum)
        var i = 0
        for (j in tmpitems.indices) {
            codeTable[j] = -1
            if (tmpitems[j] != null) {
                codeTable[j] = i++
            }
        }
        // Packs the non-null entries into a list with no gaps in slot order; in the example the
        // list is [answer, explanation].
        var items: Array<CharSequence?> = arrayOfNulls(count)
        var currPos = 0
        for (j in tmpitems.indices) {
            if (codeTable[j] != -1) {
                items[currPos++] = tmpitems[j]
            }
        }
        tmpitems = arrayOfNulls(items.size)
        System.arraycopy(items, 0, tmpitems, 0, items.size)
        val adb = KPAlertDialog.Builder(this)
        adb.setSingleChoiceItems(KPSingleChoiceListAdapter(this, tmpitems),
            -1,
            object : DialogInterface.OnClickListener {
                // Reverses codeTable to find the fixed slot for the clicked row; in the example
                // row 1 is found at slot 2, so the explanation editor opens.
                override fun onClick(di: DialogInterface, i: Int) {
                    var ischosen = -1
                    for (j in codeTable.indices) {
                        if (codeTable[j] == i) {
                            ischosen = j
                        }
                    }
                    when (ischosen) {
                        0 -> answerContainerView.doAddAnswer()
                        // performClick opens the context view's own editing dialog, as if the user
                        // had tapped it.
                        1 -> questionContextView.performClick()
                        2 -> answerContextView.performClick()
                    }
                    di.dismiss()
                }
            }).setTitle(resources.getString(R.string.CCard_AddDialog_AddItem))
            .setNegativeButton(resources.getString(R.string.btn_cancel), DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
            .setIcon(NeoSkinningHelper.getInstance().getNeoIconDrawable(this, NeoIconKey.IC_BB_ADD, NeoIconColorType.ON_PRIMARY))
            .show(SkinDialogHelper.getInstance())
    }

    /**
     * Uses the same slot-packing scheme as showAddDialog, with four slots whose indices 0 to 3
     * (question, hint, answer, explanation) later become the request code that onActivityResult
     * maps back to a MultimediaLocation.
     */
    private fun showMultimediaDialog() {
        var tmpnum = 4
        var tmpitems: Array<CharSequence?> = arrayOfNulls(tmpnum)
        val qimg = multiImageView.getImageForLocation(MultimediaLocation.QUESTION)
        if (qimg == null) {
            tmpitems[0] = resources.getString(R.string.CCard_AddMultimedia_Question)
        }
        val qcimg = multiImageView.getImageForLocation(MultimediaLocation.QUESTION_CONTEXT)
        if (qcimg == null) {
            tmpitems[1] = resources.getString(R.string.CCard_AddMultimedia_Hint)
        }
        val aimg = multiImageView.getImageForLocation(MultimediaLocation.ANSWER)
        // Answer and explanation pictures are not offered for INFO cards, matching the removal
        // done by the cardType setter.
        if (aimg == null && cardType !== CardType.INFO) {
            tmpitems[2] = resources.getString(R.string.CCard_AddMultimedia_Answer)
        }
        val aimgContext = multiImageView.getImageForLocation(MultimediaLocation.ANSWER_CONTEXT)
        if (aimgContext == null && cardType !== CardType.INFO) {
            tmpitems[3] = resources.getString(R.string.CCard_AddMultimedia_Explanation)
        }
        var count = 0
        for (i in tmpitems.indices) {
            if (tmpitems[i] != null) {
                count++
            }
        }
        val codeTable = IntArray(tmpnum)
        var i = 0
        for (j in tmpitems.indices) {
            codeTable[j] = -1
            if (tmpitems[j] != null) {
                codeTable[j] = i++
            }
        }
        var items: Array<CharSequence?> = arrayOfNulls(count)
        var currPos = 0
        for (j in tmpitems.indices) {
            if (codeTable[j] != -1) {
                items[currPos++] = tmpitems[j]
            }
        }
        tmpitems = arrayOfNulls(items.size)
        System.arraycopy(items, 0, tmpitems, 0, items.size)
        val adb = KPAlertDialog.Builder(this)
        adb.setSingleChoiceItems(KPSingleChoiceListAdapter(this, tmpitems),
            -1,
            object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    di.dismiss()
                    var ischosen = -1
                    for (j in codeTable.indices) {
                        if (codeTable[j] == i) {
                            ischosen = j
                        }
                    }
                    // The original slot index, not the row position, is passed on, so the request
                    // code always names the intended picture location.
                    showImageSourceDialog(ischosen)
                }
            }).setTitle(resources.getString(R.string.CCard_AddMultimedaDialog_Title))
            .setNegativeButton(resources.getString(R.string.btn_cancel), DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
            .setIcon(NeoSkinningHelper.getInstance().getNeoIconDrawable(this, NeoIconKey.CREATECARD_MULTICAMERA, NeoIconColorType.SECONDARY))
            .show(SkinDialogHelper.getInstance())
    }

    /**
     * requestCode carries the picture slot (0 to 3) through the camera, permission or gallery
     * round trip.
     */
    fun showImageSourceDialog(requestCode: Int) {
        val imgsources = arrayOf(getString(R.string.CCard_ImageSourceSelection_Camera), getString(R.string.CCard_ImageSourceSelection_Gallery))

        val adb = KPAlertDialog.Builder(this)
        adb.setTitle(R.string.CCard_ImageSourceSelection_Title)
        adb.setSingleChoiceItems(KPSingleChoiceListAdapter(this, imgsources),
            -1,
            object : DialogInterface.OnClickListener {
                override fun onClick(sourceSelectionDialog: DialogInterface, i: Int) {
                    sourceSelectionDialog.dismiss()
                    val intent = Intent(Intent.ACTION_PICK)
                    // Compares the chosen label with the camera string to tell which of the two
                    // rows was picked.
                    if (imgsources[i] == getString(R.string.CCard_ImageSourceSelection_Camera)) {
                        val permissionCheck = ContextCompat.checkSelfPermission(this@CreateCardScreen, Manifest.permission.CAMERA)
                        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                            triggerCamera(requestCode)
                        } else {
                            // The slot index is reused as the permission request code, so
                            // onRequestPermissionsResult can start the camera for the same slot
                            // once access is granted.
                            ActivityCompat.requestPermissions(this@CreateCardScreen,
                                arrayOf(Manifest.permission.CAMERA),
                                requestCode)
                        }
                    } else if (imgsources[i] == getString(R.string.CCard_ImageSourceSelection_Gallery)) {
                        // Gallery picks use ACTION_PICK restricted to images; the chosen URI
                        // arrives in the result's data field, since currentCameraImageUri is null
                        // on this path.
                        intent.type = "image/*"
                        startActivityForResult(intent, requestCode)
                    }
                }
            })

        adb.show(SkinDialogHelper.getInstance())
    }

    /**
     * Prepares a unique file name from the current time in milliseconds plus ".jpg" and remembers
     * the target URI before the camera app starts.
     */
    private fun triggerCamera(requestCode: Int) {
        val now = Time()
        now.setToNow()
        val timeStamp = now.toMillis(false).toString() + ".jpg"
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // The camera app is told to write the full-size photo to this content URI through
        // EXTRA_OUTPUT.
        currentCameraImageUri = CameraImageContentProvider.getContentUri(timeStamp)

        // When the os.name property equals "qnx", no output URI is passed; the photo returns as a
        // bitmap in the result extras and onActivityResult writes it to this path under filesDir.
        if (System.getProperty("os.name") == "qnx") {

            val fileStore = filesDir
            currentCameraImageUri = Uri.parse(fileStore.absolutePath + "/" + timeStamp)
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, currentCameraImageUri)
        }

        startActivityForResult(intent, requestCode)
    }

    /**
     * Mirrors the conditions of showAddDialog: the button is enabled exactly when that dialog
     * would list at least one entry. Example: an MCSS card with five answers and both hint and
     * explanation filled disables it.
     */
    private fun updateAddDialogButtonState() {
        val btn = findViewById<View>(R.id.btn_add)
        btn.isEnabled = if ((answerContainerView.getCardType() === CardType.MCMS || answerContainerView.getCardType() === CardType.MCSS)
                && answerContainerView.getAnswerCount() < 5) {
            true
        } else {
            questionContext == "" || (answerContext == "" && cardType !== CardType.INFO)
        }
    }

    /**
     * Disables the button only when every available picture slot is filled; for INFO cards the
     * answer and explanation slots count as filled, so question and hint images alone disable it.
     */
    private fun updateMultimediaButtonState() {
        val btn = findViewById<View>(R.id.btn_multimedia)
        btn.isEnabled = !(multiImageView.getImageForLocation(MultimediaLocation.QUESTION) != null
                && multiImageView.getImageForLocation(MultimediaLocation.QUESTION_CONTEXT) != null
                && (multiImageView.getImageForLocation(MultimediaLocation.ANSWER) != null || cardType === CardType.INFO)
                && (multiImageView.getImageForLocation(MultimediaLocation.ANSWER_CONTEXT) != null || cardType === CardType.INFO))
    }

    /**
     * Handles picture results for slots 0 to 3; other request codes and cancelled or failed
     * results go to the default handler.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode <= 3 && resultCode == Activity.RESULT_OK) {
            // Maps the slot index set by showMultimediaDialog back to its location; the else
            // branch is unreachable because of the <= 3 check above.
            val loc: MultimediaLocation = when (requestCode) {
                0 -> MultimediaLocation.QUESTION
                1 -> MultimediaLocation.QUESTION_CONTEXT
                2 -> MultimediaLocation.ANSWER
                3 -> MultimediaLocation.ANSWER_CONTEXT
                else -> {
                    MultimediaLocation.QUESTION
                }
            }
            var uri: Uri? = null
            val msgBuilder = StringBuilder()

            // A pending camera URI wins over the intent's data; a result that provides neither
            // shows the camera-not-supported message and adds nothing.
            if (currentCameraImageUri != null) {
                uri = currentCameraImageUri
            } else if (data != null && data.data != null) {
                uri = data.data
            } else {
                val alertDialog = KPAlertDialog.Builder(this)
                alertDialog.setTitle(R.string.error_dialog_title)
                alertDialog.setMessage(R.string.CCard_CameraNotSupported_Message)
                alertDialog.setNeutralButton(R.string.btn_ok, null)
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert)
                alertDialog.show(SkinDialogHelper.getInstance())
            }

            if (uri != null) {
                // On the "qnx" path the camera returned only a bitmap, so it is written as a
                // quality-100 JPEG to the file path prepared by triggerCamera before validation
                // reads it.
                if (System.getProperty("os.name") == "qnx" && currentCameraImageUri != null) {
                    val extras = data?.extras
                    val imageBitmap = extras?.get("data") as Bitmap

                    try {
                        val bitfile = FileOutputStream(File(getPath(uri)))
                        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bitfile)
                        bitfile.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

                // Only pictures within the allowed aspect ratio are attached; otherwise the
                // message built by validateImage is shown.
                if (validateImage(uri, msgBuilder)) {
                    addImageToView(uri, loc)
                } else {
                    val alertDialog = KPAlertDialog.Builder(this)
                    alertDialog.setTitle(R.string.error_dialog_title)
                    alertDialog.setMessage(msgBuilder.toString())
                    alertDialog.setNeutralButton(R.string.btn_ok, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                    alertDialog.show(SkinDialogHelper.getInstance())
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
        // Cleared on every result, including cancelled ones, so a later gallery pick is not
        // mistaken for a camera photo.
        currentCameraImageUri = null
    }

    /**
     * Starts the camera only when the first requested permission was granted; a denial does
     * nothing further.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            triggerCamera(requestCode)
        }
    }

    /**
     * Reads only the image bounds and accepts width divided by height from 0 up to 4 inclusive.
     * Example: 4000x1000 gives 4.0 and passes; 5000x1000 gives 5.0 and fails, with the message
     * showing the ratio and size.
     */
    private fun validateImage(uri: Uri, msgBuilder: StringBuilder): Boolean {
        var ratio: Double
        var options = BitmapFactory.Options()

        // inJustDecodeBounds stays true for both decodes below, so only dimensions are read and no
        // pixel memory is allocated.
        options.inJustDecodeBounds = true
        val rect = Rect()
        try {
            // A stream that cannot be opened throws FileNotFoundException, which becomes the
            // generic validation message and a false result.
            contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, rect, options) }
            options.inSampleSize = getSampleSize(if (options.outHeight > options.outWidth) options.outHeight else options.outWidth)
            contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, rect, options) }
        } catch (e: FileNotFoundException) {
            msgBuilder.append(resources.getString(R.string.CCard_error_ImageValidation))
            return false
        }
        ratio = options.outWidth.toDouble() / options.outHeight
        if (ratio in 0.0..4.0) {
            return true
        } else {
            // Formats the ratio with the longer side first: a ratio above 1 becomes "r:1",
            // otherwise "1:(1/r)", followed by the pixel size.
            val ratioString = "${if (ratio > 1) "$ratio:1" else "1:${1 / ratio}"} (${options.outWidth}x${options.outHeight})"
            msgBuilder.append(resources.getString(R.string.CCard_error_ImageValidation) + "\n"
                    + resources.getString(R.string.CCard_error_ImageRatio, ratioString))
        }
        return false
    }

    /**
     * Resolves a URI to a file path by reading the "_data" column of the first row of a query; the
     * "qnx" branch returns plain file URIs unchanged because they were built from a path in
     * triggerCamera.
     */
    fun getPath(uri: Uri): String {
        if (System.getProperty("os.name") == "qnx" && !uri.toString().contains("content://")) {
            return uri.toString()
        }

        val projection = arrayOf("_data")
        @Suppress("DEPRECATION")
        val cursor = this.managedQuery(uri, projection, null, null, null)
        val column_index = cursor.getColumnIndexOrThrow("_data")
        cursor.moveToFirst()
        return cursor.getString(column_index)
    }

    /**
     * The last path segment, split on either slash or backslash, is used for both name fields of
     * the KPImage. Example: ".../DCIM/123.jpg" gives "123.jpg".
     */
    private fun addImageToView(uri: Uri, loc: MultimediaLocation) {
        val filepath = getPath(uri)
        val name = filepath.split("[\\\\/]".toRegex()).toTypedArray()
        multiImageView.putImage(KPImage(uri, name[name.size - 1], name[name.size - 1], loc, null))
    }

    /**
     * Sends all card fields in one request; the text getters read the views at this moment, so
     * edits made while uploads were running are included.
     */
    private fun saveCard() {
        disposables.add(courseUseCase.createCard(
            CreateCardRequest(
                cardTitle,
                cardTypeName,
                question,
                questionContext,
                answers,
                answerCorrectness,
                answerContext,
                questionImage,
                questionContextImage,
                answerImage,
                answerContextImage,
                isShared
            )
        ).observeOn(AndroidSchedulers.mainThread()).subscribe({ cardId -> handleSaveCard(cardId) }, { throwable ->
            Timber.e(throwable)
            // Any failure of the card request shows its message; the screen stays open so the user
            // can try again.
            showErrorDialog(throwable)
        }))
    }

    private fun showErrorDialog(throwable: Throwable) {
        val alertDialog = KPAlertDialog.Builder(this)
        alertDialog.setTitle(R.string.error_dialog_title)
        // Falls back to toString when the throwable has no localized message.
        alertDialog.setMessage(throwable.localizedMessage ?: throwable.toString())
        alertDialog.setNeutralButton(R.string.btn_ok, null)
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert)
        alertDialog.show(SkinDialogHelper.getInstance())
    }

    /**
     * Uploads each picture that has no multimedia id yet, in parallel; once every reply has
     * arrived without error, handleUploadedImage triggers saveCard.
     */
    private fun uploadImages() {
        val images = ArrayList<KPImage>()
        // Collects images in order and skips those that already have a multimedia id.
        loop@ for (tmpimg in multiImageView.getImages()) {
            when (tmpimg.getMultimediaId()) {
                null -> images.add(tmpimg)
                else -> continue@loop
            }
        }
        // Stored before any upload starts; handleUploadedImage compares its counter against this
        // total.
        numImagesToUpload = images.size

        if (numImagesToUpload > 0) {
            for (img in images) {
                try {
                    // Each picture is recompressed by getCompressedImageStream and sent as Base64
                    // text.
                    val imgString = Base64.encodeBytes(getCompressedImageStream(img).toByteArray())
                    disposables.add(courseUseCase.uploadMultimediaResponse(img, imgString).observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ image -> handleUploadedImage(image) }, { throwable ->
                            Timber.e(throwable)
                            // Only the first failure shows a dialog; uploadError also blocks
                            // saveCard for the rest of this attempt.
                            if (!uploadError) {
                                uploadError = true
                                showErrorDialog(throwable)
                            }
                        }))
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                    if (!uploadError) {
                        uploadError = true
                        showErrorDialog(e)
                    }
                }
            }
        } else {
            // Nothing left to upload, so the card is saved at once.
            saveCard()
        }
    }

    /**
     * Downsamples the picture so its longer side ends up at or below 1000 pixels, turns it upright
     * from its EXIF orientation, and returns it as JPEG at quality 50; the stream stays empty if
     * decoding yields no bitmap.
     */
    private fun getCompressedImageStream(img: KPImage): ByteArrayOutputStream {
        var options: BitmapFactory.Options
        val uri = img.getSrcUri()!!
        var bitmap: Bitmap?
        val exifOrientation = ImageOrientationUtil.getExifOrientation(getPath(uri))
        val byteArray = ByteArrayOutputStream()

        options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        val rect = Rect()
        contentResolver.openInputStream(img.getSrcUri()!!)?.use { BitmapFactory.decodeStream(it, rect, options) }
        // Example: a 4000x3000 photo gets sample size 4 and decodes at about 1000x750.
        options.inSampleSize = getSampleSize(if (options.outHeight > options.outWidth) options.outHeight else options.outWidth)
        // The bounds-only flag is turned off here so the second decode produces real pixels.
        options.inJustDecodeBounds = false
        bitmap = contentResolver.openInputStream(img.getSrcUri()!!)?.use { BitmapFactory.decodeStream(it, rect, options) }

        // EXIF value 1 means the image is already upright, so only values above 1 need the
        // transformation matrix.
        if (exifOrientation > 1) {
            val matrix = ImageOrientationUtil.getTransformationMatrixFromExifOrientation(exifOrientation)
            val bitmaprot = Bitmap.createBitmap(bitmap!!, 0, 0, bitmap.width, bitmap.height, matrix, true)
            bitmap.recycle()
            bitmap = bitmaprot
        }
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArray)
        }

        return byteArray
    }

    /**
     * Doubles the sample size until the halved side is no longer above MAX_IMG_UPLOAD_SIZE.
     * Example: 3000 gives 2 (1500), then 4 (750), so 4 is returned; 1000 or less returns 1.
     */
    private fun getSampleSize(size: Int): Int {
        var sampleSize = 1
        var tempSize = size

        while (tempSize > MAX_IMG_UPLOAD_SIZE) {
            sampleSize *= 2
            tempSize /= 2
        }
        return sampleSize
    }

    private fun highlightCardTypeInTitleBarDropdown(type: CardType) {

    }

    /**
     * A reply without a multimedia id counts as a failure: it sets uploadError without showing a
     * dialog, and the card is then not saved.
     */
    private fun handleUploadedImage(result: KPImage?) {
        when (result?.getMultimediaId()) {
            null -> uploadError = true
            else -> uploadedImagesCount++
        }
        // The card is saved only after the last successful reply; one bad reply keeps the count
        // from ever triggering saveCard.
        if (uploadedImagesCount == numImagesToUpload && !uploadError) {
            saveCard()
        }
    }

    /**
     * Runs after the server confirmed the card; it stores every attached image's bytes under its
     * multimedia id, then opens the new card.
     */
    private fun handleSaveCard(cardId: Long) {
        // When the image was uploaded successfully we can save the bitmap data associated with it
        val multimediaDao = (application as KnowledgePulseApplication).getMultimediaDao()
        for (img in multiImageView.getImages()) {
            val moFile = Multimedia()
            moFile.extension = ".jpg"
            moFile.id = img.getMultimediaId()
            try {
                // Compresses each image again rather than reusing the uploaded bytes; a missing
                // source file is logged and skipped without stopping the save.
                multimediaDao.saveMultimediaObject(getCompressedImageStream(img).toByteArray(), moFile, "")

            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
        }

        // The view intent is built by appending the new card id to CARD_URI_PREFIX.
        val viewCardIntent = Intent(Intent.ACTION_VIEW, Uri.parse(CARD_URI_PREFIX + cardId))
        ToastManager.showInfo(this, R.string.CCard_saveSuccess)
        // Finishes this screen before starting the card view, so going back from the card does not
        // return to the filled-in form.
        finish()
        startActivity(viewCardIntent)
    }

    override fun createRootLayout(): Int {
        return R.layout.activity_createcard
    }

    fun getActivity(): Activity {
        return this
    }

    /**
     * Blocks the calling thread until the repository yields the active course.
     */
    override fun getCourse(): Course {
        return coursesRepository.getActiveCourse().blockingGet()
    }

    /**
     * Only notifications that carry a Collection refresh the multimedia button; other payloads are
     * ignored.
     */
    override fun update(observable: Observable, data: Any) {
        if (data is Collection<*>) {
            updateMultimediaButtonState()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes pending uploads and saves, so their callbacks do not touch views after
        // the activity is gone.
        disposables.clear()
    }

    companion object {
        /**
         * Intent extra key for the starting CardType; both initViews and onPostCreate require it.
         */
        const val EXTRA_CARDTYPE = "cardtype"
        private const val TITLE_LENGTH_LIMIT = 100
        /**
         * Evaluates to 250 characters.
         */
        private const val QUESTION_LENGTH_LIMIT = 3500 / 14
        private const val QUESTIONCONTEXT_LENGTH_LIMIT = 3500
        private const val ANSWERCONTEXT_LENGTH_LIMIT = 3500
        protected const val CARD_URI_PREFIX = "at.sollaria.obw://card:"
        /**
         * Longest image side, in pixels, that getSampleSize keeps under when it picks the sample
         * size for validation and upload.
         */
        private const val MAX_IMG_UPLOAD_SIZE = 1000
        protected const val EXTRA_MULTIMEDIALOCATION = "multimediaLocation"
    }

    /**
     * Upload progress counters for the current save attempt, reset in saveClick, set in
     * uploadImages and compared in handleUploadedImage.
     */
    private var numImagesToUpload = 0
    private var uploadedImagesCount = 0
}
