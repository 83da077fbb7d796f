// Stand-in for org.jetbrains.anko.internals.AnkoInternals (Anko Commons): intent building and activity start.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf

object AnkoInternals {
    fun <T> createIntent(ctx: Context, clazz: Class<out T>, params: Array<out Pair<String, Any?>>): Intent =
        Intent(ctx, clazz).apply { if (params.isNotEmpty()) putExtras(bundleOf(*params)) }

    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) =
        ctx.startActivity(createIntent(ctx, activity, params))

    /**
     * This stub throws UnsupportedOperationException, where Anko throws its own AnkoException.
     */
    fun noGetter(): Nothing = throw UnsupportedOperationException("Property does not have a getter")
}
