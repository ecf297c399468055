/*
 * Builds and runs a repair-request form for one piece of equipment. Its radio groups, description
 * field, picture buttons and contact list forward each user choice to RepairPresenter, and the
 * presenter answers through the RepairView methods to fill in details, dispatch options and
 * contacts. Pictures come from a camera or gallery app through startActivityForResult. Each result
 * is decoded into a thumbnail in the attachments layout and also handed to the presenter in the
 * same order, so a thumbnail's child index matches the presenter's attachment index. The send
 * button is enabled only while a dispatch time is checked and the last reported description state
 * is valid.
 */
package com.jalveria.kcolapp.scene.request

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalveria.kcolapp.AdobeAnalytics
import com.jalveria.kcolapp.R
import com.jalveria.kcolapp.equipment.AppLogger
import com.jalveria.kcolapp.equipment.ForceUpdateChecker
import com.jalveria.kcolapp.models.view.DispatchOption
import com.jalveria.kcolapp.models.view.EquipmentDetailsViewModel
import com.jalveria.kcolapp.models.view.request.Attachment
import com.jalveria.kcolapp.models.view.request.AttachmentType
import com.jalveria.kcolapp.models.view.request.Contact
import com.jalveria.kcolapp.scene.BaseFragment
import com.jalveria.kcolapp.scene.LoadingStateController
import com.jalveria.kcolapp.scene.request.adapter.AdditionalContactsAdapter
import com.jalveria.kcolapp.widgets.AttachmentThumbnailView
import com.jalveria.kcolapp.widgets.Button
import com.jalveria.kcolapp.widgets.ConfirmationDialogFragment
import com.jalveria.kcolapp.widgets.EditText
import com.jalveria.kcolapp.widgets.ErrorDialogFragment
import com.jalveria.kcolapp.widgets.RadioButton
import com.jalveria.kcolapp.widgets.TextView
import com.jalveria.kcolapp.widgets.picker.CameraGallerySheet
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Implements AttachmentCallback so that each thumbnail it creates can call back into
 * onAttachmentReady when tapped.
 */
class RepairFragment : BaseFragment<RepairPresenter>(), RepairView, AttachmentCallback {
    /**
     * Assigned from outside the fragment; onViewCreated and every listener read it, so it must be
     * set before the view is created or the lateinit access throws.
     */
    lateinit var presenter: RepairPresenter
    /**
     * A single dialog is shared by all thumbnails, and each onAttachmentReady call replaces its
     * confirm action. It is assigned only in createRemovePictureDialog, so that must run before
     * any thumbnail is tapped.
     */
    private lateinit var removeDialog: ConfirmationDialogFragment
    /**
     * Holds the last value passed to setDescriptionValid. It starts false, so isSendEnabled
     * returns false until the presenter reports a valid description.
     */
    private var descriptionValid: Boolean = false
    /**
     * The lambdas read presenter only when the adapter invokes them, so building the adapter
     * before presenter is assigned does not touch the lateinit field. The first lambda validates a
     * contact and the second removes one.
     */
    private val contactAdapter = AdditionalContactsAdapter(
        { contact -> presenter.validateContact(contact) },
        { contact -> presenter.removeAdditionalContact(contact) }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The inflated view is not attached here, because the fragment manager adds it to the
        // container itself.
        return inflater.inflate(R.layout.fragment_repair, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Reading an unset lateinit would throw, so nothing is saved until a camera launch has set
        // the URI.
        if (::currentPhotoFileUri.isInitialized) outState.putParcelable(PHOTO_FILE_URI, currentPhotoFileUri)
    }

    override fun onResume() {
        // This runs on every resume, so the check is repeated when returning from the camera or
        // gallery app.
        ForceUpdateChecker().checkForceUpdate { forceUpdate ->
            AppLogger.logValue("KMForceUpdate", "RepairFragment.onResume().forceUpdate= $forceUpdate")
            if (forceUpdate) {
                showForceUpdateDialog()
            }
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The file a camera app was asked to fill outlives a recreation of this fragment.
        savedInstanceState?.getParcelable<Uri>(PHOTO_FILE_URI)?.let { currentPhotoFileUri = it }

        // The checked button's tag, turned into text, is the value the presenter receives, so the
        // tags set on the layout's buttons are the selectable values.
        requireView().findViewById<RadioGroup>(R.id.radio_group_operation)
            .setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
                val radioButton = group.findViewById<RadioButton>(checkedId)
                presenter.onUnitInOperationSelected(radioButton.tag.toString())
            }

        requireView().findViewById<RadioGroup>(R.id.radio_group_car_position)
            .setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
                val radioButton = group.findViewById<RadioButton>(checkedId)
                presenter.onCarPositionSelected(radioButton.tag.toString())
            }

        requireView().findViewById<RadioGroup>(R.id.radio_group_door_position)
            .setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
                val radioButton = group.findViewById<RadioButton>(checkedId)
                presenter.onCarDoorsSelected(radioButton.tag.toString())
            }

        // Tags here are DispatchOption values set in showDispatchOptions. The safe cast passes
        // null for any other tag, and the send button is recomputed because its state depends on
        // this group having a check.
        requireView().findViewById<RadioGroup>(R.id.radio_group_preferred_dispatch_time)
            .setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
                val radioButton = group.findViewById<RadioButton>(checkedId)
                val dispatchOption = radioButton.tag as? DispatchOption
                presenter.onDispatchTimeSelected(dispatchOption)
                updateSendButtonState()
            }

        // Every edit forwards the whole current text, not just the change. The send button follows
        // the description only through setDescriptionValid.
        requireView().findViewById<EditText>(R.id.edit_text_description).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                presenter.onDescriptionChanged(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        requireView().findViewById<Button>(R.id.button_select_pictures)
            .setOnClickListener { presenter.onAddAttachmentClicked() }

        requireView().findViewById<Button>(R.id.button_add_additional_contact).setOnClickListener {
            presenter.addAdditionalContact()
        }

        requireView().findViewById<AppCompatImageButton>(R.id.button_action_start).setOnClickListener {
            // Leaves the form through the activity's normal back handling, not through the cancel
            // dialog.
            activity?.onBackPressed()
        }

        // The layout manager is set before the adapter, so the list can lay out its first
        // contacts.
        requireView().findViewById<RecyclerView>(R.id.recycler_view_additional_contacts)
            .layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_additional_contacts)
            .adapter = contactAdapter

        // The analytics event is recorded on every tap before submitting, whatever the submit's
        // outcome.
        requireView().findViewById<Button>(R.id.sendButton).setOnClickListener {
            AdobeAnalytics.trackAction("Request sent", mapOf(
                "e.serviceRequestSent" to "Request sent"
            ))
            presenter.submitRequest()
        }

        // Runs in this order: the remove dialog is prepared, then the presenter starts, then
        // equipment loads. Loading happens only when arguments exist, and EQUIPMENT_DETAILS yields
        // null when newInstance left it out.
        presenter.prepareRemovePictureDialog()
        presenter.start()
        arguments?.let {
            presenter.loadEquipment(it.getString(EQUIPMENT_ID), it.getString(EQUIPMENT_DETAILS))
        }
    }

    override fun showError(message: String) {
        // When the fragment has no fragment manager, the error is dropped without being shown.
        fragmentManager?.let {
            val errorDialog = ErrorDialogFragment.factory.createWithBody(message)
            errorDialog.show(it, "dialog-error")
        }
    }

    override fun showLoadingState() {
        getLoadingHost().showLoadingState()
    }

    /**
     * The cast throws ClassCastException if the host activity does not implement
     * LoadingStateController.
     */
    override fun getLoadingHost(): LoadingStateController =
        activity as LoadingStateController

    override fun createRemovePictureDialog(title: String, cancel: String, remove: String) {
        // This method takes cancel before remove, but newRemoveInstance receives remove before
        // cancel.
        removeDialog = ConfirmationDialogFragment.newRemoveInstance(title, remove, cancel, true)
    }

    override fun showFirstContactAdded() {
        // Hides the add-contact button; showNoContacts makes it visible again.
        requireView().findViewById<ConstraintLayout>(R.id.layout_button_add_additional_contact).isGone = true
    }

    override fun showNoContacts() {
        requireView().findViewById<ConstraintLayout>(R.id.layout_button_add_additional_contact).isVisible = true
    }

    /**
     * Reports RESULT_OK with an empty intent to the launching activity and closes it. Nothing
     * happens when the fragment is detached.
     */
    override fun onRequestSubmitted() {
        val activity = activity
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, Intent())
            activity.finish()
        }
    }

    /**
     * Checking the unknown button fires the door group's listener, so the presenter also receives
     * that button's tag as the selection.
     */
    override fun hideCarDoorsField() {
        requireView().findViewById<ConstraintLayout>(R.id.layout_door_position).isGone = true
        requireView().findViewById<RadioButton>(R.id.radio_door_position_unknown).isChecked = true
    }

    override fun showDispatchOptions(options: ArrayList<DispatchOption>) {
        // options is a non-null type, so only an empty list takes the fallback branch. For a list
        // of three, buttons get ids 0, 1 and 2 and none is checked. For a list of one, the button
        // is checked, which fires the dispatch listener and updates the send button.
        val hasNoSpecificOptions = options.isNullOrEmpty()

        if (!hasNoSpecificOptions) {
            options.forEachIndexed { index, option ->
                val radioBtn = RadioButton(context!!, null, android.R.attr.radioButtonStyle)
                radioBtn.translation = option.key
                radioBtn.tag = option
                radioBtn.id = index
                // A single option is preselected and shown without a radio indicator
                if (options.size == 1) {
                    radioBtn.setButtonDrawable(android.R.color.transparent)
                    requireView().findViewById<RadioGroup>(R.id.radio_group_preferred_dispatch_time)
                        .addView(radioBtn)
                    requireView().findViewById<RadioGroup>(R.id.radio_group_preferred_dispatch_time)
                        .check(radioBtn.id)
                } else {
                    requireView().findViewById<RadioGroup>(R.id.radio_group_preferred_dispatch_time)
                        .addView(radioBtn)
                }
            }
        } else {
            // With no server options, three buttons from the layout are shown and tagged with
            // fixed DispatchOption values, so the dispatch listener's cast succeeds for them too.
            requireView().findViewById<RadioButton>(R.id.radio_preferred_dispatch_time_asap_work_hours).isVisible = true
            requireView().findViewById<RadioButton>(R.id.radio_preferred_dispatch_time_asap_work_hours).tag = DispatchOption.TODAY_WITHIN_SERVICE_HOURS

            requireView().findViewById<RadioButton>(R.id.radio_preferred_dispatch_time_asap_overtime).isVisible = true
            requireView().findViewById<RadioButton>(R.id.radio_preferred_dispatch_time_asap_overtime).tag = DispatchOption.TODAY_OUTSIDE_SERVICE_HOURS

            requireView().findViewById<RadioButton>(R.id.radio_preferred_dispatch_time_no_technician).isVisible = true
            requireView().findViewById<RadioButton>(R.id.radio_preferred_dispatch_time_no_technician).tag = DispatchOption.NEXT_MAINTENANCE_VISIT
        }
    }

    /**
     * The number/name separator is always shown, and the 24/7 icon is shown or gone depending on
     * is247equipment.
     */
    override fun showEquipmentDetails(equipmentDetails: EquipmentDetailsViewModel) {
        requireView().findViewById<AppCompatTextView>(R.id.text_building_name).text =
                equipmentDetails.buildingName
        requireView().findViewById<AppCompatTextView>(R.id.building_address_tv).text =
            equipmentDetails.address
        requireView().findViewById<AppCompatTextView>(R.id.text_equipment_number).text =
                equipmentDetails.equipmentNumber
        requireView().findViewById<TextView>(R.id.text_equipment_name).text =
                equipmentDetails.equipmentName
        requireView().findViewById<android.widget.TextView>(R.id.text_equipment_number_name_separator)
            .isVisible = true
        if (equipmentDetails.is247equipment) {
            requireView().findViewById<AppCompatImageView>(R.id.icon_247_status).isVisible = true
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.icon_247_status).isGone = true
        }
    }

    override fun hideCarPositionField() {
        requireView().findViewById<ConstraintLayout>(R.id.layout_car_position).isGone = true
        requireView().findViewById<RadioButton>(R.id.radio_car_position_unknown).isChecked = true
    }

    /**
     * Showing the field also resets it to unknown, which fires the group listener just as hiding
     * does.
     */
    override fun showCarDoorsField() {
        requireView().findViewById<ConstraintLayout>(R.id.layout_door_position).isVisible = true
        requireView().findViewById<RadioButton>(R.id.radio_door_position_unknown).isChecked = true
    }

    override fun showCarPositionField() {
        requireView().findViewById<ConstraintLayout>(R.id.layout_car_position).isVisible = true
        requireView().findViewById<RadioButton>(R.id.radio_car_position_unknown).isChecked = true
    }

    /**
     * The sheet is shown only when attached to an activity, and each choice launches its own
     * external app.
     */
    override fun showAttachmentPicker() {
        val dialog = CameraGallerySheet()
        dialog.setOnCameraClick { openCamera() }
        dialog.setOnGalleryClick { openGallery() }
        activity?.let {
            dialog.show(it.supportFragmentManager, "dialog-camera-or-gallery")
        }
    }

    /**
     * The index is looked up when the user confirms, not when the thumbnail is tapped, so it
     * reflects earlier removals. The presenter entry is removed before the view so the index still
     * points at this thumbnail. For example, with thumbnails A and B, removing A leaves B at index
     * 0 in both lists.
     */
    override fun onAttachmentReady(thumb: AttachmentThumbnailView) {
        removeDialog.setConfirmAction {
            val layout = getView()!!.findViewById<LinearLayout>(R.id.attachments)
            val index = layout.indexOfChild(thumb)
            presenter.removeAttachment(index)
            layout.removeView(thumb)

            // Once the last thumbnail is gone, the hint switches back to the optional text key
            // that addAttachmentThumbnail replaced.
            if (getView()!!.findViewById<LinearLayout>(R.id.attachments).childCount == 0) {
                requireView().findViewById<Button>(R.id.optionalAttachments)
                    .translation = "km3Optional"
            }
        }

        fragmentManager?.let {
            // The dialog is shown only when a fragment manager exists, so a tap while detached
            // does nothing.
            removeDialog.show(it, "")
        }
    }

    override fun showCancelDialog(cancelCallback: () -> Unit) {
        // Hands the request back to the presenter, which decides how to confirm and when to run
        // cancelCallback.
        presenter.cancelRequest(cancelCallback)
    }

    override fun showEquipmentLoadingState() {
        requireView().findViewById<ProgressBar>(R.id.loadingDetailsProgressBar).isVisible = true
    }

    override fun hideLoadingState() {
        getLoadingHost().hideLoadingState()
    }

    override fun setDescriptionValid(valid: Boolean) {
        // Sending needs a valid description and a checked dispatch time.
        descriptionValid = valid
        updateSendButtonState()
    }

    private fun updateSendButtonState() {
        // Called both from the dispatch listener and from setDescriptionValid, so either condition
        // changing re-evaluates the button.
        val sendButton = requireView().findViewById<Button>(R.id.sendButton)
        sendButton.isEnabled = isSendEnabled()
    }

    override fun showConfirmDialog(
        title: String,
        body: String,
        confirm: String,
        cancel: String,
        onCancel: () -> Unit
    ) {
        // Confirming runs onCancel. This dialog uses childFragmentManager, while the error and
        // remove dialogs use fragmentManager.
        val dialog = ConfirmationDialogFragment.newInstance(title, body, confirm, cancel, true)
        dialog.setConfirmAction(onCancel)
        dialog.show(childFragmentManager, "dialog-cancel")
    }

    override fun showAdditionalContacts(contacts: ArrayList<Contact>) {
        // The adapter receives the presenter's whole list each time.
        contactAdapter.setContacts(contacts)
    }

    override fun showMainContact(contact: Contact) {
            requireView().findViewById<AppCompatTextView>(R.id.text_contact_person_details_name).text = contact.name
            requireView().findViewById<AppCompatTextView>(R.id.text_contact_person_details_email).text = contact.email
            requireView().findViewById<AppCompatTextView>(R.id.text_contact_person_details_phone).text = contact.phoneNumber
    }

    override fun hideEquipmentLoadingState() {
        requireView().findViewById<ProgressBar>(R.id.loadingDetailsProgressBar).isGone = true
    }

    private fun openGallery() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        val mimeTypes = arrayOf("image/jpeg", "image/png")
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), ACTION_OPEN_GALLERY_REQUEST_CODE)
    }

    private fun openCamera() {
        // Without a context, a package manager or an app that handles image capture, the method
        // returns with no feedback to the user.
        val context = context ?: return
        val pm = context.packageManager ?: return
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(pm) == null) {
            return
        }
        // imageFile stays null when createImageFile cannot make a file, and then no camera app is
        // launched.
        var imageFile: File? = null
        try {
            imageFile = createImageFile()
        } catch (ignored: IOException) {
        }

        if (imageFile != null) {
            // The authority must match a FileProvider declared in the manifest. The URI is stored
            // before launch so onSaveInstanceState can keep it while the camera app is in front.
            currentPhotoFileUri = FileProvider.getUriForFile(context,
                    "com.jalveria.kcolapp.fileprovider",
                    imageFile)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, currentPhotoFileUri)
            startActivityForResult(intent, ACTION_CAPTURE_IMAGE_REQUEST_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are told apart only by the request codes from the companion object; other codes
        // are ignored.
        when (requestCode) {
            ACTION_OPEN_GALLERY_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val uri = data.data ?: return
                    val context = context ?: return
                    val contentResolver = context.contentResolver ?: return
                    // The provider is queried for a display name; a null cursor means no thumbnail
                    // is added.
                    contentResolver.query(uri, null, null, null, null)?.use {
                        val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        // Without a name from the provider, the last segment of the URI is used.
                        val name = if (nameIndex >= 0 && it.moveToFirst()) it.getString(nameIndex) else null
                        it.close()
                        // Example: with no DISPLAY_NAME column and a URI ending in "image/42", the
                        // name is "42". An empty string is used only when the URI has no path
                        // segment either.
                        addAttachmentThumbnail(uri, name ?: uri.lastPathSegment ?: "")
                    }
                }
            }
            ACTION_CAPTURE_IMAGE_REQUEST_CODE -> {
                // The camera writes to the EXTRA_OUTPUT file, so data is not read. The name is the
                // last segment of the stored URI, such as "IMG_<timestamp>_<digits>.jpg".
                if (resultCode == Activity.RESULT_OK) {
                    addAttachmentThumbnail(currentPhotoFileUri, currentPhotoFileUri.pathSegments.last())
                }
            }
        }
    }

    private fun createImageFile(): File? {
        return try {
            // createTempFile inserts generated characters between prefix and suffix, so two photos
            // taken in the same second still get distinct files.
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            // Uses the app-specific external pictures folder. Null means external storage is
            // unavailable, and no file is created.
            val storageDir = context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return null
            File.createTempFile(
                "IMG_${timeStamp}_",
                ".jpg",
                storageDir
            )
        } catch (ignored: IOException) {
            null
        }
    }

    private fun addAttachmentThumbnail(uri: Uri, fileName: String) {
        val context = context ?: return
        val thumb = AttachmentThumbnailView(context)
        // The full image is decoded at its original size. bitmap is null when the stream is null
        // or BitmapFactory cannot decode it, and it is still passed to the thumbnail.
        val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        thumb.setImage(bitmap)
        // The thumbnail reports back through onAttachmentReady on this fragment.
        thumb.setListener(this)
        thumb.visibility = View.VISIBLE
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Margins are converted from dp to pixels and truncated. At a density of 2.0, the 18, 12
        // and 28 dp values become 36, 24 and 56 px.
        params.topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18.0f,
                context.resources.displayMetrics).toInt()
        params.marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0f,
                context.resources.displayMetrics).toInt()
        params.bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28.0f,
                context.resources.displayMetrics).toInt()
        thumb.layoutParams = params
        // The view is added before the presenter entry, so both lists grow in the same order and
        // child indexes keep matching presenter indexes.
        requireView().findViewById<LinearLayout>(R.id.attachments).addView(thumb)
        presenter.addAttachment(Attachment(uri, fileName, AttachmentType.IMAGE))
        // With at least one picture, the hint shows the maximum-count text key instead of the
        // optional one.
        requireView().findViewById<Button>(R.id.optionalAttachments)
                .translation = "km3ServiceRequestMax2"
    }

    /**
     * Set when a camera intent is launched, and kept in the saved state until its result.
     */
    private lateinit var currentPhotoFileUri: Uri

    private fun isSendEnabled(): Boolean {
        // -1 is RadioGroup's value for no checked button.
        return requireView().findViewById<RadioGroup>(R.id.radio_group_preferred_dispatch_time)
            .checkedRadioButtonId != -1 && descriptionValid
    }

    companion object Factory {
        /**
         * These codes separate gallery results from camera results in onActivityResult.
         */
        private const val ACTION_OPEN_GALLERY_REQUEST_CODE = 0
        private const val ACTION_CAPTURE_IMAGE_REQUEST_CODE = 1
        private const val EQUIPMENT_ID = "equipment-id"
        private const val EQUIPMENT_DETAILS = "equipment-details"
        /**
         * Bundle key for the camera output URI in saved state, read back in onViewCreated.
         */
        private const val PHOTO_FILE_URI = "photo-file-uri"
        /**
         * equipmentDetails is optional. When it is null, its key is left out, so getString returns
         * null in onViewCreated.
         */
        fun newInstance(equipmentId: String, equipmentDetails: String?): RepairFragment {
            val args = Bundle()
            args.putString(EQUIPMENT_ID, equipmentId)
            if (equipmentDetails!= null)
                args.putString(EQUIPMENT_DETAILS, equipmentDetails)
            val fragment = RepairFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
