/*
 * Runs each repository that ServiceLocator hands out against the backend TestHost starts, and
 * checks the mapped view models and what each repository keeps cached. Before every test the
 * backend is started and the user signed in, and after every test the backend is stopped. A
 * repository call is passed to TestHost.data when a value is expected, or to TestHost.error when
 * the failure text is wanted instead. The locator hands out one shared instance per repository, so
 * what one call caches is seen by later calls in the same test. Several tests rely on this, such
 * as logging out through the session store and then seeing a repository fall back to its cache or
 * be refused.
 */
package com.jalveria.kcolapp;

import static com.jalveria.kcolapp.TestHost.data;
import static com.jalveria.kcolapp.TestHost.error;
import static com.jalveria.kcolapp.TestHost.into;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.api.auth.AuthRepository;
import com.jalveria.kcolapp.equipment.EquipmentDetailsLoader;
import com.jalveria.kcolapp.equipment.cache.EquipmentRepositoryImpl;
import com.jalveria.kcolapp.location.LocationRepository;
import com.jalveria.kcolapp.locator.ServiceLocator;
import com.jalveria.kcolapp.models.api.Equipments;
import com.jalveria.kcolapp.models.view.EquipmentDetailsViewModel;
import com.jalveria.kcolapp.models.view.EquipmentStatus;
import com.jalveria.kcolapp.models.view.EquipmentType;
import com.jalveria.kcolapp.models.view.LocationViewModel;
import com.jalveria.kcolapp.models.view.OutOfOperationEquipmentsViewModel;
import com.jalveria.kcolapp.models.view.PermissionsViewModel;
import com.jalveria.kcolapp.models.view.ProfileViewModel;
import com.jalveria.kcolapp.models.view.SearchResultsViewModel;
import com.jalveria.kcolapp.models.view.UserInfoViewModel;
import com.jalveria.kcolapp.models.view.WorkOrderEnumType;
import com.jalveria.kcolapp.models.view.WorkOrderViewModel;
import com.jalveria.kcolapp.models.view.equipment.EquipmentListViewModel;
import com.jalveria.kcolapp.models.view.portfolios.FilterItemViewModel;
import com.jalveria.kcolapp.profile.ProfileRepository;
import com.jalveria.kcolapp.scene.equipmentlist.EquipmentScreen;
import com.jalveria.kcolapp.search.SearchRepositoryImpl;
import com.jalveria.kcolapp.testing.AndroidKeyStoreStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Issue 7 (and the app side of issue 6): each repository reached through ServiceLocator, as the
 * screens reach it, gets its data from the backend stand-in through ApiClient and hands it on mapped.
 */
@RunWith(RobolectricTestRunner.class)
public class RepositoriesJobsTest {

    /**
     * Held once for the whole class because it is the same object the screens reach; the second
     * test checks that instance, INSTANCE and Companion are one object.
     */
    private static final ServiceLocator locator = ServiceLocator.instance;

    /**
     * Every test begins with a live backend and a signed-in session, so repository calls made
     * directly in a test carry a token.
     */
    @Before
    public void start() {
        TestHost.startBackend();
        TestHost.signIn();
    }

    /**
     * Pairs with startBackend in start, so each test runs against its own backend run.
     */
    @After
    public void stop() {
        TestHost.stopBackend();
    }

    @Test
    public void signInTokenSurvivesRestartAndCarriesEachCall() {
        String token = ServiceLocator.getSessionStore().getAuthToken().getAccessToken();
        // A new AuthRepository has to read the token back from storage, so equal access tokens
        // show that sign-in wrote the token there and did not only keep it in the session store.
        assertEquals("a new process reads the stored token", token, new AuthRepository().loadToken().getAccessToken());
        // The four locations come back only while a valid token is sent; the same call after
        // logout below is refused.
        assertEquals(4, TestHost.<Map<?, ?>>data(cb -> locator.getLocationRepository().fetchLocations(cb)).size());

        // Logout has to clear both the token in memory and the stored copy; the Unauthorized
        // answer that follows shows no other token is still being sent.
        ServiceLocator.getSessionStore().logout();
        assertNull(ServiceLocator.getSessionStore().getAuthToken());
        assertNull("the token is gone from storage too", new AuthRepository().loadToken());
        assertEquals("Unauthorized", error(cb -> locator.getLocationRepository().fetchLocations(cb)));
    }

    @Test
    public void locatorHandsOutOneRepositoryUnderEachName() {
        assertSame(ServiceLocator.instance, ServiceLocator.INSTANCE);
        assertSame(ServiceLocator.instance, ServiceLocator.Companion);
        assertSame(ServiceLocator.getSessionStore(), ServiceLocator.getSessionStore());
        assertSame(ServiceLocator.getContentRepository(), ServiceLocator.getContentRepository());
        assertSame(ServiceLocator.getWorkOrdersRepository(), ServiceLocator.getWorkOrdersRepository());
        assertSame(locator.getProfileRepository(), locator.getProfileRepository());

        // The list loader is built on the same equipment repository the other names hand out
        data(cb -> locator.getEquipmentListLoader().loadEquipmentsFor(EquipmentScreen.OVERVIEW_EQUIPMENT, cb));
        // The cache is read through INSTANCE, while the loader above was reached through instance.
        // The count of 9 appears here only if both names lead to the one equipment repository the
        // loader filled.
        assertEquals(9, ServiceLocator.INSTANCE.getEquipmentRepository().getCachedEquipment().getList().getEquipment().size());
        assertSame(locator.getEquipmentRepository(), locator.getEquipmentRepository());
    }

    @Test
    public void profilePermissionsLanguagesAndUserInfoComeBackMapped() {
        ProfileRepository profiles = locator.getProfileRepository();
        ProfileViewModel profile = data(cb -> profiles.refreshProfile(cb));
        assertEquals("Ada", profile.getFirstName());
        assertEquals("Lovelace", profile.getLastName());
        assertEquals("Ms", profile.getTitle().getLabel());
        assertEquals("ada@example.com", profile.getEmail());
        assertEquals("en_US", profile.getLanguage().getKey());
        // getSettings, getCountry and isContractBased are read after refreshProfile, so they
        // reflect the profile that call just loaded.
        assertEquals(3, profile.getDispatchOptions().size());
        assertEquals(Integer.valueOf(4), profile.getHas247Equipment());
        assertEquals("Ada Lovelace", profiles.getSettings().getName());
        assertEquals("Finland", profiles.getCountry());
        assertFalse("building-based customer", profiles.isContractBased());

        PermissionsViewModel permissions = data(cb -> profiles.loadPermissions(cb));
        assertTrue(permissions.getCallout());
        assertFalse(permissions.getShowCallerName());

        Map<String, String> languages = data(cb -> profiles.loadLanguages(cb));
        // Map.equals compares entries only, so the iteration order of the returned map does not
        // affect the check.
        assertEquals(Map.of("en_US", "English", "fi_FI", "Suomi", "sv_SE", "Svenska"), new HashMap<>(languages));

        UserInfoViewModel user = data(cb -> profiles.loadUserInfoViewModel(cb));
        assertEquals("0051x000001AbCd", user.getUserId());
    }

    @Test
    public void profileUpdateIsSavedToTheBackend() {
        ProfileRepository profiles = locator.getProfileRepository();
        ProfileViewModel profile = data(cb -> profiles.refreshProfile(cb));
        // Changing the returned view model changes nothing on the backend by itself; only the
        // updateProfile call below sends it.
        profile.setFirstName("Augusta");
        profile.setPhoneNumber("+358409876543");

        ProfileViewModel saved = data(cb -> profiles.updateProfile(profile, cb));
        assertEquals("Augusta", saved.getFirstName());
        // After the save, the repository holds the saved profile, so getProfile shows the new
        // first name without another fetch.
        assertEquals("Augusta", profiles.getProfile().getProfileData().getFirstName());

        // A fresh fetch proves the change reached the backend. The last name was never edited, and
        // it coming back unchanged shows that fields the user did not touch are sent back as they
        // were.
        ProfileViewModel reloaded = data(cb -> profiles.refreshProfile(cb));
        assertEquals("Augusta", reloaded.getFirstName());
        assertEquals("+358409876543", reloaded.getPhoneNumber());
        assertEquals("Lovelace", reloaded.getLastName());
    }

    @Test
    public void signInAfterTheDeviceKeysAreLostStoresAReadableToken() {
        // Clears the keys held by AndroidKeyStoreStandIn before signing in again. The new token
        // must still be written in a form that a new AuthRepository can read back.
        AndroidKeyStoreStandIn.clear();
        TestHost.signIn();
        assertEquals(ServiceLocator.getSessionStore().getAuthToken().getAccessToken(), new AuthRepository().loadToken().getAccessToken());
    }

    @Test
    public void acceptingTheTermsAnswersAlsoWithNoProfileHeld() throws Exception {
        // The backend restarts with a profile whose hasAcceptedTermsAndConditions is false. The
        // repository has loaded no profile yet, as the null check shows, so
        // acceptTermsAndConditions must work without one.
        TestHost.restartBackendWith(data -> data.getAsJsonObject("profile").addProperty("hasAcceptedTermsAndConditions", false));
        ProfileRepository profiles = locator.getProfileRepository();
        assertNull(profiles.getProfile());

        data(cb -> profiles.acceptTermsAndConditions(cb));
        // Reads the backend's own profile record, so the flag is confirmed as changed on the
        // server and not just in the app.
        assertTrue(TestHost.backendGet("profile").getAsJsonObject("profileData").get("hasAcceptedTermsAndConditions").getAsBoolean());
    }

    @Test
    public void refusedProfileFallsBackToTheCopyKeptOnTheDevice() {
        ProfileRepository profiles = locator.getProfileRepository();
        ServiceLocator.getSessionStore().logout();
        // With no token and nothing cached, the refusal and the missing cache are reported
        // together in one message.
        assertEquals("Unauthorized & Also No cached profile data found.", error(cb -> profiles.refreshProfile(cb)));

        TestHost.signIn();
        // A successful refresh leaves a copy behind. Only the session store logs out here, so the
        // refused refresh that follows returns that copy instead of failing.
        data(cb -> profiles.refreshProfile(cb));
        ServiceLocator.getSessionStore().logout();
        ProfileViewModel cached = data(cb -> profiles.refreshProfile(cb));
        assertEquals("Ada", cached.getFirstName());
        assertEquals("ada@example.com", cached.getEmail());
    }

    @Test
    public void equipmentListsDetailsAndConnectionsComeBackMapped() {
        EquipmentRepositoryImpl equipment = locator.getEquipmentRepository();
        data(cb -> equipment.fetchEquipment(cb));
        // fetchEquipment fills the cache that getCachedEquipment returns, and ids reads the unit
        // ids out of it.
        List<String> all = ids(equipment.getCachedEquipment());
        assertEquals(9, all.size());
        assertTrue("ids without leading zeros: " + all, all.contains("41234567"));

        Equipments active = data(cb -> equipment.fetch24x7Equipment(cb));
        assertEquals(Arrays.asList("41234567", "41234568", "43000003", "44000001"), ids(active));
        // assertSame shows that the returned 24x7 result is the same object the repository caches.
        assertSame(active, equipment.getCached24x7Equipment());

        EquipmentDetailsViewModel details = data(cb -> equipment.fetchEquipmentDetails("41234568", cb));
        assertEquals("41234568", details.getEquipmentNumber());
        assertEquals(EquipmentType.ELEVATOR, details.getEquipmentType());
        assertEquals("S-4123-4568", details.getManufacturerNumber());
        assertTrue(details.is247equipment());
        assertEquals("Satamakatu 1, Helsinki", details.getAddress());

        // Counts connected units among the cached list passed in; 5 of the 9 cached units are
        // connected.
        Integer connected = data(cb -> equipment.fetchConnectedEquipmentCount(equipment.getCachedEquipment(), cb));
        assertEquals(Integer.valueOf(5), connected);

        // An unknown equipment number fails with the backend's Not Found text.
        assertEquals("Not Found", error(cb -> equipment.fetchEquipmentDetails("99999999", cb)));
    }

    @Test
    public void equipmentListLoaderGroupsByBuildingAndMarksUrgentWork() {
        EquipmentListViewModel list247 = data(cb -> locator.getEquipmentListLoader()
                .loadEquipmentsFor(EquipmentScreen.OVERVIEW_EQUIPMENT_247, cb));
        // Compared as an ordered list, so building order matters. In the full list below,
        // Riverside Tower comes before Market Plaza, so the order is the one the loader builds and
        // not an alphabetical sort.
        assertEquals(Arrays.asList("Harbour House", "Market Plaza", "Nordic Centre"), buildingNames(list247));
        Map<String, EquipmentListViewModel.Equipment> byId = equipment(list247);
        // Each unit carries the type of its most urgent open work. A unit that has only upcoming
        // work gets null.
        assertEquals(WorkOrderEnumType.REPAIR, byId.get("41234568").getMostUrgentActivityType());
        assertEquals(WorkOrderEnumType.CALLOUT, byId.get("43000003").getMostUrgentActivityType());
        assertNull("only upcoming work", byId.get("41234567").getMostUrgentActivityType());

        EquipmentListViewModel all = data(cb -> locator.getEquipmentListLoader()
                .loadEquipmentsFor(EquipmentScreen.OVERVIEW_EQUIPMENT, cb));
        assertEquals(Arrays.asList("Harbour House", "Riverside Tower", "Market Plaza", "Nordic Centre"), buildingNames(all));
        // Items form a flat list in which a building is followed by its equipment group. So index
        // 0 is the first building and index 1 is the group of units under id L100.
        EquipmentListViewModel.Item.Building harbour = (EquipmentListViewModel.Item.Building) all.getItems().get(0);
        assertEquals(Arrays.asList("41234567", "41234568", "41234569"), harbour.getEquipmentNumbers());
        EquipmentListViewModel.Item.EquipmentGroup lifts = (EquipmentListViewModel.Item.EquipmentGroup) all.getItems().get(1);
        assertEquals("L100", lifts.getId());
        assertEquals(Arrays.asList("A1", "A2"), lifts.getEquipments().stream().map(EquipmentListViewModel.Equipment::getName).collect(Collectors.toList()));
        assertEquals(EquipmentListViewModel.EquipmentType.ELEVATOR, lifts.getEquipments().get(0).getType());
        assertTrue(equipment(all).get("41234567").is247Equipment());
        assertFalse(equipment(all).get("41234569").is247Equipment());
    }

    @Test
    public void equipmentDetailsLoaderJoinsTheStepsAskedFor() {
        EquipmentDetailsLoader loader = locator.getEquipmentDetailsLoader();
        // With no steps named, loadAll fills the building name, full address, equipment name,
        // request-service flag, work orders and status. The call below, limited to one step,
        // leaves all of these empty or at their defaults.
        EquipmentDetailsViewModel full = data(cb -> loader.loadAll("42000001", cb));
        assertEquals("Riverside Tower", full.getBuildingName());
        assertEquals("Jokikatu 12, Tampere, 33100, Pirkanmaa", full.getAddress());
        assertEquals("B", full.getEquipmentName());
        assertTrue("callout permitted", full.getRequestServiceEnabled());
        assertEquals(Collections.singletonList("5002"), full.getWorkOrders().stream().map(WorkOrderViewModel::getId).collect(Collectors.toList()));
        assertEquals("entrapment outranks the callout", EquipmentStatus.ENTRAPMENT, full.getStatus());

        // Only EQUIPMENT_DETAILS runs, so the building name is empty, there are no work orders,
        // request service is off and the status stays ALL_GOOD.
        EquipmentDetailsViewModel bare = data(cb -> loader.loadAll("42000001",
                EnumSet.of(EquipmentDetailsLoader.LoadStep.EQUIPMENT_DETAILS), cb));
        assertEquals("", bare.getBuildingName());
        assertTrue(bare.getWorkOrders().isEmpty());
        assertFalse(bare.getRequestServiceEnabled());
        assertEquals(EquipmentStatus.ALL_GOOD, bare.getStatus());

        assertEquals("Not Found", error(cb -> loader.loadAll("99999999", cb)));
    }

    @Test
    public void locationsAreFetchedHeldAndDetailed() {
        LocationRepository locations = locator.getLocationRepository();
        // Nothing has been set yet, so loadLocations fails with its own message instead of
        // fetching.
        assertEquals("No locations loaded.", error(cb -> locations.loadLocations(cb)));

        Map<String, LocationViewModel> fetched = data(cb -> locations.fetchLocations(cb));
        assertEquals("Harbour House", fetched.get("L100").getName());
        // The keys are put into a TreeSet so the check does not depend on the returned map's
        // iteration order.
        assertEquals(Arrays.asList("L100", "L200", "L300", "L400"), new ArrayList<>(new java.util.TreeSet<>(fetched.keySet())));
        // fetchLocations also fills getLocationMap, so a location can be found there without
        // calling setLocations.
        assertEquals("Riverside Tower", locations.getLocationMap().get("L200").getAddressName());

        // loadLocations hands back what setLocations stored. Here that is the fetched map itself,
        // so the two are equal.
        locations.setLocations(fetched);
        Map<String, LocationViewModel> held = data(cb -> locations.loadLocations(cb));
        assertEquals(fetched, held);

        assertEquals("Not Found", error(cb -> locations.fetchLocationDetails("L999", cb)));
    }

    @Test
    public void searchFindsByTermAndTypeAndDropsCancelledSearches() {
        SearchRepositoryImpl search = locator.getSearchRepository();
        SearchResultsViewModel harbour = data(cb -> search.searchAll("harbour", cb));
        assertEquals(Collections.singletonList("L100"), harbour.getLocations().stream().map(SearchResultsViewModel.SearchLocationViewModel::getId).collect(Collectors.toList()));
        // The equipment numbers are sorted before comparing, because the order of search hits is
        // not relied on.
        assertEquals(Arrays.asList("41234567", "41234568", "41234569"), harbour.getEquipment().stream().map(SearchResultsViewModel.SearchEquipmentViewModel::getEquipmentNumber).sorted().collect(Collectors.toList()));
        assertEquals(EquipmentType.ESCALATOR, harbour.getEquipment().stream().filter(e -> "41234569".equals(e.getEquipmentNumber())).findFirst().get().getEquipmentTypeSimplified());

        // Limiting the search to the locations type leaves the equipment list empty.
        SearchResultsViewModel onlyLocations = data(cb -> search.search("harbour", "locations", cb));
        assertEquals(1, onlyLocations.getLocations().size());
        assertTrue(onlyLocations.getEquipment().isEmpty());

        List<OutOfOperationEquipmentsViewModel> stopped = data(cb -> search.loadOutOfOperationEquipments(cb));
        // The two expected results are built fresh, so this check passes only if
        // OutOfOperationEquipmentsViewModel compares equal by number and type.
        assertEquals(Arrays.asList(new OutOfOperationEquipmentsViewModel("41234568", EquipmentListViewModel.EquipmentType.ELEVATOR),
                new OutOfOperationEquipmentsViewModel("43000001", EquipmentListViewModel.EquipmentType.AUTOWALK)), stopped);

        // The first search reports into a list through into and is never waited for. Starting the
        // second search must drop it, so the list is still empty even after settle(300).
        List<Resource<?>> first = new ArrayList<>();
        search.searchAll("riverside", into(first));
        SearchResultsViewModel second = data(cb -> search.searchAll("market", cb));
        assertEquals("Market Plaza", second.getLocations().get(0).getName());
        TestHost.settle(300);
        assertTrue("the replaced search reports nothing", first.isEmpty());
    }

    @Test
    public void portfoliosGiveFreshFiltersAndTheirEquipment() {
        List<FilterItemViewModel> filters = data(cb -> locator.getPortfoliosRepository().loadFilterItems(cb));
        assertEquals(Arrays.asList("P1", "P2", "P3"), filters.stream().map(FilterItemViewModel::getId).collect(Collectors.toList()));
        assertEquals("Helsinki region", filters.get(0).getName());
        // Selecting an item on one returned list must not show up in the next load, so each load
        // has to hand out new item objects.
        filters.get(0).setSelected(true);
        List<FilterItemViewModel> again = data(cb -> locator.getPortfoliosRepository().loadFilterItems(cb));
        assertFalse("each caller gets its own items", again.get(0).getSelected());

        List<String> numbers = data(cb -> locator.getPortfoliosRepository().loadPortfolioEquipmentIds("P2", cb));
        // Sorted because only which numbers belong to P2 matters, not their order.
        assertEquals(Arrays.asList("42000001", "42000002", "43000001", "43000002", "43000003"), numbers.stream().sorted().collect(Collectors.toList()));

        // An unknown portfolio id fails with the backend's Not Found text.
        assertEquals("Not Found", error(cb -> locator.getPortfoliosRepository().loadPortfolioEquipmentIds("P9", cb)));
    }

    @Test
    public void logoutClearsWhatEachRepositoryHolds() {
        // Fills every cache the repositories keep and leaves one search running, so the logout
        // calls below each have something to clear.
        data(cb -> locator.getEquipmentRepository().fetchEquipment(cb));
        data(cb -> locator.getEquipmentRepository().fetch24x7Equipment(cb));
        data(cb -> locator.getEquipmentRepository().fetchEquipmentDetails("41234567", cb));
        locator.getLocationRepository().setLocations(data(cb -> locator.getLocationRepository().fetchLocations(cb)));
        data(cb -> locator.getProfileRepository().refreshProfile(cb));
        data(cb -> locator.getProfileRepository().loadPermissions(cb));
        data(cb -> locator.getPortfoliosRepository().loadFilterItems(cb));
        data(cb -> locator.getPortfoliosRepository().loadPortfolioEquipmentIds("P1", cb));
        List<Resource<?>> running = new ArrayList<>();
        locator.getSearchRepository().searchAll("lift", into(running));

        // Each of these is a LogoutHandler and is logged out on its own, starting with the session
        // store; no single call clears them all.
        for (com.jalveria.kcolapp.api.LogoutHandler handler : Arrays.<com.jalveria.kcolapp.api.LogoutHandler>asList(
                ServiceLocator.getSessionStore(), locator.getEquipmentRepository(), locator.getLocationRepository(), locator.getProfileRepository(),
                locator.getPortfoliosRepository(), locator.getSearchRepository())) {
            handler.logout();
        }

        assertNull(ServiceLocator.getSessionStore().getAuthToken());
        EquipmentRepositoryImpl equipment = locator.getEquipmentRepository();
        assertNull(equipment.getCachedEquipment());
        assertNull(equipment.getCached24x7Equipment());
        assertNull(equipment.getEquipmentDetails());
        assertTrue(locator.getLocationRepository().getLocations().isEmpty());
        assertTrue(locator.getLocationRepository().getLocationMap().isEmpty());
        assertNull(locator.getProfileRepository().getProfile());
        // With no profile held, getProfileViewModel still returns a view model, with an empty
        // first name instead of null.
        assertEquals("", locator.getProfileRepository().getProfileViewModel().getFirstName());
        // Signed out, anything still held would come back; what was dropped is asked for again and refused
        assertEquals("Unauthorized", error(cb -> locator.getProfileRepository().loadPermissions(cb)));
        // Filters and equipment ids were cached before the logout, so a refusal here shows the
        // cache was dropped and the call went to the backend.
        assertEquals("Unauthorized", error(cb -> locator.getPortfoliosRepository().loadFilterItems(cb)));
        assertEquals("Unauthorized", error(cb -> locator.getPortfoliosRepository().loadPortfolioEquipmentIds("P1", cb)));
        // The running search was started before logout and has reported nothing since, because
        // logout cancelled it.
        assertTrue("the running search was cancelled", running.isEmpty());
    }

    /**
     * Flattens an Equipments result into its unit ids in list order.
     */
    private static List<String> ids(Equipments equipments) {
        return equipments.getList().getEquipment().stream().map(Equipments.EquipmentsContainer.Equipment::getId).collect(Collectors.toList());
    }

    /**
     * Keeps only Building items and skips the equipment groups, giving the building names in list
     * order.
     */
    private static List<String> buildingNames(EquipmentListViewModel list) {
        return list.getItems().stream().filter(i -> i instanceof EquipmentListViewModel.Item.Building)
                .map(i -> ((EquipmentListViewModel.Item.Building) i).getName()).collect(Collectors.toList());
    }

    /**
     * Indexes every unit in every EquipmentGroup by id and skips Building items. If two units
     * shared an id, the one seen last would be kept.
     */
    private static Map<String, EquipmentListViewModel.Equipment> equipment(EquipmentListViewModel list) {
        Map<String, EquipmentListViewModel.Equipment> byId = new HashMap<>();
        for (EquipmentListViewModel.Item item : list.getItems()) {
            if (item instanceof EquipmentListViewModel.Item.EquipmentGroup) {
                for (EquipmentListViewModel.Equipment e : ((EquipmentListViewModel.Item.EquipmentGroup) item).getEquipments()) {
                    byId.put(e.getId(), e);
                }
            }
        }
        return byId;
    }
}
