/*
 * Binds the ten child views of the main layout (a WebView inside a SwipeRefreshLayout, a progress
 * bar, an offline panel with a retry button, a renewal banner with its message and two buttons,
 * and a live support button) to typed final fields under a LinearLayout root. The inflate
 * overloads build R.layout.activity_main and pass its root to bind. bind resolves every id in a
 * fixed order and throws on the first one that is missing, so a returned binding never holds a
 * null view.
 */
package com.telmetec.runanubandh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetec.runanubandh.R;

public final class ActivityMainBinding implements ViewBinding {
    /**
     * The root passed to bind, cast to LinearLayout; getRoot hands back this same instance each
     * time.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button liveSupportButton;

    /**
     * offlineView and renewalBanner are LinearLayout containers; the binding keeps them as found
     * and leaves showing or hiding them to its user.
     */
    @NonNull
    public final LinearLayout offlineView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final LinearLayout renewalBanner;

    @NonNull
    public final Button renewalContactButton;

    @NonNull
    public final TextView renewalMessage;

    @NonNull
    public final Button renewalPayButton;

    @NonNull
    public final Button retryButton;

    /**
     * Typed as the AndroidX SwipeRefreshLayout, so the view with this id in the layout must be
     * that class or a subclass for the assignment in bind to succeed.
     */
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final WebView webView;

    /**
     * Private; only bind calls it, after all ten lookups have produced non-null views.
     */
    private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull Button liveSupportButton,
            @NonNull LinearLayout offlineView, @NonNull ProgressBar progressBar,
            @NonNull LinearLayout renewalBanner, @NonNull Button renewalContactButton,
            @NonNull TextView renewalMessage, @NonNull Button renewalPayButton,
            @NonNull Button retryButton, @NonNull SwipeRefreshLayout swipeRefresh,
            @NonNull WebView webView) {
        this.rootView = rootView;
        this.liveSupportButton = liveSupportButton;
        this.offlineView = offlineView;
        this.progressBar = progressBar;
        this.renewalBanner = renewalBanner;
        this.renewalContactButton = renewalContactButton;
        this.renewalMessage = renewalMessage;
        this.renewalPayButton = renewalPayButton;
        this.retryButton = retryButton;
        this.swipeRefresh = swipeRefresh;
        this.webView = webView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // The no-parent form: the root gets no parent-derived layout params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false makes inflate return the layout root rather than the
        // parent, which is what bind expects; a true attachToParent then needs a non-null parent
        // for addView.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        int id;
        // The order runs liveSupportButton, offlineView, progressBar, renewalBanner,
        // renewalContactButton, renewalMessage, renewalPayButton, retryButton, swipeRefresh,
        // webView, and each lookup runs only if every earlier one succeeded.
        Button liveSupportButton = ViewBindings.findChildViewById(rootView, R.id.liveSupportButton);
        if (liveSupportButton != null) {
            LinearLayout offlineView = ViewBindings.findChildViewById(rootView, R.id.offlineView);
            if (offlineView != null) {
                ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progressBar);
                if (progressBar != null) {
                    LinearLayout renewalBanner = ViewBindings.findChildViewById(rootView, R.id.renewalBanner);
                    if (renewalBanner != null) {
                        Button renewalContactButton = ViewBindings.findChildViewById(rootView, R.id.renewalContactButton);
                        if (renewalContactButton != null) {
                            TextView renewalMessage = ViewBindings.findChildViewById(rootView, R.id.renewalMessage);
                            if (renewalMessage != null) {
                                Button renewalPayButton = ViewBindings.findChildViewById(rootView, R.id.renewalPayButton);
                                if (renewalPayButton != null) {
                                    Button retryButton = ViewBindings.findChildViewById(rootView, R.id.retryButton);
                                    if (retryButton != null) {
                                        SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, R.id.swipeRefresh);
                                        if (swipeRefresh != null) {
                                            WebView webView = ViewBindings.findChildViewById(rootView, R.id.webView);
                                            if (webView != null) {
                                                // Only reached with all ten views present; rootView
                                                // must be a LinearLayout or the cast throws.
                                                return new ActivityMainBinding((LinearLayout) rootView, liveSupportButton, offlineView, progressBar, renewalBanner, renewalContactButton, renewalMessage, renewalPayButton, retryButton, swipeRefresh, webView);
                                            }

                                            // From here outward, each else branch stores the id of
                                            // the single lookup that failed, and nothing after it
                                            // is checked.
                                            id = R.id.webView;
                                        } else {

                                            id = R.id.swipeRefresh;
                                        }
                                    } else {

                                        id = R.id.retryButton;
                                    }
                                } else {

                                    id = R.id.renewalPayButton;
                                }
                            } else {

                                id = R.id.renewalMessage;
                            }
                        } else {

                            id = R.id.renewalContactButton;
                        }
                    } else {

                        // Example: with renewalBanner missing, id is R.id.renewalBanner and the
                        // five lookups after it never run.
                        id = R.id.renewalBanner;
                    }
                } else {

                    id = R.id.progressBar;
                }
            } else {

                id = R.id.offlineView;
            }
        } else {

            id = R.id.liveSupportButton;
        }
        // Example: if progressBar is the first absent view, the message reads "Missing required
        // view with ID: " followed by its full name, package:id/progressBar.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
