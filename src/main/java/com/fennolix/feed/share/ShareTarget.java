/*
 * Describes one app activity that can receive a share, built from a ResolveInfo returned by the
 * PackageManager. Label and icon are loaded once in the constructor for display, while package and
 * class name later address an explicit intent.
 */
package com.fennolix.feed.share;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * <p>
 * 描 述：分享的一些目标数据model
 * <p>
 */
public class ShareTarget {


    private String label;
    private Drawable icon;
    private String packageName;
    private String className;

    /**
     * Loads label and icon through the PackageManager right away, so each construction does that
     * work; resolveInfo must carry activityInfo or this throws.
     */
    public ShareTarget(ResolveInfo resolveInfo, Context context) {

        this.label = resolveInfo.activityInfo.loadLabel(context.getPackageManager()).toString();
        this.icon = resolveInfo.activityInfo.loadIcon(context.getPackageManager());
        this.packageName = resolveInfo.activityInfo.packageName;
        this.className = resolveInfo.activityInfo.name;
    }


    public String getLabel() {
        return label;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

}
