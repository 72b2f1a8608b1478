/*
 * Displays the cached profile's schooling details (study plan, program, entry, level and period)
 * in five fields that are filled once, when the view is built. onActivityCreated calls construct,
 * which binds the fields, wires the back button to pop the fragment and then loads the values from
 * GEProfileHelper. Nothing here reads the fields back or sends them anywhere.
 */
package fr.cyralin.grandeecole.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.customs.GESFProDisplayRegularEditText;
import fr.cyralin.grandeecole.helpers.GEProfileHelper;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.GEProfile;
import fr.cyralin.grandeecole.views.GENavigationBarView;

public class GEProfileSchoolingFragment extends Fragment {

    /**
     * Received in onAttach; onResume casts it to GEMainActivity to colour the status bar.
     */
    private Context context;
    /**
     * May stay null; every navigation call checks it first.
     */
    private GEActivityInterface activityInterface;

    private GESFProDisplayRegularEditText profileSchoolingStudyPlanEditText;
    private GESFProDisplayRegularEditText profileSchoolingProgramEditText;
    private GESFProDisplayRegularEditText profileSchoolingEntryEditText;
    private GESFProDisplayRegularEditText profileSchoolingLevelEditText;
    private GESFProDisplayRegularEditText profileSchoolingPeriodEditText;

    public GEProfileSchoolingFragment() {

    }

    /**
     * Set by the host before the fragment is shown; without it back does nothing.
     */
    public void setActivityInterface(GEActivityInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds it to the container.
        return inflater.inflate(R.layout.fragment_profile_schooling, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the fragment's view exists, so findViewById can succeed.
        construct();
    }

    private void construct() {
        // No view means nothing to bind or fill.
        if(getView() == null)
            return;

        GENavigationBarView profileSchoolingNavigationBarView = getView().findViewById(R.id.profileSchoolingNavigationBarView);
        profileSchoolingStudyPlanEditText = getView().findViewById(R.id.profileSchoolingStudyPlanEditText);
        profileSchoolingProgramEditText = getView().findViewById(R.id.profileSchoolingProgramEditText);
        profileSchoolingEntryEditText = getView().findViewById(R.id.profileSchoolingEntryEditText);
        profileSchoolingLevelEditText = getView().findViewById(R.id.profileSchoolingLevelEditText);
        profileSchoolingPeriodEditText = getView().findViewById(R.id.profileSchoolingPeriodEditText);

        // Only the back action is wired; no save listener is registered.
        profileSchoolingNavigationBarView.setOnNavigationBarViewBackListener(new GENavigationBarView.OnNavigationBarViewBackListener() {
            @Override
            public void back(GENavigationBarView navigationBarView) {
                backAction();
            }
        });

        // Called after all five fields are bound, so each setText reaches a real view.
        reloadDatas();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((GEMainActivity) context).getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.blue));
    }

    private void reloadDatas() {
        // With no cached profile the fields keep their inflated content.
        GEProfile profile = GEProfileHelper.getProfile();

        if(profile == null)
            return;

        profileSchoolingStudyPlanEditText.setText(profile.getStudyPlan());
        profileSchoolingProgramEditText.setText(profile.getProgram());
        profileSchoolingEntryEditText.setText(profile.getEntry());
        // The level goes through String.valueOf before display, so 3 is shown as "3".
        profileSchoolingLevelEditText.setText(String.valueOf(profile.getLevel()));
        profileSchoolingPeriodEditText.setText(profile.getPeriod());
    }

    /**
     * Pops this fragment through the host.
     */
    private void backAction() {
        if(activityInterface != null) {
            activityInterface.popFragment();
        }
    }
}
