/*
 * Base fragment that, after each superclass call, forwards its create, view-created, start,
 * resume, pause and stop callbacks to the EveryFragmentUtil singleton. It also offers a debug
 * dialog that lists eight screens by simple class name and starts the chosen one from the host
 * activity.
 */
package at.sollaria.parents;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import at.sollaria.knowledgepulse.feature.cockpit.NeoCockpitScreen;
import at.sollaria.knowledgepulse.feature.debug.CrashScreen;
import at.sollaria.knowledgepulse.feature.debug.TestScreen;
import at.sollaria.knowledgepulse.feature.kmatch.KMLeaderboardScreen;
import at.sollaria.knowledgepulse.feature.kmatch.KMOverview;
import at.sollaria.knowledgepulse.feature.onboarding.OnboardingScreen;
import at.sollaria.knowledgepulse.gui.IndexScreen;
import at.sollaria.knowledgepulse.gui.SearchScreen;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFoxFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the saved state along so the shared utility sees the same restore data as the
        // fragment.
        EveryFragmentUtil.getInstance().onCreate(this, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Forwards the inflated view, so the utility can work on it after the superclass has
        // finished.
        EveryFragmentUtil.getInstance().onViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        EveryFragmentUtil.getInstance().onStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EveryFragmentUtil.getInstance().onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EveryFragmentUtil.getInstance().onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EveryFragmentUtil.getInstance().onStop(this);
    }

    // Debug dialog that opens one of the listed screens
    public void TODO_DELETE_showTestDebugDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Jump to Screen");

        // Both lists are filled in the same order, so a dialog position indexes directly into
        // classes; for example, position 2 opens KMOverview and position 7 opens TestScreen.
        List<Class<?>> classes = new ArrayList<>();
        List<String> items = new ArrayList<>();

        classes.add(OnboardingScreen.class);
        classes.add(NeoCockpitScreen.class);
        classes.add(KMOverview.class);
        classes.add(KMLeaderboardScreen.class);
        classes.add(SearchScreen.class);
        classes.add(IndexScreen.class);
        classes.add(CrashScreen.class);
        classes.add(TestScreen.class);
        for (Class<?> clazz : classes) {
            items.add(clazz.getSimpleName());
        }

        // The dialog shows only the simple class names, one item per class in list order.
        CharSequence[] dialogList = items.toArray(new String[0]);
        builder.setItems(dialogList, (dialog, which) -> {
            Class<?> clicked = null;

            if (which <= classes.size()) {
                clicked = classes.get(which);
            }
            if (clicked != null) {
                Intent i = new Intent();
                // The intent is explicit and built against the host activity, so the chosen class
                // must be a declared activity.
                i.setClass(getActivity(), clicked);
                startActivity(i);
            }
        });


        // The dialog is shown at once and no reference to it is kept.
        builder.create().show();
    }

}
