/*
 * An Android fragment that shows equipment in a RecyclerView, sends taps on buildings, equipment
 * and filters to its presenter, and opens detail and repair screens. The presenter drives it
 * through showEquipments, showEmptyState and the loading methods. Each showEquipments call stores
 * its screen, permissions, portfolios and filter key, so that showEmptyState can replay them with
 * an empty list and keep the header and footer. The presenter must be set before the view is
 * created and started, because onViewCreated, onStart and showEquipments use it without a null
 * check. Views are looked up through a per-view cache that onDestroyView clears.
 */
package com.jalveria.kcolapp.scene.equipmentlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.models.view.PermissionsViewModel;
import com.jalveria.kcolapp.models.view.equipment.EquipmentListViewModel;
import com.jalveria.kcolapp.models.view.portfolios.FilterItemViewModel;
import com.jalveria.kcolapp.scene.BaseFragment;
import com.jalveria.kcolapp.scene.Navigator;
import com.jalveria.kcolapp.scene.ScreenId;
import com.jalveria.kcolapp.scene.request.RepairActivity;
import com.jalveria.kcolapp.widgets.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class EquipmentListFragment extends BaseFragment<EquipmentListPresenter> implements
    EquipmentListView {

  /**
   * Shared factory that newInstance delegates to; it holds no state.
   */
  public static final EquipmentListFragmentFactory factory = new EquipmentListFragmentFactory(null);
  /**
   * Stays null until setPresenter is called; the lifecycle methods below dereference it directly.
   */
  public EquipmentListPresenter presenter;
  /**
   * Maps a view id to the view found in the current view hierarchy; it is created on first lookup.
   */
  private HashMap _$_findViewCache;
  private final Navigator navigationController;

  public EquipmentListFragment(Navigator navigator) {
    super();
    this.navigationController = navigator;
  }

  public final EquipmentListPresenter getPresenter() {
    return this.presenter;
  }

  public final void setPresenter(EquipmentListPresenter presenter) {
    this.presenter = presenter;
  }

  @NonNull
  public static EquipmentListFragment newInstance(@NonNull Navigator navigationController) {
    return factory.createFragment(navigationController);
  }

  // The last list shown, so the empty state can keep its header and footer.
  private EquipmentScreen shownScreen;
  private PermissionsViewModel shownPermissions;
  private List<FilterItemViewModel> shownPortfolios;
  private String shownFilterKey;

  public static final class EquipmentListFragmentFactory {
    private EquipmentListFragmentFactory() {
    }

    /**
     * Only delegates to the private constructor; the static field above builds the factory with
     * null.
     */
    public EquipmentListFragmentFactory(DefaultConstructorMarker marker) {
      this();
    }

    @NonNull
    public final EquipmentListFragment createFragment(@NonNull Navigator navigationController) {
      return new EquipmentListFragment(navigationController);
    }
  }

  @Override
  public void showSuccessDialog(@NonNull String title, @NonNull String body) {
    // Shows the dialog with a check icon and empty button texts, then pops the back stack so this
    // screen closes after the success.
    this.navigationController.showDialog(title, body, "", "", true, R.drawable.ic_check_circle);
    FragmentManager fragmentManager = getFragmentManager();
    if (fragmentManager != null) {
      fragmentManager.popBackStack();
    }
  }

  @Override
  public void showEquipments(@NonNull EquipmentListViewModel equipmentsList,
      @NonNull final EquipmentScreen equipmentScreen, @NonNull PermissionsViewModel permissions,
      @NonNull List<FilterItemViewModel> portfolios, @Nullable String selectedFilterKey) {
    // Stored before anything else so that showEmptyState can rebuild the list later with the same
    // arguments.
    shownScreen = equipmentScreen;
    shownPermissions = permissions;
    shownPortfolios = portfolios;
    shownFilterKey = selectedFilterKey;
    // Hides the no-records text an earlier showEmptyState may have added; showEmptyState makes it
    // visible again after calling this method.
    View emptyText = _$_findCachedViewById(R.id.equipment_list_empty_text);
    if (emptyText != null) {
      emptyText.setVisibility(View.GONE);
    }
    // The adapter takes the callbacks as Function1 values, so each lambda returns Unit.INSTANCE
    // after forwarding to the presenter.
    Function1<EquipmentListViewModel.Item.Building, Unit> onBuildingClick = building -> {
      getPresenter().onBuildingSelected(building);
      return Unit.INSTANCE;
    };
    Function1<EquipmentListViewModel.Equipment, Unit> onEquipmentClick = equipment -> {
      getPresenter().onEquipmentSelected(equipment);
      return Unit.INSTANCE;
    };
    Navigator navigator = this.navigationController;
    Function1<FilterItemViewModel, Unit> onFilterClick = filterItemViewModel -> {
      // The 24/7 overviews filter by portfolio id, the others by the filter item itself
      if (equipmentScreen != EquipmentScreen.OVERVIEW_EQUIPMENT_247
          && equipmentScreen != EquipmentScreen.OVERVIEW_EQUIPMENT_247_ONGOING
          && equipmentScreen != EquipmentScreen.OVERVIEW_EQUIPMENT_247_ACTION_NEEDED) {
        getPresenter().onFilterSelected(filterItemViewModel);
      } else {
        getPresenter().onPortfolioSelected(filterItemViewModel.getId());
      }
      return Unit.INSTANCE;
    };
    // The three flags are read from the presenter on every call, so a rebuilt list uses their
    // current values.
    boolean canFilterOutOfOperation = this.presenter.canFilterOutOfOperation();
    boolean canFilterOngoingWorkOrders = this.presenter.canFilterOngoingWorkOrders();
    boolean canFilterActionNeeded = this.presenter.canFilterActionNeeded();
    FragmentManager childFragmentManager = getChildFragmentManager();
    // A new adapter is built on every call rather than the old one being updated; the child
    // fragment manager lets the adapter host nested fragments.
    EquipmentListAdapter equipmentListAdapter = new EquipmentListAdapter(equipmentsList, equipmentScreen, permissions, portfolios, onBuildingClick, onEquipmentClick, navigator, onFilterClick, selectedFilterKey, canFilterOutOfOperation, canFilterOngoingWorkOrders, canFilterActionNeeded, childFragmentManager);
    RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recyclerview);
    recyclerView.setAdapter(equipmentListAdapter);
    RecyclerView recyclerView2 = (RecyclerView) _$_findCachedViewById(R.id.recyclerview);
    recyclerView2.setLayoutManager(new LinearLayoutManager(getContext()));
  }

  @Override // com.jalveria.kcolapp.scene.equipmentlist.EquipmentListView
  public void showEmptyState() {
    // Nothing to list: the rows go (header and footer stay, with the filter picker) and a line
    // says there are no records.
    if (getView() == null) {
      return;
    }
    // The replay only happens if a list was shown before; otherwise the no-records text is all
    // that appears. It must run first, because showEquipments hides that text.
    if (shownScreen != null) {
      showEquipments(new EquipmentListViewModel(new ArrayList<>()), shownScreen, shownPermissions,
          shownPortfolios, shownFilterKey);
    }
    View emptyText = _$_findCachedViewById(R.id.equipment_list_empty_text);
    if (emptyText == null) {
      // The text view is created only once; its id makes later lookups find it, because a cached
      // null is looked up again and never returned. The root view is cast to ViewGroup and given
      // centred FrameLayout params.
      TextView text = new TextView(requireContext());
      text.setId(R.id.equipment_list_empty_text);
      text.setGravity(Gravity.CENTER);
      text.setTranslation("km3NoRecords");
      ((ViewGroup) getView()).addView(text, new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
      emptyText = text;
    }
    emptyText.setVisibility(View.VISIBLE);
  }

  @Override
  public void showErrorMessage(@NonNull String message) {
  }

  @Override
  public void navigateToBuildingDetails(@NonNull EquipmentListViewModel.Item.Building building) {
    Bundle bundle = new Bundle();
    // The whole building is sent as JSON under "building-details", so the details screen must read
    // the same key.
    bundle.putString("building-details", new Gson().toJson(building));
    this.navigationController.navigateWithBundle(ScreenId.BUILDING_DETAILS, bundle);
  }

  @Override
  public void navigateToEquipmentDetails(@NonNull EquipmentListViewModel.Equipment equipment) {
    Bundle bundle = new Bundle();
    // Only the id is passed, unlike buildings, which are serialised whole.
    bundle.putString("equipment-id", equipment.getId());
    this.navigationController.navigateWithBundle(ScreenId.EQUIPMENT_DETAILS, bundle);
  }

  @Override
  public void navigateToRepair(@NonNull EquipmentListViewModel.Equipment equipment) {
    if (getActivity() != null) {
      Intent intent = new Intent(getActivity(), RepairActivity.class);
      intent.putExtra("equipment-id", equipment.getId());
      // Request code 0 is the value onActivityResult checks for.
      startActivityForResult(intent, 0);
    }
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle bundle) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(R.layout.fragment_equipment_list, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
    super.onViewCreated(view, bundle);
    Bundle arguments = getArguments();
    if (arguments != null) {
      // The list is optional; the presenter hears about it only when the arguments carry it.
      ArrayList<String> stringArrayList = arguments.getStringArrayList("filtered-equipment-numbers");
      if (stringArrayList != null) {
        this.presenter.onFilteredEquipmentNumbers(stringArrayList);
      }
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the cache stops the next view hierarchy from getting views of the destroyed one.
    _$_clearFindViewByIdCache();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Runs on every start, not only the first one, so the presenter's start logic repeats each
    // time the fragment returns to the foreground.
    this.presenter.start();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Repair request (request code 0) finished with RESULT_OK
    if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
      // Any other result, such as a cancelled repair, is ignored.
      this.presenter.onRepairReturned();
    }
  }

  @Override // com.jalveria.kcolapp.scene.equipmentlist.EquipmentListView
  public boolean isListVisible() {
    // Reflects the state set by showLoadingState and hideLoadingState.
    return _$_findCachedViewById(R.id.recyclerview).getVisibility() == View.VISIBLE;
  }

  @Override // com.jalveria.kcolapp.scene.equipmentlist.EquipmentListView
  public void showLoadingState() {
    // The list goes (GONE), so it takes no space while the loading indicator shows.
    _$_findCachedViewById(R.id.recyclerview).setVisibility(View.GONE);
    _$_findCachedViewById(R.id.loading_indicator_all_equipments).setVisibility(View.VISIBLE);
  }

  @Override // com.jalveria.kcolapp.scene.equipmentlist.EquipmentListView
  public void hideLoadingState() {
    // This reverses showLoadingState: the indicator goes and the list becomes visible again.
    _$_findCachedViewById(R.id.loading_indicator_all_equipments).setVisibility(View.GONE);
    _$_findCachedViewById(R.id.recyclerview).setVisibility(View.VISIBLE);
  }

  @Override // com.jalveria.kcolapp.scene.BaseFragment
  public void _$_clearFindViewByIdCache() {
    HashMap hashMap = this._$_findViewCache;
    if (hashMap != null) {
      hashMap.clear();
    }
  }

  @Override // com.jalveria.kcolapp.scene.BaseFragment
  public View _$_findCachedViewById(int id) {
    if (this._$_findViewCache == null) {
      this._$_findViewCache = new HashMap();
    }
    // A hit counts only for a non-null view; a null entry falls through to a fresh lookup.
    View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
    if (view != null) {
      return view;
    }
    View view2 = getView();
    if (view2 == null) {
      // Without a view nothing is cached, so a later call after the view exists searches again.
      return null;
    }
    View findViewById = view2.findViewById(id);
    // Even a null result is stored, but the check above treats it as a miss.
    this._$_findViewCache.put(Integer.valueOf(id), findViewById);
    return findViewById;
  }
}
