/*
 * Its children are built in code rather than inflated: a weighted text field and a clear button.
 * Two listeners on the field drive all behaviour. The editor-action listener submits, and the text
 * watcher toggles the clear button and reports a cleared field. Both go to the one SearchListener
 * set by setListener; while none is set, input changes only the field itself.
 */
package com.jalveria.kcolapp.scene.search.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.jalveria.kcolapp.R;

/**
 * The search query field: a one-line text field with a clear button. Submitting the field (the
 * keyboard's search action or Enter) hands the trimmed query to the listener's showSearchQuery;
 * clearing it (by the button or by erasing the text) reports setLoading(true), which the search
 * screen takes as "back to the hint".
 */
public final class SearchView extends LinearLayoutCompat {

    private final AppCompatEditText queryField;
    private final ImageView clearButton;
    private SearchListener listener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));

        queryField = new AppCompatEditText(context);
        queryField.setSingleLine(true);
        queryField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        queryField.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        queryField.setBackground(null);
        // A width of 0 with weight 1 lets the field take all the width the clear button leaves.
        addView(queryField, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        clearButton = new AppCompatImageView(context);
        clearButton.setImageResource(R.drawable.ic_close_blue);
        // The button is hidden at first because the field starts empty; afterTextChanged shows it
        // once there is text.
        clearButton.setVisibility(View.GONE);
        // Setting empty text fires afterTextChanged, which hides the button and calls
        // setLoading(true). Clearing by the button and by erasing therefore take the same path.
        clearButton.setOnClickListener(v -> queryField.setText(""));
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        queryField.setOnEditorActionListener((v, actionId, event) -> {
            // A hardware Enter arrives with a KeyEvent, while the keyboard's search action may
            // come with a null event, hence the null check. Counting only ACTION_DOWN makes one
            // key press submit once, not on both down and up.
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                submit();
                // Returning true consumes the action, so the keyboard does not handle it further.
                return true;
            }
            return false;
        });
        queryField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs on every change to the text, including setText from code.
                clearButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                if (s.length() == 0 && listener != null) {
                    listener.setLoading(true);
                }
            }
        });
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    /**
     * Ends the editing of the query (the field loses focus) and keeps the text, so the query of the
     * search that is starting stays readable above its results. The listener hears nothing.
     */
    public void reset() {
        queryField.clearFocus();
    }

    private void submit() {
        Editable text = queryField.getText();
        if (listener != null) {
            // The query is trimmed, so "  lift 12 " is sent as "lift 12" and a query of only
            // spaces is sent as "". Null text is also sent as "".
            listener.showSearchQuery(text != null ? text.toString().trim() : "");
        }
    }
}
