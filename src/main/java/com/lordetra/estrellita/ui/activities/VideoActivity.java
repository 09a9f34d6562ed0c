/*
 * Plays a video whose URI string arrives in the "uri" intent extra, with standard playback
 * controls, and closes itself when playback ends. onCreate inflates the layout and binds the video
 * field; onPostCreate runs after that, so the bound view is ready when it attaches the controller,
 * starts playback and registers the completion callback.
 */
package com.lordetra.estrellita.ui.activities;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordetra.estrellita.R;

public class VideoActivity extends FragmentActivity {

    @BindView(R.id.video)
    VideoView video;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tutorial_video);
        // Binding has to follow setContentView, because the field lookup searches the hierarchy
        // that call inflated.
        ButterKnife.bind(this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // InstructionsFragment sends an android.resource path here.
        String uri = getIntent().getStringExtra("uri");
        MediaController mediaController = new MediaController(this);
        // Anchoring places the control bar relative to the video view.
        mediaController.setAnchorView(video);
        video.setMediaController(mediaController);
        video.setVideoURI(Uri.parse(uri));
        video.start();

        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Finishing returns the user to the screen that opened the video.
                finish();
            }
        });
    }
}
