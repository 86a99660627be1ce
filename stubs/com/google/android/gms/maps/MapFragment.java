// Stand-in for Play services' MapFragment: a framework Fragment holding a GoogleMap, drawn as a plain area with the
// zoom controls while the map's UiSettings enable them (see README "Stand-ins").
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class MapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private RelativeLayout view;
    private LinearLayout zoomControls;
    private boolean ambient;

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = new RelativeLayout(inflater.getContext());
        // The zoom controls as Play services lays them out: zoom in (view id 1) and out in a box (view id 5) at the top right.
        zoomControls = new LinearLayout(inflater.getContext());
        zoomControls.setId(5);
        zoomControls.setOrientation(LinearLayout.VERTICAL);
        zoomControls.addView(zoomButton("+", 1f));
        zoomControls.addView(zoomButton("-", -1f));
        zoomControls.getChildAt(0).setId(1);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        view.addView(zoomControls, params);
        map.getUiSettings().onChange = this::show;
        show();
        return view;
    }

    private Button zoomButton(String text, final float by) {
        Button button = new Button(view.getContext());
        button.setText(text);
        button.setOnClickListener(v -> map.moveCamera(new CameraUpdate(null, map.getCameraPosition().zoom + by)));
        return button;
    }

    /** Hands the map to callback.onMapReady on the main looper. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        // Posts at once, so the callback can run before onCreateView; Play services holds it until
        // the map view exists.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /** The watch's ambient mode: the map is drawn dark, without its controls. */
    public final void onEnterAmbient(Bundle ambientDetails) {
        ambient = true;
        show();
    }

    public final void onExitAmbient() {
        ambient = false;
        show();
    }

    private void show() {
        if (view != null) {
            view.setBackgroundColor(ambient ? 0xFF202020 : 0xFFE5E3DF);
            zoomControls.setVisibility(!ambient && map.getUiSettings().isZoomControlsEnabled() ? View.VISIBLE : View.GONE);
        }
    }
}
