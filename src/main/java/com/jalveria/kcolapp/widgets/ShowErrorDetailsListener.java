package com.jalveria.kcolapp.widgets;

import android.view.View;
import android.widget.TextView;

import com.jalveria.kcolapp.R;

/**
 * A click event listener that, when assigned to a click target, displays error code details within
 * an {@link ErrorDialogFragment}.
 */
final class ShowErrorDetailsListener implements View.OnClickListener {

    /**
     * Root of the inflated error layout. Views are looked up from it on every click.
     */
    final View rootView;

    ShowErrorDetailsListener(View rootView) {

        this.rootView = rootView;
    }

    @Override
    public final void onClick(View view) {
        // Hide the link to the error details
        TextView linkTextView = rootView.findViewById(R.id.text_view_error_code_link);
        // The link is hidden here, so it cannot be clicked a second time after the details are
        // shown.
        linkTextView.setVisibility(View.GONE);

        // Show the error code
        TextView codeTextView = rootView.findViewById(R.id.text_view_error_code);
        codeTextView.setVisibility(View.VISIBLE);

        // Show the error details
        TextView detailsTextView = rootView.findViewById(R.id.text_view_error_code_body);
        detailsTextView.setVisibility(View.VISIBLE);
    }
}
