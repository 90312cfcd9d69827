package cn.lantano.app.model.response;

import cn.lantano.app.model.Location;
import cn.lantano.app.model.Subway;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Filter options of the list search: districts with their streets, subway lines with their
 * stations, and price ranges.
 */
public class SearchFilterResponse extends BaseResponse {
    @SerializedName("location")
    private List<Location> location;
    @SerializedName("metro")
    private List<Subway> metro;
    @SerializedName("price")
    private List<String> price;

    public List<Location> getLocation() {
        return location;
    }

    public List<Subway> getMetro() {
        return metro;
    }

    public List<String> getPrice() {
        return price;
    }
}
