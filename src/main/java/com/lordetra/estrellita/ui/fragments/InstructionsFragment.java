/*
 * Shows seven tutorial buttons; tapping one opens VideoActivity playing the matching raw video
 * resource. The click handler is attached through the unbinder kept from onCreateView and released
 * in onDestroyView.
 */
package com.lordetra.estrellita.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lordetra.estrellita.R;
import com.lordetra.estrellita.ui.activities.VideoActivity;

public class InstructionsFragment extends Fragment {

    /**
     * Returned by the binding in onCreateView; it must be released in onDestroyView.
     */
    private Unbinder unbinder;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_instructions, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * One handler serves all seven buttons, and the clicked view's id picks the raw resource. Any
     * id not listed falls to the default branch and plays tutorial1.
     */
    @OnClick({R.id.video_1, R.id.video_2, R.id.video_3, R.id.video_4, R.id.video_5, R.id.video_6,
            R.id.video_7})
    public void onVideoClicked(View view) {
        int id;

        switch (view.getId()) {
            case R.id.video_2:
                id = R.raw.tutorial2;
                break;
            case R.id.video_3:
                id = R.raw.tutorial3;
                break;
            case R.id.video_4:
                id = R.raw.tutorial4;
                break;
            case R.id.video_5:
                id = R.raw.tutorial5;
                break;
            case R.id.video_6:
                id = R.raw.tutorial6;
                break;
            case R.id.video_7:
                id = R.raw.tutorial7;
                break;
            case R.id.video_1:
            default:
                id = R.raw.tutorial1;
                break;
        }

        // Builds an android.resource URI of the form package name, then the numeric resource id;
        // VideoActivity turns it back into a Uri with Uri.parse.
        String path = "android.resource://" + getActivity().getPackageName() + "/" + id;
        startActivity(new Intent(getActivity(), VideoActivity.class)
                .putExtra("uri", path));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding detaches the click listeners from the views of the hierarchy being destroyed.
        unbinder.unbind();
    }
}
