/*
 * Builds a plain dialog with a title and an HTML help text, both taken from string resources, and
 * fills in the currency placeholder before the text is shown in the dialog_help layout.
 */
package com.eldeza.pawel.deposits.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.eldeza.pawel.deposits.R;
import com.eldeza.pawel.deposits.util.LocaleUtils;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class HelpDialog extends Dialog {

    public HelpDialog(Context context, int titleResourceId, int contentResourceId) {
        super(context);

        // Show title
        setTitle(titleResourceId);

        // Show content from resources
        View view = getLayoutInflater().inflate(R.layout.dialog_help, null);
        String contentMessage = context.getString(contentResourceId);
        // Each "__currency__" token becomes the currency code from LocaleUtils, so one help string
        // fits every currency.
        contentMessage = contentMessage.replace("__currency__", LocaleUtils.getInstance().getCurrencyCode());
        ((HtmlTextView) view.findViewById(R.id.content)).setHtmlFromString(contentMessage, false);

        setContentView(view);
    }
}
