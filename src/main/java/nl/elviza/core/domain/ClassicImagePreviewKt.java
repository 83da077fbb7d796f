/*
 * Helpers for an image preview: resize maps a rectangle from source-image coordinates onto a
 * requested image size, and queryParams turns a rectangle and a square edge length into a
 * crop-and-size query string.
 */
package nl.elviza.core.domain;

public abstract class ClassicImagePreviewKt {

    static final Rect resize(Rect rect, Size sourceImageSize, Size requestedImageSize) {
        // The smaller of the two ratios keeps the scaled rectangle inside both requested bounds;
        // the origin rounds up, the size rounds down, and each side is at least 20.
        double scale = Math.min(requestedImageSize.getWidth() / sourceImageSize.getWidth(),
                requestedImageSize.getHeight() / sourceImageSize.getHeight());
        return new Rect(
                (int) Math.ceil(rect.getOrigin().getX() * scale),
                (int) Math.ceil(rect.getOrigin().getY() * scale),
                Math.max(20, (int) Math.floor(rect.getSize().getWidth() * scale)),
                Math.max(20, (int) Math.floor(rect.getSize().getHeight() * scale)));
    }

    static final String queryParams(Rect rect, int size) {
        StringBuilder sb = new StringBuilder();
        sb.append("?cx=");
        sb.append((int) rect.getOrigin().getX());
        sb.append("&cy=");
        sb.append((int) rect.getOrigin().getY());
        sb.append("&cw=");
        sb.append((int) rect.getSize().getWidth());
        sb.append("&ch=");
        sb.append((int) rect.getSize().getHeight());
        // The output width and height are both set to size, so the requested result is always
        // square.
        sb.append("&w=");
        sb.append(size);
        sb.append("&h=");
        sb.append(size);
        return sb.toString();
    }
}
