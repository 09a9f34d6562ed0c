package com.lordetra.estrellita.ui.fragments.assessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lordetra.estrellita.R;
import com.lordetra.estrellita.adapters.assessment.AssessmentSegmentAdapter;
import com.lordetra.estrellita.entities.assessment.AssessmentSegment;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SegmentFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SegmentFragment extends Fragment {

    /**
     * Shows one segment's items in a vertical RecyclerView, with selection enabled or not per the
     * can_select argument.
     */
    private static final String ARG_SEGMENT = "segment";

    private static final String ARG_CAN_SELECT = "can_select";

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private Unbinder unbinder;

    private AssessmentSegment segment;

    private boolean canSelect;

    public SegmentFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment SegmentFragment.
     */
    public static SegmentFragment newInstance(AssessmentSegment segment, boolean canSelect) {
        SegmentFragment fragment = new SegmentFragment();
        Bundle args = new Bundle();
        // The segment is serialized into the arguments, so onCreate reads back a deserialized object,
        // not this instance.
        args.putSerializable(ARG_SEGMENT, segment);
        args.putBoolean(ARG_CAN_SELECT, canSelect);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout manager was already set in onCreateView, before this adapter.
        mRecyclerView.setAdapter(new AssessmentSegmentAdapter(getActivity(), segment, canSelect));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        segment = (AssessmentSegment) getArguments().getSerializable(ARG_SEGMENT);
        // A missing can_select key reads as false.
        canSelect = getArguments().getBoolean(ARG_CAN_SELECT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_segment, container, false);

        // Kept so onDestroyView can release the bound view; unbinding twice throws.
        unbinder = ButterKnife.bind(this, view);
        // Vertical and not reversed, so items run top to bottom.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
    }
}
