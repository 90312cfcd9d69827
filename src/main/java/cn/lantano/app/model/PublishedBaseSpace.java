/*
 * Gson-mapped space of a published listing with a type code, a number and a photo list. It mirrors
 * PublishedBaseRoom: getSpaceTypeText resolves the label from parallel space_type arrays, and
 * saveToSharedPrefs writes keys prefixed "space_<index>_" plus the shared cover keys.
 */
package cn.lantano.app.model;

import android.content.Context;
import android.content.SharedPreferences;

import cn.lantano.app.R;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PublishedBaseSpace {
    @SerializedName("id")
    String id;

    @SerializedName("type")
    int type;

    @SerializedName("space_number")
    int space_number;

    @SerializedName("photo_list")
    List<PublishedBasePhoto> photo_list;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getSpaceTypeText(Context mContext) {
        String[] space_type_str = mContext.getResources()
                .getStringArray(R.array.space_type);
        int[] space_type_val = mContext.getResources()
                .getIntArray(R.array.space_type_val);

        String result = "";
        // The lookup follows the same rule as for rooms: a later duplicate value wins, and no
        // match yields "".
        for (int i = 0; i < space_type_val.length; i++) {
            if (type == space_type_val[i]) {
                result = space_type_str[i];
            }
        }
        return result;
    }

    public int getSpaceNumber() {
        return space_number;
    }

    public List<PublishedBasePhoto> getPhotoList() {
        return photo_list;
    }

    public void saveToSharedPrefs(Context mContext,
                                  SharedPreferences.Editor editor,
                                  int index) {
        // space_number is not written. Only the id, the type code and the resolved label are
        // saved, so index 0 gives keys such as "space_0_type".
        editor.putString("space_" + index + "_id", id)
                .putInt("space_" + index + "_type", type)
                .putString("space_" + index + "_type_text",
                        getSpaceTypeText(mContext));

        Set<String> imageSet = new HashSet<>();
        int maxNum = -1;

        for (int i = 0; i < photo_list.size(); i++) {
            PublishedBasePhoto photo = photo_list.get(i);
            String number = (photo.getPhotoNumber()) + "";
            editor.putString("space_" + index + "_image_" + number,
                    photo.getImageUrl())
                    .putString("space_" + index + "_image_" + number + "_id",
                            photo.getId());
            imageSet.add(number);
            if (photo.getPhotoNumber() > maxNum) {
                maxNum = photo.getPhotoNumber();
            }
            if (photo.isCover()) {
                // A cover photo here replaces any cover_index and cover_at written earlier by a
                // room or space on the same editor, so cover_at becomes, for example, "space_0".
                editor.putString("cover_index", number).
                        putString("cover_at", "space_" + index);
            }
        }

        // This stores one past the highest photo number, or 0 when photo_list is empty. photo_list
        // must be non-null for the loop above.
        editor.putInt("space_" + index + "_image_max_number", maxNum + 1)
                .putStringSet("space_" + index + "_image_set", imageSet);
        editor.commit();
    }
}
