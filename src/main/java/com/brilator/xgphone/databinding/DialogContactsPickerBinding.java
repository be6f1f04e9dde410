/*
 * Exposes the ConstraintLayout root of dialog_contacts_picker together with its
 * ContactsListWithIndexView and ImageView as typed fields. The inflate overloads produce the tree
 * and hand it to bind, which can also wrap a tree inflated by the caller. bind builds the object
 * only after both ids resolve under the root; otherwise it throws NullPointerException naming the
 * first id it could not find.
 */
package com.brilator.xgphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;
import com.brilator.xgphone.widget.ContactsListWithIndexView;

/**
 * Binds dialog_contacts_picker, the bottom sheet that lists contacts with an A-Z index.
 */
public final class DialogContactsPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as ContactsListWithIndexView, so the layout must use that class at this id; any other
   * class there fails the cast in bind with ClassCastException.
   */
  @NonNull
  public final ContactsListWithIndexView contactsListWithIndex;

  @NonNull
  public final ImageView ivClose;

  private DialogContactsPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ContactsListWithIndexView contactsListWithIndex, @NonNull ImageView ivClose) {
    this.rootView = rootView;
    this.contactsListWithIndex = contactsListWithIndex;
    this.ivClose = ivClose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogContactsPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogContactsPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; it is attached here by addView, and only when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_contacts_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogContactsPickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.contactsListWithIndex;
      // Looked up first, so if it is absent the exception names it even when ivClose is missing
      // too.
      ContactsListWithIndexView contactsListWithIndex = ViewBindings.findChildViewById(rootView,
          id);
      if (contactsListWithIndex == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // Reached only once both lookups succeed; the root must be a ConstraintLayout for the cast
      // to pass.
      return new DialogContactsPickerBinding((ConstraintLayout) rootView, contactsListWithIndex,
          ivClose);
    }
    // For example, when only ivClose is missing, id is R.id.ivClose and the message ends in
    // id/ivClose.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
