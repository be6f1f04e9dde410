/*
 * Binds the views of the fragment_phone_dial layout: a phone number EditText with image and text
 * views around it, a keypad whose keys 2 through 9 carry letter captions, a call control with its
 * icon, and countdown and description text. Instances come only from inflate or bind. inflate
 * builds the layout and hands its root to bind, which looks up all 36 required child views by id
 * and passes them to the private constructor. If any one is absent, bind throws instead of
 * returning a partial binding, so every public field of a returned instance is set and non-null.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;

/**
 * 电话拨号Fragment的视图绑定
 */
public final class FragmentPhoneDialBinding implements ViewBinding {
    /**
     * The inflated layout's own root, returned by getRoot. bind casts whatever root it is given to
     * ConstraintLayout, so a layout with another root type fails there with a ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Like every public field, this is final and assigned once in the constructor, so the view
     * references never change for the life of this binding.
     */
    @NonNull
    public final EditText etPhoneNumber;

    /**
     * Typed as a FrameLayout, not an ImageView. Code that needs the ImageView for this control
     * must use ivCallIcon instead.
     */
    @NonNull
    public final FrameLayout ivCall;

    @NonNull
    public final ImageView ivCallIcon;

    @NonNull
    public final ImageView ivDeleteNumber;

    @NonNull
    public final ImageView ivPhoneNumberClear;

    /**
     * Keys 2 to 9 each have a FrameLayout container, a digit TextView and a letters TextView. Keys
     * 0 and 1 have only their digit TextViews here, so code looping over keys cannot treat all ten
     * alike.
     */
    @NonNull
    public final FrameLayout layoutKey2;

    @NonNull
    public final FrameLayout layoutKey3;

    @NonNull
    public final FrameLayout layoutKey4;

    @NonNull
    public final FrameLayout layoutKey5;

    @NonNull
    public final FrameLayout layoutKey6;

    @NonNull
    public final FrameLayout layoutKey7;

    @NonNull
    public final FrameLayout layoutKey8;

    @NonNull
    public final FrameLayout layoutKey9;

    /**
     * A LinearLayout found by its own id like the other views, so it is a descendant of the root
     * rather than the root itself.
     */
    @NonNull
    public final LinearLayout layoutKeypad;

    /**
     * A ConstraintLayout nested under the root. It is not the same object as rootView, even though
     * both have this type.
     */
    @NonNull
    public final ConstraintLayout layoutPhoneNumber;

    @NonNull
    public final TextView tvCallCountdown;

    @NonNull
    public final TextView tvDesc;

    /**
     * Digit labels for keys 0 and 1, which have no container or letters view in this binding.
     */
    @NonNull
    public final TextView tvKey0;

    @NonNull
    public final TextView tvKey1;

    @NonNull
    public final TextView tvKey2;

    /**
     * Each digit key from 2 to 9 pairs its digit TextView with a letters TextView declared right
     * after it, and bind looks them up in the same alternating order.
     */
    @NonNull
    public final TextView tvKey2Letters;

    @NonNull
    public final TextView tvKey3;

    @NonNull
    public final TextView tvKey3Letters;

    @NonNull
    public final TextView tvKey4;

    @NonNull
    public final TextView tvKey4Letters;

    @NonNull
    public final TextView tvKey5;

    @NonNull
    public final TextView tvKey5Letters;

    @NonNull
    public final TextView tvKey6;

    @NonNull
    public final TextView tvKey6Letters;

    @NonNull
    public final TextView tvKey7;

    @NonNull
    public final TextView tvKey7Letters;

    @NonNull
    public final TextView tvKey8;

    @NonNull
    public final TextView tvKey8Letters;

    @NonNull
    public final TextView tvKey9;

    @NonNull
    public final TextView tvKey9Letters;

    @NonNull
    public final TextView tvPaste;

    /**
     * Private, so instances only come from bind after every argument has been checked for null.
     * The argument order must match the call in bind one for one: many parameters share the
     * TextView type, so a swap would still compile.
     */
    private FragmentPhoneDialBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etPhoneNumber,
            @NonNull FrameLayout ivCall, @NonNull ImageView ivCallIcon, @NonNull ImageView ivDeleteNumber,
            @NonNull ImageView ivPhoneNumberClear, @NonNull FrameLayout layoutKey2, @NonNull FrameLayout layoutKey3,
            @NonNull FrameLayout layoutKey4, @NonNull FrameLayout layoutKey5, @NonNull FrameLayout layoutKey6,
            @NonNull FrameLayout layoutKey7, @NonNull FrameLayout layoutKey8, @NonNull FrameLayout layoutKey9,
            @NonNull LinearLayout layoutKeypad, @NonNull ConstraintLayout layoutPhoneNumber, @NonNull TextView tvCallCountdown,
            @NonNull TextView tvDesc, @NonNull TextView tvKey0, @NonNull TextView tvKey1, @NonNull TextView tvKey2,
            @NonNull TextView tvKey2Letters, @NonNull TextView tvKey3, @NonNull TextView tvKey3Letters, @NonNull TextView tvKey4,
            @NonNull TextView tvKey4Letters, @NonNull TextView tvKey5, @NonNull TextView tvKey5Letters, @NonNull TextView tvKey6,
            @NonNull TextView tvKey6Letters, @NonNull TextView tvKey7, @NonNull TextView tvKey7Letters, @NonNull TextView tvKey8,
            @NonNull TextView tvKey8Letters, @NonNull TextView tvKey9, @NonNull TextView tvKey9Letters,
            @NonNull TextView tvPaste) {
        this.rootView = rootView;
        this.etPhoneNumber = etPhoneNumber;
        this.ivCall = ivCall;
        this.ivCallIcon = ivCallIcon;
        this.ivDeleteNumber = ivDeleteNumber;
        this.ivPhoneNumberClear = ivPhoneNumberClear;
        this.layoutKey2 = layoutKey2;
        this.layoutKey3 = layoutKey3;
        this.layoutKey4 = layoutKey4;
        this.layoutKey5 = layoutKey5;
        this.layoutKey6 = layoutKey6;
        this.layoutKey7 = layoutKey7;
        this.layoutKey8 = layoutKey8;
        this.layoutKey9 = layoutKey9;
        this.layoutKeypad = layoutKeypad;
        this.layoutPhoneNumber = layoutPhoneNumber;
        this.tvCallCountdown = tvCallCountdown;
        this.tvDesc = tvDesc;
        this.tvKey0 = tvKey0;
        this.tvKey1 = tvKey1;
        this.tvKey2 = tvKey2;
        this.tvKey2Letters = tvKey2Letters;
        this.tvKey3 = tvKey3;
        this.tvKey3Letters = tvKey3Letters;
        this.tvKey4 = tvKey4;
        this.tvKey4Letters = tvKey4Letters;
        this.tvKey5 = tvKey5;
        this.tvKey5Letters = tvKey5Letters;
        this.tvKey6 = tvKey6;
        this.tvKey6Letters = tvKey6Letters;
        this.tvKey7 = tvKey7;
        this.tvKey7Letters = tvKey7Letters;
        this.tvKey8 = tvKey8;
        this.tvKey8Letters = tvKey8Letters;
        this.tvKey9 = tvKey9;
        this.tvKey9Letters = tvKey9Letters;
        this.tvPaste = tvPaste;
    }

    /**
     * Meets ViewBinding with the narrower ConstraintLayout return type. This holds because bind
     * casts the root to that type before any instance exists.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut for inflating with no parent and no attaching. Without a parent, the layout root's
     * layout parameters are not resolved against any container.
     */
    @NonNull
    public static FragmentPhoneDialBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates fragment_phone_dial and returns its binding. When attachToParent is true, parent
     * must be non-null, because addView is called on it.
     */
    @NonNull
    public static FragmentPhoneDialBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passes false for attachToRoot even when attaching. Passing the parent lets its
        // LayoutParams be built from the root's layout attributes, while false makes inflate
        // return the layout's own root rather than the parent, which is what bind needs.
        View root = inflater.inflate(R.layout.fragment_phone_dial, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // When attachToParent is true, the root is already in parent if bind throws here.
        return bind(root);
    }

    /**
     * Checks each required view in a fixed order and builds the binding only when all are present.
     * rootView must be the root of fragment_phone_dial, or at least a ConstraintLayout holding
     * views with all these ids.
     */
    @NonNull
    public static FragmentPhoneDialBinding bind(@NonNull View rootView) {
        // id holds the first required view that was not found, for the error message below
        int id;
        // Labeled block: any failed lookup breaks out of it to the error code below. Only a full
        // pass reaches the return inside, so the code after the block runs only on failure.
        missingId:
        {
            // id is assigned before each lookup so that, on a break, it still names the view that
            // failed. For example, if etPhoneNumber and ivCall are found but ivCallIcon is not, id
            // equals R.id.ivCallIcon and the message names that view alone.
            id = R.id.etPhoneNumber;
            // ViewBindings.findChildViewById returns null rather than throwing when no view under
            // rootView has this id. Its result is cast by this typed assignment, so a view with
            // this id but another class throws ClassCastException here instead of being reported
            // as missing.
            EditText etPhoneNumber = ViewBindings.findChildViewById(rootView, id);
            if (etPhoneNumber == null) {
                break missingId;
            }

            id = R.id.ivCall;
            FrameLayout ivCall = ViewBindings.findChildViewById(rootView, id);
            if (ivCall == null) {
                break missingId;
            }

            id = R.id.ivCallIcon;
            ImageView ivCallIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivCallIcon == null) {
                break missingId;
            }

            id = R.id.ivDeleteNumber;
            ImageView ivDeleteNumber = ViewBindings.findChildViewById(rootView, id);
            if (ivDeleteNumber == null) {
                break missingId;
            }

            id = R.id.ivPhoneNumberClear;
            ImageView ivPhoneNumberClear = ViewBindings.findChildViewById(rootView, id);
            if (ivPhoneNumberClear == null) {
                break missingId;
            }

            id = R.id.layoutKey2;
            FrameLayout layoutKey2 = ViewBindings.findChildViewById(rootView, id);
            if (layoutKey2 == null) {
                break missingId;
            }

            id = R.id.layoutKey3;
            FrameLayout layoutKey3 = ViewBindings.findChildViewById(rootView, id);
            if (layoutKey3 == null) {
                break missingId;
            }

            id = R.id.layoutKey4;
            FrameLayout layoutKey4 = ViewBindings.findChildViewById(rootView, id);
            if (layoutKey4 == null) {
                break missingId;
            }

            id = R.id.layoutKey5;
            FrameLayout layoutKey5 = ViewBindings.findChildViewById(rootView, id);
            if (layoutKey5 == null) {
                break missingId;
            }

            id = R.id.layoutKey6;
            FrameLayout layoutKey6 = ViewBindings.findChildViewById(rootView, id);
            if (layoutKey6 == null) {
                break missingId;
            }

            id = R.id.layoutKey7;
            FrameLayout layoutKey7 = ViewBindings.findChildViewById(rootView, id);
            if (layoutKey7 == null) {
                break missingId;
            }

            id = R.id.layoutKey8;
            FrameLayout layoutKey8 = ViewBindings.findChildViewById(rootView, id);
            if (layoutKey8 == null) {
                break missingId;
            }

            id = R.id.layoutKey9;
            FrameLayout layoutKey9 = ViewBindings.findChildViewById(rootView, id);
            if (layoutKey9 == null) {
                break missingId;
            }

            id = R.id.layoutKeypad;
            LinearLayout layoutKeypad = ViewBindings.findChildViewById(rootView, id);
            if (layoutKeypad == null) {
                break missingId;
            }

            id = R.id.layoutPhoneNumber;
            ConstraintLayout layoutPhoneNumber = ViewBindings.findChildViewById(rootView, id);
            if (layoutPhoneNumber == null) {
                break missingId;
            }

            id = R.id.tvCallCountdown;
            TextView tvCallCountdown = ViewBindings.findChildViewById(rootView, id);
            if (tvCallCountdown == null) {
                break missingId;
            }

            id = R.id.tvDesc;
            TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvDesc == null) {
                break missingId;
            }

            // Lookups stop at the first absence, so only one missing id is reported per call even
            // when several views are absent.
            id = R.id.tvKey0;
            TextView tvKey0 = ViewBindings.findChildViewById(rootView, id);
            if (tvKey0 == null) {
                break missingId;
            }

            id = R.id.tvKey1;
            TextView tvKey1 = ViewBindings.findChildViewById(rootView, id);
            if (tvKey1 == null) {
                break missingId;
            }

            id = R.id.tvKey2;
            TextView tvKey2 = ViewBindings.findChildViewById(rootView, id);
            if (tvKey2 == null) {
                break missingId;
            }

            id = R.id.tvKey2Letters;
            TextView tvKey2Letters = ViewBindings.findChildViewById(rootView, id);
            if (tvKey2Letters == null) {
                break missingId;
            }

            id = R.id.tvKey3;
            TextView tvKey3 = ViewBindings.findChildViewById(rootView, id);
            if (tvKey3 == null) {
                break missingId;
            }

            id = R.id.tvKey3Letters;
            TextView tvKey3Letters = ViewBindings.findChildViewById(rootView, id);
            if (tvKey3Letters == null) {
                break missingId;
            }

            id = R.id.tvKey4;
            TextView tvKey4 = ViewBindings.findChildViewById(rootView, id);
            if (tvKey4 == null) {
                break missingId;
            }

            id = R.id.tvKey4Letters;
            TextView tvKey4Letters = ViewBindings.findChildViewById(rootView, id);
            if (tvKey4Letters == null) {
                break missingId;
            }

            id = R.id.tvKey5;
            TextView tvKey5 = ViewBindings.findChildViewById(rootView, id);
            if (tvKey5 == null) {
                break missingId;
            }

            id = R.id.tvKey5Letters;
            TextView tvKey5Letters = ViewBindings.findChildViewById(rootView, id);
            if (tvKey5Letters == null) {
                break missingId;
            }

            id = R.id.tvKey6;
            TextView tvKey6 = ViewBindings.findChildViewById(rootView, id);
            if (tvKey6 == null) {
                break missingId;
            }

            id = R.id.tvKey6Letters;
            TextView tvKey6Letters = ViewBindings.findChildViewById(rootView, id);
            if (tvKey6Letters == null) {
                break missingId;
            }

            id = R.id.tvKey7;
            TextView tvKey7 = ViewBindings.findChildViewById(rootView, id);
            if (tvKey7 == null) {
                break missingId;
            }

            id = R.id.tvKey7Letters;
            TextView tvKey7Letters = ViewBindings.findChildViewById(rootView, id);
            if (tvKey7Letters == null) {
                break missingId;
            }

            id = R.id.tvKey8;
            TextView tvKey8 = ViewBindings.findChildViewById(rootView, id);
            if (tvKey8 == null) {
                break missingId;
            }

            id = R.id.tvKey8Letters;
            TextView tvKey8Letters = ViewBindings.findChildViewById(rootView, id);
            if (tvKey8Letters == null) {
                break missingId;
            }

            id = R.id.tvKey9;
            TextView tvKey9 = ViewBindings.findChildViewById(rootView, id);
            if (tvKey9 == null) {
                break missingId;
            }

            id = R.id.tvKey9Letters;
            TextView tvKey9Letters = ViewBindings.findChildViewById(rootView, id);
            if (tvKey9Letters == null) {
                break missingId;
            }

            id = R.id.tvPaste;
            TextView tvPaste = ViewBindings.findChildViewById(rootView, id);
            if (tvPaste == null) {
                break missingId;
            }

            // Passes the 36 located views in constructor order. The cast throws ClassCastException
            // if rootView is not a ConstraintLayout, and that happens only after every lookup has
            // succeeded.
            return new FragmentPhoneDialBinding((ConstraintLayout) rootView, etPhoneNumber, ivCall, ivCallIcon,
                    ivDeleteNumber, ivPhoneNumberClear, layoutKey2, layoutKey3, layoutKey4, layoutKey5, layoutKey6,
                    layoutKey7, layoutKey8, layoutKey9, layoutKeypad, layoutPhoneNumber, tvCallCountdown, tvDesc,
                    tvKey0, tvKey1, tvKey2, tvKey2Letters, tvKey3, tvKey3Letters, tvKey4, tvKey4Letters, tvKey5,
                    tvKey5Letters, tvKey6, tvKey6Letters, tvKey7, tvKey7Letters, tvKey8, tvKey8Letters, tvKey9,
                    tvKey9Letters, tvPaste);
        }
        // Resolves the numeric id to its full resource name in Android's package:type/entry form,
        // so the message shows a readable id rather than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Reported as a NullPointerException whose text carries the name of the first required
        // view that was absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
