/*
 * Lets the user write a text message and post it to the target given by the navigation's target
 * id. On start the current soft input mode is saved, the input is focused, and the keyboard is
 * shown with pan adjustment; on stop the keyboard is hidden and the saved mode restored. The post
 * button is enabled only while the input has text, and cancel asks for confirmation when non-blank
 * text would be lost. Posting trims the text, sends it with the anonymous flag, posts an analytics
 * event, notifies PollService that the session changed, and closes the keyboard.
 */
package com.selbero.azimov.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.analytics.events.MessagePostedEvent;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.model.repository.MessageRepository;
import com.selbero.azimov.objecttype.ScreenType;
import com.selbero.azimov.services.PollService;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.KeyboardHelper;

import app.config.AppConfig;
import com.selbero.azimov.AppStrings;

public class LiveStreamComposerFragment extends BaseLifecycleFragment {

  private EditText composerInput;
  private String targetId;
  private CheckBox anonymousCheckBox;
  private TextView postButton;

  /**
   * Closing is delegated entirely to KeyboardHelper.close on the host activity.
   */
  private void closeComposer() {
    KeyboardHelper.close(getActivity());
  }

  private String getTargetId() {
    // The target id is read from the navigation once and then cached.
    if(targetId == null) {
      targetId = this.getNavigation().getTargetId();
    }
    return targetId;
  }

  @Override
  public void onStart() {

    // The soft input mode is saved before it is changed so onStop can restore it. composerInput is
    // already set because onViewCreated runs before onStart.
    AdvertisingUtils.saveSoftInputMode(this.getActivity());

    composerInput.requestFocus();
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    AdvertisingUtils.showKeyboard(this.getActivity(), composerInput);

    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
    // Hides the keyboard and restores the input mode saved in onStart.
    AdvertisingUtils.hideKeyboard(this);
    AdvertisingUtils.restoreSoftInputMode(this.getActivity());
  }

  @Override
  public ScreenType getScreenType() {
    return ScreenType.SLAVE;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.session_live_stream_composer, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // style composer
    composerInput = (EditText) getView().findViewById(R.id.session_live_stream_composer_edit);
    composerInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {}

      @Override
      public void afterTextChanged(Editable s) {
        // Whitespace counts as text, so "  " enables the button, and the post handler then rejects
        // it.
        postButton.setEnabled(s.length() > 0);
      }
    });

    // setup anonymous posting checkbox
    anonymousCheckBox = (CheckBox) getView().findViewById(R.id.checkbox_anonymous);
    // Hidden but still read when posting, so its checked state still goes into the message.
    if(AppConfig.getHideAnonymousStreamMessagingCheckBox()) {
      anonymousCheckBox.setVisibility(View.INVISIBLE);
    }

    // confirm before discarding a message
    view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The text is trimmed first, so whitespace-only input closes without asking.
        if (!TextUtils.isEmpty(composerInput.getText().toString().trim())){
          new AlertDialog.Builder(getActivity())
            .setTitle(R.string.cancel)
            .setMessage(R.string.session_live_stream_composer_cancel_confirm)
            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                closeComposer();
              }
            })
            .setNegativeButton(R.string.no, null)
            .create().show();
        } else {
          closeComposer();
        }
      }
    });

    postButton = (TextView) view.findViewById(R.id.btn_post);
    postButton.setText(AppStrings.getPostButtonTitle());
    postButton.setEnabled(false);
    postButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // For "  " the trimmed text is empty and an error is shown. Otherwise the trimmed text is
        // sent, PollService is notified with the same target id, and the composer closes.
        if (TextUtils.isEmpty(composerInput.getText().toString().trim())){
          composerInput.setError(getString(R.string.error_empty_message));
        } else {

          // analytics
          EventBus.post(new MessagePostedEvent());

          // send message
          MessageRepository.send(getContext(), getTargetId(), composerInput.getText().toString().trim(), MessageRepository.Type.MESSAGE, null, anonymousCheckBox.isChecked());

          // update list
          PollService.getInstance().notifySessionChanged(getActivity(), getTargetId());

          // close composer
          LiveStreamComposerFragment.this.closeComposer();
        }
      }
    });
  }
}
