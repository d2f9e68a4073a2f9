package com.dalderio.inc.exammerapp_azadp3.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;

/**
 * A fragment without a view, kept across configuration changes (setRetainInstance), that holds
 * an activity's saved state in memory instead of the system's saved-state bundle. This keeps a
 * large state out of the size-limited bundle: the activity pushes a copy of its state in
 * onSaveInstanceState, clears the bundle the system gets, and pops the copy back in onCreate and
 * onRestoreInstanceState.
 * <p>
 * The activity asks for its state before its super.onCreate, when the platform has not yet
 * handed the retained fragment back to the new FragmentManager. So a pushed state is also kept
 * in a static slot until a new instance pops it, or until the retained fragment is destroyed for
 * good (the activity finished), which drops it so a later start does not get an old state.
 * The state survives a rotation, not the death of the process.
 */
public class SavedInstanceFragment extends Fragment {

    private static final String TAG = SavedInstanceFragment.class.getSimpleName();
    private static final String FRAGMENT_TAG = "SavedInstanceFragment";

    /** State pushed and not yet taken by a new fragment; see the class comment. */
    private static Bundle pendingData;

    private Bundle instanceData;

    public SavedInstanceFragment() {
        setRetainInstance(true);
    }

    /**
     * Returns the fragment held by this FragmentManager, adding a new one when there is none.
     * Safe to call before the activity's super.onCreate and from onSaveInstanceState.
     */
    public static SavedInstanceFragment getInstance(FragmentManager fragmentManager) {
        SavedInstanceFragment fragment =
                (SavedInstanceFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new SavedInstanceFragment();
            // State loss does not matter: the fragment carries nothing of its own to save.
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            try {
                // Registers the tag now, so a second call before the next frame finds this one.
                fragmentManager.executePendingTransactions();
            } catch (IllegalStateException e) {
                AppLog.w(TAG, "Pending add not executed now: " + e.getMessage());
            }
        }
        return fragment;
    }

    /** Keeps the given state, replacing any kept before. */
    public void pushData(Bundle instanceData) {
        this.instanceData = instanceData;
        pendingData = instanceData;
    }

    /**
     * Returns the state kept by {@link #pushData(Bundle)}, or null when none was. The state stays
     * with this fragment, so the onCreate and onRestoreInstanceState of the same restore both get
     * it, the way they both get the system's bundle; the next push replaces it.
     */
    public Bundle popData() {
        if (instanceData == null && pendingData != null) {
            AppLog.d(TAG, "popData: taking the state pushed before the recreation");
            instanceData = pendingData;
        }
        pendingData = null;
        return instanceData;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A retained fragment is destroyed only when its activity ends for good.
        instanceData = null;
        pendingData = null;
    }
}
