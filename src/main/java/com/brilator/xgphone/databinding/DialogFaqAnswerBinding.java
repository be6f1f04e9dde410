/*
 * Wraps the inflated dialog_faq_answer layout and hands out its four required child views as typed
 * final fields. Both inflate overloads load the layout detached and pass the root to bind. bind
 * looks up every child by ID and calls the private constructor only once all lookups succeed, so a
 * finished instance holds no null view. getRoot gives back the ConstraintLayout root.
 */
package com.brilator.xgphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;

public final class DialogFaqAnswerBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the very view given to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivFaqClose;

  @NonNull
  public final NestedScrollView scrollFaqContent;

  @NonNull
  public final TextView tvFaqContent;

  @NonNull
  public final TextView tvFaqTitle;

  private DialogFaqAnswerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivFaqClose, @NonNull NestedScrollView scrollFaqContent,
      @NonNull TextView tvFaqContent, @NonNull TextView tvFaqTitle) {
    this.rootView = rootView;
    this.ivFaqClose = ivFaqClose;
    this.scrollFaqContent = scrollFaqContent;
    this.tvFaqContent = tvFaqContent;
    this.tvFaqTitle = tvFaqTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFaqAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no parent-derived layout params, and false keeps that null
    // parent away from addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFaqAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; a non-null parent only shapes the root's layout params.
    // Attaching happens through addView below, so attachToParent true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_faq_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFaqAnswerBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ivFaqClose;
      ImageView ivFaqClose = ViewBindings.findChildViewById(rootView, id);
      if (ivFaqClose == null) {
        break missingId;
      }

      id = R.id.scrollFaqContent;
      NestedScrollView scrollFaqContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollFaqContent == null) {
        break missingId;
      }

      id = R.id.tvFaqContent;
      TextView tvFaqContent = ViewBindings.findChildViewById(rootView, id);
      if (tvFaqContent == null) {
        break missingId;
      }

      id = R.id.tvFaqTitle;
      TextView tvFaqTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFaqTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root handed to bind is not a ConstraintLayout,
      // even though all four children were found.
      return new DialogFaqAnswerBinding((ConstraintLayout) rootView, ivFaqClose, scrollFaqContent,
          tvFaqContent, tvFaqTitle);
    }
    // Turns the numeric ID into a readable name such as "com.brilator.xgphone:id/tvFaqTitle" for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
