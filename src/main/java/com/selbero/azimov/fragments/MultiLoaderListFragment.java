package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.selbero.azimov.adapters.AttendeeRow;
import com.selbero.azimov.adapters.BaseCursorAdapter;
import com.selbero.azimov.adapters.CursorAdapter2;
import com.selbero.azimov.adapters.EntityRow;
import com.selbero.azimov.analytics.StatusChangeEvent;
import com.selbero.azimov.model.Session;
import com.selbero.azimov.model.notes.AttendeeNotes;
import com.selbero.azimov.services.AppSettings;
import com.selbero.azimov.services.RegistrationChangeEvent;
import com.selbero.azimov.util.CursorLoaderBuilder;
import com.selbero.azimov.util.Navigator;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.config.AppConfig;
import app.config.ErrorMessages;
import core.product.Product;
import com.squareup.otto.Subscribe;

/**
 * A multiloader listfragment that loads sessions, options, links and an
 * optional header
 */
public class MultiLoaderListFragment extends LoginRequiredFragment  {
    /**
     * The filters for the list
     */
    private String[] typeFilters = new String[0];

    /**
     * The sessions adapter
     */
    private BaseCursorAdapter notesAdapter;

    /**
     * The options adapter
     */
    private EntityRow optionsAdapter;

    /**
     * The links adapter
     */
    private CursorAdapter2 linksAdapter;

    /**
     * The header adapter
     */
    private AttendeeRow headerAdapter;

    /**
     * The loader manager
     */
    private a loaderManager;

    /**
     * The pending loaders
     */
    private int pendingLoaderMask;
    
    /**
     * Whether any loader returned data
     */
    private boolean hasData;

    /**
     * Show the login header
     */
    private void showLoginHeader() {
        // Created and added to the merge adapter only once. Later calls do nothing.
        if (headerAdapter == null) {
            headerAdapter = new AttendeeRow(c());
            headerAdapter.setTitle(ErrorMessages.attendeeHeaderLabel());
            mergeAdapter
                    .addAdapter(headerAdapter);
        }
    }

    /**
     * Start all the loaders, recording them as pending
     */
    @Override
    protected void initLoader() {
        // Reset before each round so results from an earlier round do not count. Loader ids 1, 2,
        // 4 and 8 are separate bits. For example, a round with the header pending gives a mask of
        // 15.
        hasData = false;
        pendingLoaderMask = 0;
        // When z0() is false, no loader starts and the mask stays 0.
        if (this.z0()) {
            // init all the loaders
            loaderManager.b(1, null, this);
            pendingLoaderMask |= 1;
            loaderManager.b(2, null, this);
            pendingLoaderMask |= 2;
            loaderManager.b(4, null, this);
            pendingLoaderMask |= 4;
            // Same condition as the header adapter in setupContent, so the header loader runs only
            // when that adapter was created.
            if (isLoginHeaderEnabled()) {
                // and the login header, if needed
                loaderManager.b(8, null, this);
                pendingLoaderMask |= 8;
            }
        }
    }

    /**
     * Return true if the login header should be shown
     */
    public boolean isLoginHeaderEnabled() {
        final AppSettings settings = AppSettings.getInstance();
        return settings.isLoginEnabled() && settings.isNotesEnabled();
    }

    @Override
    public void Q0() {
        super.Q0();
        // only if setupContent has created the adapter
        if (mergeAdapter != null) {
            this.initLoader();
        }
    }

    /***
     * Get the loader manager
     */
    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        // Obtained here so initLoader can use it. It must be set before any initLoader call.
        loaderManager = a.a(this);
    }

    /**
     * Prepare the content
     */
    @Override
    public void setupContent() {
        // we only setup if we don't have an adapter
        if (mergeAdapter == null) {
            Bundle arguments = Z();
            if (arguments != null) {
                // Bundle.getStringArray returns null for a missing key, which replaces the empty
                // default.
                this.typeFilters = arguments.getStringArray("type");
            }

            mergeAdapter = new com.commonsware.cwac.merge.MergeAdapter();

            // the first adapter holds the session data
            notesAdapter = Product.getInstance().createSessionAdapter(c(), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final long id = BaseCursorAdapter.getEntityId(v);
                    Navigator.open(new Session(id));
                }
            });
            // These settings are passed to the session adapter as given.
            notesAdapter.setAlwaysEnabled(true);
            notesAdapter.setShowHeaders(false);
            mergeAdapter.addAdapter(notesAdapter);

            optionsAdapter = new EntityRow(c(), true);
            if (AppConfig.showOptionsHtmlOnly()) {
                optionsAdapter.setShowImageLinks(false);
                optionsAdapter.setHtml(ErrorMessages.optionsHtml());
            } else {
                optionsAdapter.setShowImageLinks(AppConfig.showOptionImageLinks());
                optionsAdapter.setShowText(AppConfig.showOptionText());
            }
            mergeAdapter.addAdapter(optionsAdapter);

            linksAdapter = new CursorAdapter2(this);
            linksAdapter.setHeaderTitle(ErrorMessages.linksLabel());
            mergeAdapter.addAdapter(linksAdapter);

            // The header adapter is added last, after the session, options and links adapters.
            if (this.isLoginHeaderEnabled()) {
                this.showLoginHeader();
            }

            // reset the list adapter
            attachAdapter(mergeAdapter);
            // Hidden until every pending loader has delivered.
            this.setListShown(false);
        }

        // Runs on every call, including when the adapters already exist, and restarts all loaders.
        this.initLoader();
    }

    /**
     * On notes changed
     * 
     * @param event
     */
    @Subscribe
    public void onNoteChanged(AttendeeNotes.NoteChangedEvent event) {
        this.initLoader();
    }

    /**
     * The registration state has changed, update the data
     * 
     * @param registrationChangeEvent
     */
    @Subscribe
    public void onRegistrationStateChanged(
            RegistrationChangeEvent registrationChangeEvent) {
        BaseAdapter adapter = notesAdapter;
        if (adapter != null) {
            // Only redraws the session rows; no loader is restarted.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * On status change
     * 
     * @param statusChangeEvent
     */
    @Subscribe
    public void onStatusChange(StatusChangeEvent statusChangeEvent) {
        this.reload();
    }

    /**
     * Get the title
     */
    @Override
    public CharSequence getTitle() {
        return "";
    }

    /**
     * Get the empty subtitle
     */
    @Override
    public String getEmptySubtitle() {
        return ErrorMessages.notesEmptySubtitle();
    }

    /**
     * Get the empty title
     */
    @Override
    public String getEmptyTitle() {
        return ErrorMessages.notesEmptyTitle();
    }

    /**
     * This UI has no icon for empty reasons.
     */
    @Override
    public Drawable getEmptyIcon() {
        return null;
    }

    /**
     * Not used, the loaders are created per id
     */
    @Override
    protected CursorLoaderBuilder setupAdBanner() {
        // Both initLoader and a() are overridden per id, so this builder is never requested here.
        return null;
    }

    /**
     * Create the loader for the given id
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
        case 1:
            return AttendeeNotes.createSessionsLoader(c(), typeFilters);
        case 2:
            return AttendeeNotes.createOptionsLoader(c(), typeFilters);
        case 4:
            return AttendeeNotes.createLinksLoader(c(), typeFilters);
        case 8:
            return AttendeeNotes.createHeaderLoader(c(), typeFilters);
        default:
            // Unknown ids get an empty loader rather than null.
            return CursorLoaderBuilder.createEmpty(O());
        }
    }

    /**
     * Process the data
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.f()) {
        case 1:
            notesAdapter.swapCursor(data);
            // Clears the bit set in initLoader. A repeat delivery within a round leaves it cleared.
            this.pendingLoaderMask &= ~1;
            break;
        case 2:
            optionsAdapter.swapCursor(data);
            this.pendingLoaderMask &= ~2;
            break;
        case 4:
            linksAdapter.swapCursor(data);
            this.pendingLoaderMask &= ~4;
            break;
        case 8:
            // The header cursor is used only when the header adapter exists.
            if (headerAdapter != null) {
                headerAdapter.swapCursor(data);
            }
            this.pendingLoaderMask &= ~8;
            break;
        default:
            break;
        }

        // check if we got data
        hasData |= (data != null && data.getCount() > 0);

        // Content is shown only after all bits are cleared. The LoginRequiredFragment overrides
        // still let the login view take precedence.
        if (this.pendingLoaderMask == 0) {
            attachAdapter(mergeAdapter);
            this.setListShown(true);
            this.setHasContent(hasData);
        }

    }
}
