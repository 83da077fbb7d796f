// Stand-in for android.support.v4.app.FragmentTransaction, which Glide 3.7.0 names (Jetifier maps it to androidx in the app's build). Nothing is one, so Glide takes its Activity path.
package android.support.v4.app;

public class FragmentTransaction {}
