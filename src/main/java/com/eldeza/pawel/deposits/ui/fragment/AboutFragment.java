/*
 * Shows the About screen. Once the three HtmlTextView fields are bound, init fills each one with
 * HTML from its own string resource, and the screen title is reported through ApplicationFragment.
 */
package com.eldeza.pawel.deposits.ui.fragment;

import com.eldeza.pawel.deposits.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.sufficientlysecure.htmltextview.HtmlTextView;

@EFragment(R.layout.fragment_about)
public class AboutFragment extends ApplicationFragment {

    @ViewById
    HtmlTextView aboutContent;

    @ViewById
    HtmlTextView aboutContent2;

    @ViewById
    HtmlTextView aboutContent3;

    @AfterViews
    public void init() {
        aboutContent.setHtmlFromString(getActivity().getString(R.string.about_content), false);
        aboutContent2.setHtmlFromString(getActivity().getString(R.string.about_content_2), false);
        aboutContent3.setHtmlFromString(getActivity().getString(R.string.about_content_3), false);
    }

    @Override
    public int getTitleResourceId() {
        return R.string.title_about;
    }
}
