// Stand-in for androidx.viewbinding:viewbinding, which no registry here serves: only what the
// project calls.
package androidx.viewbinding;

import android.view.View;

/** A class generated for a layout, holding its views. */
public interface ViewBinding {
  /** The layout's outermost view. */
  View getRoot();
}
