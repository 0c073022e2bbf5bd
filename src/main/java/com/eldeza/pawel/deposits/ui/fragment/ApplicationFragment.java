package com.eldeza.pawel.deposits.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Every deposits fragment should extend this class
 */
public abstract class ApplicationFragment extends Fragment {

    public abstract int getTitleResourceId();

}
