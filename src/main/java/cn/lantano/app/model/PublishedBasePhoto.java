/*
 * Gson-mapped photo entry holding an id, an ordinal photo_number, an image URL and a cover marker.
 */
package cn.lantano.app.model;

import com.google.gson.annotations.SerializedName;

public class PublishedBasePhoto {
    @SerializedName("id")
    String id;

    @SerializedName("photo_number")
    int photo_number;

    @SerializedName("image_url")
    String image_url;

    @SerializedName("is_cover")
    int is_cover;

    public String getId() {
        return id;
    }

    public int getPhotoNumber() {
        return photo_number;
    }

    public String getImageUrl() {
        return image_url;
    }

    public boolean isCover() {
        // The JSON sends is_cover as an int. Only 1 counts as cover, so 0, 2 or a missing field
        // all give false.
        return is_cover == 1;
    }
}
