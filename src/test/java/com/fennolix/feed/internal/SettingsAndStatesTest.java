/*
 * Robolectric unit tests for settings singletons and two pull-list views. AppSettings and the
 * language lookups map display names to enum constants, and FeedConfig's section list is checked
 * through one compact string. The refresh header and load-more footer are driven through their
 * lifecycle calls and checked by the visibility and animation of their child views. Both view
 * tests run once per LoadMoreFooterView.Theme, so every theme constant is covered.
 */
package com.fennolix.feed.internal;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fennolix.feed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndStatesTest {

    /** AppSettings defaults and display-name lookups of Language and FeedConfig.LanguageOption. */
    @Test
    public void appSettingsAndLanguages() {
        // The singleton is shared by every test in the process, so these defaults hold only if no
        // earlier test left another language set; the finally block below restores English for the
        // same reason.
        AppSettings s = AppSettings.getInstance();
        assertEquals(Language.English, s.getLanguage());
        assertFalse(s.isEnabled());
        assertFalse(s.isFeatureOn());
        try {
            s.setLanguageByName("日语");
            assertEquals(Language.Japanese, s.getLanguage());
            // Only the display name is matched: the English constant name is not recognised, and
            // the setter then stores null rather than keeping Japanese.
            s.setLanguageByName("Japanese");
            assertNull(s.getLanguage());
        } finally {
            s.setLanguage(Language.English);
        }
        assertEquals(Language.Spanish, Language.fromDisplayName("西班牙语"));
        // A null name yields null instead of throwing, and an unknown name yields null too, as
        // checked for LanguageOption below.
        assertNull(Language.fromDisplayName(null));
        assertEquals(FeedConfig.LanguageOption.Vietnamese, FeedConfig.LanguageOption.fromDisplayName("越南语"));
        assertNull(FeedConfig.LanguageOption.fromDisplayName("克林贡语"));
    }

    /** FeedConfig's sections: order, names, columns, kinds, category type; demo and pull-refresh sections. */
    @Test
    public void feedConfigSections() {
        FeedConfig config = FeedConfig.getInstance();
        List<String> names = new ArrayList<>();
        StringBuilder shape = new StringBuilder();
        for (FeedConfig.Section s : config.getSections()) {
            names.add(s.getName());
            // Packs each section as columns, type, 's' or '-' for selectable, item count and first
            // item's kind, with no separators and a trailing space; a section with 3 columns, type
            // 1, not selectable, 5 items and first kind 1 would give "31-51 ".
            shape.append(s.getColumns()).append(s.getType()).append(s.isSelectable() ? 's' : '-')
                    .append(s.getItems().size()).append(s.getItems().get(0).getKind()).append(' ');
        }
        assertEquals("[语言, 平台, 分类, Tab1配置, Tab2配置]", names.toString());
        assertEquals("31-51 11s22 13s122 11-13 11-23 ", shape.toString());
        FeedConfig.Item language = config.getSections().get(0).getItems().get(2);
        // The item's key is a display name that LanguageOption can parse back to a constant.
        assertEquals(FeedConfig.LanguageOption.Indonesian, FeedConfig.LanguageOption.fromDisplayName(language.getKey()));
        FeedConfig.Item youTube = config.getSections().get(1).getItems().get(1);
        assertEquals("YouTube", youTube.getTitle());
        assertEquals(R.drawable.vp_youtube, youTube.getIconRes());

        FeedConfig.Section demo = config.createDemoSection();
        assertSame(config.getWhiteItem(), demo.getItems().get(0));
        assertSame(config.getBlackItem(), demo.getItems().get(1));
        // The first two demo items are shared instances, but the third is built anew on each
        // createDemoSection call.
        assertNotSame(demo.getItems().get(2), config.createDemoSection().getItems().get(2));
        assertEquals(FeedConfig.Item.KIND_ONE, config.getWhiteItem().getKind());
        FeedConfig.Item enable = config.createPullRefreshSection().getItems().get(0);
        assertSame(config.getEnableItem(), enable);
        assertTrue(enable.isSelected());
    }

    /** The refresh header in both themes: spin on refresh, touch only stops it, complete INVISIBLE, reset GONE. */
    @Test
    public void refreshHeader() {
        Context c = RuntimeEnvironment.getApplication();
        for (LoadMoreFooterView.Theme theme : LoadMoreFooterView.Theme.values()) {
            ClassicRefreshHeaderView header = new ClassicRefreshHeaderView(theme, c);
            ImageView icon = header.findViewById(R.id.vp_iv_header_refresh);
            View shadow = header.findViewById(R.id.vp_iv_shadow);
            // onStart comes before onRefresh; the same header then goes through two more refresh
            // cycles below.
            header.onStart(false, 100, 200);
            header.onRefresh();
            assertEquals(View.VISIBLE, icon.getVisibility());
            assertEquals(View.VISIBLE, shadow.getVisibility());
            assertNotNull(icon.getAnimation());
            // A true first argument clears the spin animation but leaves the icon showing; a false
            // one, two calls down, hides both icon and shadow.
            header.onMove(true, false, 150);
            assertNull(icon.getAnimation());
            assertEquals(View.VISIBLE, icon.getVisibility());
            header.onRefresh();
            header.onMove(false, false, 150);
            assertEquals(View.INVISIBLE, icon.getVisibility());
            assertEquals(View.INVISIBLE, shadow.getVisibility());
            header.onRefresh();
            // Completing stops the animation and leaves the icon INVISIBLE; only onReset takes it
            // to GONE.
            header.onComplete();
            assertNull(icon.getAnimation());
            assertEquals(View.INVISIBLE, icon.getVisibility());
            header.onReset();
            assertEquals(View.GONE, icon.getVisibility());
        }
    }

    /**
     * Encodes the footer as three characters for which of the loading, error and end views is
     * VISIBLE, plus '+' when canLoadMore is true or '0' when false; a new footer reads "---+".
     */
    private static String visible(LoadMoreFooterView f) {
        return "" + (f.findViewById(R.id.vp_loadingView).getVisibility() == View.VISIBLE ? 'L' : '-')
                + (f.findViewById(R.id.vp_errorView).getVisibility() == View.VISIBLE ? 'E' : '-')
                + (f.findViewById(R.id.vp_theEndView).getVisibility() == View.VISIBLE ? 'T' : '-')
                + (f.canLoadMore() ? '+' : '0');
    }

    /** Footer statuses pick the visible child (THE_END shows the end view); only LOADING blocks loading; tapping the error view retries. */
    @Test
    public void loadMoreFooter() {
        Context c = RuntimeEnvironment.getApplication();
        for (LoadMoreFooterView.Theme theme : LoadMoreFooterView.Theme.values()) {
            LoadMoreFooterView f = new LoadMoreFooterView(theme, c);
            assertEquals("---+", visible(f));
            f.setStatus(LoadMoreFooter.Status.LOADING);
            assertEquals("L--0", visible(f));
            f.setStatus(LoadMoreFooter.Status.ERROR);
            assertEquals("-E-+", visible(f));
            // Tapped before any listener is set, so this only checks that the click doesn't throw;
            // the retried list doesn't exist yet and cannot count it.
            f.findViewById(R.id.vp_errorView).performClick();
            final List<LoadMoreFooterView> retried = new ArrayList<>();
            f.setOnRetryListener(new LoadMoreFooterView.OnRetryListener() {
                @Override
                public void onRetry(LoadMoreFooterView v) {
                    retried.add(v);
                }
            });
            f.findViewById(R.id.vp_errorView).performClick();
            assertEquals(1, retried.size());
            assertSame(f, retried.get(0));
            // The end view shows while loading stays allowed, as with ERROR and GONE; only LOADING
            // gives '0'.
            f.setStatus(LoadMoreFooter.Status.THE_END);
            assertEquals("--T+", visible(f));
            f.setStatus(LoadMoreFooter.Status.GONE);
            assertEquals("---+", visible(f));
        }
    }
}
