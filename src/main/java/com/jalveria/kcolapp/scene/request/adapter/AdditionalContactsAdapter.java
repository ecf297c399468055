/*
 * Shows one editable card per additional contact and reports edits and removals through the two
 * callbacks given at construction. Each view holder creates three text watchers and a remove
 * listener once. They act on whichever contact the holder is bound to at that moment, so recycled
 * holders update the right model. Edits write straight into the Contact object before the change
 * callback runs, and names must pass a character and length check first. bind() detaches the
 * watchers while it fills the fields, so loading a contact into a row is not reported as an edit.
 */
package com.jalveria.kcolapp.scene.request.adapter;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.api.translations.TranslationsRepository;
import com.jalveria.kcolapp.locator.ServiceLocator;
import com.jalveria.kcolapp.equipment.CommonUtilsKt;
import com.jalveria.kcolapp.models.view.request.Contact;
import com.jalveria.kcolapp.widgets.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * List adapter for additional contacts.
 */
public final class AdditionalContactsAdapter
        extends RecyclerView.Adapter<AdditionalContactsAdapter.AdditionalContactViewHolder> {

    /**
     * Replaced as a whole by setContacts. The list object the caller passes is the one that
     * getItemCount and onBindViewHolder read.
     */
    private ArrayList<Contact> contacts = new ArrayList<>();
    /**
     * Receives the same Contact instance after one of its fields has been changed in place.
     */
    private final Function1<? super Contact, Unit> contactChangedCallback;
    /**
     * Gets the row's contact when its remove label is tapped. This adapter does not take the
     * contact out of its own list, so the row stays until a new list is set.
     */
    private final Function1<? super Contact, Unit> contactRemovedCallback;


    // Constructor
    public AdditionalContactsAdapter(Function1<? super Contact, Unit> contactChanged,
                                     Function1<? super Contact, Unit> contactRemoved) {
        this.contactChangedCallback = contactChanged;
        this.contactRemovedCallback = contactRemoved;
    }


    @Override
    public void onBindViewHolder(AdditionalContactViewHolder holder, int position) {
        // position indexes the current contacts list, and bind loads that contact's values into
        // the possibly recycled row.
        Contact contact = contacts.get(position);
        holder.bind(contact);
    }

    @Override
    public AdditionalContactViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        // Every holder gets the adapter's two callbacks, so all rows report to the same listeners.
        return new AdditionalContactViewHolder(
                CommonUtilsKt.inflateView(
                        parent, R.layout.item_request_repair_additional_contact_card,
                        false,
                        2,
                        null
                ),
                contactChangedCallback,
                contactRemovedCallback
        );
    }

    @Override
    public int getItemCount() {
        return this.contacts.size();
    }

    /**
     * notifyDataSetChanged rebinds every row, which reruns bind and clears any name error
     * currently shown.
     */
    public final void setContacts(ArrayList<Contact> value) {
        this.contacts = value;
        this.notifyDataSetChanged();
    }


    /**
     * Text watcher for different contact values.
     */
    public static final class ContactTextWatcher implements TextWatcher {
        private final Function1<? super String, Unit> callback;

        public ContactTextWatcher(Function1<? super String, Unit> callback) {
            this.callback = callback;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only the final text is forwarded. String.valueOf turns a null editable into the text
            // "null".
            this.callback.invoke(String.valueOf(editable));
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
    }

    public static final class AdditionalContactViewHolder extends RecyclerView.ViewHolder {
        private final ContactTextWatcher emailWatcher;
        private final ContactTextWatcher nameWatcher;
        private final ContactTextWatcher phoneWatcher;

        private final TranslationsRepository repository;
        /**
         * Null until the first bind, and every listener checks it and does nothing before then.
         */
        private Contact contact;

        // Constructor
        public AdditionalContactViewHolder(View itemView,
                                           Function1<? super Contact, Unit> contactChanged,
                                           Function1<? super Contact, Unit> contactRemoved) {
            super(itemView);

            // Looked up once per holder from the service locator and used only to translate the
            // name error message.
            this.repository = ServiceLocator.instance.getTranslationsRepository();

            this.nameWatcher = new ContactTextWatcher(
                    new Function1<String, Unit>() {
                        @Override
                        public Unit invoke(String text) {
                            Contact contact = AdditionalContactViewHolder.this.contact;
                            if (contact != null) {
                                // Pattern.matches needs the whole text to match, and the + needs
                                // at least one character. So an empty name fails, as does any name
                                // containing one of the listed symbols, and so does one longer
                                // than 255 characters. For example, "Anna Lee" and "Anna2" pass,
                                // while "Anna!" and "" fail.
                                if ((!Pattern.matches("[^±!@£$%^&_+*§'\"¡€#¢§¶{}`•~ªº«\\/<>?:;|=.,]+", text)) || text.length() > 255) {
                                    // On failure the contact keeps its last accepted name and
                                    // contactChanged is not called. Meanwhile the field shows the
                                    // translated error and a red background tint.
                                    TextInputLayout name_input_layout = (TextInputLayout) itemView.findViewById(R.id.name_input_layout);
                                    name_input_layout.setError(AdditionalContactViewHolder.this.repository.translate("km3ValidationOnlyLetters"));

                                    AppCompatEditText edit_text_name = (AppCompatEditText) itemView.findViewById(R.id.edit_text_name);
                                    Drawable background = edit_text_name.getBackground();
                                    // SRC_ATOP draws the red only over the background's existing
                                    // pixels, so the drawable's own shape turns red.
                                    background.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.red), PorterDuff.Mode.SRC_ATOP);

                                    return Unit.INSTANCE;
                                }

                                // A valid name clears the error and the red tint of an earlier one.
                                ((TextInputLayout) itemView.findViewById(R.id.name_input_layout)).setError(null);
                                ((AppCompatEditText) itemView.findViewById(R.id.edit_text_name)).getBackground().clearColorFilter();
                                contact.setName(text);
                                contactChanged.invoke(contact);
                            }
                            return Unit.INSTANCE;
                        }
                    }
            );

            this.emailWatcher = new ContactTextWatcher(
                    new Function1<String, Unit>() {
                        @Override
                        public Unit invoke(String text) {
                            Contact contact = AdditionalContactViewHolder.this.contact;
                            if (contact != null) {
                                // The email is stored exactly as typed, empty text included, with
                                // no format check.
                                contact.setEmail(text);
                                contactChanged.invoke(contact);
                            }
                            return Unit.INSTANCE;
                        }
                    }
            );

            this.phoneWatcher = new ContactTextWatcher(
                    new Function1<String, Unit>() {
                        @Override
                        public Unit invoke(String text) {
                            Contact contact = AdditionalContactViewHolder.this.contact;
                            if (contact != null) {
                                // The phone text is stored exactly as typed, with no format check,
                                // unlike the name.
                                contact.setPhoneNumber(text);
                                contactChanged.invoke(contact);
                            }
                            return Unit.INSTANCE;
                        }
                    }
            );

            ((TextView) itemView.findViewById(R.id.text_add_additional_contact_label))
                    .setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    Contact contact = AdditionalContactViewHolder.this.contact;
                                    if (contact != null) {
                                        contactRemoved.invoke(contact);
                                    }
                                }
                            }
                    );
        }

        public final void bind(Contact model) {
            this.contact = model;

            // The watchers come off first because setText fires afterTextChanged. Left on, filling
            // the row would write the values back into the model and call contactChanged, and a
            // stored name failing the check would turn the field red.
            View view = this.itemView;
            ((AppCompatEditText) view.findViewById(R.id.edit_text_name))
                    .removeTextChangedListener(nameWatcher);
            ((AppCompatEditText) view.findViewById(R.id.edit_text_email))
                    .removeTextChangedListener(emailWatcher);
            ((AppCompatEditText) view.findViewById(R.id.edit_text_phone))
                    .removeTextChangedListener(phoneWatcher);

            AppCompatEditText edit_text_name = (AppCompatEditText) view.findViewById(R.id.edit_text_name);
            edit_text_name.setText(new SpannableStringBuilder(model.getName()));
            // The row now shows the contact's stored name, so no error of earlier text stays.
            ((TextInputLayout) view.findViewById(R.id.name_input_layout)).setError(null);
            edit_text_name.getBackground().clearColorFilter();

            AppCompatEditText edit_text_email = (AppCompatEditText) view.findViewById(R.id.edit_text_email);
            edit_text_email.setText(new SpannableStringBuilder(model.getEmail()));

            AppCompatEditText edit_text_phone = (AppCompatEditText) view.findViewById(R.id.edit_text_phone);
            // This is the last field filled before the watchers go back on, so from here on only
            // the user's typing updates the contact.
            edit_text_phone.setText(
                    new SpannableStringBuilder(model.getPhoneNumber()));

            ((AppCompatEditText) view.findViewById(R.id.edit_text_name))
                    .addTextChangedListener(nameWatcher);

            ((AppCompatEditText) view.findViewById(R.id.edit_text_email))
                    .addTextChangedListener(emailWatcher);

            ((AppCompatEditText) view.findViewById(R.id.edit_text_phone))
                    .addTextChangedListener(phoneWatcher);
        }


    }

}
