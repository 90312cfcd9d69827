/*
 * Gson-mapped reply holding one PublishedBaseFangyuan with its PublishedBaseRoom and
 * PublishedBaseSpace lists. It can also write all of this into SharedPreferences.
 * createSharedPrefs lets each object save itself through one shared editor. It then records which
 * room and space numbers exist and the next number after the highest of each, and commits every
 * write at once.
 */
package cn.lantano.app.model.response;

import android.content.Context;
import android.content.SharedPreferences;

import cn.lantano.app.model.PublishedBaseFangyuan;
import cn.lantano.app.model.PublishedBaseRoom;
import cn.lantano.app.model.PublishedBaseSpace;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PublishedDetailResponse extends BaseResponse {
    @SerializedName("fangyuan_info")
    PublishedBaseFangyuan fangyuan_info;
    @SerializedName("fangjian_list")
    List<PublishedBaseRoom> fangjian_list;
    @SerializedName("commonspace_list")
    List<PublishedBaseSpace> commonspace_list;

    public PublishedBaseFangyuan getFangyuanInfo() {
        return fangyuan_info;
    }

    public List<PublishedBaseRoom> getFangjianList() {
        return fangjian_list;
    }

    public List<PublishedBaseSpace> getCommonspaceList() {
        return commonspace_list;
    }
    /**
     * Expects fangyuan_info and both lists to be non-null, because each is dereferenced directly
     * without a check.
     */
    public void createSharedPrefs(SharedPreferences sp, Context context) {
        Set<String> room_set = new HashSet<>();
        Set<String> space_set = new HashSet<>();
        int roomNumber = 0;
        int spaceNumber = 0;
        int maxRoomNumber = 0;
        int maxSpaceNumber = 0;
        // A single editor collects every write, so nothing reaches the preferences until the
        // commit at the end.
        SharedPreferences.Editor editor = sp.edit();

        fangyuan_info.saveToSharedPrefs(editor);

        // max_room_number is the highest room number plus one: rooms 1,3,2 store 4. With no
        // rooms 1 is stored; spaces work the same way.
        for (int i = 0; i < fangjian_list.size(); i ++) {
            PublishedBaseRoom room = fangjian_list.get(i);
            roomNumber = room.getRoomNumber();
            maxRoomNumber = Math.max(maxRoomNumber, roomNumber);
            room.saveToSharedPrefs(context, editor, roomNumber);
            // Numbers are stored as strings because putStringSet accepts only strings. A repeated
            // number appears once in the set, but saveToSharedPrefs still runs for each
            // occurrence, so the later entry's writes replace the earlier ones if they use the
            // same keys.
            room_set.add(roomNumber + "");
        }
        for (int i = 0; i < commonspace_list.size(); i ++) {
            PublishedBaseSpace space = commonspace_list.get(i);
            spaceNumber = space.getSpaceNumber();
            maxSpaceNumber = Math.max(maxSpaceNumber, spaceNumber);
            space.saveToSharedPrefs(context, editor, spaceNumber);
            space_set.add(spaceNumber + "");
        }
        editor.putStringSet("room_set", room_set)
                .putInt("max_room_number", maxRoomNumber+1)
                .putStringSet("space_set", space_set)
                .putInt("max_space_number", maxSpaceNumber+1);


        // commit writes synchronously and blocks until it finishes, unlike apply.
        editor.commit();
    }
}
