/*
 * Gives typed access to the single section-title text view of item_contact_section under a
 * ConstraintLayout root. The inflate overloads feed bind, which fails at once if that view is
 * absent.
 */
package com.brilator.xgphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;

public final class ItemContactSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvSectionTitle;

  private ItemContactSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvSectionTitle) {
    this.rootView = rootView;
    this.tvSectionTitle = tvSectionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContactSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContactSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the root itself is returned. attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_contact_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContactSectionBinding bind(@NonNull View rootView) {
    // With only one required view there is no labeled block. A missing tvSectionTitle throws right
    // here, with its resource name in the message.
    int id = R.id.tvSectionTitle;
    TextView tvSectionTitle = ViewBindings.findChildViewById(rootView, id);
    if (tvSectionTitle == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast requires the root to be a ConstraintLayout; otherwise it throws ClassCastException.
    return new ItemContactSectionBinding((ConstraintLayout) rootView, tvSectionTitle);
  }
}
