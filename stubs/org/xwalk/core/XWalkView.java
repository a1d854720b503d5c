// Stand-in for Crosswalk's org.xwalk.core.XWalkView (Crosswalk is not served by any registry
// here): the platform WebView does the loading and carries the JavaScript bridge.
package org.xwalk.core;

import android.content.Context;
import android.webkit.WebView;

/**
 * Extends WebView here, unlike Crosswalk's FrameLayout-based view.
 */
public class XWalkView extends WebView {

    public XWalkView(Context context) {
        super(context);
    }
}
