/*
 * Lists read-only contact cards and turns taps on a card's e-mail or phone text into callbacks
 * carrying that card's contact. The adapter keeps the list and the two callbacks. Each view holder
 * gets the callbacks at creation, installs its click listeners once and reads the contact set by
 * its latest bind. bind fills the title and shows or hides the e-mail and phone rows depending on
 * whether each value is empty.
 */
package com.jalveria.kcolapp.scene.request.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.equipment.CommonUtilsKt;
import com.jalveria.kcolapp.models.view.contact.KoneContactDetailsViewModel;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import java.util.List;

/**
 * List adapter for contact cards with tappable e-mail and phone.
 */
public final class ContactsListAdapter
        extends RecyclerView.Adapter<ContactsListAdapter.ContactItemViewHolder> {

    private final Function1<? super KoneContactDetailsViewModel, Unit> emailCallback;
    private final Function1<? super KoneContactDetailsViewModel, Unit> phoneCallback;
    /**
     * Starts empty so that getItemCount returns 0 before setContacts is first called.
     */
    private List<KoneContactDetailsViewModel> contacts = CollectionsKt.emptyList();

    /**
     * The phone callback comes before the e-mail one here and in the holder constructor. Swapping
     * the arguments would send taps to the wrong action.
     */
    public ContactsListAdapter(Function1<? super KoneContactDetailsViewModel, Unit> phoneCallback,
                               Function1<? super KoneContactDetailsViewModel, Unit> emailCallback) {
        this.phoneCallback = phoneCallback;
        this.emailCallback = emailCallback;
    }

    @Override
    public void onBindViewHolder(ContactItemViewHolder holder, int position) {
        KoneContactDetailsViewModel contact = this.contacts.get(position);
        holder.bind(contact);
    }

    @Override
    public ContactItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ContactItemViewHolder(
                phoneCallback,
                emailCallback,
                CommonUtilsKt.inflateView(parent, R.layout.item_contact_card, false, 2, (Object) null)
        );
    }

    /**
     * Keeps the given list object and redraws all rows through notifyDataSetChanged.
     */
    public final void setContacts(List<KoneContactDetailsViewModel> value) {
        this.contacts = value;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.contacts.size();
    }

    public static final class ContactItemViewHolder extends RecyclerView.ViewHolder {
        private final Function1<? super KoneContactDetailsViewModel, Unit> emailCallback;
        private final Function1<? super KoneContactDetailsViewModel, Unit> phoneCallback;
        private KoneContactDetailsViewModel contact;

        public ContactItemViewHolder(Function1<? super KoneContactDetailsViewModel, Unit> phoneCallback,
                                     Function1<? super KoneContactDetailsViewModel, Unit> emailCallback,
                                     View itemView) {
            super(itemView);
            this.phoneCallback = phoneCallback;
            // The listeners are set once per holder and read the contact field at tap time. A
            // recycled holder therefore reports the contact it now shows, not the one it was
            // created for.
            this.emailCallback = emailCallback;
            ((AppCompatTextView) itemView.findViewById(R.id.text_email)).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            KoneContactDetailsViewModel contact = ContactItemViewHolder.this.contact;
                            // No callback fires before the first bind, while contact is still
                            // null.
                            if (contact != null) {
                                ContactItemViewHolder.this.emailCallback.invoke(contact);
                            }

                        }
                    }
            );
            ((AppCompatTextView) itemView.findViewById(R.id.text_phone)).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            KoneContactDetailsViewModel contact = ContactItemViewHolder.this.contact;
                            if (contact != null) {
                                ContactItemViewHolder.this.phoneCallback.invoke(contact);
                            }
                        }
                    }

            );
        }

        public final void bind(KoneContactDetailsViewModel model) {
            // Stored first so that the click listeners use this contact as soon as the row is
            // bound.
            this.contact = model;
            View view = this.itemView;

            TextView text_title = (AppCompatTextView) view.findViewById(R.id.text_title);
            text_title.setText(model.getName());

            // getEmail() must not be null here, since length() is called on it. An empty e-mail
            // hides both the icon and the text. The text is also the tap target, so a contact
            // without an e-mail offers no e-mail action.
            boolean hasValue = model.getEmail().length() > 0;
            if (hasValue) {
                ImageView iconEmail = (AppCompatImageView) view.findViewById(R.id.icon_email);
                iconEmail.setVisibility(View.VISIBLE);
                TextView textEmail = (AppCompatTextView) view.findViewById(R.id.text_email);
                textEmail.setVisibility(View.VISIBLE);
                TextView textEmailValue = (AppCompatTextView) view.findViewById(R.id.text_email);
                textEmailValue.setText(model.getEmail());
            } else {
                // Both views get an explicit visibility in each branch because the holder is
                // recycled. Without this branch a previous contact's e-mail row would stay
                // visible. The hidden text keeps its old value but can be neither seen nor tapped.
                ImageView iconEmail = (AppCompatImageView) view.findViewById(R.id.icon_email);
                iconEmail.setVisibility(View.GONE);
                TextView textEmail = (AppCompatTextView) view.findViewById(R.id.text_email);
                textEmail.setVisibility(View.GONE);
            }

            // The phone row follows the same rule on getTel(). The number is shown as stored, and
            // any dialing is left to the phone callback.
            hasValue = model.getTel().length() > 0;
            if (hasValue) {
                ImageView iconPhone = (AppCompatImageView) view.findViewById(R.id.icon_phone);
                iconPhone.setVisibility(View.VISIBLE);
                TextView textPhone = (AppCompatTextView) view.findViewById(R.id.text_phone);
                textPhone.setVisibility(View.VISIBLE);
                TextView textPhoneValue = (AppCompatTextView) view.findViewById(R.id.text_phone);
                textPhoneValue.setText(model.getTel());
            } else {
                ImageView iconPhone = (AppCompatImageView) view.findViewById(R.id.icon_phone);
                iconPhone.setVisibility(View.GONE);
                TextView textPhone = (AppCompatTextView) view.findViewById(R.id.text_phone);
                textPhone.setVisibility(View.GONE);
            }
        }
    }
}
