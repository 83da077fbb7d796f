// Stand-in for the support library's fragment classes (com.android.support:support-v4, not served here) that
// Glide 3.7 names in its type checks (Glide.with, RequestManagerRetriever). The app is on androidx: nothing is one.
package android.support.v4.app

open class Fragment

open class FragmentActivity : android.app.Activity()
