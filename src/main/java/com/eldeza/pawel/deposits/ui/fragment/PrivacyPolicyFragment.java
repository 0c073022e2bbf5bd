/*
 * Shows the privacy policy: after view injection, init loads the HTML text held in the string
 * resources into an HtmlTextView, and getTitleResourceId gives the base ApplicationFragment its
 * title string.
 */
package com.eldeza.pawel.deposits.ui.fragment;

import com.eldeza.pawel.deposits.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Displays privacy policy, configured in strings.xml.
 */
@EFragment(R.layout.fragment_privacy_policy)
public class PrivacyPolicyFragment extends ApplicationFragment {
    @ViewById HtmlTextView privacyPolicyContent;

    @AfterViews
    public void init() {
        privacyPolicyContent.setHtmlFromString(getActivity().getString(R.string.privacy_policy_content), false);
    }

    @Override
    public int getTitleResourceId() {
        return R.string.title_privacy_policy;
    }
}
