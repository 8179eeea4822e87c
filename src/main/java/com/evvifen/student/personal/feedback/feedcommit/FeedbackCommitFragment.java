/*
 * Shows the feedback form, with a content field, a contact field and a commit button, and drives
 * submission through CommitPresenterImpl. A click checks the trimmed inputs and, if they pass,
 * calls the presenter. The presenter reads the fields again through getContent and getContact and
 * answers through onBusinessSuccess or onBusinessFailed. Typed text survives recreation through
 * the saved-state bundle. A successful submission is reported to the host activity when it
 * implements FeedbackCommittedListener, and page start and end are logged to MobclickAgent under
 * the class name.
 */
package com.evvifen.student.personal.feedback.feedcommit;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.personal.feedback.FeedbackContract;
import com.evvifen.student.utils.EventUtils;
import com.evvifen.student.utils.GestureListener;
import com.evvifen.student.views.text.MaxLengthWatcher;
import com.umeng.analytics.MobclickAgent;

public class FeedbackCommitFragment extends BaseFragment implements View.OnClickListener, FeedbackContract.CommitView {

    private static final String TAG = FeedbackCommitFragment.class.getSimpleName();
    /**
     * Bundle keys for the typed text; onViewCreated reads the same keys back.
     */
    private static final String CONTACT_STATE_KEY = "user_input_contact";
    private static final String CONTENT_STATE_KEY = "user_input_content";

    private FeedbackContract.CommitPresenter presenter;

    private EditText contentEdit;
    EditText contactEdit;
    private FeedbackCommittedListener listener;
    private View commitButton;

    public static FeedbackCommitFragment newInstance() {
        FeedbackCommitFragment fragment = new FeedbackCommitFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, before any view exists, so the presenter is in place
        // by the time a click can reach onClick.
        presenter = new CommitPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feedback_commit, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentEdit = (EditText) view.findViewById(R.id.fb_content);
        contactEdit = (EditText) view.findViewById(R.id.fb_contact);
        // setFilters replaces any filters set in the layout, so a GestureListener is the contact
        // field's only input filter.
        contactEdit.setFilters(new InputFilter[]{new GestureListener()});
        contactEdit.setOnEditorActionListener(new ContactEditorActionListener(this));


        // Restores text saved by onSaveInstanceState. Empty values are never saved, and they are
        // skipped here as well.
        if (savedInstanceState != null) {
            final String contact = savedInstanceState.getString(CONTACT_STATE_KEY);
            final String content = savedInstanceState.getString(CONTENT_STATE_KEY);
            if (!TextUtils.isEmpty(contact)) {
                contactEdit.setText(contact);
            }

            if (!TextUtils.isEmpty(content)) {
                contentEdit.setText(content);
            }
        }

        commitButton = view.findViewById(R.id.fb_commit_btn);
        commitButton.setOnClickListener(this);
        // The content field is watched by a MaxLengthWatcher, which is given the value 100.
        contentEdit.addTextChangedListener(new MaxLengthWatcher(getContext(), contentEdit, 100));
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host implements FeedbackCommittedListener. Otherwise
        // success is still shown, but nothing is told to reload.
        if (context instanceof FeedbackCommittedListener) {
            listener = (FeedbackCommittedListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public String getContent() {
        // Returns null before onViewCreated has run. The text is returned untrimmed, unlike in
        // onClick.
        return contentEdit == null ? null : contentEdit.getText().toString();
    }

    @Override
    public String getContact() {
        return contactEdit == null ? null : contactEdit.getText().toString();
    }

    @Override
    public void clearInputs() {
        // Called only after a successful submission, when both views exist.
        contactEdit.setText(null);
        contentEdit.setText(null);
    }

    @Override
    public void setCommitEnabled(boolean enabled) {
        this.commitButton.setEnabled(enabled);
    }

    @Override
    public void onBusinessSuccess(Object o) {
        showToast(R.string.feedback_success, null);
        if (listener != null) {
            listener.onFeedbackCommitted();
        }
    }

    @Override
    public void onBusinessFailed(String s, String s1) {
        // An auth error code logs the user out instead of showing a message. Any other error shows
        // the server's message, and only while this tab is visible to the user.
        if (isAuthError(s1)) {
            logout();
        } else {
            if (getUserVisibleHint()) {
                showToast(-1, s);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            // A null bundle is replaced with a new one so the writes below cannot fail on it; only
            // non-empty text is stored.
            if (outState == null) {
                outState = new Bundle();
            }
            if (contactEdit != null) {
                final String contact = contactEdit.getText().toString();
                if (!TextUtils.isEmpty(contact)) {
                    outState.putString(CONTACT_STATE_KEY, contact);
                }
            }
            if (contentEdit != null) {
                final String content = contentEdit.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    outState.putString(CONTENT_STATE_KEY, content);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This call sits outside the try, so the base state is saved even if reading a field
        // throws.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // The checks run in order: empty content, special characters in the content, special
        // characters in the contact, and last an empty contact. So each click shows at most one
        // message.
        String content = contentEdit.getText().toString().trim();
        String contact = contactEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(R.string.feedback_content_empty_notice, null);
        } else if (EventUtils.containsSpecialChars(content)) {
            showToast(R.string.input_format_error, null);
        } else if (EventUtils.containsSpecialChars(contact)) {
            showToast(R.string.input_format_error, null);
        } else if (TextUtils.isEmpty(contact)) {
            showToast(R.string.feedback_notice_contact_empty, null);
        } else {
            if (presenter != null) {
                presenter.submit();
            }
        }
    }

    // Always hides the keyboard of the contact field, whatever view is passed.
    @Override
    public void hideInputMethod(@NonNull EditText editText) {
        super.hideInputMethod(contactEdit);
    }

    /**
     * FeedbackActivity implements this interface to reload its list tab once feedback has been
     * accepted.
     */
    public interface FeedbackCommittedListener {
        public void onFeedbackCommitted();
    }
}
