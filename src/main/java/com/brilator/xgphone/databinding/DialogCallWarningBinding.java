/*
 * Wraps the dialog_call_warning layout with typed access to its ConstraintLayout root and two
 * TextViews, btnIKnow and tvContent. The inflate overloads build the view tree and pass it to
 * bind, which can also take a tree inflated elsewhere. The private constructor is reached only
 * from bind, and only after both views are found.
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

/**
 * Binds dialog_call_warning.
 */
public final class DialogCallWarningBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnIKnow;

  @NonNull
  public final TextView tvContent;

  private DialogCallWarningBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnIKnow,
      @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.btnIKnow = btnIKnow;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCallWarningBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCallWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent by hand after inflation rather than by the inflater; a null
    // parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.dialog_call_warning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCallWarningBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // btnIKnow is checked before tvContent, so if both are absent the error names btnIKnow.
      id = R.id.btnIKnow;
      TextView btnIKnow = ViewBindings.findChildViewById(rootView, id);
      if (btnIKnow == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      return new DialogCallWarningBinding((ConstraintLayout) rootView, btnIKnow, tvContent);
    }
    // id still holds the id whose lookup returned null, so the message names exactly that view in
    // its full package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
