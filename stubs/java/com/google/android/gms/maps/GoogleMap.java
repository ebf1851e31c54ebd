// Stands in for Google Play services (maps), which the Robolectric device does not have.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

// The map of a SupportMapFragment, drawn into the fragment's view (a FrameLayout): no tiles, each marker
// is a small ImageView at its place (its icon; its title as content description), tapping it does what
// tapping a marker does (the marker-click listener, else the info window); the open info window is a view
// above its marker (content description INFO_WINDOW) whose tap goes to the info-window-click listener.
// A tap on the map elsewhere closes the info window and goes to the map-click listener. Camera moves
// apply at once; animateCamera's callback finishes and the camera-idle listener runs on the main looper.
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    // Not in Google's API: the content description of the open info window's view.
    public static final String INFO_WINDOW = "Infofenster";

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final FrameLayout view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final Map<Marker, ImageView> markers = new LinkedHashMap<>();
    private volatile CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private boolean cameraIdlePosted;
    private Marker infoWindowMarker;
    private View infoWindow;

    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnInfoWindowLongClickListener infoWindowLongClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraIdleListener cameraIdleListener;
    private OnMapClickListener mapClickListener;

    GoogleMap(FrameLayout view) {
        this.view = view;
        view.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> placeViews());
        view.setOnTouchListener(this::onMapTouch);
    }

    public final Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        Marker marker = new Marker(this, options);
        ImageView markerView = new ImageView(view.getContext());
        markerView.setOnClickListener(v -> onMarkerTap(marker));
        markers.put(marker, markerView);
        view.addView(markerView);
        markerChanged(marker);
        if (infoWindow != null) infoWindow.bringToFront();
        return marker;
    }

    public final Polygon addPolygon(PolygonOptions options) {
        return new Polygon(options);
    }

    public final Circle addCircle(CircleOptions options) {
        return new Circle(options);
    }

    public final Polyline addPolyline(PolylineOptions options) {
        return new Polyline(options);
    }

    public final GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        return new GroundOverlay(options);
    }

    /**
     * Google's clear also removes every polyline, polygon, circle and ground overlay. This map
     * keeps none of those, so only its markers and the open info window go. The shape objects made
     * by the add methods stay as they were.
     */
    public final void clear() {
        removeInfoWindow();
        for (ImageView markerView : markers.values()) view.removeView(markerView);
        markers.clear();
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final Projection getProjection() {
        return new Projection(camera, width(), height(), density());
    }

    public final void moveCamera(CameraUpdate update) {
        applyCamera(update);
        postCameraIdle();
    }

    public final void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    public final void animateCamera(CameraUpdate update, CancelableCallback callback) {
        applyCamera(update);
        // onCancel is never called here. The move is already done before this returns, so no later
        // move can interrupt it, as one can on Google's map.
        if (callback != null) mainHandler.post(callback::onFinish);
        postCameraIdle();
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final int getMapType() {
        return mapType;
    }

    public final void setMapType(int type) {
        mapType = type;
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * Google's map throws SecurityException when neither location permission is granted, and
     * otherwise shows the user's location. This one only keeps the flag: there is no check and
     * nothing is drawn.
     */
    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    // The stand-in map shows no controls, and its camera centre ignores the padding.
    public final void setPadding(int left, int top, int right, int bottom) {
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public final void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener listener) {
        infoWindowLongClickListener = listener;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    // Markers on the stand-in map are not dragged, and shapes are not drawn: these listeners never run.
    public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
    }

    public final void setOnPolygonClickListener(OnPolygonClickListener listener) {
    }

    public final void setOnPolylineClickListener(OnPolylineClickListener listener) {
    }

    public final void setOnCircleClickListener(OnCircleClickListener listener) {
    }

    public final void setOnGroundOverlayClickListener(OnGroundOverlayClickListener listener) {
    }

    // Not in Google's API: a marker (another package) tells its map that it changed.
    public final void markerChanged(Marker marker) {
        ImageView markerView = markers.get(marker);
        if (markerView == null) return;
        BitmapDescriptor icon = marker.getIcon() != null ? marker.getIcon() : BitmapDescriptorFactory.defaultMarker(0f);
        Drawable image = icon.toDrawable(view.getResources());
        markerView.setImageDrawable(image);
        markerView.setLayoutParams(new FrameLayout.LayoutParams(
                Math.max(image.getIntrinsicWidth(), 1), Math.max(image.getIntrinsicHeight(), 1)));
        markerView.setContentDescription(marker.getTitle());
        markerView.setVisibility(marker.isVisible() ? View.VISIBLE : View.GONE);
        placeViews();
    }

    // Not in Google's API: Marker.remove.
    public final void removeMarker(Marker marker) {
        hideInfoWindow(marker);
        ImageView markerView = markers.remove(marker);
        if (markerView != null) view.removeView(markerView);
    }

    // Not in Google's API: Marker.showInfoWindow. The adapter's window, else its contents, else the title.
    public final void showInfoWindow(Marker marker) {
        if (!markers.containsKey(marker)) return;
        removeInfoWindow();
        View content = null;
        if (infoWindowAdapter != null) {
            content = infoWindowAdapter.getInfoWindow(marker);
            if (content == null) content = infoWindowAdapter.getInfoContents(marker);
        }
        if (content == null) {
            if (marker.getTitle() == null) return;
            TextView text = new TextView(view.getContext());
            text.setBackgroundColor(Color.WHITE);
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            content = text;
        }
        if (content.getParent() instanceof ViewGroup) ((ViewGroup) content.getParent()).removeView(content);
        // Like Google's info window (an image), it takes the taps as a whole.
        FrameLayout window = new FrameLayout(view.getContext()) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                return true;
            }
        };
        // Google's map puts the view from getInfoContents inside its default window frame. Here,
        // contents and a full window alike go into this bare FrameLayout.
        window.addView(content);
        window.setContentDescription(INFO_WINDOW);
        window.setOnClickListener(v -> {
            if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
        });
        window.setOnLongClickListener(v -> {
            if (infoWindowLongClickListener != null) infoWindowLongClickListener.onInfoWindowLongClick(marker);
            return true;
        });
        view.addView(window, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        infoWindow = window;
        infoWindowMarker = marker;
        placeViews();
    }

    // Not in Google's API: Marker.hideInfoWindow.
    public final void hideInfoWindow(Marker marker) {
        if (marker == infoWindowMarker) removeInfoWindow();
    }

    // Not in Google's API: Marker.isInfoWindowShown.
    public final boolean isInfoWindowShown(Marker marker) {
        return marker == infoWindowMarker;
    }

    private void onMarkerTap(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) return;
        // When the listener returns false, Google's map also moves the camera to the marker before
        // showing the info window. Here the camera stays where it is.
        showInfoWindow(marker);
    }

    private boolean onMapTouch(View v, MotionEvent event) {
        // Every lift of the finger counts as a tap, wherever it went down, because this map does
        // not pan or zoom by gesture as Google's does.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            LatLng point = getProjection().fromScreenLocation(new Point((int) event.getX(), (int) event.getY()));
            removeInfoWindow();
            if (mapClickListener != null) mapClickListener.onMapClick(point);
            v.performClick();
        }
        return true;
    }

    private void removeInfoWindow() {
        if (infoWindow != null) view.removeView(infoWindow);
        infoWindow = null;
        infoWindowMarker = null;
    }

    private void applyCamera(CameraUpdate update) {
        CameraPosition moved = update.move.apply(camera, width(), height(), density());
        camera = new CameraPosition(moved.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, moved.zoom)));
        placeViews();
    }

    private void postCameraIdle() {
        if (cameraIdlePosted) return;
        cameraIdlePosted = true;
        mainHandler.post(() -> {
            cameraIdlePosted = false;
            if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        });
    }

    // Puts each marker's view with its bottom centre on its place, and the info window above its marker.
    private void placeViews() {
        Projection projection = getProjection();
        for (Map.Entry<Marker, ImageView> entry : new ArrayList<>(markers.entrySet())) {
            ImageView markerView = entry.getValue();
            Point point = projection.toScreenLocation(entry.getKey().getPosition());
            markerView.setTranslationX(point.x - markerView.getLayoutParams().width / 2f);
            markerView.setTranslationY(point.y - markerView.getLayoutParams().height);
        }
        if (infoWindow != null) {
            Point point = projection.toScreenLocation(infoWindowMarker.getPosition());
            infoWindow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            infoWindow.setTranslationX(point.x - infoWindow.getMeasuredWidth() / 2f);
            infoWindow.setTranslationY(point.y - markers.get(infoWindowMarker).getLayoutParams().height
                    - infoWindow.getMeasuredHeight());
        }
    }

    /**
     * Before layout the view has no size, so the screen size stands in and newLatLngBounds works
     * at once. Google's map throws IllegalStateException for that update before layout.
     */
    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowLongClickListener {
        void onInfoWindowLongClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface OnCircleClickListener {
        void onCircleClick(Circle circle);
    }

    public interface OnGroundOverlayClickListener {
        void onGroundOverlayClick(GroundOverlay groundOverlay);
    }
}
