package com.ixletix.android.campus.domain.misc;

/**
 * Screens that show their own text when a request returns no data.
 */
public interface EmptyResultInterface {

    String getEmptyResultText();

    void setEmptyResult(String emptyResultText);
}
