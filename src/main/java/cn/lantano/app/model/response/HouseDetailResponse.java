/*
 * Gson-mapped reply carrying one HouseDetail plus its Room and CommonSpace lists, read and
 * replaced through getters and setters named for what they hold rather than for the JSON keys.
 * getAllPhotos merges the photos of every room and common space into one list.
 */
package cn.lantano.app.model.response;

import cn.lantano.app.model.CommonSpace;
import cn.lantano.app.model.HouseDetail;
import cn.lantano.app.model.Room;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HouseDetailResponse extends BaseResponse {
    @SerializedName("fangyuan_info")
    private HouseDetail fangyuan_info;
    @SerializedName("fangjian_list")
    private List<Room> fangjian_list;
    @SerializedName("commonspace_list")
    private List<CommonSpace> commonspace_list;

    public HouseDetail getHouseDetail() {
        return fangyuan_info;
    }

    public void setHouseDetail(HouseDetail fangyuan_info) {
        this.fangyuan_info = fangyuan_info;
    }

    public List<Room> getRoomList() {
        return fangjian_list;
    }

    public void setRoomList(List<Room> fangjian_list) {
        this.fangjian_list = fangjian_list;
    }

    public List<CommonSpace> getCommonspaceList() {
        return commonspace_list;
    }

    public void setCommonspaceList(List<CommonSpace> commonspace_list) {
        this.commonspace_list = commonspace_list;
    }

    /**
     * Room photos come first in list order, then common space photos, and duplicates are kept. A
     * new list is built on each call, so adding to or removing from it leaves the response's lists
     * unchanged.
     */
    public List<String> getAllPhotos() {
        List<String> photos = new ArrayList<>();
        for (Room room : fangjian_list) {
            photos.addAll(room.getPhoto());
        }
        for (CommonSpace commonSpace : commonspace_list) {
            photos.addAll(commonSpace.getPhoto());
        }
        return photos;
    }
}
