/*
 * Shows two buttons that walk the user through granting location and Bluetooth permissions and
 * switching those services on, then tells the host activity once that everything is ready. Each
 * lifecycle point and each system result (view creation, resume, activity result, permission
 * result) calls updateViews, which redraws the buttons from PermissionsHelpers state. Most of
 * these points then call checkIfPermissionsAreSetForCallbacks, which fires the one-time callback
 * once no permission request is pending. A denied location request leads to one of two dialogs: a
 * rationale dialog that asks again, or a dialog that opens the app's system settings. The flag
 * permissionRationaleNeededBeforeRequest, captured when a button is tapped, decides between them.
 */
package nl.elviza.mmt.tours.permissions

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.os.bundleOf
import java.util.UUID
import nl.elviza.core.domain.TourLabels.PERMISSION_BLUETOOTH_ENABLED
import nl.elviza.core.domain.TourLabels.PERMISSION_DESCRIPTION
import nl.elviza.core.domain.TourLabels.PERMISSION_ENABLE_BLUETOOTH
import nl.elviza.core.domain.TourLabels.PERMISSION_ENABLE_LOCATION_SERVICES
import nl.elviza.core.domain.TourLabels.PERMISSION_LOCATION_CANCEL
import nl.elviza.core.domain.TourLabels.PERMISSION_LOCATION_OK
import nl.elviza.core.domain.TourLabels.PERMISSION_LOCATION_OPEN_SETTINGS
import nl.elviza.core.domain.TourLabels.PERMISSION_LOCATION_RATIONALE
import nl.elviza.core.domain.TourLabels.PERMISSION_LOCATION_REMINDER
import nl.elviza.core.domain.TourLabels.PERMISSION_LOCATION_SERVICES_ENABLED
import nl.elviza.core.domain.TourLabels.PERMISSION_LOCATION_TITLE
import nl.elviza.core.domain.TourLabels.PERMISSION_NO_BLUETOOTH
import nl.elviza.core.mvp.MvpFragment
import nl.elviza.core.navigation.TourNavigationRequest
import nl.elviza.core.presenters.tours.PermissionsPresenter
import nl.elviza.mmt.Injector
import nl.elviza.mmt.R
import nl.elviza.mmt.databinding.FragmentPermissionsBinding
import nl.elviza.mmt.getInjector

/**
 * Injector is implemented by delegation to the object returned by getInjector().
 */
class PermissionsFragment : MvpFragment<Any, PermissionsPresenter>(), Injector by getInjector() {

    /**
     * The host activity must implement this interface, and onAttach enforces that. It receives the
     * navigation request from the arguments, which may be null.
     */
    interface Callbacks {
        fun onPermissionsSet(navigationToStartAfterPermissions: TourNavigationRequest?)
    }

    override fun getLayout() = R.layout.fragment_permissions

    private lateinit var binding: FragmentPermissionsBinding
    private var callbacks: Callbacks? = null
    /**
     * Several paths can trigger onPermissionsSet: resume, results, the close button and the
     * settings dialog. This flag keeps the callback to a single delivery per fragment instance.
     */
    private var onPermissionsSetCalled = false

    /**
     * Labels are looked up by the ordinal of a TourLabels entry and cast to String?, so a missing
     * label gives null text rather than an exception.
     */
    val tourLabels by lazy {
        tourLabelsProvider.requireTourLabels()
    }

    /**
     * Read lazily from the arguments. It is null when createArguments got no request.
     */
    private val navigationToStartAfterPermissions by lazy {
        arguments?.getParcelable<TourNavigationRequest>(ARG_NAVIGATION_TO_START_AFTER_PERMISSIONS)
    }

    /**
     * Holds whether Android wanted a rationale just before the latest request. After a denial with
     * no rationale now due, false means the system refused silently, so the settings dialog is
     * shown. True means the user has just opted out, so no dialog appears.
     */
    private var permissionRationaleNeededBeforeRequest = false

    override fun createPresenter(id: UUID) = PermissionsPresenter(id)

    private fun onPermissionsSet() {
        // Only notify the activity once, slightly delayed
        if (!onPermissionsSetCalled) {
            onPermissionsSetCalled = true
            // The callback field is read when the 200 ms delay ends, so a detach in between
            // (callbacks set to null) drops the call.
            view?.postDelayed({
                callbacks?.onPermissionsSet(navigationToStartAfterPermissions)
            }, 200)
        }
    }

    private fun checkIfPermissionsAreSetForCallbacks() {
        context?.let {
            // Fires only when PermissionsHelpers reports that no request is needed. Without a
            // context nothing happens.
            if (!PermissionsHelpers.needsRequestPermission(it)) {
                onPermissionsSet()
            }
        }
    }

    @SuppressLint("InlinedApi")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Skips cancelled requests (no grant results) and any result whose first permission is not
        // fine location. The Bluetooth request lists BLUETOOTH_CONNECT first, so its results
        // return here unhandled.
        if (grantResults.isEmpty() ||
            permissions.first() != Manifest.permission.ACCESS_FINE_LOCATION
        ) {
            return
        }
        // The title falls back to "Location" when the label is missing, while the cancel text may
        // stay null.
        val title = tourLabels[PERMISSION_LOCATION_TITLE.ordinal] as String? ?: "Location"
        val negativeButton = tourLabels[PERMISSION_LOCATION_CANCEL.ordinal] as String?
        when (grantResults.first()) {
            PackageManager.PERMISSION_GRANTED -> {
                updateViews()
                checkIfPermissionsAreSetForCallbacks()
                val ctx = activity
                // When the permission is granted but location services are off, the system
                // location settings open. The return arrives in onActivityResult, which refreshes
                // the views.
                if (ctx != null && !PermissionsHelpers.isLocationTurnedOn(ctx)) {
                    startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0)
                }
            }
            PackageManager.PERMISSION_DENIED -> {
                val ctx = activity ?: return
                // For example, on a first denial Android now wants a rationale, so the rationale
                // dialog appears. If a later request is silently refused, the flag is false and
                // the settings dialog appears instead.
                if (ActivityCompat.shouldShowRequestPermissionRationale(ctx, Manifest.permission.ACCESS_FINE_LOCATION) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(ctx, Manifest.permission.BLUETOOTH_CONNECT) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(ctx, Manifest.permission.BLUETOOTH_SCAN)
                ) {
                    showRationaleAndAskPermission(title, negativeButton)
                } else if (!permissionRationaleNeededBeforeRequest) {
                    helpUserGetToSystemAppSettings(title, negativeButton)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding must be set before updateViews, which writes to it.
        binding = FragmentPermissionsBinding.bind(view)
        initToolbar()
        updateViews()
    }

    override fun onResume() {
        super.onResume()
        // This also covers returning from the app settings screen, which is started without a
        // result.
        updateViews()
        checkIfPermissionsAreSetForCallbacks()
    }

    private fun initToolbar() {
        binding.fragmentToolbar.root.enableTouch()
        with(binding.fragmentToolbar.tourToolbarMenuButtonIv) {
            setImageResource(R.drawable.ic_close_black_24dp)
            setOnClickListener {
                onMenuButtonClicked()
            }
        }
    }

    private fun onMenuButtonClicked() {
        onPermissionsSet()
    }

    private fun helpUserGetToSystemAppSettings(title: String?, negativeButton: String?) {
        val message = tourLabels[PERMISSION_LOCATION_REMINDER.ordinal] as String?
        val positiveButton = tourLabels[PERMISSION_LOCATION_OPEN_SETTINGS.ordinal] as String?
        val ctx = context ?: return
        AlertDialog.Builder(ctx)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveButton) { dialog, _ ->
                dialog.dismiss()
                updateViews()
                checkIfPermissionsAreSetForCallbacks()
                activity?.let { startSystemAppSettings(it) }
            }
            .setNegativeButton(negativeButton) { dialog, _ ->
                dialog.dismiss()
            }.show()
    }

    private fun updateViews() {
        context ?: return
        // Returns early when the fragment has no context.
        binding.permissionsDescription.text = tourLabels[PERMISSION_DESCRIPTION.ordinal] as String?
        refreshLocationButton()
        refreshBluetoothButton()
    }

    private fun refreshLocationButton() {
        val ctx = context ?: return
        // The button shows the enabled state only when location services are on and the permission
        // is held.
        val isAllLocationPermissionsEnabled =
            PermissionsHelpers.isLocationTurnedOn(ctx) && !PermissionsHelpers.needsLocationPermissions(ctx)
        binding.locationButtonText.text = if (isAllLocationPermissionsEnabled)
            tourLabels[PERMISSION_LOCATION_SERVICES_ENABLED.ordinal] as String?
        else
            tourLabels[PERMISSION_ENABLE_LOCATION_SERVICES.ordinal] as String?
        with(binding.locationButton) {
            setBackgroundResource(
                if (isAllLocationPermissionsEnabled)
                    R.drawable.button_background_rounded_dark
                else
                    R.drawable.button_background_rounded_accent
            )
            binding.locationButtonText.setCompoundDrawablesWithIntrinsicBounds(
                ctx.getDrawable(R.drawable.ic_map_location_white),
                null,
                if (isAllLocationPermissionsEnabled) ctx.getDrawable(R.drawable.ic_checkmark) else null,
                null
            )
            // The listener is reset on every refresh. Tapping always requests fine location, even
            // when it is already granted.
            setOnClickListener {
                activity?.let {
                    // Captured before the request so the denial branch in
                    // onRequestPermissionsResult can compare against it.
                    permissionRationaleNeededBeforeRequest =
                        ActivityCompat.shouldShowRequestPermissionRationale(
                            it,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
                    requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 0)
                }
            }
        }
    }

    @SuppressLint("InlinedApi")
    private fun refreshBluetoothButton() {
        val ctx = context ?: return
        binding.bluetoothButtonText.setCompoundDrawablesWithIntrinsicBounds(
            ctx.getDrawable(R.drawable.ic_bluetooth),
            null,
            if (PermissionsHelpers.isBluetoothTurnedOn() && !PermissionsHelpers.needsRequestBTPermission(ctx))
                ctx.getDrawable(R.drawable.ic_checkmark)
            else
                null,
            null
        )
        // Without Bluetooth LE the button is dimmed to half opacity, disabled and relabelled. The
        // early return skips the listener and the label choice below.
        if (!PermissionsHelpers.isBluetoothLEAvailable(ctx)) {
            with(binding.bluetoothButton) {
                setBackgroundResource(R.drawable.button_background_rounded_dark)
                alpha = 0.5f
                isEnabled = false
            }
            binding.bluetoothButtonText.text = tourLabels[PERMISSION_NO_BLUETOOTH.ordinal] as String?
            return
        }
        with(binding.bluetoothButton) {
            setBackgroundResource(
                if (PermissionsHelpers.isBluetoothTurnedOn() && !PermissionsHelpers.needsRequestBTPermission(ctx))
                    R.drawable.button_background_rounded_dark
                else
                    R.drawable.button_background_rounded_accent
            )
            setOnClickListener {
                // If the permissions are already held, the system asks to turn Bluetooth on, and
                // the result refreshes in onActivityResult. Otherwise CONNECT and SCAN are
                // requested together, and the rationale flag is captured for CONNECT alone.
                if (!PermissionsHelpers.needsRequestBTPermission(ctx)) {
                    startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 0)
                } else {
                    activity?.let {
                        permissionRationaleNeededBeforeRequest =
                            ActivityCompat.shouldShowRequestPermissionRationale(
                                it,
                                Manifest.permission.BLUETOOTH_CONNECT
                            )

                        requestPermissions(
                            arrayOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN), 0
                        )
                    }
                }
            }
            // The enabled label needs both conditions, Bluetooth on and no request pending;
            // otherwise the prompt label is shown.
            val stringRes = if (PermissionsHelpers.isBluetoothTurnedOn() && !PermissionsHelpers.needsRequestBTPermission(ctx)) {
                PERMISSION_BLUETOOTH_ENABLED
            } else {
                PERMISSION_ENABLE_BLUETOOTH
            }
            binding.bluetoothButtonText.text = tourLabels[stringRes.ordinal] as String?
        }
    }

    /**
     * Shown when Android wants a rationale after a denial. The positive button re-requests fine
     * location only, which routes back through onRequestPermissionsResult.
     */
    private fun showRationaleAndAskPermission(title: String?, negativeButton: String?) {
        val message = tourLabels[PERMISSION_LOCATION_RATIONALE.ordinal] as String?
        val positiveButton = tourLabels[PERMISSION_LOCATION_OK.ordinal] as String?
        val ctx = context ?: return
        AlertDialog.Builder(ctx)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveButton) { dialog, _ ->
                dialog.dismiss()
                activity?.let {
                    requestPermissions(
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        0
                    )
                }
            }
            .setNegativeButton(negativeButton) { dialog, _ ->
                dialog.dismiss()
            }.show()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast when the host activity does not implement Callbacks.
        callbacks = activity as? Callbacks
            ?: throw IllegalStateException("Activity should implement Callbacks")
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so a pending delayed callback cannot reach a detached activity.
        callbacks = null
    }

    /**
     * The request code is ignored. Location settings and the Bluetooth enable request both use 0,
     * and any return just refreshes the state.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        updateViews()
        checkIfPermissionsAreSetForCallbacks()
    }

    private fun startSystemAppSettings(activity: Activity) {
        // Opens this app's details page in system settings as a new task, kept out of history and
        // recents. The user returns through onResume.
        Intent().also {
            it.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            it.addCategory(Intent.CATEGORY_DEFAULT)
            it.data = Uri.parse("package:" + activity.packageName)
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            it.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            it.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            activity.startActivity(it)
        }
    }

    companion object {
        private const val ARG_NAVIGATION_TO_START_AFTER_PERMISSIONS = "ARG_NAVIGATION_TO_START_AFTER_PERMISSIONS"

        /**
         * Builds the argument bundle read by navigationToStartAfterPermissions; the request may be
         * null.
         */
        fun createArguments(navigationToStartAfterPermissions: TourNavigationRequest? = null) = bundleOf(
            ARG_NAVIGATION_TO_START_AFTER_PERMISSIONS to navigationToStartAfterPermissions
        )

        /**
         * Expects a bundle built by createArguments.
         */
        fun createInstance(arguments: Bundle) = PermissionsFragment().apply { this.arguments = arguments }
    }

}
