/*
 * Compares two version strings part by part and tells the callback whether the installed one is
 * the lower. The constructor defaults come from the build, and passing other strings makes the
 * check testable.
 */
package com.jalveria.kcolapp.equipment

import com.jalveria.kcolapp.BuildConfig

/**
 * Tells the screens whether this version is older than the oldest version the service still
 * supports, so they ask for an update from the store. No endpoint serves that minimum: it is a
 * build setting (BuildConfig.MINIMUM_VERSION_NAME), the installed version unless the build is given another.
 */
class ForceUpdateChecker(
    private val minimumVersion: String = BuildConfig.MINIMUM_VERSION_NAME,
    private val installedVersion: String = BuildConfig.VERSION_NAME
) {

    /**
     * Versions compare by their dotted numbers, e.g. "3.2.2" is older than "3.10".
     */
    fun checkForceUpdate(callback: (Boolean) -> Unit) {
        // The callback runs at once on the calling thread, exactly once. Equal versions force
        // nothing.
        callback(compareVersions(installedVersion, minimumVersion) < 0)
    }

    private fun compareVersions(first: String, second: String): Int {
        // Only each part's leading digits count, and a part with none, or one too large for an
        // Int, reads as 0; for example "3.2.1-beta" gives [3, 2, 1] and "" gives [0].
        val a = first.split('.').map { part -> part.takeWhile { it.isDigit() }.toIntOrNull() ?: 0 }
        val b = second.split('.').map { part -> part.takeWhile { it.isDigit() }.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            // A missing part reads as 0, so "3.2" equals "3.2.0". The first unequal part decides,
            // and only the sign of its difference is used.
            val difference = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
            if (difference != 0) return difference
        }
        return 0
    }
}
