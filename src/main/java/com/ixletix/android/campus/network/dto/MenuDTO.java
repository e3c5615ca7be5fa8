/*
 * Pairs an icon resource id with a title for one menu entry; both are set only in the constructor
 * and are read through two getters.
 */
package com.ixletix.android.campus.network.dto;

public class MenuDTO {

    private int mIconResourceId;
    private String mTitle;

    public MenuDTO(int resId, String name) {
        mIconResourceId = resId;
        mTitle = name;
    }

    public int getResourceId() {
        return mIconResourceId;
    }

    public String getTitle() {
        return mTitle;
    }
}
