package com.dalrovex.maps;

/**
 * A tile request waiting for its single-tile download or its floor's archive.
 */
class PendingTileRequest {
    final int x;
    final int y;
    final int zoom;
    final double floor;
    final GetDataListener<byte[]> listener;

    PendingTileRequest(int x, int y, int zoom, double floor, GetDataListener<byte[]> listener) {
        this.x = x;
        this.y = y;
        this.zoom = zoom;
        this.floor = floor;
        this.listener = listener;
    }
}
