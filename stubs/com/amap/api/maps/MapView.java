package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.MarkerOptions;

/**
 * Stand-in for AMap's MapView. Map tiles are a web service that can't be reached here, so this is a
 * plain placeholder view: a grey area with a dot and the coordinates of each marker, and the camera
 * centre at the bottom. The lifecycle calls do nothing.
 */
public class MapView extends View {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xE8, 0xE8));
        paint.setTextSize(32);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        for (MarkerOptions marker : map.getMarkers()) {
            paint.setColor(Color.RED);
            canvas.drawCircle(x, y, 12, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(String.valueOf(marker.getPosition()), x + 20, y, paint);
            y += 40;
        }
        if (map.getCameraTarget() != null) {
            canvas.drawText("centre " + map.getCameraTarget(), 20, getHeight() - 20, paint);
        }
    }
}
