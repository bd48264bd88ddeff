// Stand-in for the Baidu Map SDK class com.baidu.mapapi.search.poi.PoiSearch. It searches the small
// list of places in places.txt beside it (read from the class path) instead of Baidu's servers.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A place matches when its city is the option's city and its name or address contains the
 * keyword. The result reaches the listener through the main looper.
 */
public class PoiSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        final PoiResult result = new PoiResult(find(option.city, option.keyword));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Lines of places.txt: name|address|city|lng|lat; "#" starts a comment line.
     */
    private static List<PoiInfo> find(String city, String keyword) {
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        if (keyword == null || keyword.trim().isEmpty()) {
            return found;
        }
        keyword = keyword.trim();
        InputStream in = PoiSearch.class.getResourceAsStream("places.txt");
        if (in == null) {
            return found;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.split("\\|");
                if (line.startsWith("#") || f.length < 5) {
                    continue;
                }
                if (f[2].equals(city) && (f[0].contains(keyword) || f[1].contains(keyword))) {
                    PoiInfo poi = new PoiInfo();
                    poi.name = f[0];
                    poi.address = f[1];
                    poi.city = f[2];
                    poi.location = new LatLng(Double.parseDouble(f[4]), Double.parseDouble(f[3]));
                    found.add(poi);
                }
            }
        } catch (IOException e) {
            // an unreadable list finds nothing
        }
        return found;
    }
}
