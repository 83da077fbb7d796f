/*
 * Answers whether the beacon positioning may run, and what the user still has to grant or switch
 * on. The permission checks build on each other, from the single-permission check up to
 * mayAccessLocation. The location, Bluetooth and BLE checks read system state directly.
 */
package nl.elviza.mmt.tours.permissions

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat

/**
 * What the beacon positioning needs: the location permission with location services on, and the
 * Bluetooth scan/connect permissions (Android 12+) with Bluetooth on.
 */
object PermissionsHelpers {

    private fun Context.isGranted(permission: String) =
        ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

    fun needsLocationPermissions(context: Context) = !context.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * Below Android 12 (API S) there are no Bluetooth runtime permissions to ask for, so this is
     * false there; from S on, both scan and connect must be granted.
     */
    fun needsRequestBTPermission(context: Context) = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
        !(context.isGranted(Manifest.permission.BLUETOOTH_SCAN) && context.isGranted(Manifest.permission.BLUETOOTH_CONNECT))

    fun needsRequestPermission(context: Context) = needsLocationPermissions(context) || needsRequestBTPermission(context)

    fun mayAccessLocation(context: Context) = !needsRequestPermission(context)

    fun isLocationTurnedOn(context: Context) =
        LocationManagerCompat.isLocationEnabled(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    @Suppress("DEPRECATION")
    fun isBluetoothTurnedOn() = BluetoothAdapter.getDefaultAdapter()?.isEnabled == true

    fun isBluetoothLEAvailable(context: Context) = context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
}
