/*
 * Scores how well one beacon's measured RSSI fits each point of the venue. At construction it
 * fetches per-floor density and expected-RSSI surfaces for the beacon from the positioning
 * database. getProbability weights a normal likelihood of the observed RSSI around the expected
 * value by the density at that point.
 */
package com.dalrovex.positioning.realtime.offline;

import com.dalrovex.maps.BeaconIdentifier;
import com.dalrovex.maps.MovinMap;
import com.dalrovex.positioning.realtime.offline.database.ISurface;
import com.dalrovex.positioning.realtime.offline.database.PositioningDatabase;
import com.dalrovex.positioning.realtime.offline.database.SurfaceMetaData;
import com.dalrovex.positioning.realtime.offline.database.SurfaceType;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.util.HashMap;

public class BeaconProbabilityProvider implements IProbabilityProvider {

  private static Logger logger = LoggerFactory.getLogger(BeaconProbabilityProvider.class);
  /**
   * Both maps are keyed by the exact floor values the database returns, so a lookup with any other
   * double finds nothing and yields 0.
   */
  private HashMap<Double, SurfaceMetaData> densitySurfaces = new HashMap<>();
  private HashMap<Double, SurfaceMetaData> rssiSurfaces = new HashMap<>();
  private double rssi;
  private BeaconIdentifier beaconIdentifier;
  private PositioningDatabase database;
  
  public BeaconProbabilityProvider(MovinMap map, BeaconIdentifier beaconIdentifier, double rssi, PositioningDatabase database) {
    this.beaconIdentifier = beaconIdentifier;
    this.rssi = rssi;
    this.database = database;

    for (double floor : database.getFloors()) {
      SurfaceMetaData densitySurface = this.database.getSurface(beaconIdentifier, SurfaceType.Density, floor);
      SurfaceMetaData rssiSurface = this.database.getSurface(beaconIdentifier, SurfaceType.Rssi, floor);

      densitySurfaces.put(floor, densitySurface);
      rssiSurfaces.put(floor, rssiSurface);
    }
  }

  @Override
  public double getProbability(double longitude, double latitude, double floor) {
    SurfaceMetaData densitySurfaceMetaData = this.densitySurfaces.get(floor);
    ISurface densitySurface = (densitySurfaceMetaData != null ? densitySurfaceMetaData.getImageSurface() : null);

    SurfaceMetaData rssiSurfaceMetaData = this.rssiSurfaces.get(floor);
    ISurface rssiSurface = (rssiSurfaceMetaData != null ? rssiSurfaceMetaData.getImageSurface() : null);

    // A missing surface on either side yields 0 rather than an error.
    if (densitySurface == null || rssiSurface == null) {
      logger.debug("Surface is not yet loaded, or the beacon is not measured on the specified floor.");
      return 0;
    }
    
    double expectedRSSI = rssiSurface.valueAt(longitude, latitude);
    double density = densitySurface.valueAt(longitude, latitude);
    
    if (density == 0) {
      return 0;
    }
    
    // The spread grows linearly with the expected RSSI and never drops below 0.5.
    double standardDeviation = Math.max(0.5, 0.064437 * expectedRSSI + 7.7374 + 6.917412935553296);
    // Logarithm of the normal density; for example, an expected -70 gives a deviation of about
    // 10.14, and an observed -80 then gives an exponent near -3.72, so exp yields about 0.024.
    double exponent = -0.5 * Math.pow((rssi - expectedRSSI) / standardDeviation, 2) - Math.log(standardDeviation) - Math.log(Math.sqrt(2 * Math.PI));
    
    // Density is capped at 1 before it weights the likelihood.
    return Math.min(1, density) * Math.exp(exponent);
  }

  @Override
  public boolean hasNewProbabilities() {
    // The RSSI is fixed at construction, so this always reports true.
    return true;
  }

}
