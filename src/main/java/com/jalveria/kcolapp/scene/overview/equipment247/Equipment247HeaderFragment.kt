/*
 * Shows the equipment overview header, with one center counter or a left and right counter pair,
 * above a Lottie animation whose frame range follows the case shown. The presenter picks the case
 * from the view model through getViewToBeDisplayed. showHeader stores that case in the center
 * counter's tag, and the center click listener later hands it back to the presenter. Counter
 * clicks and filter choices move a highlight line under the matching counter, and resuming or
 * becoming visible hides every line.
 */
package com.jalveria.kcolapp.scene.overview.equipment247

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.jalveria.kcolapp.R
import com.jalveria.kcolapp.locator.ServiceLocator
import com.jalveria.kcolapp.models.view.equipment.Equipment247HeaderViewModel
import com.jalveria.kcolapp.scene.BaseFragment
import com.jalveria.kcolapp.widgets.ErrorDialogFragment

class Equipment247HeaderFragment : BaseFragment<Equipment247HeaderContract.Presenter>(), Equipment247HeaderContract.View {

    companion object {

        /**
         * Tag under which the error dialog is shown in childFragmentManager.
         */
        const val DIALOG_ERROR = "dialog-error"

        /** The counters' animation: frames 0-300 connected, 317-447 ongoing, 494-620 attention, 637-767 both. */
        const val ANIMATION_ASSET = "overview_247.json"

        fun new(): Equipment247HeaderFragment {
            return Equipment247HeaderFragment()
        }
    }

    /**
     * Must be assigned before onViewCreated and onResume, since both read it and a lateinit read
     * before assignment throws.
     */
    lateinit var presenter: Equipment247HeaderContract.Presenter

    // Views of fragment_overview_header_247_equipment, looked up by id on each use.
    private val main_layout get() = requireView().findViewById<View>(R.id.main_layout)
    private val relative_layout_loading_overlay get() = requireView().findViewById<View>(R.id.relative_layout_loading_overlay)
    private val left_layout get() = requireView().findViewById<View>(R.id.left_layout)
    private val center_layout get() = requireView().findViewById<View>(R.id.center_layout)
    private val right_layout get() = requireView().findViewById<View>(R.id.right_layout)
    private val left_highlight_line get() = requireView().findViewById<View>(R.id.left_highlight_line)
    private val center_highlight_line get() = requireView().findViewById<View>(R.id.center_highlight_line)
    private val right_highlight_line get() = requireView().findViewById<View>(R.id.right_highlight_line)
    private val left_text_events get() = requireView().findViewById<TextView>(R.id.left_text_events)
    private val center_text_events get() = requireView().findViewById<TextView>(R.id.center_text_events)
    private val right_text_events get() = requireView().findViewById<TextView>(R.id.right_text_events)
    private val center_text_description get() = requireView().findViewById<TextView>(R.id.center_text_description)
    private val overviewAnimation get() = requireView().findViewById<LottieAnimationView>(R.id.overviewAnimation)

    override fun onPause() {
        super.onPause()
        presenter.stop()
    }

    /**
     * start here pairs with stop in onPause, so the presenter runs only while the fragment is
     * resumed; the reset then clears any highlight left from an earlier visit.
     */
    override fun onResume() {
        super.onResume()
        presenter.start()
        resetHighlighter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            : View? {
        return inflater.inflate(R.layout.fragment_overview_header_247_equipment, container, false)
    }

    /**
     * The two-counter case is detected by the center layout not being visible. There, filter 2
     * marks the right line, filter 1 the left, and any other id clears all lines.
     */
    override fun onFilterClick(filterItemId: Int) {
        if (center_layout.visibility != View.VISIBLE) {
            when (filterItemId) {
                2 -> {
                    left_highlight_line.visibility = View.INVISIBLE
                    right_highlight_line.visibility = View.VISIBLE
                    center_highlight_line.visibility = View.INVISIBLE
                }
                1 -> {
                    left_highlight_line.visibility = View.VISIBLE
                    center_highlight_line.visibility = View.INVISIBLE
                    right_highlight_line.visibility = View.INVISIBLE
                }
                else -> resetHighlighter()
            }
        } else {
            // Only the center counter exists in this branch, so filters 1 and 2 both mark it. For
            // example, filter 1 in case 3 shows the center line and hides both side lines.
            center_highlight_line.visibility =
                    if (filterItemId == 1 || filterItemId == 2) View.VISIBLE
                    else View.INVISIBLE
            left_highlight_line.visibility = View.INVISIBLE
            right_highlight_line.visibility = View.INVISIBLE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        overviewAnimation.setAnimation(ANIMATION_ASSET)
        center_layout.setOnClickListener {
            highlightLine(0)
            // Forwards the case number that showHeader stored in the tag, not a fixed id, so this
            // click needs showHeader to have run first; a null tag makes the cast throw.
            presenter.onCounterClick(center_text_events.tag as Int)
        }
        left_layout.setOnClickListener {
            highlightLine(1)
            presenter.onCounterClick(1)
        }
        right_layout.setOnClickListener {
            highlightLine(2)
            presenter.onCounterClick(2)
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun presenter(): Equipment247HeaderContract.Presenter? = presenter

    /**
     * Only the center counter's clickability changes; the left and right listeners stay active.
     */
    override fun setClickable(isClickable: Boolean) {
        center_layout.isClickable = isClickable
    }

    // called when the page's visibility to the user changes
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Clears the selection left from before, so a page that is shown again starts with no
        // highlight.
        if (isVisibleToUser) {
            resetHighlighter()
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun showEmptyState() {
        // Sends all-zero counts through the normal showHeader path, so the case shown is still
        // chosen by the presenter.
        showHeader(Equipment247HeaderViewModel(0, 0, 0, 0))
    }

    /**
     * The dialog text comes from string resources and not from message.
     */
    override fun showError(message: String) {
        ErrorDialogFragment.factory.createForUpdate(
                getString(R.string.dialog_error_title), getString(R.string.dialog_error_body),
                getString(R.string.dialog_error_action), false, true
        ).show(childFragmentManager, DIALOG_ERROR)
    }

    override fun showHeader(viewModel: Equipment247HeaderViewModel) {
        val contentRepository = ServiceLocator.getContentRepository()
        // All three counter layouts are hidden first, so only the branch chosen below makes its
        // own layout visible.
        left_layout.visibility = View.GONE
        right_layout.visibility = View.GONE
        center_layout.visibility = View.GONE
        overviewAnimation.visibility = View.VISIBLE

        val amountsOf = presenter.getViewToBeDisplayed(viewModel)
        center_text_events.tag = amountsOf
        when (amountsOf) {
            // Cases 1 and 2 both show the side pair. Example: 5 pending or ongoing and 2 needing
            // action gives left "5" and right "2".
            1, 2 -> {
                left_layout.visibility = View.VISIBLE
                right_layout.visibility = View.VISIBLE
                overviewAnimation.setMinAndMaxFrame(637, 767)
                left_text_events.text = viewModel.amountOfPendingAndOngoingWorkOrders.toString()
                right_text_events.text = viewModel.amountOfNeedActionEvents.toString()
            }
            3 -> {
                center_layout.visibility = View.VISIBLE
                overviewAnimation.setMinAndMaxFrame(317, 447)
                center_text_events.text = viewModel.amountOfPendingAndOngoingWorkOrders.toString()
                center_text_description.text = contentRepository.translate("km3SliderOngoingPendingEvents")
            }
            4 -> {
                center_layout.visibility = View.VISIBLE
                overviewAnimation.setMinAndMaxFrame(494, 620)
                center_text_events.text = viewModel.amountOfNeedActionEvents.toString()
                center_text_description.text = contentRepository.translate("km3SliderIssueRequireAttention")
            }
            else -> {
                center_layout.visibility = View.VISIBLE
                overviewAnimation.setMinAndMaxFrame(0, 300)
                center_text_events.text = viewModel.amountOf247Equipment.toString()
                center_text_description.text = contentRepository.translate("km3Slider247EquipmentConnected")
            }
        }

        // Plays only after setMinAndMaxFrame, so playback is limited to the segment of the case
        // chosen above.
        overviewAnimation.playAnimation()
    }

    /**
     * The main layout and the loading overlay are always switched opposite to each other;
     * hideLoadingState reverses this.
     */
    override fun showLoadingState() {
        main_layout.visibility = View.GONE
        relative_layout_loading_overlay.visibility = View.VISIBLE
    }

    override fun hideLoadingState() {
        main_layout.visibility = View.VISIBLE
        relative_layout_loading_overlay.visibility = View.GONE
    }

    /**
     * Clears all three lines and then shows one of them: 0 is center, 1 is left and 2 is right.
     * Any other value leaves all three lines hidden.
     */
    private fun highlightLine(selected: Int) {
        left_highlight_line.visibility = View.INVISIBLE
        center_highlight_line.visibility = View.INVISIBLE
        right_highlight_line.visibility = View.INVISIBLE
        when (selected) {
            0 -> center_highlight_line.visibility = View.VISIBLE
            1 -> left_highlight_line.visibility = View.VISIBLE
            2 -> right_highlight_line.visibility = View.VISIBLE
        }
    }

    // Hides all highlight lines; the views may not exist yet
    private fun resetHighlighter() {
        // view is null before onCreateView and after the view is destroyed, and setUserVisibleHint
        // can arrive then; returning early avoids requireView throwing in the getters.
        if (view == null) return
        left_highlight_line?.visibility = View.INVISIBLE
        right_highlight_line?.visibility = View.INVISIBLE
        center_highlight_line?.visibility = View.INVISIBLE
    }
}
