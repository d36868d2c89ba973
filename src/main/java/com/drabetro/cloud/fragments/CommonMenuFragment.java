package com.drabetro.cloud.fragments;

/**
 * A menu of any other type or app id: a common news column, the menu's news as a stream.
 */
public class CommonMenuFragment extends StreamFragment {
}
