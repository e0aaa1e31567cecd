/*
 * Bottom sheet with one radio button per quality choice and a download button that passes the
 * checked button's position to the callback. setChoices and onCreateView both call fillChoices,
 * which fills the group only when the choices and the inflated group both exist, so the two calls
 * may come in either order. onDestroyView drops the group reference, so a later setChoices stores
 * its values and waits for the next view.
 */
package peltaza.lite.download.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

import peltaza.lite.R;

/**
 * Bottom sheet that lets the user pick a download quality. It is shown before the choices are
 * known: they arrive through setChoices, before or after the view exists.
 */
public class TrackSelectionBottomSheetDialogFragment extends BottomSheetDialogFragment {

    public interface Callback {
        void onChoice(int index);
    }

    private List<String> choices;
    private Callback callback;
    private RadioGroup rgChoices;

    public TrackSelectionBottomSheetDialogFragment() {
    }

    /**
     * A later call replaces the earlier choices and callback and rebuilds the buttons if the view
     * exists.
     */
    public void setChoices(List<String> choices, Callback callback) {
        this.choices = choices;
        this.callback = callback;
        fillChoices();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_track_selection, container, false);
        rgChoices = view.findViewById(R.id.rgChoices);
        view.findViewById(R.id.btnDownload).setOnClickListener(v -> {
            // The checked id is mapped back to its child position, which equals the index into
            // choices because buttons are added in list order; with nothing checked the lookup
            // gives -1 and no callback runs.
            int checked = rgChoices.indexOfChild(rgChoices.findViewById(rgChoices.getCheckedRadioButtonId()));
            if (callback != null && checked >= 0) {
                callback.onChoice(checked);
            }
        });
        fillChoices();
        return view;
    }

    @Override
    public void onDestroyView() {
        rgChoices = null;
        super.onDestroyView();
    }

    /** The first choice starts checked. */
    private void fillChoices() {
        if (rgChoices == null || choices == null) {
            return;
        }
        // Clearing first stops a second fill from doubling the buttons.
        rgChoices.removeAllViews();
        for (String choice : choices) {
            RadioButton button = new RadioButton(rgChoices.getContext());
            // A generated id gives each button its own id, so the RadioGroup can check one at a
            // time and find it again by id.
            button.setId(View.generateViewId());
            button.setText(choice);
            rgChoices.addView(button);
        }
        rgChoices.check(rgChoices.getChildAt(0).getId());
    }
}
