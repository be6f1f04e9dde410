/*
 * Gives typed access to the four required children of the activity_message_center layout and to
 * its ConstraintLayout root. Either inflate builds the layout and passes the root on to bind, or a
 * caller with an already inflated root calls bind directly. Both paths end in the private
 * constructor, which only stores what bind found. A binding is returned only once every lookup has
 * succeeded, so none of its fields are null.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;
import com.brilator.xgphone.widget.CommonTitleBarView;
import com.brilator.xgphone.widget.ScrollableRecyclerView;

public final class ActivityMessageCenterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivMsgEmpty;

  @NonNull
  public final ScrollableRecyclerView rvMessages;

  @NonNull
  public final CommonTitleBarView titleBar;

  @NonNull
  public final TextView tvMsgEmpty;

  private ActivityMessageCenterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivMsgEmpty, @NonNull ScrollableRecyclerView rvMessages,
      @NonNull CommonTitleBarView titleBar, @NonNull TextView tvMsgEmpty) {
    this.rootView = rootView;
    this.ivMsgEmpty = ivMsgEmpty;
    this.rvMessages = rvMessages;
    this.titleBar = titleBar;
    this.tvMsgEmpty = tvMsgEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessageCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater with attach set to false, only so the root gets layout params
   * from that parent. Attaching is done afterwards with addView, so parent must be non-null
   * whenever attachToParent is true.
   */
  @NonNull
  public static ActivityMessageCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_message_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessageCenterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set again before each lookup, so a break leaves it holding the id that failed. For
    // example, if titleBar is absent, the first two checks pass and the thrown message ends in
    // id/titleBar.
    missingId: {
      id = R.id.iv_msg_empty;
      ImageView ivMsgEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivMsgEmpty == null) {
        break missingId;
      }

      id = R.id.rvMessages;
      ScrollableRecyclerView rvMessages = ViewBindings.findChildViewById(rootView, id);
      if (rvMessages == null) {
        break missingId;
      }

      id = R.id.titleBar;
      CommonTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_msg_empty;
      TextView tvMsgEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgEmpty == null) {
        break missingId;
      }

      return new ActivityMessageCenterBinding((ConstraintLayout) rootView, ivMsgEmpty, rvMessages,
          titleBar, tvMsgEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
