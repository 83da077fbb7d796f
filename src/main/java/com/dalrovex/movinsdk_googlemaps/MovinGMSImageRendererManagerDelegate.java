/*
 * Lets a client decide per entity whether the manager renders it, and hear when renderers finish
 * loading.
 */
package com.dalrovex.movinsdk_googlemaps;

import com.dalrovex.maps.MovinEntity;

public interface MovinGMSImageRendererManagerDelegate {

    boolean shouldRenderEntity(MovinGMSImageRendererManager renderer, MovinEntity entity);

    void didLoadImageRenderers(MovinGMSImageRendererManager renderer);
}
