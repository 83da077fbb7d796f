/*
 * Scales a preview crop rectangle from an image's original size to a desired size, and encodes a
 * crop plus a square size limit as URL query parameters.
 */
package nl.elviza.core.domain;

public abstract class ImagePreviewKt {
    static final String queryParams(Rect previewRect, int maximumSize) {
        return "?cx=" + ((int) previewRect.getOrigin().getX()) + "&cy=" + ((int) previewRect.getOrigin().getY()) + "&cw=" + ((int) previewRect.getSize().getWidth()) + "&ch=" + ((int) previewRect.getSize().getHeight()) + "&w=" + maximumSize + "&h=" + maximumSize;
    }

    static final Rect resize(Rect previewRect, Size previewOriginalSize, Size previewDesiredSize) {
        // Taking the smaller of the two ratios makes the whole rectangle fit both desired
        // dimensions at one common scale.
        double factor = Math.min(previewDesiredSize.getWidth() / previewOriginalSize.getWidth(), previewDesiredSize.getHeight() / previewOriginalSize.getHeight());
        // The origin rounds up while the width and height round down.
        int left1 = (int) Math.ceil(previewRect.getOrigin().getX() * factor);
        int top1 = (int) Math.ceil(previewRect.getOrigin().getY() * factor);
        int right1 = (int) Math.floor(previewRect.getSize().getWidth() * factor);
        int bottom1 = (int) Math.floor(previewRect.getSize().getHeight() * factor);
        // Each scaled dimension is raised to at least 20, so a width that scales to 12 becomes 20;
        // the origin is not clamped.
        return new Rect(left1, top1, Math.max(20, right1), Math.max(20, bottom1));
    }
}
