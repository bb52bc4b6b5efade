package com.fennolix.example;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.fennolix.VPFeed;
import com.fennolix.feed.R;
import com.fennolix.feed.base.FeedStyleBuilder;
import com.fennolix.feed.landing.item.fragment.FeedItemFragment;

/**
 * The host's part: starts the SDK and shows the screen named by the "screen" extra, a
 * FeedStyleBuilder theme (WHITE, BLACK, WHITE_SOCIAL, BLACK_SOCIAL) or LANDING; without the extra
 * it shows nothing and tests add their own fragments to android.R.id.custom.
 */
public class ExampleActivity extends AppCompatActivity {

    public static final String EXTRA_SCREEN = "screen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        VPFeed.init(getApplicationContext(), "example-app", "example-admob-app", "example-admob-unit");
        FrameLayout root = new FrameLayout(this);
        root.setId(android.R.id.custom);
        setContentView(root);
        String screen = getIntent().getStringExtra(EXTRA_SCREEN);
        if (screen == null) {
            return;
        } else if ("LANDING".equals(screen)) {
            getFragmentManager().beginTransaction().add(android.R.id.custom, new FeedItemFragment()).commitNow();
        } else {
            FeedStyleBuilder builder = new FeedStyleBuilder().setTheme(FeedStyleBuilder.Theme.valueOf(screen));
            getFragmentManager().beginTransaction().add(android.R.id.custom, builder.buildThemeStyle()).commitNow();
        }
    }
}
