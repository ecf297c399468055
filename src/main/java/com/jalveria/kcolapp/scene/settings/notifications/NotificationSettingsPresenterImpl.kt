/*
 * The presenter holds one settings model for the screen. start either loads it or, during
 * onboarding, creates it. Each switch setter then changes that model in place and passes it to
 * saveSettings, together with a copy taken before the change. That copy is what gets restored and
 * shown when the save does not succeed. Every repository answer arrives in a callback, so each
 * view call in one is guarded by isActive.
 */
package com.jalveria.kcolapp.scene.settings.notifications

import com.jalveria.kcolapp.AdobeAnalytics
import com.jalveria.kcolapp.api.Resource
import com.jalveria.kcolapp.notifications.NotificationSettingsRepositoryImpl
import com.jalveria.kcolapp.models.view.NotificationSettingsViewModel

/**
 * The view supplies isOnboarding and isActive. start must run before any setter has an effect,
 * since only start sets the model.
 */
class NotificationSettingsPresenterImpl(
    private val repository: NotificationSettingsRepositoryImpl,
    private val view: NotificationSettingsView,
) : NotificationSettingsPresenter {

    /**
     * Null until a load succeeds or onboarding creates one; every setter does nothing while it is
     * null.
     */
    private var viewModel: NotificationSettingsViewModel? = null

    // Saves the changed model; on failure the previous model is restored and shown again.
    private fun saveSettings(model: NotificationSettingsViewModel, oldModel: NotificationSettingsViewModel) {
        if (view.isActive()) {
            view.showLoadingState()
        }

        // Every view call in this callback checks isActive, since the result can arrive after the
        // view is gone.
        repository.saveNotificationSettingsViewModel(model) { resource ->
            when(resource) {
                is Resource.Success -> {
                    // On success the repository's answer replaces the held model, so the next
                    // change starts from what was saved.
                    viewModel = resource.data
                    if (view.isActive()) {
                        view.showSettings(model)
                        view.hideLoadingState()
                    }
                }
                is Resource.Loading -> {
                    // A Loading result here is handled like a failure: the earlier model is
                    // restored and shown, then the empty state.
                    viewModel = oldModel
                    if (view.isActive()) {
                        view.hideLoadingState()
                        view.showSettings(oldModel)
                        view.showEmptyState()
                    }
                }
                is Resource.Error -> {
                    viewModel = oldModel
                    if (view.isActive()) {
                        view.hideLoadingState()
                        view.showSettings(oldModel)
                        view.showError(resource.message)
                    }
                }
            }
        }
    }

    override fun setRestartEventNotifications(enabled: Boolean) {
        viewModel?.let { model ->
            val oldModel = model.copy()
            model.restartEventNotifications = enabled
            // The save runs even when enabled equals the current value; no comparison is made.
            saveSettings(model, oldModel)
        }
    }

    override fun setNotificationsEnabled(enabled: Boolean) {
        viewModel?.let { model ->
            val oldModel = model.copy()
            // The master switch writes the same value to every flag, so turning it off also clears
            // all sub-options.
            model.enabled = enabled
            // For example, setNotificationsEnabled(false) sets all eight flags to false, and true
            // sets them all to true.
            model.allEquipment = enabled
            model.repairs = enabled
            model.entrapment = enabled
            model.summaryNotifications = enabled
            model.breakdown = enabled
            model.maintenance = enabled
            model.restartEventNotifications = enabled
            saveSettings(model, oldModel)
        }
    }

    override fun setUnexpectedEnabled(enabled: Boolean) {
        viewModel?.let { model ->
            val oldModel = model.copy()
            // One switch drives both breakdown and entrapment.
            model.breakdown = enabled
            model.entrapment = enabled
            saveSettings(model, oldModel)
        }
    }

    override fun start() {
        if (view.isOnboarding()) {
            // The fresh model gives setNotificationsEnabled's let a model to act on; without it
            // the call below would do nothing.
            viewModel = NotificationSettingsViewModel()
            // Onboarding does not load stored settings: it starts from a fresh model and saves it
            // at once with every flag switched on.
            setNotificationsEnabled(true)
            AdobeAnalytics.trackAction("Page Name", mapOf("e.pageName" to "Onboarding notification page"))
        } else {
            AdobeAnalytics.trackAction("Page Name", mapOf("e.pageName" to "Notification settings page"))
            // The model is kept only on Success. Loading and Error leave it unset, so the switches
            // then have no effect.
            repository.loadNotificationSettings { resource ->
                when(resource) {
                    is Resource.Success -> {
                        viewModel = resource.data
                        if (view.isActive()) {
                            view.showSettings(resource.data)
                        }
                    }
                    is Resource.Loading -> {
                        if (view.isActive()) {
                            view.showEmptyState()
                        }
                    }
                    is Resource.Error -> {
                        if (view.isActive()) {
                            view.showError(resource.message)
                        }
                    }
                }
            }
        }
    }

    override fun setScheduledEnabled(enabled: Boolean) {
        viewModel?.let { model ->
            val oldModel = model.copy()
            // One switch drives both maintenance and repairs.
            model.maintenance = enabled
            model.repairs = enabled
            saveSettings(model, oldModel)
        }
    }

    // Nothing to release: the default stop of the contract.
    override fun stop() = NotificationSettingsPresenter.NotificationSettingsDefaults.stop(this)
}
