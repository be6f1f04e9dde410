/*
 * Binds the letter layout's views to typed references so callers can reach its widgets without
 * repeated lookups. Both inflate overloads build the view tree from the layout resource and pass
 * its root to bind. bind finds each required child by id in a fixed order, aborts with the first
 * id it cannot find, and otherwise hands all the views to the private constructor. The resulting
 * object is immutable, and its root is a ScrollView returned by getRoot so a caller can install or
 * attach the whole tree.
 */
package com.brilator.xgphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;

public final class ActivityLetterToUserBinding implements ViewBinding {
  /**
   * Root of the inflated tree; bind stores the same object in scrollContent as well, so both
   * fields refer to one view.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView btnEnterApp;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final ImageView ivLetterBackground;

  @NonNull
  public final LinearLayout llContent;

  /**
   * Not looked up by id: bind assigns the root itself here, so this is identical to what getRoot
   * returns.
   */
  @NonNull
  public final ScrollView scrollContent;

  @NonNull
  public final TextView tvClosing;

  @NonNull
  public final TextView tvHeaderSubtitle;

  @NonNull
  public final TextView tvHeaderTo;

  @NonNull
  public final TextView tvRule1Content;

  @NonNull
  public final TextView tvRule1Title;

  @NonNull
  public final TextView tvRule2Content;

  @NonNull
  public final TextView tvRule2Title;

  @NonNull
  public final TextView tvRule3Content;

  @NonNull
  public final TextView tvRule3Title;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWelcome;

  @NonNull
  public final View viewTitleUnderline;

  /**
   * Private so every instance comes through bind, which has already located each argument; the
   * constructor only stores references and checks nothing itself.
   */
  private ActivityLetterToUserBinding(@NonNull ScrollView rootView, @NonNull TextView btnEnterApp,
      @NonNull ConstraintLayout containerLayout, @NonNull ImageView ivLetterBackground,
      @NonNull LinearLayout llContent, @NonNull ScrollView scrollContent,
      @NonNull TextView tvClosing, @NonNull TextView tvHeaderSubtitle, @NonNull TextView tvHeaderTo,
      @NonNull TextView tvRule1Content, @NonNull TextView tvRule1Title,
      @NonNull TextView tvRule2Content, @NonNull TextView tvRule2Title,
      @NonNull TextView tvRule3Content, @NonNull TextView tvRule3Title, @NonNull TextView tvTitle,
      @NonNull TextView tvWelcome, @NonNull View viewTitleUnderline) {
    this.rootView = rootView;
    this.btnEnterApp = btnEnterApp;
    this.containerLayout = containerLayout;
    this.ivLetterBackground = ivLetterBackground;
    this.llContent = llContent;
    this.scrollContent = scrollContent;
    this.tvClosing = tvClosing;
    this.tvHeaderSubtitle = tvHeaderSubtitle;
    this.tvHeaderTo = tvHeaderTo;
    this.tvRule1Content = tvRule1Content;
    this.tvRule1Title = tvRule1Title;
    this.tvRule2Content = tvRule2Content;
    this.tvRule2Title = tvRule2Title;
    this.tvRule3Content = tvRule3Content;
    this.tvRule3Title = tvRule3Title;
    this.tvTitle = tvTitle;
    this.tvWelcome = tvWelcome;
    this.viewTitleUnderline = viewTitleUnderline;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLetterToUserBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and stays detached; the
    // caller must attach getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLetterToUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root's layout attributes resolve against it; attaching is left
    // to the explicit addView below so that bind always receives the layout's own root rather than
    // the parent.
    View root = inflater.inflate(R.layout.activity_letter_to_user, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLetterToUserBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Each step sets id before searching, so a break leaves the exact failing id for the code
    // after the block. Because the order is fixed, when several views are missing only the
    // earliest one is named, starting with btnEnterApp.
    missingId: {
      id = R.id.btnEnterApp;
      TextView btnEnterApp = ViewBindings.findChildViewById(rootView, id);
      if (btnEnterApp == null) {
        break missingId;
      }

      id = R.id.containerLayout;
      ConstraintLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.ivLetterBackground;
      ImageView ivLetterBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivLetterBackground == null) {
        break missingId;
      }

      id = R.id.llContent;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      // The root is cast rather than searched for, because the child search looks beneath rootView
      // and would not return rootView itself. A root that is not a ScrollView fails here with
      // ClassCastException instead of the missing-view message.
      ScrollView scrollContent = (ScrollView) rootView;

      id = R.id.tvClosing;
      TextView tvClosing = ViewBindings.findChildViewById(rootView, id);
      if (tvClosing == null) {
        break missingId;
      }

      id = R.id.tvHeaderSubtitle;
      TextView tvHeaderSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderSubtitle == null) {
        break missingId;
      }

      id = R.id.tvHeaderTo;
      TextView tvHeaderTo = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderTo == null) {
        break missingId;
      }

      id = R.id.tvRule1Content;
      TextView tvRule1Content = ViewBindings.findChildViewById(rootView, id);
      if (tvRule1Content == null) {
        break missingId;
      }

      id = R.id.tvRule1Title;
      TextView tvRule1Title = ViewBindings.findChildViewById(rootView, id);
      if (tvRule1Title == null) {
        break missingId;
      }

      id = R.id.tvRule2Content;
      TextView tvRule2Content = ViewBindings.findChildViewById(rootView, id);
      if (tvRule2Content == null) {
        break missingId;
      }

      id = R.id.tvRule2Title;
      TextView tvRule2Title = ViewBindings.findChildViewById(rootView, id);
      if (tvRule2Title == null) {
        break missingId;
      }

      id = R.id.tvRule3Content;
      TextView tvRule3Content = ViewBindings.findChildViewById(rootView, id);
      if (tvRule3Content == null) {
        break missingId;
      }

      id = R.id.tvRule3Title;
      TextView tvRule3Title = ViewBindings.findChildViewById(rootView, id);
      if (tvRule3Title == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvWelcome;
      TextView tvWelcome = ViewBindings.findChildViewById(rootView, id);
      if (tvWelcome == null) {
        break missingId;
      }

      id = R.id.viewTitleUnderline;
      View viewTitleUnderline = ViewBindings.findChildViewById(rootView, id);
      if (viewTitleUnderline == null) {
        break missingId;
      }

      // This line is reached only after all sixteen lookups succeed, so every @NonNull field
      // receives a found view.
      return new ActivityLetterToUserBinding((ScrollView) rootView, btnEnterApp, containerLayout,
          ivLetterBackground, llContent, scrollContent, tvClosing, tvHeaderSubtitle, tvHeaderTo,
          tvRule1Content, tvRule1Title, tvRule2Content, tvRule2Title, tvRule3Content, tvRule3Title,
          tvTitle, tvWelcome, viewTitleUnderline);
    }
    // Converts the numeric id to its package:type/entry name, so a missing title view produces a
    // message ending in id/tvTitle that points to the layout entry to restore.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
