package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;

/**
 * Stand-in for AMap's PoiSearch. The search is a web service that can't be reached here (and the
 * app never starts one): searchPOIAsyn answers an empty result with code 1000 on the main thread.
 */
public class PoiSearch {
    private static final int OK = 1000;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPoiSearched(new PoiResult(), OK);
            }
        });
    }

    /** The keyword, type and city of a search, and the page wanted; not used by the stand-in. */
    public static class Query {
        public Query(String keyword, String type, String city) {
        }

        public void setPageNum(int pageNum) {
        }

        public void setPageSize(int pageSize) {
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
