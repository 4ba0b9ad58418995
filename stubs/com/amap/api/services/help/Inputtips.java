package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's Inputtips. The tip service is a web service that can't be reached here, so
 * the tips come from the small list of places below (name, city, latitude, longitude). A place
 * matches when its city followed by its name contains the keyword and, with setCityLimit(true) and
 * a city given, when its city and the query's city start alike ("北京" matches "北京市"). At most
 * ten tips are given, on the main thread, with result code 1000 (success).
 */
public class Inputtips {
    private static final int OK = 1000;
    private static final int MAX_TIPS = 10;
    private static final Object[][] PLACES = {
            {"天安门广场", "北京", 39.9031, 116.3976},
            {"北京站", "北京", 39.9029, 116.4270},
            {"北京西站", "北京", 39.8949, 116.3219},
            {"中关村", "北京", 39.9834, 116.3160},
            {"国贸", "北京", 39.9087, 116.4605},
            {"望京SOHO", "北京", 39.9965, 116.4807},
            {"北京大学", "北京", 39.9929, 116.3057},
            {"上海火车站", "上海", 31.2496, 121.4557},
            {"人民广场", "上海", 31.2317, 121.4753},
            {"陆家嘴", "上海", 31.2397, 121.4998},
            {"上海虹桥站", "上海", 31.1942, 121.3203},
            {"张江高科技园区", "上海", 31.2040, 121.5990},
            {"广州塔", "广州", 23.1066, 113.3245},
            {"广州火车站", "广州", 23.1493, 113.2573},
            {"天河体育中心", "广州", 23.1375, 113.3265},
            {"珠江新城", "广州", 23.1197, 113.3260},
            {"深圳北站", "深圳", 22.6093, 114.0292},
            {"福田中心区", "深圳", 22.5410, 114.0593},
            {"华强北", "深圳", 22.5470, 114.0880},
            {"南山科技园", "深圳", 22.5405, 113.9530},
            {"西湖", "杭州", 30.2431, 120.1500},
            {"杭州东站", "杭州", 30.2906, 120.2127},
            {"未来科技城", "杭州", 30.2870, 119.9970},
            {"天府广场", "成都", 30.6573, 104.0658},
            {"成都东站", "成都", 30.6290, 104.1420},
            {"天府软件园", "成都", 30.5440, 104.0650},
            {"光谷广场", "武汉", 30.5055, 114.3980},
            {"武汉站", "武汉", 30.6070, 114.4240},
            {"新街口", "南京", 32.0420, 118.7840},
            {"南京南站", "南京", 31.9680, 118.7980},
    };

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<>();
        for (Object[] place : PLACES) {
            String name = (String) place[0];
            String city = (String) place[1];
            boolean inCity = !query.cityLimit || query.city == null || query.city.isEmpty()
                    || query.city.startsWith(city) || city.startsWith(query.city);
            if (inCity && (city + name).contains(query.keyword) && tips.size() < MAX_TIPS) {
                tips.add(new Tip(name, new LatLonPoint((Double) place[2], (Double) place[3])));
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetInputtips(tips, OK);
            }
        });
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }
}
