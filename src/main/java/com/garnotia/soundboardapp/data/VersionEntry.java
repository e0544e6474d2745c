/*
 * One entry of the versions.json array; only its number is read.
 */
package com.garnotia.soundboardapp.data;

import com.google.gson.annotations.SerializedName;

public final class VersionEntry {

    @SerializedName("number")
    public int number;

}
