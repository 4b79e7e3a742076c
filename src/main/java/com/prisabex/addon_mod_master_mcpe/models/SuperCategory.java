package com.prisabex.addon_mod_master_mcpe.models;

import java.io.Serializable;
import java.util.List;

/**
 * One page of categories as the web API sends it.
 */
public class SuperCategory implements Serializable {

    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}
