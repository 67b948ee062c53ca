/*
 * Plain holder that Gson fills by field name from the reply's result object; a field the JSON
 * omits stays null.
 */
package com.renvarel.http.model;

import java.util.List;

/**
 * The result of the welcome info: the image URLs to show and where a tap on an image leads.
 */
public class ResultModel {
    private List<String> imageUrl;
    private String jumpUrl;

    public List<String> getImageUrl() {
        return imageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
