/*
 * Shows one feed item full screen. start packs the item into the Intent as a Serializable extra,
 * and onCreate reads it back, starts playback and wires the buttons. Like toggles the id in
 * VPFeed's like set and announces the change on the EventBus. Dislike posts the item itself and
 * closes the screen.
 */
package com.fennolix.feed.full.aty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.devlin_n.videoplayer.player.IjkVideoView;
import com.fennolix.EventBus;
import com.fennolix.VPFeed;
import com.fennolix.data.model.FeedItem;
import com.fennolix.feed.R;
import com.fennolix.util.FullScreenUtil;

/**
 * Plays one landing card's video full screen, with like and dislike buttons.
 */
public class VPFullActivity extends Activity {

    private static final String EXTRA_ITEM = "vp_full_item";

    private IjkVideoView videoView;
    private FeedItem item;

    public static void start(Context context, FeedItem item) {
        Intent intent = new Intent(context, VPFullActivity.class);
        intent.putExtra(EXTRA_ITEM, item);
        // Android requires a new task when an activity is started from a non-Activity context,
        // such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vp_activity_full);
        FullScreenUtil.setFullScreen(this, true);
        // The extra is a separate deserialized object, so listeners match it to its card by id
        // through FeedItem.equals, not by reference.
        item = (FeedItem) getIntent().getSerializableExtra(EXTRA_ITEM);

        videoView = (IjkVideoView) findViewById(R.id.vp_full_video_view);
        videoView.a(item.getSrc());
        videoView.a(new com.devlin_n.videoplayer.a.g(this));
        videoView.b(item.getTitle());
        videoView.a();

        ((TextView) findViewById(R.id.vp_full_title)).setText(item.getTitle());

        View like = findViewById(R.id.vp_full_like);
        // The button starts out from the process-wide like set, so a like made on another screen
        // shows here too.
        like.setSelected(VPFeed.hasLike(item.getId()));
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VPFeed.hasLike(item.getId())) {
                    VPFeed.removeLike(item.getId());
                } else {
                    VPFeed.addLike(item.getId());
                }
                // Selection is read back from the set rather than flipped, which keeps the button
                // and the set in agreement.
                v.setSelected(VPFeed.hasLike(item.getId()));
                // The landing grid adjusts the card's count from VPFeed's like set.
                EventBus.getInstance().post("event_heart_click", item.getId());
            }
        });

        findViewById(R.id.vp_full_dislike).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The landing grid removes the card equal to this item.
                EventBus.getInstance().post("dis_like_video", item);
                // post runs the listeners synchronously, so the grid has already handled the
                // dislike when the screen finishes.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.q();
    }
}
