/*
 * Collects references to the twenty-four required views of the activity_new_sms layout, which sit
 * under a ConstraintLayout root. They include TextViews, EditTexts, ImageViews and LinearLayout,
 * FrameLayout and NestedScrollView containers. inflate creates the views and delegates to bind,
 * which resolves each id in turn. bind then either calls the private constructor with all of them
 * or throws on the first absent one. No field can be null after construction, and the binding
 * holds no state beyond these references.
 */
package com.brilator.xgphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;
import com.brilator.xgphone.widget.CommonTitleBarView;

public final class ActivityNewSmsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as ConstraintLayout
   * rather than as a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnEncryptSend;

  @NonNull
  public final TextView btnHide;

  @NonNull
  public final TextView btnShow;

  @NonNull
  public final TextView btnShowTail;

  @NonNull
  public final EditText etRecipientName;

  @NonNull
  public final EditText etSmsContent;

  @NonNull
  public final ImageView ivAddContact;

  @NonNull
  public final ImageView ivRecipientNameTip;

  @NonNull
  public final ImageView ivSelfNumberTip;

  @NonNull
  public final ImageView ivSmsContentTip;

  @NonNull
  public final LinearLayout layoutRecipient;

  @NonNull
  public final LinearLayout layoutRecipientName;

  @NonNull
  public final LinearLayout layoutSelfNumber;

  @NonNull
  public final FrameLayout layoutSmsInput;

  /**
   * Nesting depth does not matter to bind, because findChildViewById descends through every level
   * below the root. Views inside containers such as this one are therefore found the same way as
   * direct children.
   */
  @NonNull
  public final NestedScrollView scrollContent;

  @NonNull
  public final CommonTitleBarView titleBar;

  @NonNull
  public final TextView tvCharCount;

  @NonNull
  public final TextView tvCharLimitTip;

  @NonNull
  public final TextView tvRecipientLabel;

  @NonNull
  public final TextView tvRecipientNameLabel;

  @NonNull
  public final TextView tvRecipientNameTip;

  /**
   * Typed as EditText, so bind requires the view with id tvRecipientNumber to be an EditText or a
   * subclass of one.
   */
  @NonNull
  public final EditText tvRecipientNumber;

  @NonNull
  public final TextView tvSelfNumberLabel;

  @NonNull
  public final TextView tvSelfNumberTip;

  /**
   * Only stores references, and all checking happens in bind, its sole caller. Many adjacent
   * parameters share a type, so the argument order in bind must match this list exactly: a swap
   * would still compile.
   */
  private ActivityNewSmsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnEncryptSend, @NonNull TextView btnHide, @NonNull TextView btnShow,
      @NonNull TextView btnShowTail, @NonNull EditText etRecipientName,
      @NonNull EditText etSmsContent, @NonNull ImageView ivAddContact,
      @NonNull ImageView ivRecipientNameTip, @NonNull ImageView ivSelfNumberTip,
      @NonNull ImageView ivSmsContentTip, @NonNull LinearLayout layoutRecipient,
      @NonNull LinearLayout layoutRecipientName, @NonNull LinearLayout layoutSelfNumber,
      @NonNull FrameLayout layoutSmsInput, @NonNull NestedScrollView scrollContent,
      @NonNull CommonTitleBarView titleBar, @NonNull TextView tvCharCount,
      @NonNull TextView tvCharLimitTip, @NonNull TextView tvRecipientLabel,
      @NonNull TextView tvRecipientNameLabel, @NonNull TextView tvRecipientNameTip,
      @NonNull EditText tvRecipientNumber, @NonNull TextView tvSelfNumberLabel,
      @NonNull TextView tvSelfNumberTip) {
    this.rootView = rootView;
    this.btnEncryptSend = btnEncryptSend;
    this.btnHide = btnHide;
    this.btnShow = btnShow;
    this.btnShowTail = btnShowTail;
    this.etRecipientName = etRecipientName;
    this.etSmsContent = etSmsContent;
    this.ivAddContact = ivAddContact;
    this.ivRecipientNameTip = ivRecipientNameTip;
    this.ivSelfNumberTip = ivSelfNumberTip;
    this.ivSmsContentTip = ivSmsContentTip;
    this.layoutRecipient = layoutRecipient;
    this.layoutRecipientName = layoutRecipientName;
    this.layoutSelfNumber = layoutSelfNumber;
    this.layoutSmsInput = layoutSmsInput;
    this.scrollContent = scrollContent;
    this.titleBar = titleBar;
    this.tvCharCount = tvCharCount;
    this.tvCharLimitTip = tvCharLimitTip;
    this.tvRecipientLabel = tvRecipientLabel;
    this.tvRecipientNameLabel = tvRecipientNameLabel;
    this.tvRecipientNameTip = tvRecipientNameTip;
    this.tvRecipientNumber = tvRecipientNumber;
    this.tvSelfNumberLabel = tvSelfNumberLabel;
    this.tvSelfNumberTip = tvSelfNumberTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no parent-specific layout params and is left
   * unattached for the caller to place.
   */
  @NonNull
  public static ActivityNewSmsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent supplies layout params for the root even though attaching is deferred. When
   * attachToParent is true, the root is added with addView before bind runs, so if a child is
   * missing the exception is thrown after the root is already in the parent.
   */
  @NonNull
  public static ActivityNewSmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_new_sms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewSmsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id first, so leaving the block through any break carries the failing id to
    // the error message below.
    missingId: {
      id = R.id.btnEncryptSend;
      // findChildViewById searches the descendants of rootView, not rootView itself. The result is
      // cast to the declared type at this assignment, so a view with this id but a different class
      // fails with ClassCastException rather than with the missing-view error.
      TextView btnEncryptSend = ViewBindings.findChildViewById(rootView, id);
      if (btnEncryptSend == null) {
        break missingId;
      }

      id = R.id.btnHide;
      TextView btnHide = ViewBindings.findChildViewById(rootView, id);
      if (btnHide == null) {
        break missingId;
      }

      id = R.id.btnShow;
      TextView btnShow = ViewBindings.findChildViewById(rootView, id);
      if (btnShow == null) {
        break missingId;
      }

      id = R.id.btnShowTail;
      TextView btnShowTail = ViewBindings.findChildViewById(rootView, id);
      if (btnShowTail == null) {
        break missingId;
      }

      id = R.id.etRecipientName;
      EditText etRecipientName = ViewBindings.findChildViewById(rootView, id);
      if (etRecipientName == null) {
        break missingId;
      }

      id = R.id.etSmsContent;
      EditText etSmsContent = ViewBindings.findChildViewById(rootView, id);
      if (etSmsContent == null) {
        break missingId;
      }

      id = R.id.ivAddContact;
      ImageView ivAddContact = ViewBindings.findChildViewById(rootView, id);
      if (ivAddContact == null) {
        break missingId;
      }

      // Four ImageView lookups follow. A failure in any of them skips every later lookup, so one
      // run of bind reports at most one missing id.
      id = R.id.ivRecipientNameTip;
      ImageView ivRecipientNameTip = ViewBindings.findChildViewById(rootView, id);
      if (ivRecipientNameTip == null) {
        break missingId;
      }

      id = R.id.ivSelfNumberTip;
      ImageView ivSelfNumberTip = ViewBindings.findChildViewById(rootView, id);
      if (ivSelfNumberTip == null) {
        break missingId;
      }

      id = R.id.ivSmsContentTip;
      ImageView ivSmsContentTip = ViewBindings.findChildViewById(rootView, id);
      if (ivSmsContentTip == null) {
        break missingId;
      }

      id = R.id.layoutRecipient;
      LinearLayout layoutRecipient = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecipient == null) {
        break missingId;
      }

      id = R.id.layoutRecipientName;
      LinearLayout layoutRecipientName = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecipientName == null) {
        break missingId;
      }

      id = R.id.layoutSelfNumber;
      LinearLayout layoutSelfNumber = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelfNumber == null) {
        break missingId;
      }

      id = R.id.layoutSmsInput;
      FrameLayout layoutSmsInput = ViewBindings.findChildViewById(rootView, id);
      if (layoutSmsInput == null) {
        break missingId;
      }

      id = R.id.scrollContent;
      NestedScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      // CommonTitleBarView is a custom class, so the layout must declare that class or a subclass
      // of it at this id.
      id = R.id.titleBar;
      CommonTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvCharCount;
      TextView tvCharCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCharCount == null) {
        break missingId;
      }

      id = R.id.tvCharLimitTip;
      TextView tvCharLimitTip = ViewBindings.findChildViewById(rootView, id);
      if (tvCharLimitTip == null) {
        break missingId;
      }

      id = R.id.tvRecipientLabel;
      TextView tvRecipientLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvRecipientLabel == null) {
        break missingId;
      }

      id = R.id.tvRecipientNameLabel;
      TextView tvRecipientNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvRecipientNameLabel == null) {
        break missingId;
      }

      id = R.id.tvRecipientNameTip;
      TextView tvRecipientNameTip = ViewBindings.findChildViewById(rootView, id);
      if (tvRecipientNameTip == null) {
        break missingId;
      }

      id = R.id.tvRecipientNumber;
      EditText tvRecipientNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvRecipientNumber == null) {
        break missingId;
      }

      id = R.id.tvSelfNumberLabel;
      TextView tvSelfNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSelfNumberLabel == null) {
        break missingId;
      }

      id = R.id.tvSelfNumberTip;
      TextView tvSelfNumberTip = ViewBindings.findChildViewById(rootView, id);
      if (tvSelfNumberTip == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which is alphabetical by field name,
      // the same order as the lookups. So if both etSmsContent and tvCharCount were missing, only
      // etSmsContent would be reported. The root cast succeeds only if the layout's top element is
      // a ConstraintLayout.
      return new ActivityNewSmsBinding((ConstraintLayout) rootView, btnEncryptSend, btnHide,
          btnShow, btnShowTail, etRecipientName, etSmsContent, ivAddContact, ivRecipientNameTip,
          ivSelfNumberTip, ivSmsContentTip, layoutRecipient, layoutRecipientName, layoutSelfNumber,
          layoutSmsInput, scrollContent, titleBar, tvCharCount, tvCharLimitTip, tvRecipientLabel,
          tvRecipientNameLabel, tvRecipientNameTip, tvRecipientNumber, tvSelfNumberLabel,
          tvSelfNumberTip);
    }
    // getResourceName yields the full package:type/entry form. For example, the name ends in
    // id/btnHide when btnHide is the first id not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
