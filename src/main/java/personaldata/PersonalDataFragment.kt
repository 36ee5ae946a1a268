/*
 * Shows and edits the signed-in user's profile: name fields, email, birth date, phone, primary
 * address and avatar. Each resume fetches contacts from the injected repository in a lifecycle
 * coroutine, switching between the progress bar and the scroll view. The editable fields are
 * filled from the server only while `prefillPending` is set, so later reloads keep what the user
 * typed. Text edits, the date picker and photo selection all call `updateMenuState`, which shows
 * the apply item only when something differs from the loaded data. Saving validates the form,
 * sends the fields and the photo, then sets `prefillPending` and reloads so the form shows the
 * stored values.
 */
package personaldata

import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import coil.load
import coil.transform.CircleCropTransformation
import com.tallebex.mimevan.android.R
import java.io.FileNotFoundException
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import logging.AppLogger
import app.navigation.FavoritesScreen
import org.koin.android.ext.android.inject
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import welvevo.BaseFragment2
import dialogs.ConfirmDialogs
import welvevo.applyPrimaryTint
import ru.mimevan.App
import ru.mimevan.data.UserContactsResponse
import ru.mimevan.data.UserRepository
import ru.mimevan.model.PersonalInfo
import ru.mimevan.model.isLoggedIn
import ru.mimevan.ui.personalData.AddressListActivity
import ru.mimevan.ui.personalData.ChangePasswordActivity
import ru.mimevan.ui.personalData.PhoneListActivity
import ru.mimevan.ui.signin.UserPhonesActivity
import ru.mimevan.util.formatRawPhoneNumber
import ru.mimevan.util.DeviceUtils
import checks.FormatChecker
import app.util.MenuBuilder
import links.UrlOpener

open class PersonalDataFragment : BaseFragment2() {

    /**
     * Resolved through Koin on first access, so the fragment needs a Koin context before any
     * method touches it.
     */
    private val repository by inject<UserRepository>()

    /**
     * Each view getter looks the view up again through `view` on every read, so these may only be
     * used between `onViewCreated` and the destruction of the view.
     */
    private val scrollView: ScrollView
        get() = view?.findViewById<View>(R.id.scrollView) as ScrollView
    private val addressLayout: ViewGroup
        get() = view?.findViewById<View>(R.id.addressLayout) as ViewGroup
    private val address: TextView
        get() = view?.findViewById<View>(R.id.address) as TextView
    private val name: EditText
        get() = view?.findViewById<View>(R.id.name) as EditText
    private val patronymic: EditText
        get() = view?.findViewById<View>(R.id.patronymic) as EditText
    private val surname: EditText
        get() = view?.findViewById<View>(R.id.surname) as EditText
    private val birthdate: TextView
        get() = view?.findViewById<View>(R.id.birthdate) as TextView
    private val birthdateNote: TextView
        get() = view?.findViewById<View>(R.id.birthdateNote) as TextView
    private val birthdateLine: View
        get() = view?.findViewById<View>(R.id.birthdateLine) as View
    private val email: EditText
        get() = view?.findViewById<View>(R.id.email) as EditText
    private val progressBar: View
        get() = view?.findViewById<View>(R.id.progressBar) as View
    private val imgPhoto: ImageView
        get() = view?.findViewById<View>(R.id.ivPhoto) as ImageView
    private val phoneLayout: ViewGroup
        get() = view?.findViewById<View>(R.id.phoneLayout) as ViewGroup
    private val phone: TextView
        get() = view?.findViewById<View>(R.id.phone) as TextView
    private val changePassLayout: ViewGroup
        get() = view?.findViewById<View>(R.id.changePassLayout) as ViewGroup
    private val contactsLayout: ViewGroup
        get() = view?.findViewById<View>(R.id.contacts) as ViewGroup
    private val myBalanceLayout: ViewGroup
        get() = view?.findViewById<View>(R.id.myBalance) as ViewGroup
    private val childrenLayout: ViewGroup
        get() = view?.findViewById<View>(R.id.children) as ViewGroup

    /**
     * False as soon as a new photo is picked and true after a successful save; together with
     * `photo` it decides whether the avatar alone makes the apply item visible.
     */
    private var photoSaved: Boolean = false
    /**
     * Set in `onActivityCreated` and after every save; `bindContacts` copies server values into
     * the fields only while it is true and then clears it, so later reloads from `onResume` leave
     * the user's edits alone.
     */
    private var prefillPending: Boolean = false
    /**
     * Null until the options menu is built; `updateMenuState` uses a safe call, so calls made
     * earlier have no effect.
     */
    private var applyMenuItem: MenuItem? = null
    /**
     * The last loaded info, which serves as the baseline for `hasUnsavedChanges`; while it is
     * null, no change is reported.
     */
    private var personalInfo: PersonalInfo? = null
    /**
     * The locally chosen avatar. Once it is non-null, the `userInfo` observer stops loading the
     * remote photo so it cannot replace the pick.
     */
    private var photo: Bitmap? = null
    /**
     * Set only by the date picker and sent on save; it is separate from the birthday stored on the
     * server.
     */
    private var birthDate: LocalDate? = null

    override fun onFragmentAttached(context: Context) {
        super.onFragmentAttached(context)
        // Registers this screen with the navigator each time the fragment attaches.
        App.navigator().setCurrentScreen(this, FavoritesScreen.PERSONAL_DATA)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call `onCreateOptionsMenu` is never invoked and the apply item never
        // exists.
        setHasOptionsMenu(true)
        App.navigator().setTitle(this, R.string.ab_personal_data)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        applyMenuItem = MenuBuilder.addApplyItem(requireActivity(), menu)
        // Starts hidden; only `updateMenuState` reveals it.
        applyMenuItem?.isVisible = false
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Bound to the view lifecycle; it skips loading when a local photo is already set or the
        // user is not logged in, and otherwise loads the remote photo with a circle crop.
        repository.userInfo.observe(viewLifecycleOwner) { info ->
            if (photo != null) return@observe
            if (!info!!.isLoggedIn()) return@observe
            imgPhoto.load(info.authData?.photoUrl) {
                transformations(CircleCropTransformation())
            }
        }

        // `onActivityCreated` runs before `onResume`, so the first `loadContacts` sees this flag
        // and prefills the form.
        prefillPending = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_personal_data, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every keystroke in these four fields re-evaluates whether the apply item should show.
        listOf(name, surname, patronymic, email).forEach {
            it.addTextChangedListener(textWatcher)
        }

        changePassLayout.applyPrimaryTint()
        changePassLayout.setOnClickListener { openChangePassword() }
        imgPhoto.setOnClickListener { showPhotoDialog() }
        addressLayout.setOnClickListener { openAddressList() }
        phoneLayout.setOnClickListener { openUserPhones() }
        contactsLayout.setOnClickListener { openPhoneList() }
        myBalanceLayout.setOnClickListener { openMyBalance() }
        childrenLayout.setOnClickListener { App.navigator().openChildren() }

        // The placeholder is replaced by a tappable, underlined email link. For example "Write
        // {{email}} now" becomes the prefix "Write ", the link, and the rest taken from index
        // emailIndex + 9 (the placeholder's length). If the placeholder is missing, the text is
        // used as is.
        val text = getString(R.string.email_about_birthdate_change)
        val builder = SpannableStringBuilder()
        val emailString = "{{email}}"
        val emailIndex = text.indexOf(emailString)
        if (emailIndex != -1) {
            builder.append(text.substring(0, emailIndex))
            builder.append("support@shop.example", object : ClickableSpan() {
                override fun onClick(widget: View) {
                    UrlOpener.openEmail(requireContext())
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = true
                }
            }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(text.substring(emailIndex + emailString.length))
        } else {
            builder.append(text)
        }

        birthdateNote.text = builder
        // `ClickableSpan` receives taps only when the TextView has a link movement method.
        birthdateNote.movementMethod = LinkMovementMethod()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so returning from the address or phone activities refreshes
        // those rows.
        loadContacts()
    }

    private fun openUserPhones() {
        startActivity(Intent(requireContext(), UserPhonesActivity::class.java))
    }

    private fun openPhoneList() {
        startActivity(Intent(activity, PhoneListActivity::class.java))
    }

    private fun openMyBalance() {
        router().openMyBalance()
    }

    private fun loadContacts() {
        // Runs in the fragment's lifecycle scope; cancellation on destroy is not reported as an
        // error, while any other failure shows the error state.
        lifecycleScope.launch {
            try {
                showLoadingState()
                bindContacts(repository.getContacts())
                showContentState()
            } catch (error: Exception) {
                if (error !is CancellationException)
                    showErrorState(error)
            }
        }
    }

    private fun bindContacts(result: UserContactsResponse) {
        // Always updated, even when prefill is skipped, so the comparison baseline follows the
        // server.
        personalInfo = result.personalInfo

        if (result.personalInfo != null && prefillPending) {
            name.setText(result.personalInfo.firstName)
            surname.setText(result.personalInfo.lastName)
            patronymic.setText(result.personalInfo.patronymicName)

            val birthDate = getBirthDateFromInfo()

            if (birthDate != null)
                birthdate.text = formatDisplayDate(birthDate)

            // With no stored birthday, tapping opens a picker starting at today. With one stored,
            // tapping only reveals the note about changing it by email, so the app lets the user
            // set it once.
            if (birthDate == null) {
                birthdateLine.setOnClickListener {
                    ConfirmDialogs.showDatePicker(
                        requireContext(),
                        date = LocalDate.now(),
                        onBirthDateChange = ::onBirthDateChange
                    )
                }
            } else {
                birthdateLine.setOnClickListener {
                    birthdateNote.visibility = View.VISIBLE
                }
            }

            email.setText(result.personalInfo.email)
            prefillPending = false
            // Runs after the fields now match the loaded info, which normally hides the apply
            // item.
            updateMenuState()
        }

        // Empty when the response carries no auth phone.
        phone.text = result.authPhone?.let { formatRawPhoneNumber(it) } ?: ""

        // Uses the address marked primary, else the first one; an empty list leaves the previous
        // text in place.
        when {
            result.addresses.isNotEmpty() -> {
                val primary = result.addresses.find { it.isPrimary }
                    ?: result.addresses.first()

                address.text = primary.toString()
            }
        }
    }

    private fun getBirthDateFromInfo(): LocalDate? {
        // A missing or unparsable birthday both come back as null, and either one enables the date
        // picker.
        return parseIsoDate(personalInfo?.birthday)
    }

    /**
     * Picker callback; for example 2000-03-07 is shown as "07.03.2000".
     */
    private fun onBirthDateChange(date: LocalDate) {
        birthDate = date
        birthdate.text = formatDisplayDate(date)
        updateMenuState()
    }

    /**
     * Hides both the content and the progress bar, leaving the screen blank until the next resume
     * reload.
     */
    private fun showErrorState(error: Exception) {
        AppLogger.error(error)
        Toast.makeText(activity, getString(R.string.text_error), Toast.LENGTH_LONG).show()
        scrollView.visibility = View.GONE
        progressBar.visibility = View.GONE
    }

    private fun showLoadingState() {
        scrollView.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
    }

    private fun showContentState() {
        scrollView.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
    }

    /**
     * Builds a three-choice photo dialog with its width taken from a dimension resource; on
     * tablets it is shifted 25dp along x. Each button runs its action and then cancels the dialog.
     */
    private fun showPhotoDialog() {
        val dialogBuilder = AlertDialog.Builder(
            requireActivity(),
            androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog
        )
        dialogBuilder.setTitle("Фотография")

        val inflater = context
            ?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        @SuppressLint("InflateParams")
        val dialogViewInflate: View = inflater.inflate(R.layout.dialog_photo_type, null, false)
        val makePhotoBtn: View = dialogViewInflate.findViewById(R.id.makePhoto)
        val loadPhotoBtn: View = dialogViewInflate.findViewById(R.id.loadPhoto)
        val deletePhotoBtn: View = dialogViewInflate.findViewById(R.id.deletePhoto)
        dialogBuilder.setView(dialogViewInflate)
        dialogBuilder.setNegativeButton(R.string.diag_cancel, null)
        val dialog: AlertDialog = dialogBuilder.create()
        dialog.show()

        val window = dialog.window

        window!!.setLayout(
            resources.getDimensionPixelSize(R.dimen.photo_dialog_width),
            dialog.window!!.attributes.height
        )

        val layoutParams = dialog.window!!.attributes

        if (DeviceUtils.isTablet(context)) {
            layoutParams.x =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    25f,
                    resources.displayMetrics
                )
                    .toInt()
        }

        window.attributes = dialog.window!!.attributes

        val listener = View.OnClickListener { v ->
            when (v) {
                makePhotoBtn -> {
                    capturePhoto()
                }
                loadPhotoBtn -> {
                    pickPhotoFromGallery()
                }
                else -> {
                    useDefaultAvatar()
                }
            }
            dialog.cancel()
        }

        makePhotoBtn.setOnClickListener(listener)
        loadPhotoBtn.setOnClickListener(listener)
        deletePhotoBtn.setOnClickListener(listener)
    }

    private fun useDefaultAvatar() {
        // Deleting sets the bundled default avatar as `photo`, so that bitmap is what gets sent on
        // the next save.
        setPhoto(BitmapFactory.decodeResource(resources, R.drawable.menu_no_avatar))
    }

    private fun pickPhotoFromGallery() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_PICK
        // The result comes back to `onActivityResult` under code 1002.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1002)
    }

    private fun capturePhoto() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Launches only when some app can handle image capture; otherwise the tap does nothing.
        if (takePictureIntent.resolveActivity(requireActivity().packageManager) != null) {
            startActivityForResult(takePictureIntent, 1001)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled captures or picks leave the current photo unchanged.
        if (resultCode != RESULT_OK) {
            return
        }
        var bitmap: Bitmap? = null
        // 1001: camera capture, 1002: gallery pick
        if (requestCode == 1001) {
            val extras = data!!.extras
            // The camera returns its bitmap in the "data" extra.
            bitmap = extras!!["data"] as Bitmap
        } else if (requestCode == 1002) {
            val uri = data!!.data
            // `file:` URIs are turned into a path and decoded directly; any other URI is read
            // through the content resolver.
            if ("$uri".startsWith("file:/")) {
                val path: String = uriToPath(uri!!)
                bitmap = BitmapFactory.decodeFile(path)
            } else {
                try {
                    val inputStream  = requireActivity().contentResolver.openInputStream(uri!!)!!
                    bitmap = BitmapFactory.decodeStream(inputStream)
                    inputStream.close()
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        if (bitmap != null) {
            // Scales the image and crops its center to 500x500, e.g. a 1000x800 image keeps its
            // central 800x800 area, scaled down.
            val thumbImage: Bitmap = ThumbnailUtils.extractThumbnail(bitmap, 500, 500)
            setPhoto(thumbImage)
        }
    }

    private fun uriToPath(sourceUri: Uri): String {
        return sourceUri.toString().replace(".*:///".toRegex(), "/")
    }

    private fun setPhoto(image: Bitmap) {
        // Resetting `photoSaved` makes the apply item appear for the new image.
        photo = image
        photoSaved = false
        imgPhoto.setImageBitmap(image)
        updateMenuState()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_action_apply) {
            // Starts the save and still passes the item on to the default handling.
            saveProfile()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun hasUnsavedChanges(): Boolean {
        // `&&` binds tighter than `||`, so the birth date counts only when nothing is stored and
        // the user picked a date; a changed stored birthday cannot be expressed here.
        val source = personalInfo ?: return false
        return source.firstName != name.text.toString() ||
            source.lastName != surname.text.toString() ||
            source.patronymicName != patronymic.text.toString() ||
            source.email != email.text.toString() ||
            getBirthDateFromInfo() == null && birthDate != null
    }

    private fun updateMenuState() {
        // The apply item shows when a new photo is still unsaved or any field differs from the
        // loaded info. For example, a photo that is set with `photoSaved` false shows it even if
        // no text changed.
        applyMenuItem?.isVisible = photo != null && !photoSaved || hasUnsavedChanges()
    }

    private fun saveProfile() {
        // Saving needs a non-empty first name and an email accepted by `FormatChecker.isEmailValid`. Otherwise
        // a toast is shown and nothing is sent.
        if (name.text.isEmpty()) {
            Toast.makeText(
                activity, getString(R.string.name_not_set), Toast.LENGTH_LONG
            ).show()
            return
        }
        if (!FormatChecker.isEmailValid(email.text.toString())) {
            Toast.makeText(
                activity, getString(R.string.email_not_valid), Toast.LENGTH_LONG
            ).show()
            return
        }
        // `runCatching` also catches coroutine cancellation, hence the explicit check; on
        // cancellation nothing is shown.
        lifecycleScope.launch {
            runCatching {
                showLoadingState()

                val result = repository.setUserPersonalInfo(
                    firstName = name.text.toString(),
                    lastName = surname.text.toString(),
                    patronymicName = patronymic.text.toString(),
                    email = email.text.toString(),
                    birthDateString = birthDate?.let { formatIsoDate(it) },
                    avatar = photo
                )

                AppLogger.debug("APPLY: $result")

                showMessage("Ваши данные успешно сохранены", null)

                // Marks the photo as sent, then reloads with prefill so the fields reset to the
                // stored values and the menu is recomputed.
                photoSaved = true
                prefillPending = true
                loadContacts()
            }.getOrElse { throwable ->
                if (throwable !is CancellationException) {
                    showContentState()
                    AppLogger.error(throwable)
                    Toast.makeText(activity, getString(R.string.text_error), Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    private fun showMessage(message: String, dismissListener: DialogInterface.OnDismissListener?) {
        val activity = activity
        // No dialog is shown once the fragment is detached or its activity is finishing.
        if (activity == null || activity.isFinishing) {
            return
        }
        // Runs at once when already on the UI thread.
        activity.runOnUiThread { showMessageDialog(message, dismissListener) }
    }

    private fun showMessageDialog(
        message: String,
        listener: DialogInterface.OnDismissListener?
    ) {
        // The dismiss listener is attached after `show()` and still fires when the dialog closes.
        val dialog: AlertDialog = AlertDialog.Builder(requireActivity(), androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog).setMessage(message).setPositiveButton("OK", null).show()
        if (listener != null) {
            dialog.setOnDismissListener(listener)
        }
    }

    private fun openChangePassword() {
        startActivity(Intent(activity, ChangePasswordActivity::class.java))
    }

    private fun openAddressList() {
        startActivity(Intent(activity, AddressListActivity::class.java))
    }

    /**
     * Only `afterTextChanged` acts; the other two callbacks are required by the interface.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(editable: Editable) {
            updateMenuState()
        }
    }

    companion object {
        /**
         * Used only for showing dates to the user.
         */
        private val DISPLAY_DATE_FORMAT =
            DateTimeFormatter.ofPattern("dd.MM.yyyy")

        /**
         * Used for the birth date sent on save; parsing uses `ISO_LOCAL_DATE`, which accepts the
         * same yyyy-MM-dd shape.
         */
        private val ISO_DATE_FORMAT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd")

        private fun formatDisplayDate(date: LocalDate): String {
            return DISPLAY_DATE_FORMAT.format(date)
        }

        private fun parseIsoDate(value: String?): LocalDate? {
            if (value == null) {
                return null
            }
            return runCatching {
                // Malformed strings yield null instead of throwing.
                LocalDate.parse(value, DateTimeFormatter.ISO_LOCAL_DATE)
            }.getOrNull()
        }

        private fun formatIsoDate(date: LocalDate?): String? {
            return date?.let { ISO_DATE_FORMAT.format(it) }
        }
    }
}
