/*
 * Shows the live status header for one equipment. The model arrives as JSON in the arguments, and
 * onViewCreated binds the status texts, chooses a static image or the elevator Lottie animation by
 * type and 24/7 flag, shows a restart banner and, for 24/7 elevators and doors, the alert icons.
 * The presenter is started on resume, stopped on pause, subscribed once to socket events for this
 * equipment and told to close its socket in onDestroy. Directions passed to enqueueAnimation play
 * as up or down segments of one Lottie file, in arrival order, through animationQueue and an
 * animator listener that advances the queue when each segment ends.
 */
package com.jalveria.kcolapp.scene.equipmentdetails

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.google.gson.Gson
import com.jalveria.kcolapp.R
import com.jalveria.kcolapp.R.id as ViewIds
import com.jalveria.kcolapp.locator.ServiceLocator
import com.jalveria.kcolapp.models.view.EquipmentDetailsViewModel
import com.jalveria.kcolapp.models.view.EquipmentNeedType
import com.jalveria.kcolapp.models.view.EquipmentType
import com.jalveria.kcolapp.models.view.WorkOrderEnumType
import com.jalveria.kcolapp.restart.NotificationMessageBuilder
import com.jalveria.kcolapp.scene.BaseFragment
import com.jalveria.kcolapp.scene.MvpView
import com.jalveria.kcolapp.widgets.TextView

/**
 * presenter() returns the lateinit field, so that field has to be assigned before anything calls
 * it.
 */
class EquipmentHeaderStatusFragment : BaseFragment<EquipmentHeaderStatusPresenter>(), MvpView<EquipmentHeaderStatusPresenter> {
    companion object Factory {
        /** The factory under the name Java callers use (EquipmentHeaderStatusFragment.factory). */
        @JvmField
        val factory: Factory = this

        /**
         * This is the way to build the page: a fragment created otherwise has no arguments, so
         * equipmentDetails stays null and nothing is bound.
         */
        fun newInstance(equipmentDetails: EquipmentDetailsViewModel): EquipmentHeaderStatusFragment {
            val fragment = EquipmentHeaderStatusFragment()

            val args = Bundle()
            // The key must match the one read in onViewCreated. The model travels as JSON, so only
            // fields Gson can serialize survive.
            args.putString("equipment-details", Gson().toJson(equipmentDetails))

            fragment.arguments = args
            return fragment
        }

    }

    /**
     * UP and DOWN each select a fixed frame range of elevator_animation.json, in playUpAnimation
     * and playDownAnimation.
     */
    enum class AnimationDirection {
        UP, DOWN
    }

    /**
     * This class never assigns it, yet onViewCreated, onResume, onPause and onDestroy all read it;
     * Kotlin throws UninitializedPropertyAccessException if it is still unassigned at that point.
     */
    lateinit var presenter: EquipmentHeaderStatusPresenterImpl

    override fun presenter(): EquipmentHeaderStatusPresenter {
        return presenter
    }

    /**
     * Parsed from the arguments in onViewCreated; it is null when the argument is missing, which
     * turns off the banner and all binding.
     */
    private var equipmentDetails: EquipmentDetailsViewModel? = null
    /**
     * Held on the fragment instance, so it survives view recreation but starts false in a new
     * fragment.
     */
    private var detailsSent: Boolean = false
    /**
     * The head entry is the segment playing now, and later entries wait behind it. Example: while
     * idle, enqueue UP → [UP] plays; DOWN arrives → [UP, DOWN]; UP ends → [DOWN] plays; DOWN ends
     * → [] and the animation stops.
     */
    val animationQueue = ArrayList<AnimationDirection>()

    private fun playDownAnimation() {
        // Pausing first stops the segment in progress before the frame range is swapped.
        requireView().findViewById<LottieAnimationView>(ViewIds.elevatorAnimation).pauseAnimation()
        // With repeatCount 5 the segment plays 6 times before onAnimationEnd fires and the queue
        // advances.
        requireView().findViewById<LottieAnimationView>(ViewIds.elevatorAnimation).repeatCount = 5
        // Frames 132–157 are the down segment; playUpAnimation uses 92–122 of the same file.
        requireView().findViewById<LottieAnimationView>(ViewIds.elevatorAnimation).setMinAndMaxFrame(132, 157)
        requireView().findViewById<LottieAnimationView>(ViewIds.elevatorAnimation).playAnimation()
    }
    /**
     * Mirror of playDownAnimation with the up frame range. Both are called only from
     * enqueueAnimation's runOnUiThread block or from the animator listener.
     */
    private fun playUpAnimation() {
        requireView().findViewById<LottieAnimationView>(ViewIds.elevatorAnimation).pauseAnimation()
        requireView().findViewById<LottieAnimationView>(ViewIds.elevatorAnimation).repeatCount = 5
        requireView().findViewById<LottieAnimationView>(ViewIds.elevatorAnimation).setMinAndMaxFrame(92, 122)
        requireView().findViewById<LottieAnimationView>(ViewIds.elevatorAnimation).playAnimation()
    }

    /**
     * attachToRoot is false because the fragment manager adds the view to the container itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_equipment_header_status, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onDestroy() {
        // The page is gone: its live-status connection closes.
        presenter.closeSocket()
        super.onDestroy()
    }


    override fun onPause() {
        super.onPause()
        // Pairs with start() in onResume, so the presenter is active only while the fragment is
        // resumed.
        presenter.stop()
    }

    override fun onResume() {
        super.onResume()
        presenter.start()
    }


    /**
     * The banner is shown only when the presenter reports a pending restart for this equipment
     * number; otherwise it keeps its layout visibility.
     */
    private fun showBanner() {

        equipmentDetails?.let { equipment ->
            if (presenter.isRestartPending(equipment.equipmentNumber)) {
                requireView().findViewById<CardView>(ViewIds.banner_cv).visibility = View.VISIBLE
                // 10 lines is the collapsed state and 50 the expanded one. The click toggle below
                // compares against 10, so any other value collapses.
                requireView().findViewById<TextView>(ViewIds.banner_body_tv).maxLines = 10

                // The click listener is attached only once a description has arrived, so the
                // banner is not clickable before then.
                presenter.getBannerTextForRestartEvent(equipment.equipmentNumber, NotificationMessageBuilder()) { description: String ->
                    // The page's view may be gone by then (left before the description arrived).
                    if (view == null) return@getBannerTextForRestartEvent
                    // requireView is reached only after the null check above, so it finds the
                    // current view here.
                    requireView().findViewById<TextView>(ViewIds.banner_body_tv).text = description

                    // Tapping the banner toggles between the collapsed and expanded text
                    requireView().findViewById<CardView>(ViewIds.banner_cv).setOnClickListener {
                        requireView().findViewById<TextView>(ViewIds.banner_body_tv).maxLines = if (requireView().findViewById<TextView>(ViewIds.banner_body_tv).maxLines == 10) 50 else 10
                    }

                }
            }
        }
    }


    /**
     * detailsSent is set before subscribing, so a later onViewCreated on this fragment instance
     * never subscribes again, whatever the subscription call did.
     */
    @SuppressLint("CheckResult")
    private fun sendDetails(equipmentDetailsViewModel: EquipmentDetailsViewModel) {
        detailsSent = true

        presenter.subscribeToSocketEvents(equipmentDetailsViewModel)

    }

    /**
     * The animation file is loaded and the queue listener attached before any binding. Each new
     * view gets its own listener, while animationQueue lives on the fragment.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Gson returns null for a missing argument, leaving equipmentDetails null so every block
        // below that needs it is skipped.
        equipmentDetails = Gson().fromJson(arguments?.getString("equipment-details"), EquipmentDetailsViewModel::class.java)
        // Lottie loads the composition from the app's assets by file name; both segment ranges
        // refer to frames of this file.
        requireView().findViewById<LottieAnimationView>(ViewIds.elevatorAnimation).setAnimation("elevator_animation.json")
        showBanner()
        // This listener drives the queue. Every finished segment, after its repeats, triggers the
        // next queued direction.
        requireView().findViewById<LottieAnimationView>(ViewIds.elevatorAnimation).addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
                Log.e("Animation:", "repeat")
            }

            // Example: with [DOWN] the removal empties the queue and nothing more plays; with
            // [DOWN, UP] the UP segment starts at once.
            override fun onAnimationEnd(animation: Animator) {
                // Drop the finished entry, then play the next queued direction if any
                if (!animationQueue.isEmpty()) {
                    animationQueue.removeAt(0)
                }

                if (!animationQueue.isEmpty()) {
                    if (animationQueue.first() == AnimationDirection.UP) {
                        playUpAnimation()
                    } else {
                        playDownAnimation()
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                Log.e("Animation:", "cancel")
            }

            override fun onAnimationStart(animation: Animator) {
                Log.e("Animation:", "start")
            }
        })

        // The status icon, status text and operation text are bound for every equipment type,
        // before the image choice below.
        equipmentDetails?.let { details ->
            requireView().findViewById<AppCompatImageView>(ViewIds.icon_status).setImageResource(details.status.resId())
            requireView().findViewById<TextView>(ViewIds.text_status).setTranslation(details.status.key())
            requireView().findViewById<TextView>(ViewIds.text_operation).setTranslation(details.outOfOperation.key())
            // detailsSent lives on the fragment, not the view, so a recreated view does not
            // subscribe to socket events a second time.
            if (!detailsSent) {
                sendDetails(details)
            }

            // 24/7 elevators show the Lottie animation instead of the static image, together with
            // the alert icons.
            if (details.is247equipment && details.equipmentType == EquipmentType.ELEVATOR) {
                requireView().findViewById<AppCompatImageView>(ViewIds.image_equipment).visibility = View.GONE
                requireView().findViewById<LinearLayout>(ViewIds.alertsIcons).visibility = View.VISIBLE
                requireView().findViewById<LottieAnimationView>(ViewIds.elevatorAnimation).visibility = View.VISIBLE
            } else {
                // 24/7 doors use a dedicated door image and hide the elevator animation.
                if (details.is247equipment && details.equipmentType == EquipmentType.DOOR) {
                    requireView().findViewById<AppCompatImageView>(ViewIds.image_equipment).visibility = View.VISIBLE
                    requireView().findViewById<AppCompatImageView>(ViewIds.image_equipment).setImageResource(R.drawable.door_247)
                    requireView().findViewById<LinearLayout>(ViewIds.alertsIcons).visibility = View.VISIBLE
                    requireView().findViewById<LottieAnimationView>(ViewIds.elevatorAnimation).visibility = View.GONE
                } else {
                    requireView().findViewById<AppCompatImageView>(ViewIds.image_equipment).visibility = View.VISIBLE
                    requireView().findViewById<AppCompatImageView>(ViewIds.icon_status).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(ViewIds.text_status).visibility = View.VISIBLE
                    // Used only in this branch, for the country check that follows.
                    val profileRepository = ServiceLocator.instance.getProfileRepository()
                    // A null profile or country compares unequal to "china", so it gets the
                    // standard image. Non-24/7 equipment in China falls through to the 24/7 images
                    // below.
                    if (!details.is247equipment && profileRepository.getProfile()?.profileData?.country?.toLowerCase() != "china") {
                        requireView().findViewById<AppCompatImageView>(ViewIds.image_equipment).setImageResource(details.equipmentType.resId())
                    } else {
                        // Example: a 24/7 escalator comes here and gets the 24/7 escalator image.
                        // A non-24/7 elevator in China also comes here and shows the animation,
                        // but the return below keeps it from getting alert icons.
                        when (details.equipmentType) {
                            EquipmentType.ESCALATOR -> {
                                requireView().findViewById<AppCompatImageView>(ViewIds.image_equipment).setImageResource(R.drawable.ic_equipment_detail_escalator_247)
                            }
                            EquipmentType.AUTOWALK -> {
                                requireView().findViewById<AppCompatImageView>(ViewIds.image_equipment).setImageResource(R.drawable.ic_equipment_detail_autowalk_247)
                            }
                            EquipmentType.ELEVATOR -> {
                                requireView().findViewById<AppCompatImageView>(ViewIds.image_equipment).visibility = View.GONE
                                requireView().findViewById<LottieAnimationView>(ViewIds.elevatorAnimation).visibility = View.VISIBLE
                            }
                            EquipmentType.DOOR, EquipmentType.OTHER -> {
                                requireView().findViewById<AppCompatImageView>(ViewIds.image_equipment).setImageResource(details.equipmentType.resId())
                            }
                        }
                    }
                    // Equipment without the 24/7 layout shows no alert icons
                    return


                }

            }

            // Only 24/7 elevators and doors get here; every other case returned above.
            showAlertIcons(details)

        }

    }

    /**
     * Example: an elevator with (ALARMS, TROUBLESHOOTING) and (SENSORS, PREVENTIVECHECK) shows
     * icon_alarm in yellow and skips the sensor alert, because sensor alerts apply only to doors.
     */
    private fun showAlertIcons(details: EquipmentDetailsViewModel) {
        val ec = details.equipmentAlerts
        val sl = ArrayList<Pair<EquipmentNeedType, WorkOrderEnumType>>()
        // Only preventive-check and troubleshooting alerts are shown. Preventive ones are added
        // first, so when both map to the same icon the troubleshooting pass runs last and its
        // yellow tint wins.
        val grouped = ec.groupBy { it.second }
        grouped[WorkOrderEnumType.PREVENTIVECHECK]?.let {
            sl.addAll(it)
        }
        grouped[WorkOrderEnumType.TROUBLESHOOTING]?.let {
            sl.addAll(it)
        }
        // Every branch that reaches the tint code assigns viewId; the others leave the loop
        // iteration early.
        var viewId : Int
        sl.forEach {

            when (it.first) {
                EquipmentNeedType.ALARMS -> {
                    // Alarm and door alerts are shown only for elevators, and sensor alerts only
                    // for doors. Other need types are skipped.
                    if (details.equipmentType == EquipmentType.ELEVATOR)
                    viewId = ViewIds.icon_alarm
                    else return@forEach
                }
                EquipmentNeedType.DOORS -> {
                    if (details.equipmentType == EquipmentType.ELEVATOR)
                    viewId = ViewIds.icon_extended_open
                    else return@forEach

                }
                EquipmentNeedType.MECHANICAL -> {
                    viewId = ViewIds.icon_mechanical
                }
                // OS and CONTROL_UNIT share the timer icon, so whichever of them is processed last
                // sets its tint.
                EquipmentNeedType.OS, EquipmentNeedType.CONTROL_UNIT -> {
                    viewId = ViewIds.icon_timer
                }
                EquipmentNeedType.SIGNALS -> {
                    viewId = ViewIds.icon_signal
                }
                EquipmentNeedType.ELECTRICAL -> {
                    viewId = ViewIds.icon_electric
                }
                EquipmentNeedType.SENSORS -> {
                    if (details.equipmentType == EquipmentType.DOOR)
                    viewId = ViewIds.icon_sensors
                    else return@forEach
                }
                // OTHER alerts reuse the icon_247 view.
                EquipmentNeedType.OTHER -> {
                    viewId = ViewIds.icon_247
                }
                else -> return@forEach
            }
            // Icons are only ever made visible here; an icon with no matching alert keeps the
            // visibility its layout gives it.
            requireView().findViewById<AppCompatImageView>(viewId).visibility = View.VISIBLE
            // sl holds only preventive-check and troubleshooting entries, so this yields white for
            // the first and yellow for the second.
            val hcolor = if (it.second == WorkOrderEnumType.PREVENTIVECHECK) R.color.white else R.color.yellow
            val color = ContextCompat.getColor(
                activity!!, hcolor
            )

            requireView().findViewById<AppCompatImageView>(viewId).imageTintList = ColorStateList.valueOf(color)
        }
    }

    /**
     * animationQueue is changed here only inside runOnUiThread, on the same thread as the listener
     * that removes entries.
     */
    fun enqueueAnimation(animation: AnimationDirection) {
        // View lookups must run on the UI thread. If the fragment has no activity, the request is
        // dropped.
        activity?.runOnUiThread {
            // The page's view may be gone by then (left for another screen, or closed).
            if (view == null) return@runOnUiThread

            // An idle view plays the direction at once; it is queued too, as the head entry that
            // onAnimationEnd drops. Directions that arrive mid-animation wait behind it.
            if (!requireView().findViewById<LottieAnimationView>(ViewIds.elevatorAnimation).isAnimating) {
                // The entry is added before playing, so it is already at the head when
                // onAnimationEnd removes it.
                animationQueue.add(animation)
                when (animation) {
                    AnimationDirection.DOWN -> playDownAnimation()
                    AnimationDirection.UP -> playUpAnimation()
                }
            } else {

                animationQueue.add(animation)
            }
        }
    }


}
