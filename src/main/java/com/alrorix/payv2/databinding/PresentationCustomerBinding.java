/*
 * Wraps the presentation_customer layout, whose root is a FrameLayout holding a WebView, so
 * callers get that WebView as a typed field; both inflate overloads end in bind, which looks the
 * child up by ID and throws when it is absent.
 */
package com.alrorix.payv2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alrorix.payv2.R;

public final class PresentationCustomerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WebView customerWebView;

  private PresentationCustomerBinding(@NonNull FrameLayout rootView,
      @NonNull WebView customerWebView) {
    this.rootView = rootView;
    this.customerWebView = customerWebView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PresentationCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PresentationCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only ever receives the view through the explicit
    // addView below; a true attachToParent with a null parent throws there.
    View root = inflater.inflate(R.layout.presentation_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PresentationCustomerBinding bind(@NonNull View rootView) {
    // Leaving the block means a required view was not found.
    int id;
    missingId: {
      id = R.id.customerWebView;
      WebView customerWebView = ViewBindings.findChildViewById(rootView, id);
      if (customerWebView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout, otherwise a ClassCastException is
      // thrown.
      return new PresentationCustomerBinding((FrameLayout) rootView, customerWebView);
    }
    // Turns the numeric ID into its resource name so the exception message identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
