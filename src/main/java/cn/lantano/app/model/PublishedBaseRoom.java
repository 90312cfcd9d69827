/*
 * Gson-mapped room of a published listing, with its type code, rental, area, facilities and photo
 * list. getRoomTypeText turns the type code into a label through two parallel resource arrays.
 * saveToSharedPrefs writes the room and its photos under keys prefixed "room_<index>_", and it
 * also writes the cover keys that PublishedBaseSpace shares.
 */
package cn.lantano.app.model;

import android.content.Context;
import android.content.SharedPreferences;

import cn.lantano.app.R;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PublishedBaseRoom {
    @SerializedName("id")
    String id;

    @SerializedName("room_type")
    int room_type;

    @SerializedName("room_number")
    int room_number;

    @SerializedName("direction")
    int direction;

    @SerializedName("bed")
    int bed;

    @SerializedName("rental")
    int rental;

    @SerializedName("available_time")
    String available_time;

    @SerializedName("area")
    float area;

    @SerializedName("desk")
    boolean desk;

    @SerializedName("airconditioner")
    boolean airconditioner;

    @SerializedName("closet")
    boolean closet;

    @SerializedName("tv")
    boolean tv;

    @SerializedName("bay_window")
    boolean bay_window;

    @SerializedName("balcony")
    boolean balcony;

    @SerializedName("private_bathroom")
    boolean private_bathroom;

    @SerializedName("private_water_heater")
    boolean private_water_heater;

    /**
     * saveToSharedPrefs walks this list with no null check, so it must be non-null when that
     * method runs, though it may be empty.
     */
    @SerializedName("photo_list")
    List<PublishedBasePhoto> photo_list;

    public String getId() {
        return id;
    }

    public int getRoomType() {
        return room_type;
    }

    public String getRoomTypeText(Context mContext) {
        // room_type_str and room_type_val are read as parallel arrays: the label at position i
        // belongs to the value at position i. The string array must therefore be at least as long
        // as the value array.
        String[] room_type_str = mContext.getResources()
                .getStringArray(R.array.room_type);
        int[] room_type_val = mContext.getResources()
                .getIntArray(R.array.room_type_val);

        String result = "";
        // The loop does not stop at a match, so if a value appears twice the later label wins, and
        // if no value matches the empty string is returned. For example, with values {1, 2} and
        // room_type 2, the second label is returned.
        for (int i = 0; i < room_type_val.length; i++) {
            if (room_type == room_type_val[i]) {
                result = room_type_str[i];
            }
        }
        return result;
    }

    public int getRoomNumber() {
        return room_number;
    }

    public int getDirection() {
        return direction;
    }

    public int getBed() {
        return bed;
    }

    public int getRental() {
        return rental;
    }

    public String getAvailableTime() {
        return available_time;
    }

    public float getArea() {
        return area;
    }

    public boolean isDesk() {
        return desk;
    }

    public boolean isAirconditioner() {
        return airconditioner;
    }

    public boolean isCloset() {
        return closet;
    }

    public boolean isTv() {
        return tv;
    }

    public boolean isBayWindow() {
        return bay_window;
    }

    public boolean isBalcony() {
        return balcony;
    }

    public boolean isPrivateBathroom() {
        return private_bathroom;
    }

    public boolean isPrivateWaterHeater() {
        return private_water_heater;
    }

    public List<PublishedBasePhoto> getPhotoList() {
        return photo_list;
    }

    public void saveToSharedPrefs(Context mContext,
                                         SharedPreferences.Editor editor,
                                         int index) {
        // The index keeps rooms apart, so index 2 writes "room_2_rental". Saving two rooms with
        // the same index overwrites the first. The type label is resolved with the given Context
        // at save time and stored next to the code.
        editor.putString("room_" + index + "_id", id)
                .putInt("room_" + index + "_type", room_type)
                .putString("room_" + index + "_type_text",
                        getRoomTypeText(mContext))
                .putInt("room_" + index + "_rental", rental)
                .putString("room_" + index + "_available_time", available_time)
                .putFloat("room_" + index + "_area", area)
                .putInt("room_" + index + "_direction", direction)
                .putInt("room_" + index + "_bed", bed)
                .putBoolean("room_" + index + "_closet", closet)
                .putBoolean("room_" + index + "_desk", desk)
                .putBoolean("room_" + index + "_airconditioner", airconditioner)
                .putBoolean("room_" + index + "_tv", tv)
                .putBoolean("room_" + index + "_bay_window", bay_window)
                .putBoolean("room_" + index + "_balcony", balcony)
                .putBoolean("room_" + index + "_private_bathroom", private_bathroom)
                .putBoolean("room_" + index + "_private_water_heater", private_water_heater);

        Set<String> imageSet = new HashSet<>();
        int maxNum = -1;

        for (int i = 0; i < photo_list.size(); i++) {
            PublishedBasePhoto photo = photo_list.get(i);
            // Photo numbers become key suffixes: photo 3 of room 1 is stored as "room_1_image_3"
            // and its id as "room_1_image_3_id". Two photos with the same number overwrite each
            // other and count only once in the set.
            String number = (photo.getPhotoNumber()) + "";
            editor.putString("room_" + index + "_image_" + number,
                            photo.getImageUrl())
                    .putString("room_" + index + "_image_" + number + "_id",
                            photo.getId());
            imageSet.add(number);
            if (photo.getPhotoNumber() > maxNum) {
                maxNum = photo.getPhotoNumber();
            }
            if (photo.isCover()) {
                // cover_index and cover_at carry no room index, so across all rooms and spaces
                // saved into one editor, the last cover photo written wins.
                editor.putString("cover_index", number).
                        putString("cover_at", "room_" + index);
            }
        }

        // The stored value is one past the highest photo number, because maxNum starts at -1.
        // Numbers 0 and 3 give the set {"0","3"} and the value 4, while an empty list gives an
        // empty set and 0.
        editor.putInt("room_" + index + "_image_max_number", maxNum + 1)
        .putStringSet("room_" + index + "_image_set", imageSet);

        editor.commit();
    }
}
