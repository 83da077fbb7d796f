// Stand-in for android.support.v4.app.FragmentActivity (support-v4), which Glide 3.7 names; the app, on AndroidX, never is one.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {}
