/*
 * Exposes the hosting activity to subclasses of a platform fragment.
 */
package com.lorredex.navad.common.base;

import android.app.Activity;
import android.app.Fragment;

public abstract class ABSFragment extends Fragment{

    public Activity getParentActivity(){
        return getActivity();
    }
}
