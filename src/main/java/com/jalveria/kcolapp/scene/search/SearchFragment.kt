/*
 * Drives the search screen: on attach the host activity is taken as the click listener and a
 * presenter is built from the search repository with this fragment as its view. The search view
 * forwards query and clear events to that presenter, and the show methods switch between the hint,
 * loading overlay, results list, empty and error states. Each state method sets the visibility of
 * the same hint text, image, message text and result list, so whichever ran last decides what is
 * on screen. The adapter is kept on the fragment, so results outlive a recreated view and
 * onViewCreated restores them instead of restarting the presenter.
 */
package com.jalveria.kcolapp.scene.search

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalveria.kcolapp.R
import com.jalveria.kcolapp.R.id as ViewIds
import com.jalveria.kcolapp.equipment.AppLogger
import com.jalveria.kcolapp.equipment.ForceUpdateChecker
import com.jalveria.kcolapp.locator.ServiceLocator
import com.jalveria.kcolapp.models.view.SearchResultsViewModel
import com.jalveria.kcolapp.scene.BaseFragment
import com.jalveria.kcolapp.scene.search.adapter.SearchAdapterListener
import com.jalveria.kcolapp.scene.search.adapter.SearchResultsAdapter
import com.jalveria.kcolapp.scene.search.view.SearchListener
import com.jalveria.kcolapp.scene.search.view.SearchView
import com.jalveria.kcolapp.widgets.TextView
import java.util.Locale

class SearchFragment : BaseFragment<SearchInteractor>(),
      SearchListener,
      SearchAdapterListener,
      SearchResultsView {

   /**
    * Rebuilt on every onAttach and stopped in onDestroy; onViewCreated and the search callbacks
    * rely on onAttach having run first.
    */
   lateinit var presenter: SearchInteractor

   /**
    * Receives every result tap unchanged, so the host activity decides what a tapped location,
    * equipment or service order opens.
    */
   private lateinit var callback: SearchResultClickListener

   /**
    * Held as a Lazy so the adapter is built on first use and lives as long as the fragment rather
    * than its view, keeping loaded results across view recreation.
    */
   private val adapterLazy = lazy { SearchResultsAdapter(this) }
   private val adapter: SearchResultsAdapter by adapterLazy

   override fun onAttach(context: Context) {
      super.onAttach(context)
      // Throws ClassCastException if the host context does not implement
      // SearchResultClickListener.
      callback = context as SearchResultClickListener
      presenter = SearchPresenter(ServiceLocator.instance.getSearchRepository(), this)
   }

   override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

      val rootView = inflater.inflate(R.layout.fragment_search, container, false)

      rootView.findViewById<SearchView>(ViewIds.activitySearchQuery).setListener(this)
      rootView.findViewById<RecyclerView>(ViewIds.fragmentSearchSearchResults).layoutManager = LinearLayoutManager(activity)
      // The same adapter instance is attached to each newly inflated list, which is what lets kept
      // results reappear.
      rootView.findViewById<RecyclerView>(ViewIds.fragmentSearchSearchResults).adapter = adapter

      rootView.findViewById<TextView>(ViewIds.activitySearchCancel).setOnClickListener {
         // Cancel finishes the whole host activity, not only this fragment.
         activity?.finish()
      }

      return rootView
   }

	override fun onDestroy() {
		presenter.stop()
		super.onDestroy()
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)
      // A non-empty adapter here means the view was recreated over results that were kept, so the
      // list is shown again without calling the presenter.
      if (adapter.itemCount > 0) {
         requireView().findViewById<TextView>(ViewIds.fragmentSearchNoQuery).visibility = View.GONE
         requireView().findViewById<AppCompatImageView>(ViewIds.fragmentSearchNoResultsImage).visibility = View.GONE
         requireView().findViewById<TextView>(ViewIds.fragmentSearchNoResultsText).visibility = View.GONE
         requireView().findViewById<RecyclerView>(ViewIds.fragmentSearchSearchResults).visibility = View.VISIBLE
      } else {
         showSearchHint()
         // Shows the hint and tracks the search page; not when results are shown again, since
         // start() clears them.
         presenter.start()
      }
      // Runs on both branches; the image changes only when the profile has a country, otherwise
      // the layout's own drawable stays.
      showSearchImage()
   }

   override fun showResults(results: SearchResultsViewModel, query: String) {
      activity?.let {
         // The adapter update is skipped when detached from an activity, but the visibility
         // changes below still call requireView, which throws if no view exists.
         adapter.updateResults(it, results, query)
      }

      requireView().findViewById<TextView>(ViewIds.fragmentSearchNoQuery).visibility = View.GONE
      requireView().findViewById<AppCompatImageView>(ViewIds.fragmentSearchNoResultsImage).visibility = View.GONE
      requireView().findViewById<TextView>(ViewIds.fragmentSearchNoResultsText).visibility = View.GONE
      requireView().findViewById<RecyclerView>(ViewIds.fragmentSearchSearchResults).visibility = View.VISIBLE
   }

   override fun showSearchHint() {
      // Clearing here keeps onViewCreated from treating an old list as results to restore.
      adapter.clearItems()

      requireView().findViewById<TextView>(ViewIds.fragmentSearchNoQuery).visibility = View.VISIBLE
      requireView().findViewById<AppCompatImageView>(ViewIds.fragmentSearchNoResultsImage).visibility = View.VISIBLE
      requireView().findViewById<TextView>(ViewIds.fragmentSearchNoResultsText).visibility = View.GONE
      requireView().findViewById<RecyclerView>(ViewIds.fragmentSearchSearchResults).visibility = View.GONE
   }

   override fun showLoading() {
      adapter.clearItems()
      hideKeyboard()
      // Resets the search field, and the keyboard is hidden before the overlay covers the screen.
      requireView().findViewById<com.jalveria.kcolapp.scene.search.view.SearchView>(ViewIds.activitySearchQuery).reset()

      val loadingView = requireView().findViewById<RelativeLayout>(ViewIds.relative_layout_loading_grey_overlay)
      loadingView.visibility = View.VISIBLE

      requireView().findViewById<TextView>(ViewIds.fragmentSearchNoQuery).visibility = View.GONE
      requireView().findViewById<AppCompatImageView>(ViewIds.fragmentSearchNoResultsImage).visibility = View.GONE
      requireView().findViewById<TextView>(ViewIds.fragmentSearchNoResultsText).visibility = View.GONE
      requireView().findViewById<RecyclerView>(ViewIds.fragmentSearchSearchResults).visibility = View.GONE
   }

   /**
    * Hides only the overlay; the content showLoading hid stays hidden until a results, empty or
    * error method sets it.
    */
   override fun hideLoading() {
      val loadingView = requireView().findViewById<RelativeLayout>(ViewIds.relative_layout_loading_grey_overlay)
      loadingView.visibility = View.GONE
   }

   override fun showEmptyResults() {
      adapter.clearItems()
      requireView().findViewById<TextView>(ViewIds.fragmentSearchNoQuery).visibility = View.GONE
      requireView().findViewById<AppCompatImageView>(ViewIds.fragmentSearchNoResultsImage).visibility = View.VISIBLE
      // Swaps in the country's error drawable; with no country in the profile the image keeps
      // whatever drawable it had.
      showErrorImage()
      requireView().findViewById<TextView>(ViewIds.fragmentSearchNoResultsText).visibility = View.VISIBLE
      // The message is built from two translation keys joined by three line breaks.
      requireView().findViewById<TextView>(ViewIds.fragmentSearchNoResultsText).setTranslations("km3ErrorSomethingWentWrong", "\n\n\n", "km3ErrorPleaseTryAgain")
      requireView().findViewById<RecyclerView>(ViewIds.fragmentSearchSearchResults).visibility = View.GONE
   }

   override fun showError() {
      adapter.clearItems()
      requireView().findViewById<TextView>(ViewIds.fragmentSearchNoQuery).visibility = View.GONE
      requireView().findViewById<AppCompatImageView>(ViewIds.fragmentSearchNoResultsImage).visibility = View.VISIBLE
      showSearchImage()
      requireView().findViewById<TextView>(ViewIds.fragmentSearchNoResultsText).visibility = View.VISIBLE
      requireView().findViewById<TextView>(ViewIds.fragmentSearchNoResultsText).setTranslation("km3SearchSorryAboutThat")
      requireView().findViewById<RecyclerView>(ViewIds.fragmentSearchSearchResults).visibility = View.GONE
   }

   override fun showSearchQuery(query: String) {
      presenter.onQueryChanged(query)
   }

   /**
    * Only true triggers onSearchCleared; false is ignored.
    */
   override fun setLoading(isLoading: Boolean) {
      if (isLoading) {
         presenter.onSearchCleared()
      }
   }

   override fun onLocationClicked(locationViewModel: SearchResultsViewModel.SearchLocationViewModel) {
      callback.onLocationClicked(locationViewModel)
   }

   override fun onEquipmentClicked(equipmentViewModel: SearchResultsViewModel.SearchEquipmentViewModel) {
      callback.onEquipmentClicked(equipmentViewModel)
   }

   override fun onServiceOrdersClicked(item: SearchResultsViewModel.SearchServiceOrdersViewModel) {
      callback.onServiceOrdersClicked(item)
   }

   private fun hideKeyboard() {
      val inputManager = context
            ?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

      // The context is cast to Activity to read the focused view, and a new View is used when
      // nothing has focus so there is still a view to take a window token from.
      val currentFocusedView = (context as Activity).currentFocus

      inputManager.hideSoftInputFromWindow(
            (currentFocusedView ?: View(context)).windowToken, 0)
   }

	private fun showSearchImage(){
      val assistApp = ServiceLocator.instance.getProfileRepository()
      val context = this.getContext()
      if (context != null) {
         val countryName = assistApp.profile?.profileData?.country
         if (countryName != null) {
            val resources = getResources()
            // For a country of "Spain" this builds "spain_search_blue", lowercased with the
            // default locale.
            val countryParts = String.format("%s_%s", countryName.lowercase(Locale.getDefault()), "search_blue")
            var resourceId = resources.getIdentifier(countryParts, "drawable", context.packageName)
            // getIdentifier returns 0 when no drawable has that name, so unknown countries fall
            // back to the default image.
            if (resourceId > 0) {
               requireView().findViewById<AppCompatImageView>(ViewIds.fragmentSearchNoResultsImage).setImageResource(resourceId)
            } else {
               requireView().findViewById<AppCompatImageView>(ViewIds.fragmentSearchNoResultsImage).setImageResource(R.drawable.default_search_blue)
            }
         }
      }
   }

   private fun showErrorImage(){
      val assistApp = ServiceLocator.instance.getProfileRepository()
      val context = this.getContext()
      if (context != null) {
         val countryName = assistApp.profile?.profileData?.country
         if (countryName != null) {
            val resources = getResources()
            val countryParts = String.format("%s_%s", countryName.lowercase(Locale.getDefault()), "generic_error_blue")
            // Same lookup as showSearchImage but for the error drawable, falling back to the
            // default error background when getIdentifier returns 0.
            val resourceId = resources.getIdentifier(countryParts, "drawable", context.packageName)
            if (resourceId > 0) {
               requireView().findViewById<AppCompatImageView>(ViewIds.fragmentSearchNoResultsImage).setImageResource(resourceId)
            } else {
               requireView().findViewById<AppCompatImageView>(ViewIds.fragmentSearchNoResultsImage).setImageResource(R.drawable.default_generic_error_background)
            }
         }
      }
   }


	override fun onResume() {
		// check whether a forced update is required
		val checker = ForceUpdateChecker()
		// The callback logs every result, true or false, and only a true result opens the dialog.
		checker.checkForceUpdate { showForceUpdate ->
			AppLogger.instance.logValue("KMForceUpdate", "SearchFragment.onResume().forceUpdate= $showForceUpdate")
			if (showForceUpdate) {
				// display the Force Update Dialog
				showForceUpdateDialog()
			}
		}

		super.onResume()
	}
}
