/*
 * Abstract activity that passes its base context through LocaleContextWrapper before the framework
 * attaches it.
 */
package nl.elviza.mmt;

import android.content.Context;

public abstract class RijksActivity extends BaseRijksActivity {

    @Override
    protected void attachBaseContext(Context baseContext) {
        Context context = baseContext;
        // If the base context is null, or the wrap returns null, the unwrapped context is used.
        if (baseContext != null) {
            Context wrapper = new LocaleContextWrapper().wrap(baseContext);
            if (wrapper != null) {
                context = wrapper;
            }
        }
        super.attachBaseContext(context);
    }
}
