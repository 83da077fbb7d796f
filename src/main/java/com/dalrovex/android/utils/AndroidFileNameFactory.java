/*
 * Resolves the native cache and local folder paths from the static Android Context held by
 * FileNameFactory. setContext must run before either path getter, since both dereference that
 * context.
 */
package com.dalrovex.android.utils;

import android.content.Context;

import com.dalrovex.utils.FileNameFactory;

public class AndroidFileNameFactory extends FileNameFactory {

    public AndroidFileNameFactory(String uniquePrivateUrl) {
        super(uniquePrivateUrl);
    }

    public static void setContext(Context context) { FileNameFactory.context = context; }

    @Override
    public String getCacheFolderPathNative() {
        return context.getCacheDir().toString();
    }

    @Override
    public String getLocalFolderPathNative() {
        return context.getFilesDir().toString();
    }
}
