package com.pritelor.actions.integration.view

import android.database.Cursor
import android.view.View
import android.view.ViewGroup
import app.actions.ActionComponent
import app.actions.api.Action
import app.actions.api.ActionType
import com.selbero.azimov.contract.BottomBarHost
import com.selbero.azimov.contract.SectionItem
import com.selbero.azimov.detail.header.BaseDetailsSection
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.util.Logger
import core.model.ObjectIdentifier
import core.model.ObjectType
import core.product.Product
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * A details section with the action of one [type] for the page's object (a feature module's
 * section: registration...): its provider loads it, an [ActionViewRow] shows it, a press is
 * processed by an [ActionInvocationProcessor] and the new state is shown. Hidden while the object
 * has nothing to press.
 */
open class ActionView(
    private val type: ActionType,
    cursor: Cursor,
    detailsView: BottomBarHost,
    dataObject: DataObject
) : BaseDetailsSection(cursor, detailsView, dataObject), Observer<Action> {

    private val actionComponent: ActionComponent = Product.getInstance().getAppComponent(ActionComponent::class.java)
    private val disposables = CompositeDisposable()
    private var row: ActionViewRow? = null
    private var empty = true

    override fun buildView(container: ViewGroup): View {
        val row = ActionViewRow(container.context)
        this.row = row
        row.setRecycler(ActionViewRecycler(actionComponent.getActionViewFactory()))
        val manager = ActionsLayoutManager(1, 0)
        row.layoutManager = manager
        // from the first action on: createView shows the section once it is built
        manager.setOnEmptyListener {
            empty = it
            updateVisibility()
        }
        row.setActionOnClick(ActionInvocationProcessor(actionComponent, this) { activity }::invokeAction)
        load()
        return row
    }

    private fun load() {
        val loader = actionComponent.actionRegistry.findProvider(type)?.loader ?: return
        val id = ObjectIdentifier(ObjectType(sectionData.objectType()), sectionData.objectId())
        disposables.add(loader.loadActions(listOf(id))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ actions -> actions.firstOrNull()?.let { onNext(it) } },
                { Logger.e("ActionView", "Unable to load the ${type.name} action: $it") }))
    }

    override fun getVisibility(): SectionItem.Visibility =
        if (empty) SectionItem.Visibility.HIDDEN else SectionItem.Visibility.VISIBLE

    override fun onSectionHidden() {
        super.onSectionHidden()
        disposables.clear()
    }

    override fun destroyLoader() {
        super.destroyLoader()
        disposables.clear()
    }

    /**
     * A new state of the action (loaded, pressed, reported by its take-over). A press may also
     * report other objects' actions (a swap's removed registrations); those are not this page's.
     */
    override fun onNext(action: Action) {
        if (action.payload.id == sectionData.objectId()) {
            row?.updateAction(action)
        }
    }

    override fun onSubscribe(d: Disposable) {
        disposables.add(d)
    }

    override fun onError(e: Throwable) {}

    override fun onComplete() {}
}
