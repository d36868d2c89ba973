package com.drabetro.cloud.fragments;

/**
 * FragmentFactoryAdapter's menu of any other type: the common news column.
 */
public class DefaultFragment extends CommonMenuFragment {
}
