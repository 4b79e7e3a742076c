/*
 * Serializable category with a numeric id and a display title, readable through getters but never
 * set here.
 */
package com.prisabex.addon_mod_master_mcpe.models;

import java.io.Serializable;

public class Category implements Serializable {

    private int categoryId;
    private String title;

    public int getCategoryId() {
        return categoryId;
    }

    public String getTitle() {
        return title;
    }
}
