/*
 * Keeps a content view clear of the soft keyboard by setting its bottom padding to the keyboard
 * height, measured on every global layout from the window's visible frame. attach switches the
 * window to adjust-resize and registers the listener; detach switches to adjust-pan and removes
 * it, so call them in pairs on the same instance. Padding changes only when forceAdjust is set, or
 * on Lollipop and later outside ROMs that RomUtil flags. In fullscreen mode the top padding is the
 * status bar height.
 */
package com.fennolix.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

public class SoftInputAdjuster {
  private Activity activity;
  private View decorView;
  private View contentView;
  private boolean fullscreen;
  /**
   * Set only by the constructor that takes a view.
   */
  private boolean forceAdjust = false;

  public static SoftInputAdjuster create(Activity activity, View contentView, boolean fullscreen) {
    return new SoftInputAdjuster(activity, contentView, fullscreen);
  }

  private SoftInputAdjuster(Activity activity, View contentView, boolean fullscreen) {
    this.activity = activity;
    decorView = activity.getWindow().getDecorView();
    this.contentView = contentView;
    // True when the given view is not the android.R.id.content view found through either the
    // activity or the decor view; padding then applies whatever the version or ROM.
    if (!this.contentView.equals(activity.findViewById(android.R.id.content)) || !this.contentView.equals(decorView.findViewById(android.R.id.content))) {
      forceAdjust = true;
    }
    this.fullscreen = fullscreen;
  }

  private SoftInputAdjuster(Activity activity, Window window, boolean fullscreen) {
    this.activity = activity;
    decorView = window.getDecorView();
    // Uses the window's own content view, and forceAdjust stays false.
    contentView = window.getDecorView().findViewById(android.R.id.content);
    this.fullscreen = fullscreen;
  }

  public static SoftInputAdjuster create(Activity activity, Window window, boolean fullscreen) {
    return new SoftInputAdjuster(activity, window, fullscreen);
  }

  private SoftInputAdjuster(Activity activity, boolean fullscreen) {
    this.activity = activity;
    decorView = activity.getWindow().getDecorView();
    contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
    this.fullscreen = fullscreen;
  }

  public static SoftInputAdjuster create(Activity activity, boolean fullscreen) {
    return new SoftInputAdjuster(activity, fullscreen);
  }

  public void attach() {
    attach(activity.getWindow());
  }

  public void attach(Window window) {
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // The listener is registered only from KitKat on, so on older versions attach only sets the
      // input mode.
      decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
  }

  public void detach() {
    detach(activity.getWindow());
  }

  public void detach(Window window) {
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
  }

  private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
    @Override
    public void onGlobalLayout() {
      Rect r = new Rect();
      // Fills r with the part of the window not covered by system windows such as the keyboard.
      decorView.getWindowVisibleDisplayFrame(r);

      // Both values are in pixels. For example, a height of 2000 with a visible bottom of 1200
      // gives keyboardHeight = 800.
      int keyboardHeight = contentView.getHeight() - r.bottom;
      if (keyboardHeight > 0) {
        // setPadding requests a new layout, which calls this listener again; comparing first keeps
        // that from repeating.
        if (contentView.getPaddingBottom() != keyboardHeight) {
          if (forceAdjust || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !RomUtil.isSpecialRom())) {
            if (fullscreen) {
              // Every setPadding here also resets the left and right padding to 0.
              contentView.setPadding(0, StatusBarUtil.getStatusBarHeight(activity), 0, keyboardHeight);
            } else {
              contentView.setPadding(0, 0, 0, keyboardHeight);
            }
          }
        }
      } else {
        // Clears the bottom padding once the keyboard is gone, but only if some is set.
        if (contentView.getPaddingBottom() != 0) {
          if (forceAdjust || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !RomUtil.isSpecialRom())) {
            if (fullscreen) {
              contentView.setPadding(0, StatusBarUtil.getStatusBarHeight(activity), 0, 0);
            } else {
              contentView.setPadding(0, 0, 0, 0);
            }
          }
        }
      }
    }
  };
}
