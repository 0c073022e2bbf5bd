// Stand-in for androidannotations-api 3.3.2's HasViews: the same interface with the generic
// findViewById of the Android that the app compiles against (a final method of View there), so
// the generated activities and views that implement it compile. Its erasure is the served one's.
package org.androidannotations.api.view;

import android.view.View;

public interface HasViews {

    <T extends View> T findViewById(int id);

}
