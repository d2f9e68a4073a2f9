/*
 * Shows an exam's results section by section, reading rows from a local result store for the exam
 * and institute ids passed in the fragment arguments. onViewCreated reads the ids, binds the
 * views, then loads the rows into a one-column grid, or shows the empty-state layout when nothing
 * comes back. getResultList separately loads sections from the question store into sectionsList,
 * sorted ascending by id. The host activity must implement ResultInteractionListener, which is
 * checked when the fragment attaches.
 */
package com.dalderio.inc.exammerapp_azadp3.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.ResultInteractionListener;
import com.dalderio.inc.exammerapp_azadp3.adapter.SectionWiseResultAdapter;
import com.dalderio.inc.exammerapp_azadp3.db.ExamQuestionDbHelper;
import com.dalderio.inc.exammerapp_azadp3.db.ExamResultDbHelper;
import com.dalderio.inc.exammerapp_azadp3.wrapper.SectionViewWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class SectionWiseFragment extends Fragment {

    private ResultInteractionListener resultInteractionListener;
    private LinearLayout linlayNoSectionWiseResultFound;
    private RecyclerView rvSection;
    private AppCompatTextView tvNoSectionWiseFound;
    private int instituteId;
    private SectionWiseResultAdapter sectionWiseResultAdapter;
    private List<SectionViewWrapper> sectionViewWrapperList;
    private GridLayoutManager mGridLayoutManager;
    private int examId;
    private Call<ResponseBody> callForFetchingStudentResultBySection;
    private Call<ResponseBody> callForFetchResultExamList;
    private List<SectionViewWrapper> sectionsList = new ArrayList<>();


    public SectionWiseFragment() {
    }

    /**
     * The bundle is expected to hold the exam id under the key from R.string.exam_id and the
     * institute id under "institute_id"; a missing key leaves that id at zero.
     */
    public static SectionWiseFragment newInstance(Bundle bundle) {
        SectionWiseFragment sectionWiseFragment = new SectionWiseFragment();
        sectionWiseFragment.setArguments(bundle);
        return sectionWiseFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Failing on attach surfaces a host that lacks the listener before any view is built,
        // rather than later when the listener is used.
        if (context instanceof ResultInteractionListener) {
            resultInteractionListener = (ResultInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ResultInteractionListener");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.section_wise_fragment_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: the ids must be read before the load that queries with them, and initUi
        // must bind rvSection and the empty layout before the load toggles their visibility.
        getDataFromArguments();
        initUi(view);
        setDataToExamSectionResutAdapter();

    }

    private void initUi(View v) {

        sectionViewWrapperList = new ArrayList<>();
        rvSection = (RecyclerView) v.findViewById(R.id.rvSection);
        linlayNoSectionWiseResultFound = (LinearLayout) v.findViewById(R.id.linlayNoSectionWiseResultFound);
        tvNoSectionWiseFound = (AppCompatTextView) v.findViewById(R.id.tvNoSectionWiseFound);
        // A span count of 1 makes the grid lay items out as a single vertical list.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
        rvSection.setLayoutManager(mGridLayoutManager);
        rvSection.setHasFixedSize(true);


    }
    private void getDataFromArguments() {

        Bundle bundle = getArguments();

        if (null != bundle) {

            // getInt returns 0 for an absent key, so a zero id is treated as not supplied and the
            // field keeps its default of 0.
            if (0 != bundle.getInt(getString(R.string.exam_id))) {
                examId = bundle.getInt(getString(R.string.exam_id));
            }
            if (0 != bundle.getInt("institute_id")) {
                instituteId = bundle.getInt("institute_id");
            }

        }
    }


    /**
     * Requires the view to exist, since it touches rvSection and the empty layout; each call
     * queries again and builds a fresh adapter over the new list.
     */
    public void setDataToExamSectionResutAdapter() {

        sectionViewWrapperList = ExamResultDbHelper.getInstance().getResultList(examId, instituteId);

        // A null and an empty result both fall through to the empty-state branch.
        if (null != sectionViewWrapperList && sectionViewWrapperList.size() > 0) {
            showExamSectionResultListActivity(true);
            sectionWiseResultAdapter = new SectionWiseResultAdapter(getActivity(), sectionViewWrapperList);
            rvSection.setAdapter(sectionWiseResultAdapter);
            sectionWiseResultAdapter.notifyDataSetChanged();
            /*if Item Click occurs */
            sectionWiseResultAdapter.setItemClickListener(new SectionWiseResultAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }
            });
        } else {
            showExamSectionResultListActivity(false);
        }


    }

    /**
     * True shows the list and hides the empty layout; false does the reverse, so exactly one of
     * the two is visible.
     */
    private void showExamSectionResultListActivity(boolean flag) {

        if (flag) {
            linlayNoSectionWiseResultFound.setVisibility(View.GONE);
            rvSection.setVisibility(View.VISIBLE);
        } else {
            linlayNoSectionWiseResultFound.setVisibility(View.VISIBLE);
            rvSection.setVisibility(View.GONE);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    public void getResultList() {
        // Empties the previous list before the reference is replaced by the helper's result.
        if (sectionsList != null) {
            sectionsList.clear();
        }

        sectionsList = ExamQuestionDbHelper.getInstance().getSectionsList(examId, instituteId);

        if (sectionsList != null && sectionsList.size() > 0) {
            // Sorts ascending by id, e.g. ids 3, 1, 2 become 1, 2, 3; equal ids compare as 0 and,
            // since Collections.sort is stable, keep their loaded order.
            Collections.sort(sectionsList, new Comparator<SectionViewWrapper>() {
                @Override
                public int compare(SectionViewWrapper v1, SectionViewWrapper v2) {
                    int lastComp = 0;
                    if (v1.getId() > v2.getId()) {
                        lastComp = 1;
                    } else if (v1.getId() < v2.getId()) {
                        lastComp = -1;
                    }
                    return lastComp;
                }
            });


        }

    }




}
