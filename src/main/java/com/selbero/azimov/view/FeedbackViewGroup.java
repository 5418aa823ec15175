package com.selbero.azimov.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.R;
import com.selbero.azimov.contract.BooleanCallback;
import com.selbero.azimov.contract.FeedbackQuestion;
import com.selbero.azimov.game.GameAnalyticsEvent;
import com.selbero.azimov.game.GameApi;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Question;
import com.selbero.azimov.model.QuestionSet;
import com.selbero.azimov.model.Session;
import com.selbero.azimov.model.bus.EventBus;
import com.selbero.azimov.model.feedback.Answer;
import com.selbero.azimov.model.feedback.FeedbackEvents;
import com.selbero.azimov.panel.AnswerCollector;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.services.FeedbackService;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.NetUtils;
import com.selbero.azimov.util.message.MessageBuilder;
import com.selbero.azimov.util.message.SnackbarBuilder;
import com.selbero.azimov.util.message.Snackbars;

import app.config.AppConfig;
import app.config.ErrorMessages;

import core.product.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a feedback for a single event, including all the associated questions and copy
 */
public class FeedbackViewGroup extends LinearLayout implements
        FeedbackQuestion.FeedbackChangeListener {

    /**
     * The underlying data object
     */
    private DataObject event;

    /**
     * The submit feedback button
     */
    private Button submitButton;
    /**
     * Created only in addSubmitButton, when the stored attendance is exactly "[\"0\"]" and the app
     * config enables it; otherwise it stays null.
     */
    private AzimovButton didNotAttendButton;

    /**
     * Configured for this feedback
     */
    private QuestionSet questionSet;

    /**
     * Associated with this feedback
     */
    private JSONObject feedbackConfig;

    /**
     * Locked post submit
     */
    private boolean locked;

    /**
     * The layout used for feedback content
     */
    private LinearLayout contentLayout;

    /**
     * Layout hold question views
     */
    private LinearLayout questionContainer;

    /**
     * The event id and position this feedback represents
     */
    private String eventId, sessionId;
    /**
     * The question set number given to loadFeedback. It is also sent to the feedback service and
     * reused when reloading after a submit.
     */
    private int position;

    /**
     * The activity in which this feedback is displayed
     */
    private FragmentActivity activity;

    /**
     * Feedback views by question id
     */
    private Map<Long, FeedbackQuestion> viewsByQuestionId = new HashMap<>();

    /**
     * The aggregated answers
     */
    private ArrayList<Answer> answers = new ArrayList<>();

    /**
     * Attendance value from the answer object
     */
    private String attendance;

    /**
     * Whether the view has loaded feedback questions
     */
    private boolean loaded, requestPending;

    /**
     * Collects answers across feedback sets
     */
    private final AnswerCollector answerStore;

    /**
     * Default constructor
     *
     * @param context         the parent activity
     * @param answerCollector collects answers across feedback sets
     * @param config          the feedback config
     */
    public FeedbackViewGroup(FragmentActivity context, AnswerCollector answerCollector, JSONObject config) {
        super(context);
        activity = context;
        feedbackConfig = config;
        answerStore = answerCollector;

        // Vertical, so the header layout, the content layout and any legend stack from top to
        // bottom.
        setOrientation(VERTICAL);
        // Creates the header and content layouts. buildQuestions and addSubmitButton add into
        // contentLayout, so this must run before loadFeedback.
        setupLayout();
    }

    /**
     * @return get answers
     */
    public ArrayList<Answer> getAnswers() {
        // Returns the live list. When multi-set validation is on, submitFeedback replaces it with
        // the collector's answers.
        return answers;
    }

    /**
     * Called to return the layout params for a newly added child
     *
     * @return the layout params
     */
    protected LinearLayout.LayoutParams getChildLayoutParams() {
        // A fresh params object on every call, so a caller such as addSubmitButton can set gravity
        // without touching other children. It adds an 8 dp inset on the left and right only.
        final LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        final int offset = AdvertisingUtils.dpToPx(8);

        params.setMargins(params.leftMargin + offset, params.topMargin, params.rightMargin + offset,
                params.bottomMargin);

        return params;
    }

    /**
     * Called to set the submit button and text
     *
     * @param buttonView the button view to style
     */
    protected void setSubmitButton(Button buttonView) {
        // Subclasses override this to change the label or styling of the submit button.
        buttonView.setText(getResources().getString(R.string.submit_feedback));
    }

    /**
     * Called to add a slider question
     *
     * @param a the answer
     * @param q the question
     */
    private FeedbackQuestion addSliderQuestion(Answer a, Question q, JSONArray jsonAnswers) {
        final SliderQuestionView sliderView = new SliderQuestionView(activity);

        // Only Session events pass their event to the slider; other DataObjects bind without one.
        if (event instanceof Session) {
            sliderView.setEvent((Session) event);
        }
        sliderView.bind(q, a, jsonAnswers);
        sliderView.addChangeListener(this);
        questionContainer.addView(sliderView, getChildLayoutParams());
        return sliderView;
    }

    /**
     * Called to add a dropdown question
     *
     * @param a the answer
     * @param q the question
     */
    private FeedbackQuestion addDropdownQuestion(Answer a, Question q, JSONArray answers) {
        // getContext() is the activity passed to the constructor, so this matches the other
        // question views.
        final DropdownQuestionView dropdownView = new DropdownQuestionView(getContext());

        dropdownView.bind(q, a, answers);
        dropdownView.addChangeListener(this);
        questionContainer.addView(dropdownView, getChildLayoutParams());
        return dropdownView;
    }

    /**
     * Used to setup the overall layout for the view group
     */
    private void setupLayout() {
        // Drops every child, including the legend and the submit row, so a reload after submit
        // starts from an empty group.
        removeAllViews();

        final LinearLayout headerLayout = new LinearLayout(getContext());
        headerLayout.setId(R.id.header_layout);
        addView(headerLayout);

        contentLayout = new LinearLayout(getContext());
        contentLayout.setId(R.id.content_layout);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(contentLayout);
    }

    /**
     * Called to add a yes/no feedback question
     *
     * @param answer   the answer
     * @param question the question
     */
    private FeedbackQuestion addYesNoQuestion(Answer answer, Question question, JSONArray jsonAnswers) {
        final YesNoQuestionView yesNoView = new YesNoQuestionView(activity);

        yesNoView.bind(question, answer, jsonAnswers);
        yesNoView.addChangeListener(this);

        questionContainer.addView(yesNoView, getChildLayoutParams());

        return yesNoView;
    }

    /***
     * Bind to the underlying event using the specified position
     *
     * @param event             underlying event
     * @param questionSetNumber 'position' which the event is
     */
    public void bindEvent(final DataObject event, final int questionSetNumber) {
        this.event = event;
        // loadFeedback returns early once loaded, so only the first bind builds questions; later
        // binds replace only the event field.
        this.loadFeedback(Long.toString(event.getId()), this.event.getSessionId(), questionSetNumber);
    }

    private void confirmOrSubmit() {
        // The service decides whether the user confirms first; otherwise the feedback is submitted
        // straight away.
        if (Product.getInstance().getFeedbackService().isConfirmationRequired()) {
            showConfirmDialog();
        } else {
            submitFeedback();
        }
    }

    private void showConfirmDialog() {
        // Cancel has no listener and only dismisses the dialog; only OK submits.
        new AlertDialog.Builder(activity).setTitle(
                R.string.feedback_dialog_title)
                .setMessage(R.string.feedback_confirmation).setNegativeButton(R.string.cancel,
                null).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {
                submitFeedback();
            }
        }).create().show();
    }

    /**
     * Determines if this feedback view has been locked post submit
     *
     * @return true if feedback is locked
     */
    protected boolean isLocked() {
        return locked;
    }

    /**
     * Do we display the submit button or try an auto submit of the feedback
     *
     * @return true for submit button
     */
    protected boolean shouldShowSubmitButton() {
        // Shown when auto-submit is off, or the question set asks for a button, or the app config
        // forces one. In every case the config must not set hide_submit_btn to a non-zero value; a
        // missing key counts as 0. Example: auto-submit on, with no set or config flag, means no
        // button; hide_submit_btn=1 hides it even with auto-submit off.
        return (!Product.getInstance().getFeedbackService().isAutoSubmit() || questionSet.hasSubmitButton()
                || AppConfig.getFeedbackShowSubmitButton())
                && (feedbackConfig == null || feedbackConfig.optInt("hide_submit_btn", 0) == 0);
    }

    /**
     * Called to add a EventLinkQuestionView
     *
     * @param answer  the answer
     * @param question the question
     */
    private FeedbackQuestion addEventLinkQuestion(Answer answer, Question question, JSONArray jsonAnswers) {
        // Linked events exist only for Session; any other event gets no question here.
        final Cursor eventCursor;
        if (event instanceof Session) {
            eventCursor = ((Session) event).getLinkedEvents(getContext()).loadInBackground();
        } else {
            eventCursor = null;
        }

        // With no linked events the cursor is closed and null is returned, so the caller registers
        // no view. A non-empty cursor is handed to the view.
        if (eventCursor == null || eventCursor.getCount() == 0) {
            if (eventCursor != null) {
                eventCursor.close();
            }
            return null;
        }

        final EventLinkQuestionView eventQuestionView = new EventLinkQuestionView(activity);
        eventQuestionView.setCursor(eventCursor);
        eventQuestionView.bind(question, answer, jsonAnswers);
        eventQuestionView.addChangeListener(this);
        questionContainer.addView(eventQuestionView, getChildLayoutParams());

        return eventQuestionView;
    }

    /**
     * Called to add a multi choice question view to this view
     *
     * @param answer   the answer
     * @param question the question
     */
    private FeedbackQuestion addMultiChoiceQuestion(Answer answer, Question question, JSONArray jsonAnswers) {
        final MultiChoiceQuestionView multiView = new MultiChoiceQuestionView(activity);

        multiView.bind(question, answer, jsonAnswers);
        multiView.addChangeListener(this);
        questionContainer.addView(multiView, getChildLayoutParams());
        return multiView;
    }

    /**
     * Used to add a description questions to this view
     *
     * @param answer   the answer
     * @param question the question
     */
    private FeedbackQuestion addDescriptionQuestion(Answer answer, Question question, JSONArray jsonAnswers) {
        final DescriptionQuestionView descView = new DescriptionQuestionView(activity);

        // Registered before bind, unlike the other question types.
        descView.addChangeListener(this);
        descView.bind(question, answer, jsonAnswers);
        // Added without getChildLayoutParams, so this view has no 8 dp side inset.
        questionContainer.addView(descView);
        return descView;
    }

    /**
     * Called to let the answer collector check all feedback sets
     */
    public void refreshAnswers() {
        // Validation across sets is left to the collector, which receives this group.
        answerStore.checkAllValid(this);
    }

    /**
     * Called to add a single choice question
     *
     * @param answer   the answer
     * @param question the question
     */
    private FeedbackQuestion addSingleChoiceQuestion(Answer answer, Question question, JSONArray jsonAnswers) {
        final SingleChoiceQuestionView singleView = new SingleChoiceQuestionView(activity);

        singleView.bind(question, answer, jsonAnswers);
        singleView.addChangeListener(this);
        this.questionContainer.addView(singleView, getChildLayoutParams());
        return singleView;
    }

    /**
     * Called to add a button question type
     * @param answer
     * @param question
     * @param jsonAnswers
     */
    private FeedbackQuestion addButtonQuestion(Answer answer, Question question, JSONArray jsonAnswers) {
        final ButtonQuestionView buttonView = new ButtonQuestionView(activity);

        buttonView.bind(question, answer, jsonAnswers);
        buttonView.addChangeListener(this);
        // Plain full-width params, so button questions get no side inset.
        this.questionContainer.addView(buttonView, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return buttonView;
    }

    /**
     * Called to validate the set feedback questions
     *
     * @return true if valid
     */
    public boolean validate() {
        // Also marks every unanswered required view with an error state; it does not stop at the
        // first miss.
        return allRequiredAnswered(viewsByQuestionId);
    }

    /**
     * Called to add the submit button when there are questions present
     */
    private void addSubmitButton() {
        // No questions means no submit button, and submitButton stays null.
        if (questionSet.getQuestions().size() <= 0) {
            return;
        }

        // Create the submit button
        submitButton = new AzimovButton(activity, Typeface.DEFAULT_BOLD);
        submitButton.setBackgroundResource(R.drawable.btn_default);

        submitButton.setTextColor(ContextCompat.getColor(getContext(), R.color.default_btn_text_color));
        submitButton.setTextSize(16);

        // Set submit button text
        setSubmitButton(submitButton);

        // Add the button
        final LinearLayout.LayoutParams params = getChildLayoutParams();
        // Safe to change: getChildLayoutParams returned a new object.
        params.gravity = Gravity.CENTER_HORIZONTAL;

        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Clear keyboard focus
                for (int i = 0; i < questionContainer.getChildCount(); i++) {
                    View childView = questionContainer.getChildAt(i).findViewById(R.id.feedbackEditText);
                    if (childView != null) {
                        childView.clearFocus();
                    }
                }

                // Hides the keyboard before validation, so the snackbar is not covered.
                AdvertisingUtils.hideKeyboard(activity, view);

                // If this app is going to match answers from different feedback sets process that first then
                // validate them.
                if (AppConfig.getFeedbackMultiSetValidationEnabled()) {
                    // In this mode validation and submission are handed to the collector, not done
                    // here.
                    refreshAnswers();
                }
                else {
                    // validate runs first and sets the error states that the missing-answers
                    // message refers to.
                    submitAfterLogin(validate());
                }
            }
        });

        // The not-attended button sits beside submit only for attendance exactly "[\"0\"]" with
        // the config flag on.
        if (attendance != null && attendance.equals("[\"0\"]") && AppConfig.getFeedbackEnableDidNotAttendButton()) {
            LinearLayout btnLayout = new LinearLayout(activity);
            btnLayout.setOrientation(LinearLayout.HORIZONTAL);

            // Width 0 with weight 1 on both buttons splits the row in half.
            LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F);

            didNotAttendButton = new AzimovButton(activity, Typeface.DEFAULT_BOLD);
            didNotAttendButton.setText(R.string.feedbacks_did_not_attend);
            didNotAttendButton.setBackgroundResource(R.drawable.btn_default);
            didNotAttendButton.setTextColor(ContextCompat.getColor(getContext(), R.color.default_btn_text_color));
            didNotAttendButton.setTextSize(16);
            didNotAttendButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // First updating local answer with value "-1"
                    Answer answer = new Answer(eventId, sessionId, position, -1);
                    // Must be set before submitFeedback, so it skips the attended record and
                    // disables this button instead of submit.
                    attendance = "[\"-1\"]";
                    answer.markNotAttended();
                    answer.save();

                    submitFeedback();

                    // Lets adapters refresh after the local not-attended answer is saved.
                    FeedbackEvents.Save notifyAdapterSave = new FeedbackEvents.Save();
                    EventBus.post(notifyAdapterSave);
                }
            });

            btnLayout.addView(didNotAttendButton, buttonLayoutParam);
            btnLayout.addView(submitButton, buttonLayoutParam);
            contentLayout.addView(btnLayout, params);
        }
        else {
            contentLayout.addView(submitButton, params);
        }

        // Hide the submit button when the feedback is locked and can no longer be edited
        if (isLocked() && !Product.getInstance().getFeedbackService().isEditAllowed()) {
            submitButton.setVisibility(GONE);
        }
    }

    /**
     * Add any header text - optional
     */
    private void addHeaderText() {
        // Only when the app config asks for it. Added to this group directly, after the content
        // layout.
        if (AppConfig.getFeedbackShowRequiredLegend()) {
            final AzimovTextView headerView = new AzimovTextView(activity);

            headerView.setText(ErrorMessages.getRequiredLegend());
            headerView.setPadding(AdvertisingUtils.dpToPx(5), 0, 0, 0);
            addView(headerView, getChildLayoutParams());
        }
    }

    /**
     * Used to create the questions on the feedback view
     */
    protected void buildQuestions() {
        // A new container on each build, so a reload after setupLayout never reuses old question
        // views.
        questionContainer = new LinearLayout(activity);
        questionContainer.setOrientation(LinearLayout.VERTICAL);

        // Local cache of answers by id
        final Map<Long, JSONArray> cachedAnswersByQuestionId = new HashMap<>();

        // Add questions
        for (final Question question : questionSet.getQuestions()) {
            // One answer per question, keyed by event, session, set position and question id.
            final Answer answer = new Answer(eventId, sessionId, questionSet.getPosition(), question.getId());

            // A locked answer shows a thank you row instead of the questions
            if (answer.isLocked() && Product.getInstance().getFeedbackService().isLockAfterSubmit()) {

                final View feedbackRow = View
                        .inflate(activity, R.layout.feedback_title_row, null);

                final TextView title = (TextView) feedbackRow
                        .findViewById(R.id.feedback_title);

                title.setText(R.string.feedback_thank_you);

                questionContainer.addView(feedbackRow, new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                // Suppresses the required legend and, when editing is not allowed, hides the
                // submit button.
                locked = true;

                break;
            }

            // Keep the answer
            answers.add(answer);

            FeedbackQuestion feedbackView = null;

            // Restore any saved answer values
            JSONArray jsonAnswers = new JSONArray();
            String json = answer.getJson();
            // No saved answer means an empty array. Malformed JSON is logged and left empty and
            // uncached, but the lock check below still runs.
            if (!TextUtils.isEmpty(json)) {
                try {
                    jsonAnswers = new JSONArray(json);

                    cachedAnswersByQuestionId.put(question.getId(), jsonAnswers);
                } catch (JSONException e) {
                    Logger.log("FeedbackViewGroup", e.getMessage());
                }

                // A saved answer may already be locked
                locked = locked | answer.isLocked();
            }

            final Question.QuestionType qType = question.getType();
            // A null or unlisted type builds no view, so the question is never validated or
            // linked.
            if (qType != null) {
                // Add the view - if supported
                switch (qType) {
                    case NUMBER:
                        // Scale rating replaces the number view when configured
                        if (AppConfig.getFeedbackUseScaleRating()) {
                            // Scale rating replaces the number view when the app config enables
                            // it.
                            feedbackView = addRatingQuestion(answer, question, jsonAnswers);
                        }
                        else {
                            feedbackView = addNumberQuestion(answer, question, jsonAnswers);
                        }
                        break;

                    case DESCRIPTION:
                        feedbackView = addDescriptionQuestion(answer, question, jsonAnswers);
                        break;

                    case YESNO:
                        feedbackView = addYesNoQuestion(answer, question, jsonAnswers);
                        break;

                    case SLIDER:
                        feedbackView = addSliderQuestion(answer, question, jsonAnswers);
                        break;

                    case SINGLE:
                        feedbackView = addSingleChoiceQuestion(answer, question, jsonAnswers);
                        break;

                    case MULTI:
                        feedbackView = addMultiChoiceQuestion(answer, question, jsonAnswers);
                        break;

                    case EVENT_TYPE_LINK:
                        // May return null when the event has no linked events.
                        feedbackView = addEventLinkQuestion(answer, question, jsonAnswers);
                        break;

                    case BUTTON:
                        feedbackView = addButtonQuestion(answer, question, jsonAnswers);
                        break;

                    case DROPDOWN:
                        feedbackView = addDropdownQuestion(answer, question, jsonAnswers);
                        break;
                }
            }

            // Do we have a feedback view created ? Add it if so
            if (feedbackView != null) {
                // Only views registered here are validated and can act as parent or child.
                viewsByQuestionId.put(question.getId(), feedbackView);
            }

            // Hook into layout changes in extending views
            onGroupAdded(questionContainer);
        }

        // All questions added - link dependent questions to their parent question
        for (Question question : questionSet.getQuestions()) {
            // A parent id of 0 or less means the question stands alone.
            if (question != null && question.getParentId() > 0) {
                FeedbackQuestion parentQuestionView = viewsByQuestionId.get((long) question.getParentId());
                if (parentQuestionView != null) {
                    FeedbackQuestion questionView = viewsByQuestionId.get(question.getId());
                    if (questionView != null) {
                        // The parent's addChangeListener already notifies the child with the
                        // parent's bound values.
                        parentQuestionView.addChangeListener(questionView.getFeedbackChangeListener());

                        // notify for initial set up
                        JSONArray parentAnswers = cachedAnswersByQuestionId.get((long) question.getParentId());
                        // parentAnswers is null when the parent had no saved answer or it failed
                        // to parse.
                        questionView.getFeedbackChangeListener().onFeedbackChanged(false, parentAnswers);
                    }
                }
            }
        }

        // Add the questions to the content layout
        contentLayout.addView(questionContainer, getChildLayoutParams());

    }

    /**
     * Called to add a number question
     *
     * @param answer   the answer
     * @param question the question
     */
    private FeedbackQuestion addNumberQuestion(Answer answer, Question question, JSONArray jsonAnswers) {
        final NumberQuestionView numberView = new NumberQuestionView(activity);

        numberView.bind(question, answer, jsonAnswers);
        numberView.addChangeListener(this);
        questionContainer.addView(numberView, getChildLayoutParams());
        return numberView;
    }

    /**
     * Called to add a scale rating question
     *
     * @param answer   the answer
     * @param question the question
     */
    private FeedbackQuestion addRatingQuestion(Answer answer, Question question, JSONArray jsonAnswers) {
        final RatingQuestionView ratingView = new RatingQuestionView(activity);

        ratingView.bind(question, answer, jsonAnswers);
        ratingView.addChangeListener(this);
        questionContainer.addView(ratingView, getChildLayoutParams());
        return ratingView;
    }

    /**
     * Called to submit the feedback post validation
     */
    public void submitAfterLogin(boolean isValid) {
        // Error states were already set by validate; only a message is shown here.
        if (!isValid) {
            final SnackbarBuilder sb = Snackbars.fromView(this);

            sb.setMessage(ErrorMessages.getMissingAnswersMessage());
            sb.setDurationLevel(MessageBuilder.Duration.SHORT);
            sb.show2();
            return;
        }

        // Submitting requires an internet connection
        if (!NetUtils.isConnected()) {
            final SnackbarBuilder builder = Snackbars.fromView(this);

            builder.setMessageResource(R.string.feedback_internet_connection_required);
            builder.setDurationLevel(MessageBuilder.Duration.SHORT);
            builder.show2();

            return;
        }

        // Ask the user to log in first
        if (!AppSettings.getInstance().isLoggedIn()) {

            // Log the user in first and then continue on to submit
            AppSettings.getInstance().login(activity, new AppSettings.LoginCallback() {
                @Override
                public void onLoginSuccess(final boolean skipped) {
                    // Posted to the UI thread because confirmOrSubmit may show a dialog and
                    // changes buttons.
                    AdvertisingUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            confirmOrSubmit();
                        }
                    });
                }

                @Override
                public void onLoginCancel() {

                }

                @Override
                public void onLoginError() {

                }
            });
            return;
        }

        confirmOrSubmit();
    }

    private boolean allRequiredAnswered(Map<Long, FeedbackQuestion> feedbackViewsByQuestionId) {
        // Disabled required questions are skipped through isRequiredEnabled.
        boolean allValid = true;

        for (FeedbackQuestion feedbackView : feedbackViewsByQuestionId.values()) {
            if (feedbackView.isRequiredEnabled() && !feedbackView.isAnswered()) {
                allValid = false;

                feedbackView.setErrorState(true);
            }
        }

        return allValid;
    }

    /**
     * Cause a sync of feedback once the user is logged in
     */
    private void onLoggedIn() {
        // Only sync when feedback is submitted automatically
        if (!Product.getInstance().getFeedbackService().isAutoSubmit()) {
            // Change-driven sync runs only when feedback auto-submits.
            return;
        }
        if (AppSettings.getInstance().isLoggedIn()) {
            // Send the pending feedback
            Product.getInstance().getFeedbackService().submit(null);

            // Sync all the device answers for this attendee
            final FeedbackEvents.Sync syncFeedback = new FeedbackEvents.Sync();

            // Posted after the submit request, so the sync follows the pending send.
            EventBus.post(syncFeedback);
        }
    }

    /**
     * Extending views can override this an modify the layout
     *
     * @param layout
     */
    protected void onGroupAdded(final ViewGroup layout) {

    }

    /**
     * Called to load the feedback for the specified params
     *
     * @param eventId   the event id
     * @param sessionId the session id
     * @param position the "set" for this event
     */
    public void loadFeedback(final String eventId, final String sessionId, final int position) {
        // Guards against building twice. The success path clears loaded before reloading.
        if (loaded) {
            return;
        }

        // Question set and attendance data
        this.eventId = eventId;
        this.sessionId = sessionId;
        // Read before buildQuestions and addSubmitButton, which both depend on it.
        this.attendance = FeedbackEvents.getAttendance(eventId, sessionId);
        this.position = position;

        // Load the question set for this position
        this.questionSet = new QuestionSet(position);

        // Build questions on view
        buildQuestions();

        // Add header text (if locked do not add the default header)
        if (!locked || !Product.getInstance().getFeedbackService().isLockAfterSubmit()) {
            // One legend at most, however many questions are required.
            for (Question question : questionSet.getQuestions()) {
                if (question.isRequired()) {
                    addHeaderText();
                    break;
                }
            }
        }

        // Add the submit button - the button should hidden if the feedback is locked
        if (shouldShowSubmitButton()) {
            addSubmitButton();
        }

        // Set last, so a failure while building leaves the group loadable again.
        loaded = true;
    }

    /**
     * Should the feedback be submitted
     */
    private void submitFeedback() {
        // Initialize an empty answer
        if (attendance == null || attendance.equals("[\"0\"]")) {
            // Saves an attended record, with position and question id -1, unless the not-attended
            // path already set attendance to "[\"-1\"]". The attendance field itself is not
            // changed here; a reload re-reads it.
            Answer answer = new Answer(eventId, sessionId, -1, -1);
            answer.markAttended();
            answer.save();

            FeedbackEvents.Save notifyAdapterSave = new FeedbackEvents.Save();
            EventBus.post(notifyAdapterSave);
        }

        // Update UI
        Button btn;
        // Picks the button the user pressed: not attended, or submit.
        if (attendance != null && attendance.equals("[\"-1\"]") && didNotAttendButton != null) {
            btn = didNotAttendButton;
        }
        else {
            btn = submitButton;
        }

        // Disabled to block repeat taps until the callback re-enables or hides it.
        btn.setEnabled(false);
        btn.setText(R.string.submiting);

        if (AppConfig.getActionsFeedbackActionEnabled()) {
            GameApi.getInstance().track(GameAnalyticsEvent.ADD_FEEDBACK,
                    event);
        }

        final FeedbackService feedbackService = Product.getInstance().getFeedbackService();

        // If this app is going to match answers from different feedback sets process that first then
        // validate them.
        if (AppConfig.getFeedbackMultiSetValidationEnabled()) {
            // Replaces the field, so getAnswers afterwards returns the collector's answers.
            answers = answerStore.getAllAnswers();
        }

        // Submit the answers for this event and question set
        feedbackService.setEventId(eventId);
        feedbackService.setPosition(position);
        feedbackService.setAnswers(answers);
        feedbackService.setForceSubmit(false);
        // Both branches post to the UI thread, because the callback touches views.
        feedbackService.submit(new BooleanCallback() {
            @Override
            public void onResult(final Boolean success) {
                if (success) {
                    AdvertisingUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Notify the user feedback has been submitted
                            final String message;

                            final String submittedText;
                            // optString gives "" for a missing key, which falls back to the
                            // default text.
                            if (feedbackConfig != null) {
                                // Custom confirmation text from the config
                                submittedText = feedbackConfig
                                        .optString("submitted_confirmation_text");
                            } else {
                                submittedText = null;
                            }

                            // Fall back on the default text
                            if (TextUtils.isEmpty(submittedText)) {
                                message = ErrorMessages.getSubmittedConfirmation();
                            } else {
                                message = submittedText;
                            }

                            // Resolve the builder first and then fallback on a default
                            final MessageBuilder sb;

                            final MessageBuilder attempt = Snackbars.fromView(FeedbackViewGroup.this);
                            // fromView may give null; the app default builder is used then.
                            if (attempt != null) {
                                sb = attempt;
                            } else {
                                sb = Snackbars.appDefault();
                            }

                            sb.setText(message).setDurationLevel(MessageBuilder.Duration.SHORT).show2();

                            // Remove the submit button if possible.
                            if (activity != null && !activity.isFinishing()) {
                                // When edits are not allowed, the group is rebuilt, so locked
                                // answers show the thank-you row.
                                if (!feedbackService.isEditAllowed()) {
                                    submitButton.setVisibility(GONE);
                                    questionContainer.setVisibility(GONE);

                                    // Add layout
                                    setupLayout();

                                    // Reset the loaded flag and load the feedback again
                                    loaded = false;
                                    answers = new ArrayList<>();
                                    viewsByQuestionId.clear();
                                    loadFeedback(Long.toString(event.getId()), event.getSessionId(), position);

                                } else {
                                    submitButton.setEnabled(true);
                                    submitButton.setText(R.string.submit_feedback);
                                }

                                // Hidden after any success, including a normal submit.
                                if (didNotAttendButton != null) {
                                    didNotAttendButton.setVisibility(GONE);
                                }
                            }

                            // Broadcast even when the activity is finishing.
                            EventBus.post(new FeedbackService.Submitted());
                        }
                    });
                } else {
                    AdvertisingUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If the service is not still sending, inform the user that their
                            // feedback was unable to be submitted.
                            if (!Product.getInstance().getFeedbackService().isSending()) {
                                final String message = ErrorMessages.getSubmitFailedMessage();

                                // Resolve the builder first and then fallback on a default
                                final MessageBuilder sb;

                                final MessageBuilder attempt = Snackbars.fromView(FeedbackViewGroup.this);
                                if (attempt != null) {
                                    sb = attempt;
                                } else {
                                    sb = Snackbars.appDefault();
                                }

                                sb.setText(message).setDurationLevel(MessageBuilder.Duration.SHORT).show2();
                            }

                            if (activity != null && !activity.isFinishing()) {
                                Button btn;
                                // Restores the label of whichever button was disabled in
                                // submitFeedback.
                                if (attendance != null && attendance.equals("[\"-1\"]") && didNotAttendButton != null) {
                                    btn = didNotAttendButton;
                                    btn.setText(R.string.feedbacks_did_not_attend);
                                }
                                else {
                                    btn = submitButton;
                                    btn.setText(R.string.submit_feedback);
                                }

                                btn.setEnabled(true);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onFeedbackChanged(boolean success, JSONArray answers) {
        // Only success=true acts. The initial notifications from addChangeListener pass false, so
        // building questions never prompts a login.
        if (success) {
            // Ask the user to log in first if needed
            if (!AppSettings.getInstance().isLoggedIn()) {
                // Only the first change made while logged out asks for a login; the flag stays set
                // afterwards.
                if (requestPending) {
                    return;
                }
                requestPending = true;

                AppSettings.getInstance().login(activity, new AppSettings.LoginCallback() {
                    @Override
                    public void onLoginSuccess(final boolean isSkipped) {
                        // onLoggedIn does nothing unless the service auto-submits.
                        onLoggedIn();
                    }

                    @Override
                    public void onLoginCancel() {
                    }

                    @Override
                    public void onLoginError() {
                    }
                });
            } else {
                onLoggedIn();
            }
        }
    }
}
