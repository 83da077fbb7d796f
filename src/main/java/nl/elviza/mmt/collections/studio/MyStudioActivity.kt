/*
 * Shows the studio screen for a UserProfile passed whole in the launch intent, adding a menu icon
 * and an options menu on top of the shared studio waterfall. start writes the profile under the
 * same extra key that user reads, so the two must stay in step. FLAG_ACTIVITY_REORDER_TO_FRONT
 * brings an existing instance forward instead of stacking a new one.
 */
package nl.elviza.mmt.collections.studio

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import nl.elviza.core.domain.UserProfile
import nl.elviza.core.services.json.ApplicationFeature
import nl.elviza.mmt.NavigationMenuActivity
import nl.elviza.mmt.R
import nl.elviza.mmt.collections.stream.StreamActivity

class MyStudioActivity : StudioActivity() {

    /**
     * Overrides the parent's decoding because this screen is launched with a UserProfile, not an
     * ArtSetAuthor.User; the cast throws if the extra is missing or of another type.
     */
    override val user: UserProfile by lazy(LazyThreadSafetyMode.NONE) {
        val serializable = intent.getSerializableExtra("STUDIO_USER_KEY")
        val userSerializable = serializable as UserProfile
        userSerializable
    }

    private fun presentSettingsModal() {
        val dialog = BottomSheetDialog(this, R.style.TransparentBottomSheet)
        dialog.setContentView(R.layout.dialog_settings)
        // Each button lookup is null-safe, so a layout without that id simply gets no handler.
        // Logout calls the service first, then opens the stream screen and closes the sheet.
        dialog.findViewById<View>(R.id.logout)?.setOnClickListener {
            rijksService.logout()
            val intent = StreamActivity.createIntent(this)
            startActivity(intent)
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.goto_account_settings)?.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_rijkstudio))))
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.cancel)?.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.studioToolbar.run {
            setNavigationIcon(R.drawable.ic_menu_white_24dp)
            setNavigationOnClickListener {
                NavigationMenuActivity.start(
                    this@MyStudioActivity,
                    binding.studioToolbar,
                    ApplicationFeature.Collection
                )
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.my_studio_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any item other than account_settings, including unknown ones, falls through to the
        // navigation menu and is reported as handled.
        return if (item.itemId == R.id.account_settings) {
            presentSettingsModal()
            true
        } else {
            NavigationMenuActivity.start(this, binding.studioToolbar, ApplicationFeature.Collection)
            true
        }
    }

    companion object {
        fun start(activity: Activity, user: UserProfile) {
            val intent = Intent(activity, MyStudioActivity::class.java)
            intent.putExtra("STUDIO_USER_KEY", user)
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            activity.startActivity(intent)
        }
    }
}
