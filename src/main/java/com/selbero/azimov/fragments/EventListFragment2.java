/*
 * Lists categories of kind "event_type_category", optionally with a separate sponsor section
 * placed in front of the main list. When AppConfig's sponsors-upfront flag is on and the sponsors
 * category's serial is found, createEmptyView (run from initList) adds an EntityRow adapter to
 * adapterChain. restartLoader then starts loader 1, and onLoadFinished hands that loader's cursor
 * to the adapter. In the same case, the main items query leaves that serial out at the top level.
 * On each resume a screen-view record for the current navigation is queued.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.selbero.azimov.adapters.EntityRow;
import com.selbero.azimov.analytics.screenview.CategoryLoader;
import com.selbero.azimov.analytics.screenview.EntityListScreenView;
import com.selbero.azimov.model.AppContext;
import com.selbero.azimov.model.Entity;
import com.selbero.azimov.model.IndexEntry;
import com.selbero.azimov.util.CursorLoaderBuilder;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.DrawableUtils;

import app.config.AppConfig;
import app.config.ErrorMessages;

import java.lang.ref.WeakReference;

public class EventListFragment2 extends CategoryListFragment {
	private EntityRow adapter;
	private Integer serialCategoryId;

	/**
	 * Looks up the "serial" column of the event_type_category row whose name equals AppConfig's
	 * sponsors category name, passing -1 as the last argument. The result is cached in
	 * serialCategoryId after the first call, so later calls skip the database. createEmptyView
	 * treats a value below 0 as absent, and restartLoader starts the sponsor loader only for
	 * values above 0.
	 */
	private int updateHeader() {
		if (serialCategoryId == null) {
			serialCategoryId = CursorUtils.queryInt(AppContext.getDatabase(), "event_type_category",
					"serial",
					"name=?", new String[]{
							AppConfig.getSponsorsCategoryName()
					}, null, null, null, Integer.valueOf(-1));
		}

		return serialCategoryId;
	}

	private Boolean hasSerialSupport() {
		return AppConfig.getShowSponsorsUpfront();
	}

	@Override
	public void onResume() {
		super.onResume();

		bindAdapters();
	}

	@Override
	protected String getHeaderTitle() {
		return ErrorMessages.formatHeader(super.getHeaderTitle());
	}

	@Override
	protected Class getDetailClass() {
		return EventListFragment2.class;
	}

	@Override
	protected Drawable getHeaderIcon() {
		return DrawableUtils.getIcon(requireContext(), DrawableUtils.IconType.INDEX);
	}

	@Override
	protected Class getDestinationClass() {
		return IndexListFragment.class;
	}

	@Override
	public void initList() {
		super.initList();

		createEmptyView();
	}

	@Override
	protected void restartLoader() {
		super.restartLoader();

		// Loader 1 feeds the sponsor adapter and runs after the superclass's own loaders are
		// restarted.
		if (hasSerialSupport() && updateHeader() > 0) {
			LoaderManager.getInstance(this).restartLoader(1, null, this);
		}
	}

	protected void createEmptyView() {
		if (!hasSerialSupport()) {
			return;
		}

		if (updateHeader() < 0) {
			return;
		}

		// The adapter is created only on this path, so it stays null when the flag is off or no
		// serial was found; onLoadFinished checks for that.
		adapter = new EntityRow(getActivity());
		adapterChain.addAdapter(adapter);

		adapter.setEmptyMessage(ErrorMessages.getEmptyMessage());
	}

	protected void bindAdapters() {
		if (getNavigation() == null || getActivity() == null) {
			return;
		}

		// The activity is passed through a WeakReference so the queued screen view does not keep
		// it reachable.
		CategoryLoader.enqueue(new EntityListScreenView(getNavigation(), new WeakReference<>(getActivity())));
	}

	@Override
	protected CursorLoaderBuilder createItemsQuery(long categoryId, long subCategoryId, String keyword, boolean filterByTime) {
		String serialCategory;

		// At the top level (subCategoryId -1) with the flag on, a serial of 5 gives the clause "
		// AND cat.serial != 5". This keeps the sponsor category out of the main list, because its
		// rows come through loader 1. In every other case null is passed and no clause is added.
		if (hasSerialSupport() && subCategoryId == -1L) {
			serialCategory = " AND cat.serial != " + updateHeader();
		} else {
			serialCategory = null;
		}

		return IndexEntry.itemsQuery(getActivity(), categoryId, subCategoryId, filterByTime, serialCategory);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Any loader id other than 1 belongs to the superclass.
		if (id != 1) {
			return super.onCreateLoader(id, args);
		}

		int updateHeader = updateHeader();

		// Loads entities of the sponsor serial, sorted by sort_order, then last name and name,
		// both compared case-insensitively.
		return Entity.createLoader(requireContext(),
				updateHeader, -1L, false,
				"sort_order",
				"name_last COLLATE NOCASE",
				"name COLLATE NOCASE");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		int id = loader.getId();

		if (id == 1) {
			if (adapter != null) {
				adapter.setCursor(data);
			}
		}

		// The superclass is also called for loader 1, after the sponsor adapter has its cursor.
		super.onLoadFinished(loader, data);
	}

	@Override
	protected String getCategoryKind() {
		return "event_type_category";
	}
}
