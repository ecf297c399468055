/*
 * Loads the service tab's contacts in two stages: one list request that returns links, then one
 * details request per link, all issued at once. The answers are collected into arrays by link
 * position and reported once, after every link has a final answer. Each enqueued call, and each
 * clone handed to the retry handler, is kept in pendingCalls so that logout can cancel them.
 * Cancelled calls never report, so a fetch cut short by logout never calls back.
 */
package com.jalveria.kcolapp.contacts;

import com.jalveria.kcolapp.api.ApiClient;
import com.jalveria.kcolapp.api.LogoutHandler;
import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.error.FailedCall;
import com.jalveria.kcolapp.error.RetryErrorHandler;
import com.jalveria.kcolapp.locator.ServiceLocator;
import com.jalveria.kcolapp.models.api.Link;
import com.jalveria.kcolapp.models.api.contact.KoneContactDetails;
import com.jalveria.kcolapp.models.api.contact.KoneContactDetailsKt;
import com.jalveria.kcolapp.models.api.contact.KoneContacts;
import com.jalveria.kcolapp.models.view.contact.KoneContactDetailsViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The contacts of the service tab: GET contacts/kone-contacts gives links, and each link's details
 * come from its own GET (@Url). Unsuccessful responses go to the error handler first.
 */
public final class ContactsRepository implements LogoutHandler {
    /**
     * Null until first used when built with the no-argument constructor; errorHandler() fills it
     * from the locator.
     */
    private RetryErrorHandler errorHandler;

    /**
     * Calls still running; logout cancels them so no answer reaches the next session.
     */
    private final List<Call<?>> pendingCalls = new ArrayList<>();

    public ContactsRepository(RetryErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    /**
     * Takes the locator's error handler when first needed.
     */
    public ContactsRepository() {
        this(null);
    }

    /**
     * Success carries the contacts in the order of the links; a contact whose details cannot be
     * loaded is left out, and the fetch fails only when the list or every contact fails.
     */
    public void fetchContacts(final Function1<? super Resource<List<KoneContactDetailsViewModel>>, Unit> callback) {
        // The service is fetched again for each call, so a client rebuilt by ApiClient is used.
        Call<KoneContacts> listCall = ApiClient.Companion.getApiInterface().getKoneContacts();
        pendingCalls.add(listCall);
        listCall.enqueue(new Callback<KoneContacts>() {
            @Override
            public void onResponse(Call<KoneContacts> call, Response<KoneContacts> response) {
                // Removed before the result is handled, so a retry clone added below is the only
                // entry for this request.
                pendingCalls.remove(call);
                if (response.isSuccessful()) {
                    KoneContacts contacts = response.body();
                    List<String> urls = new ArrayList<>();
                    // A null body, a null list, null links and links without an href are all
                    // skipped; e.g. three links, one of them without an href, give two detail
                    // requests.
                    if (contacts != null && contacts.getContacts() != null) {
                        for (Link link : contacts.getContacts()) {
                            if (link != null && link.getHref() != null) {
                                urls.add(link.getHref());
                            }
                        }
                    }
                    // The links keep their order, so the detail results can be put back in link
                    // order.
                    fetchDetails(urls, callback);
                } else if (!errorHandler().handleErrorResponse(response, new FailedCall<>(trackClone(call), this))) {
                    // Reached only when the handler declines the response; when it accepts,
                    // nothing is reported now, and the retried clone reports back into this
                    // Callback.
                    callback.invoke(new Resource.Error<>(response.message()));
                }
            }

            @Override
            public void onFailure(Call<KoneContacts> call, Throwable t) {
                pendingCalls.remove(call);
                // A cancelled list request reports nothing, so after logout the caller never hears
                // from this fetch.
                if (!call.isCanceled()) {
                    callback.invoke(new Resource.Error<>(messageOf(t)));
                }
            }
        });
    }

    /**
     * Sorted by name, ignoring case; the list passed in is not changed.
     */
    public List<KoneContactDetailsViewModel> sortContacts(List<KoneContactDetailsViewModel> contacts) {
        List<KoneContactDetailsViewModel> sorted = new ArrayList<>(contacts);
        // Comparing ignoring case puts "anna" before "Bob", where a plain compare would put "Bob"
        // first.
        Collections.sort(sorted, (first, second) -> first.getName().compareToIgnoreCase(second.getName()));
        return sorted;
    }

    @Override
    public void logout() {
        // The loop runs over a copy, so the list can change while calls are being cancelled; the
        // clear afterwards drops every entry.
        for (Call<?> call : new ArrayList<>(pendingCalls)) {
            call.cancel();
        }
        pendingCalls.clear();
    }

    private void fetchDetails(List<String> urls, final Function1<? super Resource<List<KoneContactDetailsViewModel>>, Unit> callback) {
        // With no links the fetch succeeds at once with an empty list, and no detail request is
        // made.
        if (urls.isEmpty()) {
            callback.invoke(new Resource.Success<>(new ArrayList<>()));
            return;
        }
        // Both arrays are indexed by link position, so answers arriving in any order still land in
        // link order; the counter is a one-element array so the anonymous callbacks can increment
        // it.
        final int count = urls.size();
        final KoneContactDetailsViewModel[] contacts = new KoneContactDetailsViewModel[count];
        final String[] errors = new String[count];
        final int[] finished = {0};
        for (int i = 0; i < count; i++) {
            final int index = i;
            Call<KoneContactDetails> detailsCall = ApiClient.Companion.getApiInterface().getContactDetails(urls.get(i));
            pendingCalls.add(detailsCall);
            detailsCall.enqueue(new Callback<KoneContactDetails>() {
                @Override
                public void onResponse(Call<KoneContactDetails> call, Response<KoneContactDetails> response) {
                    pendingCalls.remove(call);
                    if (response.isSuccessful()) {
                        KoneContactDetails details = response.body();
                        if (details != null) {
                            contacts[index] = KoneContactDetailsKt.toKoneContactDetailsViewModel(details);
                        } else {
                            // A successful response with an empty body counts as a failure of that
                            // link, with its own message.
                            errors[index] = "Empty contact details";
                        }
                    } else if (errorHandler().handleErrorResponse(response, new FailedCall<>(trackClone(call), this))) {
                        // The handler retries the call later; its answer comes back here.
                        return;
                    } else {
                        errors[index] = response.message();
                    }
                    // Reached only once the link's answer is final; a retried call returns before
                    // this point, so each link counts once, and only when its retry answers.
                    finish();
                }

                @Override
                public void onFailure(Call<KoneContactDetails> call, Throwable t) {
                    pendingCalls.remove(call);
                    if (call.isCanceled()) {
                        // A cancelled call is not counted, so finished never reaches count and the
                        // fetch never reports after a logout.
                        return;
                    }
                    errors[index] = messageOf(t);
                    finish();
                }

                private void finish() {
                    // Only the last link to answer goes past this check; e.g. with three links the
                    // first two calls just increment the counter to 1 and 2.
                    finished[0]++;
                    if (finished[0] < count) {
                        return;
                    }
                    List<KoneContactDetailsViewModel> loaded = new ArrayList<>();
                    String error = null;
                    for (int j = 0; j < count; j++) {
                        if (contacts[j] != null) {
                            loaded.add(contacts[j]);
                        } else if (error == null) {
                            error = errors[j];
                        }
                    }
                    // Error only when no contact loaded at all; e.g. all three links failing gives
                    // Error with the first link's message.
                    if (loaded.isEmpty() && error != null) {
                        callback.invoke(new Resource.Error<>(error));
                    } else {
                        callback.invoke(new Resource.Success<>(loaded));
                    }
                }
            });
        }
    }

    private <T> Call<T> trackClone(Call<T> call) {
        // A clone is needed because a Retrofit Call runs only once; it is tracked so logout can
        // cancel a pending retry too.
        Call<T> clone = call.clone();
        pendingCalls.add(clone);
        return clone;
    }

    private static String messageOf(Throwable t) {
        String message = t.getLocalizedMessage();
        // Falls back to toString when the throwable has no message, so the Error always carries
        // some text.
        return message != null ? message : t.toString();
    }

    private RetryErrorHandler errorHandler() {
        // Resolved lazily, so the no-argument constructor can run before the locator holds an
        // error handler.
        if (errorHandler == null) {
            errorHandler = ServiceLocator.Companion.getErrorHandler();
        }
        return errorHandler;
    }
}
