/*
 * Inflates the activity_realname_input layout, or wraps a root that is already inflated, and holds
 * its root ConstraintLayout with seven required child views. Among them are two EditText fields,
 * three text views, a scroll view and a CommonTitleBarView. Both inflate overloads hand the new
 * root to bind. bind resolves the seven ids in field order and constructs the binding only when
 * none is missing, so each public field is non-null and fixed for the binding's life.
 */
package com.brilator.xgphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;
import com.brilator.xgphone.widget.CommonTitleBarView;

public final class ActivityRealnameInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnConfirm;

  /**
   * Typed as EditText, so the view carrying this id must be an EditText or a subclass of it. A
   * TextView alone would fail the typed assignment in bind.
   */
  @NonNull
  public final EditText etIdCard;

  @NonNull
  public final EditText etName;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final CommonTitleBarView titleBar;

  @NonNull
  public final TextView tvIdCardTitle;

  @NonNull
  public final TextView tvNameTitle;

  private ActivityRealnameInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnConfirm, @NonNull EditText etIdCard, @NonNull EditText etName,
      @NonNull ScrollView scrollView, @NonNull CommonTitleBarView titleBar,
      @NonNull TextView tvIdCardTitle, @NonNull TextView tvNameTitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.etIdCard = etIdCard;
    this.etName = etName;
    this.scrollView = scrollView;
    this.titleBar = titleBar;
    this.tvIdCardTitle = tvIdCardTitle;
    this.tvNameTitle = tvNameTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRealnameInputBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attach, the caller gets a detached root and is responsible for placing
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRealnameInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the parent, if given, only supplies layout params. The explicit
    // addView below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_realname_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRealnameInputBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id before searching, so a break leaves id at the first view that was
    // not found. If etName is absent, the message names etName, and scrollView, titleBar and the
    // two title views are never searched.
    missingId: {
      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.etIdCard;
      EditText etIdCard = ViewBindings.findChildViewById(rootView, id);
      if (etIdCard == null) {
        break missingId;
      }

      id = R.id.etName;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.titleBar;
      CommonTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvIdCardTitle;
      TextView tvIdCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvIdCardTitle == null) {
        break missingId;
      }

      id = R.id.tvNameTitle;
      TextView tvNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNameTitle == null) {
        break missingId;
      }

      // The constructor runs only once all seven lookups have succeeded. The cast requires the
      // layout root itself to be a ConstraintLayout.
      return new ActivityRealnameInputBinding((ConstraintLayout) rootView, btnConfirm, etIdCard,
          etName, scrollView, titleBar, tvIdCardTitle, tvNameTitle);
    }
    // getResourceName converts the failing int id into a readable package:type/entry string for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
