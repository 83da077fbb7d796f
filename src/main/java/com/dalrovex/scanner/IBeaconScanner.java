/*
 * Contract for a beacon scanner that can be started, optionally with filters, stopped, and reports
 * results to one listener.
 */
package com.dalrovex.scanner;

import android.bluetooth.le.ScanFilter;

import com.dalrovex.maps.GetDataListener;

import java.util.List;

public interface IBeaconScanner {
    void start();
    void start(List<ScanFilter> filters);
    void stop();

    void setBeaconListener(GetDataListener<MovinScanResult> listener);
}
