package cn.lantano.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A shared space of a listing (living room, kitchen, ...), an element of commonspace_list.
 * getPhoto() never returns null: a missing "photo" key reads as an empty list.
 */
public class CommonSpace {
    @SerializedName("photo")
    private List<String> photo;

    public List<String> getPhoto() {
        return photo == null ? new ArrayList<String>() : photo;
    }
}
