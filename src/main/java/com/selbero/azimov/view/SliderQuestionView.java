package com.selbero.azimov.view;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selbero.azimov.model.Session;

import org.json.JSONArray;

/**
 * A feedback question answered on a slider: from 0 to 10, or across the question's options when
 * it has some (the answer is then the option's id). The chosen value shows beside the slider.
 */
public class SliderQuestionView extends AnswerQuestionView {

    private Session event;

    public SliderQuestionView(Context context) {
        super(context);
    }

    /** The session the feedback is about. */
    public void setEvent(Session event) {
        this.event = event;
    }

    private String valueAt(int progress) {
        return optionCount() > 0 ? optionId(progress) : String.valueOf(progress);
    }

    private String labelAt(int progress) {
        return optionCount() > 0 ? optionTitle(progress) : String.valueOf(progress);
    }

    @Override
    protected void buildInput(JSONArray values) {
        final TextView label = new TextView(getContext());
        SeekBar slider = new SeekBar(getContext());
        int count = optionCount();
        slider.setMax(count > 0 ? count - 1 : 10);
        String saved = values.optString(0, null);
        for (int p = 0; saved != null && p <= slider.getMax(); p++) {
            if (saved.equals(valueAt(p))) {
                slider.setProgress(p);
                label.setText(labelAt(p));
            }
        }
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                label.setText(labelAt(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                answerChanged(single(valueAt(seekBar.getProgress())), true);
            }
        });
        addView(slider);
        addView(label);
    }
}
