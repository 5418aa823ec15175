package com.selbero.azimov.panel;

import android.database.Cursor;
import android.view.Menu;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.contract.BottomBarHost;
import com.selbero.azimov.contract.MenuSectionHost;
import com.selbero.azimov.contract.SectionItem;
import com.selbero.azimov.detail.header.HeaderSectionImpl;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.rows.RowBuilder;

import java.util.ArrayList;
import java.util.List;

import app.sections.SectionComponent;

/**
 * Holds the sections of a details view: builds them from the section rows through its presenter
 * (a {@link RowBuilder}), refreshes them and fills the view's menu.
 */
public class PanelController implements MenuSectionHost {

    protected final BottomBarHost host;

    protected final SectionComponent component;

    protected DataObject model;

    protected final List<SectionItem> sections = new ArrayList<>();

    protected HeaderSectionImpl header;

    public PanelController(BottomBarHost host, SectionComponent component) {
        this.host = host;
        this.component = component;
    }

    /**
     * @return the builder that turns section rows into sections
     */
    protected RowBuilder createPresenter() {
        // a meeting's header, description (with its attendees) and schedule rows are its own
        if (model instanceof com.selbero.azimov.model.MeetingRecord) {
            return new com.selbero.azimov.rows.DescriptionRowBuilder(model, host, component);
        }
        return new RowBuilder(model, host, component);
    }

    /**
     * Builds the sections of the given object from its section rows, the header apart.
     */
    public void load(DataObject dataObject, Cursor sectionRows) {
        clearSections();
        model = dataObject;
        RowBuilder presenter = createPresenter();
        while (sectionRows.moveToNext()) {
            SectionItem item = presenter.createRow(sectionRows);
            if (item instanceof HeaderSectionImpl && header == null) {
                header = (HeaderSectionImpl) item;
            } else if (item != null) {
                sections.add(item);
                // a section that loads with the page (a recommendation) hears the page's lifecycle
                if (item instanceof com.selbero.azimov.contract.LifecycleCallbacks) {
                    host.addLifecycle((com.selbero.azimov.contract.LifecycleCallbacks) item);
                }
            }
        }
    }

    /**
     * Adds this controller's items to the menu; the plain details view adds none.
     */
    public void populateMenu(Menu menu) {
    }

    protected FragmentActivity getActivity() {
        return host.getHostActivity();
    }

    @Override
    public String getSectionKey() {
        return model == null ? "" : model.getType() + "/" + model.getSerial();
    }

    @Override
    public void refresh() {
        if (header != null) {
            header.refresh();
        }
        for (SectionItem section : sections) {
            section.refresh();
        }
    }

    @Override
    public List<SectionItem> getSections() {
        return sections;
    }

    @Override
    public HeaderSectionImpl getHeader() {
        return header;
    }

    @Override
    public DataObject getDataObject() {
        return model;
    }

    @Override
    public void inflateMenu(Menu menu) {
        populateMenu(menu);
    }

    @Override
    public void notifyChanged() {
        refresh();
    }

    @Override
    public void clearSections() {
        for (SectionItem section : sections) {
            section.destroyLoader();
        }
        sections.clear();
        header = null;
    }
}
