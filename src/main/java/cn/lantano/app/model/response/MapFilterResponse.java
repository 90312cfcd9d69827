/*
 * Gson-mapped reply with three string arrays, room, price and rent, plus a list of MapSubway
 * entries.
 */
package cn.lantano.app.model.response;

import cn.lantano.app.model.MapSubway;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MapFilterResponse extends BaseResponse {
    /**
     * These fields are package-private, so classes in the same package can read them directly,
     * including subway, which has no getter.
     */
    @SerializedName("room")
    String[] room;
    @SerializedName("subway")
    List<MapSubway> subway;
    @SerializedName("price")
    String[] price;
    @SerializedName("rent")
    String[] rent;

    public String[] getRoom() {
        return room;
    }

    public String[] getPrice() {
        return price;
    }

    public String[] getRent() {
        return rent;
    }
}
