/*
 * Holds one feed ad and lazily finds its child views (create button, image, description, video
 * container) by resource names that ResourceManager turns into ids. showImage and showVideo switch
 * which of the image and the video container is visible, and showVideo also puts the given video
 * view into the container. reset detaches the current ad and empties the container so the same
 * layout can show another ad.
 */
package com.vector.ads.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.vector.plugin.ResourceManager;

public class BUFeedNativeAdView extends RelativeLayout {
    public TTFeedAd feedAd;
    Button createButton;
    FrameLayout videoContainer;
    ImageView imageView;
    TextView descView;

    public BUFeedNativeAdView(Context context) {
        super(context);
    }
    /**
     * Clears the video listener on the old ad before dropping the reference, then empties the
     * video container. With no ad set, only the container is emptied.
     */
    public void reset(Context context){
        if(feedAd!=null) {
            feedAd.setVideoAdListener(null);
        }
        feedAd = null;
        getVideoContainer(context).removeAllViews();
    }
    /**
     * Each getter resolves its id by name on first use and keeps the found view in a field. If the
     * lookup returns null, the field stays null and the next call looks it up again.
     */
    public Button getCreateButton(Context context)
    {
        if(createButton==null) {
            createButton = findViewById(ResourceManager.getId(context, "vectorads_buad_createBtn"));
        }
        return createButton;
    }
    public ImageView getImageView(Context context)
    {
        if(imageView==null) {
            imageView = findViewById(ResourceManager.getId(context, "vectorads_buad_image"));
        }
        return imageView;
    }
    public TextView getDescView(Context context)
    {
        if(descView==null) {
            descView = findViewById(ResourceManager.getId(context, "vectorads_buad_desc"));
        }
        return descView;
    }
    public FrameLayout getVideoContainer(Context context)
    {
        if(videoContainer==null) {
            videoContainer = findViewById(ResourceManager.getId(context, "vectorads_buad_video"));
        }
        return videoContainer;
    }
    public void showImage(Context context)
    {
        getVideoContainer(context).setVisibility(INVISIBLE);
        getImageView(context).setVisibility(VISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);
    }

    public BUFeedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BUFeedNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The getVideoContainer call on the line before fills the field that addView uses. Views are
     * added without removing earlier ones, so reset is what empties the container between ads.
     */
    public void showVideo(Context context, View view) {
        getVideoContainer(context).setVisibility(VISIBLE);
        getImageView(context).setVisibility(INVISIBLE);
        videoContainer.addView(view);
    }
}
