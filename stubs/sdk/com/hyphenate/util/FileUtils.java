// Stand-in for Easemob (Hyphenate) IM SDK's com.hyphenate.util.FileUtils: the MIME type of a file
// from its extension ("*/*" when unknown).
package com.hyphenate.util;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class FileUtils {
    public static String getMIMEType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            String extension = name.substring(dot + 1).toLowerCase(Locale.ROOT);
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type == null ? "*/*" : type;
    }
}
