/*
 * Holds the signed-in user's profile and permission settings in memory and answers view-model
 * queries from them, asking profileService only when nothing is held. Each network method receives
 * a Resource in a callback and passes its caller a Success, Loading or Error of its own.
 * refreshProfile stores the fetched profile and saves it locally; on any other outcome it reads
 * the locally saved copy through fallBackToCache. The language map and permission settings are
 * reused while held and dropped by logout, and the getters return empty view models, an empty
 * string or false when no profile is held.
 */
package com.jalveria.kcolapp.profile

import com.jalveria.kcolapp.api.Resource
import com.jalveria.kcolapp.equipment.ApiCacheUtils
import com.jalveria.kcolapp.models.api.PermissionsSettings
import com.jalveria.kcolapp.models.api.Profile
import com.jalveria.kcolapp.models.api.ProfileData
import com.jalveria.kcolapp.models.api.patch
import com.jalveria.kcolapp.models.api.PermissionsSettingsKt
import com.jalveria.kcolapp.models.api.toProfileViewModel
import com.jalveria.kcolapp.models.api.toSettingsViewModel
import com.jalveria.kcolapp.models.api.toUserInfoViewModel
import com.jalveria.kcolapp.models.api.LanguagesKt
import com.jalveria.kcolapp.models.view.PermissionsViewModel
import com.jalveria.kcolapp.models.view.ProfileViewModel
import com.jalveria.kcolapp.models.view.SettingsViewModel
import com.jalveria.kcolapp.models.view.UserInfoViewModel
import com.jalveria.kcolapp.models.view.ProfileViewModelKt

class ProfileRepository(
        private val profileService: ProfileDataRepository,
        private val apiUtil: ApiCacheUtils = ApiCacheUtils(),
) : ProfileViewModelSource {

    /**
     * Null until refreshProfile, fallBackToCache or setProfile fills it, and null again after
     * logout; every profile getter below reads this field.
     */
    private var profile: Profile? = null
    private var permissionsSettings: PermissionsSettings? = null

    /**
     * An empty map counts as not loaded, so loadLanguages fetches again whenever the previous
     * result was empty or logout cleared it.
     */
    private val languageCache = hashMapOf<String, String>()


    override fun loadLanguages(callback: (Resource<HashMap<String, String>>) -> Unit) {
        if (languageCache.isNotEmpty()) {
            callback(Resource.Success(languageCache))
        } else
            profileService.fetchLanguages { resource ->
                when (resource) {
                    is Resource.Success -> {
                        // Cleared first so that entries from an earlier fetch do not survive next
                        // to the new ones.
                        languageCache.clear()
                        languageCache.putAll(LanguagesKt.transform(resource.data))

                        // When apiUtil reports cache support, the map is cut down to the two
                        // companion keys, so a three-language response leaves at most two entries.
                        if (apiUtil.isCacheSupported) keepDefaultLanguagesOnly()
                        callback(Resource.Success(languageCache))
                    }
                    is Resource.Loading -> callback(Resource.Loading())

                    is Resource.Error -> callback(Resource.Error(resource.message))
                }
            }
    }

    /**
     * Gives an empty ProfileViewModel instead of null when no profile is held.
     */
    override fun getProfileViewModel(): ProfileViewModel = profile?.toProfileViewModel() ?: ProfileViewModel()

    /**
     * Only in-memory state is dropped, so the next load or refresh call goes back to
     * profileService; nothing here touches the locally saved profile.
     */
    override fun logout() {
        setProfile(null)
        setPermissionsSettings(null)

        languageCache.clear()
    }

    override fun getProfile(): Profile? {
        return profile
    }

    override fun loadUserInfoViewModel(callback: (Resource<UserInfoViewModel>) -> Unit) {
        profileService.fetchUserInfo { resource ->
            when (resource) {
                is Resource.Success -> {
                    callback(Resource.Success(resource.data.toUserInfoViewModel()))
                }
                is Resource.Error -> callback(Resource.Error(resource.message))
                is Resource.Loading -> callback(Resource.Loading())
            }
        }
    }

    override fun refreshProfile(callback: (Resource<ProfileViewModel>) ->

    Unit) {
        profileService.fetchProfile { resource ->
            when (resource) {
                is Resource.Success -> {

                    setProfile(resource.data)

                    // The let branch runs only when the fetched data was non-null; a null body
                    // falls back to the local copy.
                    profile?.let {
                        // Saved before the callback, so a later fallBackToCache reads data from
                        // this fetch.
                        saveProfileLocally()

                        callback(Resource.Success(it.toProfileViewModel()))
                    } ?: run {
                        fallBackToCache(callback, "profile does not exist")
                    }
                }
                is Resource.Error -> fallBackToCache(callback, resource.message)
                is Resource.Loading -> fallBackToCache(callback, "Original Profile API Response is empty.")
            }
        }
    }


    override fun updateProfile(profileViewModel: ProfileViewModel, callback: (Resource<ProfileViewModel>) -> Unit) {
        // Only the profileData part of the converted view model is sent to the server.
        profileService.saveProfile(ProfileViewModelKt.toProfile(profileViewModel).profileData) { resource ->
            when (resource) {
                is Resource.Success -> {
                    // With no profile held, patch is not called and profile stays null, yet the
                    // caller still gets its own view model back as success.
                    setProfile(profile?.patch(profileViewModel))

                    callback(Resource.Success(profileViewModel))
                }
                is Resource.Error -> callback(Resource.Error(resource.message))
                is Resource.Loading -> callback(Resource.Error("Unexpected response when updating profile."))
            }
        }
    }

    override fun acceptTermsAndConditions(callback: (Resource<ProfileViewModel>) -> Unit) {
        // Only the acceptance flag is sent. Once the server confirms, the held profile, if any, is
        // given the same flag, and the caller gets its view model (an empty one when none is held).
        profileService.saveProfile(ProfileData(hasAcceptedTermsAndConditions = true)) { resource ->
            when (resource) {
                is Resource.Success -> {
                    profile?.let {
                        setProfile(it.copy(
                                profileData = it.profileData.copy(
                                        hasAcceptedTermsAndConditions = true
                                )
                        ))
                    }

                    callback(Resource.Success(getProfileViewModel()))
                }
                is Resource.Error -> callback(Resource.Error(resource.message))
                is Resource.Loading -> callback(Resource.Error("Unexpected response when updating profile."))
            }
        }
    }

    override fun getSettings(): SettingsViewModel = profile?.toSettingsViewModel() ?: SettingsViewModel()

    override fun getCountry(): String = profile?.profileData?.country ?: ""

    fun getLanguageCache() = languageCache

    /**
     * Exact, case-sensitive match against three names; an empty country or a different spelling
     * such as "US" gives false.
     */
    fun isNorthAmerica(): Boolean {
        val region: String = profile?.profileData?.country ?: ""
        if (region == "USA" || region == "Canada" || region == "Mexico") {
            return true
        }
        return false
    }


    override fun isTermsAccepted(): Boolean {
        return profile?.profileData?.hasAcceptedTermsAndConditions ?: false
    }

    override fun isContractBased(): Boolean {
        return profile?.profileData?.isContractBased ?: false
    }

    override fun is247User(): Boolean {
        // True only for a positive count after toInt, so 2 gives true while 0, a negative value or
        // a missing field gives false.
        return (profile?.profileData?.has247equipment?.toInt() ?: 0) > 0
    }

    override fun loadPermissions(callback: (Resource<PermissionsViewModel>) -> Unit) {
        // Held settings are returned without a fetch until logout or setPermissionsSettings(null)
        // clears them.
        permissionsSettings?.let {
            callback(Resource.Success(PermissionsSettingsKt.toPermissionsViewModel(it)))
        } ?: run {
            profileService.fetchPermissionsSettings { resource ->
                when (resource) {
                    is Resource.Success -> {
                        setPermissionsSettings(resource.data)

                        callback(Resource.Success(PermissionsSettingsKt.toPermissionsViewModel(resource.data)))
                    }
                    is Resource.Loading -> callback(Resource.Loading())
                    is Resource.Error -> callback(Resource.Error(resource.message))
                }
            }
        }
    }

    fun setPermissionsSettings(permissionsSettings: PermissionsSettings?) {
        this.permissionsSettings = permissionsSettings
    }

    // Keeps only the Chinese and English entries in the language cache
    private fun keepDefaultLanguagesOnly() {
        // filter builds a new map, so the cache is cleared and refilled from that copy rather than
        // changed while being iterated.
        languageCache.filter { (key, _) ->
            key == DEFAULT_LANGUAGE || key == ENGLISH
        }.let {
            languageCache.clear()
            languageCache.putAll(it)
        }
    }

    fun setProfile(profile: Profile?) {
        this.profile = profile
    }

    fun saveProfileLocally() {
        // Does nothing when no profile is held.
        profile?.let { profileService.saveProfileLocally(it.profileData) }
    }

    // Uses the locally cached profile data when the profile request did not succeed
    fun fallBackToCache(callback: (Resource<ProfileViewModel>) -> Unit, apiError: String) {
        profileService.loadCachedProfile { resource ->
            when (resource) {
                is Resource.Success -> {
                    // The held profile is built from the cached data alone, and the view model
                    // comes from a second Profile built from the same data.
                    setProfile(Profile(profileData = resource.data))
                    callback(Resource.Success(Profile(profileData = resource.data).toProfileViewModel()))
                }
                else -> callback(Resource.Error("$apiError & Also No cached profile data found."))
            }
        }
    }

    companion object {
        private const val DEFAULT_LANGUAGE = "zh_CN"
        private const val ENGLISH = "en_US"
    }
}
