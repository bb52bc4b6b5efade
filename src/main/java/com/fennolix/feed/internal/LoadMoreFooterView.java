/*
 * Footer view for a paged list. It shows one of three child views (loading, error or end) for the
 * matching LoadMoreFooter.Status, and none for GONE. The constructors inflate a layout chosen by
 * theme, send clicks on the error view to an optional OnRetryListener and start in GONE. setStatus
 * then stores the status and refreshes visibility, and canLoadMore lets the list skip new loads
 * while LOADING.
 */
package com.fennolix.feed.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fennolix.feed.R;

public class LoadMoreFooterView extends FrameLayout implements LoadMoreFooter {

    /**
     * Field initializers run before constructor bodies, so the XML constructors inflate the BLACK
     * layout. The Theme constructor assigns theme before inflating, so getLayoutId sees the
     * requested theme.
     */
    private Theme theme = Theme.BLACK;
    private LinearLayout loadingView;
    private View errorView;
    private View theEndView;
    private Status status;

    private OnRetryListener retryListener;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        // The view with this id must be a LinearLayout, or the cast throws ClassCastException.
        loadingView = (LinearLayout) findViewById(R.id.vp_loadingView);
        errorView = findViewById(R.id.vp_errorView);
        theEndView = findViewById(R.id.vp_theEndView);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing before a listener is set or after it is replaced with null.
                if (retryListener != null) {
                    retryListener.onRetry(LoadMoreFooterView.this);
                }
            }
        });
        // Setting GONE here initializes status, which updateViews switches on. A null status would
        // throw NullPointerException there, so setStatus must never receive null.
        setStatus(Status.GONE);
    }

    public LoadMoreFooterView(Theme theme, Context context) {
        super(context, null, 0);
        this.theme = theme;
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        loadingView = (LinearLayout) findViewById(R.id.vp_loadingView);
        errorView = findViewById(R.id.vp_errorView);
        theEndView = findViewById(R.id.vp_theEndView);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetry(LoadMoreFooterView.this);
                }
            }
        });
        setStatus(Status.GONE);
    }

    private void updateViews() {
        // GONE hides all three children, and each other status shows only its own view.
        switch (status) {
            case GONE:
                loadingView.setVisibility(GONE);
                errorView.setVisibility(GONE);
                theEndView.setVisibility(GONE);
                break;
            case LOADING:
                loadingView.setVisibility(VISIBLE);
                errorView.setVisibility(GONE);
                theEndView.setVisibility(GONE);
                break;
            case ERROR:
                loadingView.setVisibility(GONE);
                errorView.setVisibility(VISIBLE);
                theEndView.setVisibility(GONE);
                break;
            case THE_END:
                loadingView.setVisibility(GONE);
                errorView.setVisibility(GONE);
                theEndView.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    public boolean canLoadMore() {
        // True for every status except LOADING: after ERROR a new load may start, but during
        // LOADING it may not.
        return status == Status.GONE || status == Status.ERROR || status == Status.THE_END;
    }

    /**
     * This method is called from the constructors, so an override runs before the subclass's own
     * fields are initialized.
     */
    protected int getLayoutId() {
        int layout;
        switch (theme) {
            case WHITE:
                layout = R.layout.vp_layout_irecyclerview_load_more_footer_view;
                break;
            case BLACK:
                layout = R.layout.vp_layout_irecyclerview_b_load_more_footer_view;
                break;
            default:
                layout = R.layout.vp_layout_irecyclerview_load_more_footer_view;
                break;
        }
        return layout;
    }

    public Status getStatus() {
        return status;
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.retryListener = listener;
    }

    @Override
    public void setStatus(Status status) {
        this.status = status;
        updateViews();
    }
    
    public interface OnRetryListener {

        void onRetry(LoadMoreFooterView footerView);
    }
    
    public enum Theme {WHITE,BLACK}
}
