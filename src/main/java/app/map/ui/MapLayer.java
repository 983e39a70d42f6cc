/*
 * Five map layer identifiers: overlay, heatmap, location, POI marker and indoor POI.
 */
package app.map.ui;

public enum MapLayer {

MAP_LAYER_OVERLAY,MAP_LAYER_HEATMAP,MAP_LAYER_LOCATION,MAP_LAYER_POI_MARKER,MAP_LAYER_INDOOR_POI;

}
