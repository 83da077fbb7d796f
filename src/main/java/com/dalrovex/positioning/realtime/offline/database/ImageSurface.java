package com.dalrovex.positioning.realtime.offline.database;

/**
 * A surface read from an image: the red channel of each pixel, 0 where the pixel is transparent.
 * Surfaces share the database grid, so a grid position is a pixel position; the placement
 * arguments describe that grid and are kept for reference.
 */
public class ImageSurface implements ISurface {

    private final int[] pixels;
    private final int width;
    private final int height;
    private final double floor;

    public ImageSurface(int[] pixels, int width, int height, double lat, double lng, double resolution, double rotation, double floor) {
        this.pixels = pixels;
        this.width = width;
        this.height = height;
        this.floor = floor;
    }

    public double getFloor() {
        return floor;
    }

    @Override
    public double valueAt(double x, double y) {
        int px = (int) x, py = (int) y;
        if (px < 0 || py < 0 || px >= width || py >= height) {
            return 0;
        }
        int p = pixels[py * width + px];
        return (p >>> 24) == 0 ? 0 : (p >> 16) & 0xFF;
    }
}
