/*
 * Decodes an image stream with Android's BitmapFactory into a caller-supplied reusable Bitmap and
 * copies its pixels into an ImageSurface, together with the given geographic placement,
 * resolution, rotation and floor.
 */
package com.dalrovex.android.positioning.realtime.offline.surface;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalrovex.positioning.realtime.offline.database.BitmapReader;
import com.dalrovex.positioning.realtime.offline.database.ImageSurface;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.io.InputStream;

public class AndroidBitmapReader extends BitmapReader {
    private static Logger logger = LoggerFactory.getLogger(AndroidBitmapReader.class);

    /**
     * reusedBitmapObj must be a Bitmap, such as one from getReusableBitmap, since it is cast and
     * set as inBitmap with inMutable. getPixels reads width*height ints row by row with stride
     * width, for example 65536 ints for 256 by 256, so the decoded image must be at least that
     * large.
     */
    @Override
    public ImageSurface createSurface(	InputStream is,
                                      double lat, double lng,
                                      double resolution,
                                      int width, int height,
                                      double rotation,
                                      double floor,
                                      Object reusedBitmapObj
                                      ) {

        Bitmap aux = null;
        aux = (Bitmap)reusedBitmapObj;

        final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            options.inBitmap = aux;
        aux = BitmapFactory.decodeStream(is, null, options);
        final int pixels[] = new int[width*height];
        aux.getPixels(pixels,0,width,0,0,width,height);

        final ImageSurface output = new ImageSurface(	pixels,
                                                        width, height, lat, lng, resolution, rotation, floor);

		return output;
    }

    @Override
    public Object getReusableBitmap(int width, int height){
        // ARGB_8888 makes each pixel one 32-bit ARGB int, as the getPixels copy expects.
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
}
