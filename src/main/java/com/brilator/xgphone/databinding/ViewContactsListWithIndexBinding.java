/*
 * Gives typed access to a contacts list layout: a ConstraintLayout root holding a RecyclerView and
 * an AlphaIndexView widget. The inflate overloads inflate view_contacts_list_with_index and
 * delegate to bind, which locates both children and throws if either one is absent.
 */
package com.brilator.xgphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;
import com.brilator.xgphone.widget.AlphaIndexView;

@SuppressWarnings("unchecked")
public final class ViewContactsListWithIndexBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AlphaIndexView alphaIndexInner;

  @NonNull
  public final RecyclerView rvContactsInner;

  private ViewContactsListWithIndexBinding(@NonNull ConstraintLayout rootView,
      @NonNull AlphaIndexView alphaIndexInner, @NonNull RecyclerView rvContactsInner) {
    this.rootView = rootView;
    this.alphaIndexInner = alphaIndexInner;
    this.rvContactsInner = rvContactsInner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewContactsListWithIndexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewContactsListWithIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and attached manually only when asked, which requires a
    // non-null parent in that case.
    View root = inflater.inflate(R.layout.view_contacts_list_with_index, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewContactsListWithIndexBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.alphaIndexInner;
      // The lookup is generic, so the view under this id must be an AlphaIndexView or the
      // assignment throws ClassCastException.
      AlphaIndexView alphaIndexInner = ViewBindings.findChildViewById(rootView, id);
      if (alphaIndexInner == null) {
        break missingId;
      }

      id = R.id.rvContactsInner;
      RecyclerView rvContactsInner = ViewBindings.findChildViewById(rootView, id);
      if (rvContactsInner == null) {
        break missingId;
      }

      return new ViewContactsListWithIndexBinding((ConstraintLayout) rootView, alphaIndexInner,
          rvContactsInner);
    }
    // Turns the failing id into its resource name. alphaIndexInner is checked first, so with both
    // children missing the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
