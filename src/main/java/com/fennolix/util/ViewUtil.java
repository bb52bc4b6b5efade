package com.fennolix.util;

import android.view.View;
import android.widget.TextView;

/**
 * View 工具类
 */
public class ViewUtil {

    /**
     * Sets the text of the TextView with the given id under root. findViewById returns root itself
     * when root has that id.
     */
    public static void setText(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }
}
