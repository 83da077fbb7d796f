/*
 * Immutable value of six int fields: the four crop fields plus focusPointX and focusPointY, marked
 * for a Moshi generated JSON adapter. equals compares all six fields in declaration order and
 * stops at the first difference. hashCode folds them with multiplier 31 in that same order, so
 * objects that are equal under equals always share a hash. toString lists every field by name.
 */
package nl.elviza.core.services.json;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class MicrioCropJson {
    private final int cropX;
    private final int cropY;
    private final int cropWidth;
    private final int cropHeight;
    /**
     * Both focus fields take part in equality and hashing, so two instances with the same first
     * four values but a different focus point are not equal.
     */
    private final int focusPointX;
    private final int focusPointY;

    public MicrioCropJson(int cropX, int cropY, int cropWidth, int cropHeight, int focusPointX, int focusPointY) {
        this.cropX = cropX;
        this.cropY = cropY;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        this.focusPointX = focusPointX;
        this.focusPointY = focusPointY;
    }

    public final int getCropX() {
        return this.cropX;
    }

    public final int getCropY() {
        return this.cropY;
    }

    public final int getCropWidth() {
        return this.cropWidth;
    }

    public final int getCropHeight() {
        return this.cropHeight;
    }

    public final int getFocusPointX() {
        return this.focusPointX;
    }

    public final int getFocusPointY() {
        return this.focusPointY;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof MicrioCropJson)) {
            return false;
        } else {
            MicrioCropJson json = (MicrioCropJson)other;
            if (!(this.cropX == json.cropX)) {
                return false;
            } else if (!(this.cropY == json.cropY)) {
                return false;
            } else if (!(this.cropWidth == json.cropWidth)) {
                return false;
            } else if (!(this.cropHeight == json.cropHeight)) {
                return false;
            } else if (!(this.focusPointX == json.focusPointX)) {
                return false;
            } else {
                return this.focusPointY == json.focusPointY;
            }
        }
    }

    /**
     * Example: fields (0,0,10,10,5,5) step through 0, 0, 10, 320, 9925 and end at 307680; int
     * overflow wraps silently.
     */
    public int hashCode() {
        int result = Integer.hashCode(this.cropX);
        result = result * 31 + Integer.hashCode(this.cropY);
        result = result * 31 + Integer.hashCode(this.cropWidth);
        result = result * 31 + Integer.hashCode(this.cropHeight);
        result = result * 31 + Integer.hashCode(this.focusPointX);
        result = result * 31 + Integer.hashCode(this.focusPointY);
        return result;
    }

    public String toString() {
        return "MicrioCropJson(cropX=" + this.cropX + ", cropY=" + this.cropY + ", cropWidth=" + this.cropWidth + ", cropHeight=" + this.cropHeight + ", focusPointX=" + this.focusPointX + ", focusPointY=" + this.focusPointY + ")";
    }
}
