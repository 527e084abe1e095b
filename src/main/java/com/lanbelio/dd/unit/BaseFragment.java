package com.lanbelio.dd.unit;

import android.support.v4.app.Fragment;

/**
 * The base of MainActivity's tabs.
 */
public class BaseFragment extends Fragment {
}
