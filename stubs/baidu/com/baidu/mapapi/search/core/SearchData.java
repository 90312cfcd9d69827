// Stand-in for Baidu's map search servers: the Nanjing places and subway lines they answer from,
// read from the class-path resource nanjing.txt next to this class.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SearchData {
    private static final List<PoiInfo> pois = new ArrayList<>();
    private static final List<String> categories = new ArrayList<>(); // one per poi
    private static final Map<String, List<LatLng>> lines = new HashMap<>(); // uid -> station points

    static {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                SearchData.class.getResourceAsStream("nanjing.txt"), "UTF-8"))) {
            PoiInfo line = null;
            Set<String> stations = new HashSet<>();
            String s;
            while ((s = in.readLine()) != null) {
                String[] f = s.trim().split("\\s+");
                if (f.length < 3 || f[0].startsWith("#")) continue;
                if (f[0].equals("=")) { // "= uid name": a subway line; its stations follow
                    line = add("地铁线路", f[2], null, PoiInfo.POITYPE.SUBWAY_LINE);
                    line.uid = f[1];
                    lines.put(f[1], new ArrayList<LatLng>());
                    continue;
                }
                LatLng point = new LatLng(Double.parseDouble(f[2]), Double.parseDouble(f[3]));
                if (f[0].equals("-")) { // "- station lat lng"
                    List<LatLng> points = lines.get(line.uid);
                    points.add(point);
                    line.location = points.get(points.size() / 2);
                    if (stations.add(f[1])) add("地铁站", f[1] + "站", point, PoiInfo.POITYPE.SUBWAY_STATION);
                } else { // "category name lat lng"
                    add(f[0], f[1], point, f[0].equals("公交站") ? PoiInfo.POITYPE.BUS_STATION : PoiInfo.POITYPE.POINT);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static PoiInfo add(String category, String name, LatLng location, PoiInfo.POITYPE type) {
        PoiInfo poi = new PoiInfo();
        poi.name = name;
        poi.uid = "nj" + pois.size();
        poi.location = location;
        poi.type = type;
        pois.add(poi);
        categories.add(category);
        return poi;
    }

    /** Places whose category is the keyword or whose name holds it; within radius metres of centre if given. */
    public static List<PoiInfo> find(String keyword, LatLng centre, int radius) {
        List<PoiInfo> found = new ArrayList<>();
        for (int i = 0; i < pois.size(); i++) {
            PoiInfo poi = pois.get(i);
            if ((categories.get(i).equals(keyword) || poi.name.contains(keyword))
                    && (centre == null || distance(centre, poi.location) <= radius)) found.add(poi);
        }
        return found;
    }

    /** The points of the subway line with this uid, or null. */
    public static List<LatLng> line(String uid) {
        return lines.get(uid);
    }

    private static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude) * Math.cos(Math.toRadians(a.latitude));
        return 6371000 * Math.sqrt(dLat * dLat + dLng * dLng);
    }
}
