/*
 * Drives the report-creation form: it turns the portfolio repository's filter items into
 * selectable entries, records the user's choices in a CreateReportViewModel, and asks the reports
 * repository to build the report. setReportType creates that model, so it has to run before the
 * other setters, selectPortfolio and generateReport, which all dereference it. The portfolio list
 * given to the caller is also kept, so selectPortfolio can flip selection flags on the same
 * objects. Each call into the view first checks isActive, so results arriving after the view is
 * gone change nothing on screen.
 */
package com.jalveria.kcolapp.scene.reports.create;

import com.jalveria.kcolapp.AdobeAnalytics;
import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.portfolios.PortfoliosRepositoryImpl;
import com.jalveria.kcolapp.reports.ReportsRepository;
import com.jalveria.kcolapp.models.view.SelectionViewModel;
import com.jalveria.kcolapp.models.view.portfolios.FilterItemViewModel;
import com.jalveria.kcolapp.models.view.reports.CreateReportViewModel;
import com.jalveria.kcolapp.models.view.reports.DateRange;
import com.jalveria.kcolapp.models.view.reports.DetailLevel;
import com.jalveria.kcolapp.models.view.reports.Filter;
import com.jalveria.kcolapp.models.view.reports.ReportCreatedViewModel;
import com.jalveria.kcolapp.models.view.reports.ReportType;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CreateReportPresenterImpl implements ReportCreatePresenter {

    private final ReportsRepository reportsRepository;
    private final PortfoliosRepositoryImpl portfoliosRepository;
    private final ReportExportView view;

    /**
     * Last successfully loaded portfolio list, or null until loadPortfolios succeeds; while null,
     * selectPortfolio only updates the model.
     */
    private List<SelectionViewModel> selections;

    public CreateReportPresenterImpl(ReportsRepository reportsRepository, PortfoliosRepositoryImpl portfoliosRepository, ReportExportView view) {
        this.reportsRepository = reportsRepository;
        this.portfoliosRepository = portfoliosRepository;
        this.view = view;
    }

    public final CreateReportViewModel getCreateReportViewModel() {
        return createReportViewModel;
    }

    /**
     * Replaced by a fresh instance on each setReportType, so choices made before a type change are
     * discarded.
     */
    public CreateReportViewModel createReportViewModel;

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        ReportCreatePresenter.DefaultImpls.stop(this);
    }

    @Override
    public void loadPortfolios(final Function1<? super List<SelectionViewModel>, Unit> callback) {
        if (view.isActive()) {
            view.showProgress();
        }

        // The progress indicator is hidden for any result. On Success each FilterItemViewModel
        // becomes an unselected SelectionViewModel with the same id and name. Any other result
        // gives the caller an empty list and leaves the stored selections unchanged.
        portfoliosRepository.loadFilterItems(new Function1<Resource<? extends List<? extends FilterItemViewModel>>, Unit>() {
            @Override
            public Unit invoke(Resource<? extends List<? extends FilterItemViewModel>> result) {
                if (view.isActive()) {
                    view.hideLoadingState();
                }

                if (result instanceof Resource.Success) {
                    Iterable iterable = (Iterable) ((Resource.Success) result).getData();
                    // collectionSizeOrDefault uses the iterable's size when it is a collection and
                    // 10 otherwise, only as the initial capacity.
                    ArrayList<SelectionViewModel> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));

                    for (Object e : iterable) {
                        FilterItemViewModel item = (FilterItemViewModel) e;
                        arrayList.add(new SelectionViewModel(item.getId(), item.getName(), false));
                    }

                    callback.invoke(arrayList);

                    // The stored list is the same instance the caller just received, so
                    // setSelected calls made later are visible through the caller's list too.
                    CreateReportPresenterImpl.this.selections = arrayList;
                } else {
                    callback.invoke(CollectionsKt.<SelectionViewModel>emptyList());
                }

                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void setReportType(ReportType type) {
        createReportViewModel = new CreateReportViewModel(type);
    }

    /**
     * Each of these three setters turns a translation key into its value through the companion's
     * fromTranslationKey and writes it into the current model.
     */
    @Override
    public void setDetailLevel(String key) {
        createReportViewModel.setDetailLevel(DetailLevel.Companion.fromTranslationKey(key));
    }

    @Override
    public void setContentType(String key) {
        createReportViewModel.setFilter(Filter.Companion.fromTranslationKey(key));
    }

    @Override
    public void setTimeframe(String key) {
        createReportViewModel.setSelectedDateRange(DateRange.Companion.fromTranslationKey(key));
    }

    @Override
    public void selectPortfolio(SelectionViewModel selection) {
        // Each entry is marked selected only if its key equals the chosen key, so a single pick
        // clears the earlier one. Two entries with the same key would both end up selected.
        List<SelectionViewModel> list = selections;
        if (list != null) {
            for (SelectionViewModel item : list) {
                item.setSelected(Intrinsics.areEqual(item.getKey(), selection.getKey()));
            }
        }

        // The all-equipment key is stored as an empty portfolio id. Any other key, for example
        // "p-42", is stored unchanged as the portfolio id.
        if (!Intrinsics.areEqual(selection.getKey(), "km3OverviewAllEquipment")) {
            createReportViewModel.setPortfolioId(selection.getKey());
        } else {
            createReportViewModel.setPortfolioId("");
        }
    }

    @Override
    public void generateReport() {
        if (view.isActive()) {
            view.showLoadingState();
        }

        // On Success the data decides the screen: a report URI opens the file, otherwise a report
        // id is shown as a message, and with neither the empty state appears. Loading, Error and
        // Failure all show the empty state.
        reportsRepository.createReport(createReportViewModel, new Function1<Resource<? extends ReportCreatedViewModel>, Unit>() {
            @Override
            public Unit invoke(Resource<? extends ReportCreatedViewModel> result) {
                if (result instanceof Resource.Success) {
                    if (view.isActive()) {
                        Resource.Success success = (Resource.Success) result;
                        if (((ReportCreatedViewModel) success.getData()).getReportUri() != null) {
                            view.openFile(((ReportCreatedViewModel) success.getData()).getReportUri());
                        } else if (((ReportCreatedViewModel) success.getData()).getReportId() != null) {
                            view.showMessage(((ReportCreatedViewModel) success.getData()).getReportId());
                        } else {
                            view.showEmptyState();
                        }
                    }

                    // Tracking runs on every Success, even when the view is no longer active, and
                    // labels the event with the model type's toString.
                    AdobeAnalytics.Companion.trackAction("Report Type", MapsKt.mapOf(new Pair<>("e.reportType", getCreateReportViewModel().getType().toString())));

                } else if (result instanceof Resource.Loading) {
                    if (view.isActive()) {
                        view.showEmptyState();
                    }
                } else if (result instanceof Resource.Error) {
                    if (view.isActive()) {
                        view.showEmptyState();
                    }
                } else if (result instanceof Resource.Failure) {
                    if (view.isActive()) {
                        view.showEmptyState();
                    }
                }

                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public void reset() {
        if (view.isActive()) {
            view.close();
        }
    }

}
