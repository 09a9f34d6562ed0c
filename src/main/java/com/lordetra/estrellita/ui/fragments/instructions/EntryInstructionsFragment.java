/*
 * Plays an instruction video streamed from a remote source with the standard playback controls.
 * onCreateView inflates the layout and binds the two video views. onViewCreated, which runs after
 * it so the fields are set, sets the video source, attaches a MediaController and starts playback.
 * onDestroyView releases the bindings.
 */
package com.lordetra.estrellita.ui.fragments.instructions;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lordetra.estrellita.R;

public class EntryInstructionsFragment extends Fragment {

    private Unbinder unbinder;

    @BindView(R.id.video) VideoView mVideo;
    @BindView(R.id.videoLayout) RelativeLayout mVideoLayout;


    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mVideo.setVideoURI(Uri.parse("http://www.uploadhosting.co/uploads/203.0.113.10/DAYUM.webm"));
                MediaController mediaController = new MediaController(getContext());
                // Anchoring to the surrounding layout places the playback controls over the video
                // area.
                mediaController.setAnchorView(mVideoLayout);
                mediaController.setMediaPlayer(mVideo);
                mVideo.setMediaController(mediaController);
                mVideo.requestFocus(0);
                // VideoView accepts start before the stream is prepared and begins playing once
                // preparation finishes.
                mVideo.start();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entry_instructions, container, false);
        unbinder = ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the video fields when the view is destroyed, so they must not be used after this
        // point.
        unbinder.unbind();
    }
}
