/*
 * Holds one sound clip's data as Gson parses it from clips.json, with each field matched to its
 * JSON key by @SerializedName. Ordering uses orderInMenu alone, which lets
 * SoundboardManager.filterClips sort its results into menu order.
 */
package com.garnotia.soundboardapp.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Clip implements Serializable, Comparable {

    @SerializedName("id")
    public int id = 0;

    @SerializedName("title")
    public String title = "Title";

    @SerializedName("description")
    public String description = "Description";

    @SerializedName("group")
    public String group = "Group";

    @SerializedName("imageTitle")
    public String imageTitle = "Image";

    @SerializedName("clipTitle")
    public String clipTitle = "Clip";

    @SerializedName("orderInMenu")
    public int orderInMenu = 0;

    /**
     * The cast is unchecked, so comparing with a non-Clip throws ClassCastException; equal
     * orderInMenu values give 0.
     */
    @Override
    public final int compareTo(Object o) {

        // Clip instances are compared via their order in the menu

        int compareOrderInMenu = ((Clip) o).orderInMenu;
        if (this.orderInMenu > compareOrderInMenu) {
            return 1;
        }
        else if (this.orderInMenu < compareOrderInMenu) {
            return -1;
        }
        return 0;
    }

}
