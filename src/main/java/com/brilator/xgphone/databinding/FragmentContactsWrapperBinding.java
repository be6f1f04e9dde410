/*
 * Binds the fragment_contacts_wrapper layout, which mixes standard widgets with the custom
 * ContactsListWithIndexView. inflate creates the view tree, and bind resolves six ids in a fixed
 * order into an immutable holder. bind throws with the resource name of the first id it does not
 * find. The holder keeps both the list view and the layoutContactsEmpty container, but nothing
 * here switches between them; callers decide which one is visible.
 */
package com.brilator.xgphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;
import com.brilator.xgphone.widget.ContactsListWithIndexView;

public final class FragmentContactsWrapperBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnEnableContacts;

  /**
   * A custom view type: the layout must declare this class or a subclass for the id, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ContactsListWithIndexView contactsListWithIndex;

  @NonNull
  public final ImageView ivContactsEmpty;

  @NonNull
  public final FrameLayout layoutContactsEmpty;

  @NonNull
  public final TextView tvContactsEmptyTip;

  @NonNull
  public final TextView tvContactsTitle;

  private FragmentContactsWrapperBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnEnableContacts,
      @NonNull ContactsListWithIndexView contactsListWithIndex,
      @NonNull ImageView ivContactsEmpty, @NonNull FrameLayout layoutContactsEmpty,
      @NonNull TextView tvContactsEmptyTip, @NonNull TextView tvContactsTitle) {
    this.rootView = rootView;
    this.btnEnableContacts = btnEnableContacts;
    this.contactsListWithIndex = contactsListWithIndex;
    this.ivContactsEmpty = ivContactsEmpty;
    this.layoutContactsEmpty = layoutContactsEmpty;
    this.tvContactsEmptyTip = tvContactsEmptyTip;
    this.tvContactsTitle = tvContactsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactsWrapperBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params until a
    // caller adds the root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactsWrapperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating constructs ContactsListWithIndexView, so a failure in that view's constructor
    // surfaces from this call before bind runs; the parent only supplies layout params, and
    // attaching is done below.
    View root = inflater.inflate(R.layout.fragment_contacts_wrapper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactsWrapperBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Checked in order from btnEnableContacts to tvContactsTitle; only the first missing id is
      // reported.
      id = R.id.btnEnableContacts;
      TextView btnEnableContacts = ViewBindings.findChildViewById(rootView, id);
      if (btnEnableContacts == null) {
        break missingId;
      }

      id = R.id.contactsListWithIndex;
      ContactsListWithIndexView contactsListWithIndex = ViewBindings.findChildViewById(rootView, id);
      if (contactsListWithIndex == null) {
        break missingId;
      }

      id = R.id.ivContactsEmpty;
      ImageView ivContactsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivContactsEmpty == null) {
        break missingId;
      }

      id = R.id.layoutContactsEmpty;
      FrameLayout layoutContactsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutContactsEmpty == null) {
        break missingId;
      }

      id = R.id.tvContactsEmptyTip;
      TextView tvContactsEmptyTip = ViewBindings.findChildViewById(rootView, id);
      if (tvContactsEmptyTip == null) {
        break missingId;
      }

      id = R.id.tvContactsTitle;
      TextView tvContactsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvContactsTitle == null) {
        break missingId;
      }

      // Reached only when all six views were found; the root must be a ConstraintLayout or this
      // cast throws.
      return new FragmentContactsWrapperBinding((ConstraintLayout) rootView, btnEnableContacts,
          contactsListWithIndex, ivContactsEmpty, layoutContactsEmpty, tvContactsEmptyTip,
          tvContactsTitle);
    }
    // The message names the first id not found, for example
    // com.brilator.xgphone:id/contactsListWithIndex when the custom list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
