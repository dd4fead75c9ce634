/*
 * Fragment subclass that adds nothing beyond a public no-argument constructor.
 */
package com.jalnovia.task.ui.fragment;

import android.support.v4.app.Fragment;

public class TrushFragment extends Fragment {
	
    public TrushFragment() {
    	
    }
}
