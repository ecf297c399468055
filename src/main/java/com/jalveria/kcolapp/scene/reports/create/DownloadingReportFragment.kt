/*
 * The fragment shows the downloading-report layout and, once its view exists, replaces the
 * background image with a drawable picked from the stored profile's country. The drawable name is
 * built as the lowercased country plus "_details_blue". When no drawable has that name, a default
 * image is used instead. The companion factory hands out a new fragment on each create call.
 */
package com.jalveria.kcolapp.scene.reports.create

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.jalveria.kcolapp.R
import com.jalveria.kcolapp.R.id as ViewIds
import com.jalveria.kcolapp.locator.ServiceLocator
import java.util.Locale

class DownloadingReportFragment : Fragment() {
    companion object {
        val factory = ReportFragmentFactory()
    }

    class ReportFragmentFactory {
        fun create(): DownloadingReportFragment {
            return DownloadingReportFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_downloading_report_file, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val profileRepository = ServiceLocator.instance.profileRepository
        // If the fragment is not attached, context is null and the background is not changed.
        context?.let { context ->
            // Without a profile country the background is left untouched
            val country = profileRepository.getProfile()?.profileData?.country ?: return@let
            // Locale.ROOT keeps the lowercasing the same on every device locale; for example,
            // country "FI" gives "fi_details_blue".
            val expected = String.format("%s_%s", country.lowercase(Locale.ROOT), "details_blue")
            val identifier = resources.getIdentifier(expected, "drawable", context.packageName)
            // getIdentifier returns 0 when no drawable has that name, so any positive id is a real
            // resource.
            if (identifier > 0) {
                requireView().findViewById<ImageView>(ViewIds.download_background).setImageResource(identifier)
            } else
                requireView().findViewById<ImageView>(ViewIds.download_background).setImageResource(R.drawable.default_details_blue)
        }
    }
}
