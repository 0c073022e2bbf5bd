/*
 * Stand-in for org.sufficientlysecure.htmltextview.HtmlTextView, which is not served on Maven
 * Central; written from this app's callers (HelpDialog, AboutFragment, PrivacyPolicyFragment).
 */
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtmlTextView extends TextView {

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the HTML as styled text with clickable links. Images are not loaded, so
     * useLocalDrawables has no effect.
     */
    @SuppressWarnings("deprecation")
    public void setHtmlFromString(String html, boolean useLocalDrawables) {
        setText(Html.fromHtml(html));
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
