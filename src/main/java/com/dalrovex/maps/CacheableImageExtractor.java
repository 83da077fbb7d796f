package com.dalrovex.maps;

import java.util.List;

/**
 * Extracts string values that represents images with urls that can be cached.
 */
public interface CacheableImageExtractor {
    /**
     * @param property The property of type object from which you like to extract the urls of images.
     *
     * @return A list of urls to images that can be cached.
     */
    List<String> getCacheableImages(Object property);
}
