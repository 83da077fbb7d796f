/*
 * Lists a user's art sets in a waterfall grid under a header with the user's name and avatar, and
 * opens a set browser when a set is tapped. start launches it with an ArtSetAuthor.User, which
 * user converts into a UserProfile. Subclasses may override user to read a different extra type.
 * getDataSource picks between the authenticated and the public sets endpoint. Results for request
 * code 973 are routed to processActivityResult, which reloads on success and closes the screen on
 * cancel.
 */
package nl.elviza.mmt.collections.studio

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import nl.elviza.core.domain.ArtSet
import nl.elviza.core.domain.ArtSetAuthor
import nl.elviza.core.domain.AuthenticatedResult
import nl.elviza.core.domain.UserProfile
import nl.elviza.core.domain.UserSets
import nl.elviza.core.services.json.getCollectionApiLanguage
import nl.elviza.core.waterfall.WaterfallCellData
import nl.elviza.core.waterfall.WaterfallCellDataOptions
import nl.elviza.core.waterfall.toWaterfallCellData
import nl.elviza.mmt.Injector
import nl.elviza.mmt.collections.artbrowser.SetBrowserActivity
import nl.elviza.mmt.collections.login.LoginActivity
import nl.elviza.mmt.databinding.ActivityStudioBinding
import nl.elviza.mmt.databinding.WaterfallBinding
import nl.elviza.mmt.getInjector
import nl.elviza.mmt.waterfall.WaterfallActivity
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import rx.Observable

open class StudioActivity : WaterfallActivity<ArtSet>(), Injector by getInjector() {

    /**
     * Assigned in initBinding and protected so subclasses can reach the toolbar.
     */
    protected lateinit var binding: ActivityStudioBinding

    override fun initBinding(): WaterfallBinding {
        binding = ActivityStudioBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.waterfallRootFl
    }

    /**
     * Computed once on first access without synchronisation; the cast fails if the extra is not an
     * ArtSetAuthor.User.
     */
    open val user: UserProfile by lazy(LazyThreadSafetyMode.NONE) {
        val serializable = intent.getSerializableExtra("STUDIO_USER_KEY")
        val artSetAuthorUserSerializable = serializable as ArtSetAuthor.User
        artSetAuthorUserSerializable.run {
            UserProfile(userId, name, avatarUrl)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 973) {
            processActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(binding.studioToolbar)
        // Blank title, since the name is shown in studioName instead.
        title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        presentUserInfo(user)
    }

    // The signed-in user's own sets come from the authenticated endpoint; empty sets are left out.
    override fun getDataSource(): Observable<List<ArtSet>> {
        // The authenticated call is used only when the signed-in id equals user.id. A null id,
        // meaning no one is signed in, or any other user takes the public call with user.id.
        return rijksService.run {
            val currentUserId = currentUserId
            (if (currentUserId != null && currentUserId == user.id) {
                userSets(getCollectionApiLanguage(preferredLocale)).toObservable().flatMap {
                    when (it) {
                        is AuthenticatedResult.NotAuthenticated -> {
                            // When not authenticated, the login screen is started for a result and
                            // the stream completes empty, so no sets are shown until a refresh
                            // reloads them.
                            LoginActivity.startForResult(
                                this@StudioActivity,
                                "TODO"
                            )
                            Observable.empty<UserSets>()
                        }
                        is AuthenticatedResult.Authenticated -> {
                            Observable.just(it.value)
                        }
                    }
                }
            } else {
                userSets(getCollectionApiLanguage(preferredLocale), user.id).toObservable()
            }).map { it.sets.filter { it.artworks.isNotEmpty() } }
        }
    }

    /**
     * Other result codes are ignored. The method is open so subclasses can change this reaction.
     */
    open fun processActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                refresh()
            }
            Activity.RESULT_CANCELED -> {
                finish()
            }
        }
    }

    override fun onItemClicked(item: ArtSet, imageView: ImageView) {
        SetBrowserActivity.start(this, item, imageView)
    }

    override fun toWaterfallCellData(item: ArtSet): WaterfallCellData {
        // Cells show the work count as their extra detail.
        return item.toWaterfallCellData(this, listOf(WaterfallCellDataOptions.workCount))
    }

    companion object {
        fun start(activity: Activity, user: ArtSetAuthor.User) {
            activity.startActivity<StudioActivity>("STUDIO_USER_KEY" to user)
        }
    }

    /**
     * With no avatar URL the image view is left as laid out. Otherwise the bitmap is
     * center-cropped, then given 2dp rounded corners, and Glide caches it on disk in both original
     * and transformed form.
     */
    private fun presentUserInfo(user: UserProfile) {
        binding.studioName.text = user.name
        user.avatarUrl?.let { avatarUrl ->
            Glide.with(this)
                .load(avatarUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(
                    CenterCrop(this),
                    RoundedCornersTransformation(this, dip(2), 2),
                )
                .into(binding.studioAvatar)
        }
    }
}
