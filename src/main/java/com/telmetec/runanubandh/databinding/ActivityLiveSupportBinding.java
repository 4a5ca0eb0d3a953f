/*
 * Binds the sixteen child views of the live support layout (buttons, text inputs, spinners, a
 * progress bar and status views) to typed final fields under a ScrollView root. The inflate
 * overloads build R.layout.activity_live_support and pass its root to bind, which is the only
 * caller of the private constructor. bind looks up every id under the root in a fixed nested order
 * and builds the binding only when all sixteen are found. If one is missing, it throws a
 * NullPointerException that names the first absent view, so a layout that has dropped or renamed
 * an id fails at bind time instead of later on a null field.
 */
package com.telmetec.runanubandh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetec.runanubandh.R;

public final class ActivityLiveSupportBinding implements ViewBinding {
    /**
     * The root that inflate or bind received, cast to ScrollView; every public field below is a
     * view found under it.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button callButton;

    @NonNull
    public final Button cancelButton;

    /**
     * customerName, memberId, message and mobile are the four EditText fields; the binding only
     * holds them and never reads, fills or checks their text.
     */
    @NonNull
    public final EditText customerName;

    @NonNull
    public final Button joinButton;

    /**
     * language and supportType are Spinners; setting their adapters and reading their selections
     * is left to the code that uses the binding.
     */
    @NonNull
    public final Spinner language;

    /**
     * loading (a ProgressBar), statusCard (a LinearLayout) and statusText and requestCode
     * (TextViews) are held as found; the binding never changes their visibility or content.
     */
    @NonNull
    public final ProgressBar loading;

    @NonNull
    public final EditText memberId;

    @NonNull
    public final EditText message;

    @NonNull
    public final EditText mobile;

    @NonNull
    public final Button refreshButton;

    @NonNull
    public final TextView requestCode;

    @NonNull
    public final LinearLayout statusCard;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final Button submitButton;

    @NonNull
    public final Spinner supportType;

    @NonNull
    public final Button whatsappButton;

    /**
     * Private, so bind is the only way to build an instance, and it calls this only after all
     * sixteen lookups have returned non-null views.
     */
    private ActivityLiveSupportBinding(@NonNull ScrollView rootView, @NonNull Button callButton,
            @NonNull Button cancelButton, @NonNull EditText customerName,
            @NonNull Button joinButton, @NonNull Spinner language,
            @NonNull ProgressBar loading, @NonNull EditText memberId,
            @NonNull EditText message, @NonNull EditText mobile,
            @NonNull Button refreshButton, @NonNull TextView requestCode,
            @NonNull LinearLayout statusCard, @NonNull TextView statusText,
            @NonNull Button submitButton, @NonNull Spinner supportType,
            @NonNull Button whatsappButton) {
        this.rootView = rootView;
        this.callButton = callButton;
        this.cancelButton = cancelButton;
        this.customerName = customerName;
        this.joinButton = joinButton;
        this.language = language;
        this.loading = loading;
        this.memberId = memberId;
        this.message = message;
        this.mobile = mobile;
        this.refreshButton = refreshButton;
        this.requestCode = requestCode;
        this.statusCard = statusCard;
        this.statusText = statusText;
        this.submitButton = submitButton;
        this.supportType = supportType;
        this.whatsappButton = whatsappButton;
    }

    /**
     * Returns the same ScrollView on every call; it is the top of the tree that holds all the
     * bound fields.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * With no parent the root gets no layout params from a container and is not attached anywhere;
     * the caller must place it.
     */
    @NonNull
    public static ActivityLiveSupportBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLiveSupportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates without attaching so that bind always runs on the layout root itself; the
        // addView below then attaches it when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_live_support, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLiveSupportBinding bind(@NonNull View rootView) {
        // Set only on a failure path, to the id of the lookup that returned null, and read once by
        // the throw at the end.
        int id;
        // The lookups follow field order, callButton first and whatsappButton last, and each runs
        // only inside the non-null branch of the one before it.
        Button callButton = ViewBindings.findChildViewById(rootView, R.id.callButton);
        if (callButton != null) {
            Button cancelButton = ViewBindings.findChildViewById(rootView, R.id.cancelButton);
            if (cancelButton != null) {
                EditText customerName = ViewBindings.findChildViewById(rootView, R.id.customerName);
                if (customerName != null) {
                    Button joinButton = ViewBindings.findChildViewById(rootView, R.id.joinButton);
                    if (joinButton != null) {
                        Spinner language = ViewBindings.findChildViewById(rootView, R.id.language);
                        if (language != null) {
                            ProgressBar loading = ViewBindings.findChildViewById(rootView, R.id.loading);
                            if (loading != null) {
                                EditText memberId = ViewBindings.findChildViewById(rootView, R.id.memberId);
                                if (memberId != null) {
                                    EditText message = ViewBindings.findChildViewById(rootView, R.id.message);
                                    if (message != null) {
                                        EditText mobile = ViewBindings.findChildViewById(rootView, R.id.mobile);
                                        if (mobile != null) {
                                            Button refreshButton = ViewBindings.findChildViewById(rootView, R.id.refreshButton);
                                            if (refreshButton != null) {
                                                TextView requestCode = ViewBindings.findChildViewById(rootView, R.id.requestCode);
                                                if (requestCode != null) {
                                                    LinearLayout statusCard = ViewBindings.findChildViewById(rootView, R.id.statusCard);
                                                    if (statusCard != null) {
                                                        TextView statusText = ViewBindings.findChildViewById(rootView, R.id.statusText);
                                                        if (statusText != null) {
                                                            Button submitButton = ViewBindings.findChildViewById(rootView, R.id.submitButton);
                                                            if (submitButton != null) {
                                                                Spinner supportType = ViewBindings.findChildViewById(rootView, R.id.supportType);
                                                                if (supportType != null) {
                                                                    Button whatsappButton = ViewBindings.findChildViewById(rootView, R.id.whatsappButton);
                                                                    if (whatsappButton != null) {
                                                                        // Reached only when all sixteen lookups found their
                                                                        // views; rootView must really be a ScrollView or the
                                                                        // cast throws ClassCastException.
                                                                        return new ActivityLiveSupportBinding((ScrollView) rootView, callButton, cancelButton, customerName, joinButton, language, loading, memberId, message, mobile, refreshButton, requestCode, statusCard, statusText, submitButton, supportType, whatsappButton);
                                                                    }

                                                                    // Each else branch on the way out records the id of
                                                                    // the lookup that failed; no branch searches
                                                                    // further, so only the first missing view is
                                                                    // reported.
                                                                    id = R.id.whatsappButton;
                                                                } else {

                                                                    id = R.id.supportType;
                                                                }
                                                            } else {

                                                                id = R.id.submitButton;
                                                            }
                                                        } else {

                                                            id = R.id.statusText;
                                                        }
                                                    } else {

                                                        id = R.id.statusCard;
                                                    }
                                                } else {

                                                    // Example: if requestCode is absent, id becomes
                                                    // R.id.requestCode, and statusCard, statusText and
                                                    // the views after them are never looked up.
                                                    id = R.id.requestCode;
                                                }
                                            } else {

                                                id = R.id.refreshButton;
                                            }
                                        } else {

                                            id = R.id.mobile;
                                        }
                                    } else {

                                        id = R.id.message;
                                    }
                                } else {

                                    id = R.id.memberId;
                                }
                            } else {

                                id = R.id.loading;
                            }
                        } else {

                            id = R.id.language;
                        }
                    } else {

                        id = R.id.joinButton;
                    }
                } else {

                    id = R.id.customerName;
                }
            } else {

                id = R.id.cancelButton;
            }
        } else {

            id = R.id.callButton;
        }
        // getResourceName turns the int id back into its full resource name. For example, with
        // submitButton and whatsappButton both missing, only submitButton is named, because
        // whatsappButton is never reached.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
