package com.obvavia.txtradedays.fragments;

/**
 * Placeholder so the radio screens compile until issue 3's app menu (which lists the instance's
 * MenuItems rows) reaches main; that one replaces this file.
 */
public class ContentFragment extends BaseFragment {
    public ContentFragment(int instanceID, boolean topLevel) {
    }
}
