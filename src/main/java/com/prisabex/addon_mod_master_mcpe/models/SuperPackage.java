package com.prisabex.addon_mod_master_mcpe.models;

import java.io.Serializable;
import java.util.List;

/**
 * One page of packs and the number of pages there are. FrontPage appends later pages to data.
 */
public class SuperPackage implements Serializable {

    private List<Pack> data;
    private int totalPageNumber;

    public List<Pack> getData() {
        return data;
    }

    public int getTotalPageNumber() {
        return totalPageNumber;
    }
}
