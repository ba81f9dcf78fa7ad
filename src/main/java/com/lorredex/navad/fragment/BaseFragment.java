package com.lorredex.navad.fragment;

import android.support.v4.app.Fragment;

/**
 * Common base of the main tabs' fragments. It declares no getParentActivity() or getPresenter():
 * each subclass keeps its own private ones for its host.
 */
public class BaseFragment extends Fragment {
}
