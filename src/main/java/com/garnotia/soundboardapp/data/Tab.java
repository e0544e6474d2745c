/*
 * Holds one tab's data as Gson parses it from tabs.json. SoundboardActivity uses each tab's title
 * as a pager page name, and comparison orders tabs by orderInMenu alone.
 */
package com.garnotia.soundboardapp.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Tab implements Serializable, Comparable {

    @SerializedName("id")
    public int id = 0;

    @SerializedName("group")
    public String group = "default";

    @SerializedName("title")
    public String title = "Title";

    @SerializedName("description")
    public String description = "Description";

    @SerializedName("imageTitle")
    public String imageTitle = "Image";

    @SerializedName("orderInMenu")
    public int orderInMenu = 0;

    /**
     * Equal orderInMenu values compare as 0, and comparing against a non-Tab throws
     * ClassCastException from the cast.
     */
    @Override
    public final int compareTo(Object o) {

        // tabs are compared together via their order in the menu

        int compareOrderInMenu = ((Tab) o).orderInMenu;
        if (this.orderInMenu > compareOrderInMenu) {
            return 1;
        }
        else if (this.orderInMenu < compareOrderInMenu) {
            return -1;
        }
        return 0;
    }

}
