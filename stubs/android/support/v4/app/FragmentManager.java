// Stand-in for android.support.v4.app.FragmentManager (support library), named by Glide 3.7, which was built before AndroidX:
// a Gradle build jetifies those names; Glide takes these paths only for a support FragmentActivity, which this app has none of.
package android.support.v4.app;

public class FragmentManager {
}
