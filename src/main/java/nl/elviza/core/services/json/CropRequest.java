/*
 * Immutable value of four int fields, cropX, cropY, cropWidth and cropHeight, all set once by the
 * constructor. The Moshi @JsonClass(generateAdapter = true) annotation asks for a generated JSON
 * adapter for this class. equals, hashCode and toString all use the four fields in the same order,
 * so two instances with equal fields compare equal and hash alike.
 */
package nl.elviza.core.services.json;

import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class CropRequest {

    private final int cropX;

    private final int cropY;

    private final int cropWidth;

    private final int cropHeight;

    public CropRequest(int cropX, int cropY, int cropWidth, int cropHeight) {
        this.cropX = cropX;
        this.cropY = cropY;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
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

    /**
     * A null or other-class argument fails the instanceof test; after that the fields are compared
     * one at a time and the first mismatch returns false.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof CropRequest)) {
            return false;
        } else {
            CropRequest request = (CropRequest)other;
            if (!(this.cropX == request.cropX)) {
                return false;
            } else if (!(this.cropY == request.cropY)) {
                return false;
            } else if (!(this.cropWidth == request.cropWidth)) {
                return false;
            } else {
                return this.cropHeight == request.cropHeight;
            }
        }
    }

    public int hashCode() {
        // Standard fold with multiplier 31: fields (1,2,3,4) give 1, then 33, 1026 and finally
        // 31810; large values wrap silently on int overflow.
        int result = Integer.hashCode(this.cropX);
        result = result * 31 + Integer.hashCode(this.cropY);
        result = result * 31 + Integer.hashCode(this.cropWidth);
        result = result * 31 + Integer.hashCode(this.cropHeight);
        return result;
    }

    public String toString() {
        return "CropRequest(cropX=" + this.cropX + ", cropY=" + this.cropY + ", cropWidth=" + this.cropWidth + ", cropHeight=" + this.cropHeight + ")";
    }
}
