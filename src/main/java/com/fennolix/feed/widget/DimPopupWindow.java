package com.fennolix.feed.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * PopupWindow that dims its activity's window to the alpha given by setBackgroundAlpha while it is
 * shown, and restores alpha 1 when dismissed.
 */
public class DimPopupWindow extends PopupWindow {

    private float backgroundAlpha = 1f;
    /**
     * The activity dimmed by the last show, restored on dismiss.
     */
    private Activity activity;

    public DimPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public void setBackgroundAlpha(float alpha) {
        this.backgroundAlpha = alpha;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        dim(parent);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        dim(anchor);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (activity != null) {
            setWindowAlpha(activity, 1f);
        }
    }

    private void dim(View anchor) {
        // The content view's context is tried first, then the anchor's.
        activity = findActivity(getContentView().getContext());
        if (activity == null) {
            activity = findActivity(anchor.getContext());
        }
        if (activity != null) {
            setWindowAlpha(activity, backgroundAlpha);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
