/*
 * Keeps a list of Message2 items loaded from a MessageRepository and tells a PresenterListener
 * when it changes. subscribe registers a change listener with MessageService; each change reloads
 * on the UI thread, and reload fetches on a new thread only when the repository version differs
 * from the last one loaded. Results are published on the UI thread and only for the newest
 * version, so a slower, older fetch never overwrites a newer one. setQuery stores the query for
 * later subscribe and search calls and applies it to the repository.
 */
package com.selbero.azimov.panel;

import com.selbero.azimov.data.MessageRepository;
import com.selbero.azimov.presenter.PresenterListener;
import com.selbero.azimov.model.Message2;
import com.selbero.azimov.services.MessageService;
import com.selbero.azimov.util.AdvertisingUtils;

import java.util.ArrayList;
import java.util.List;

public class ScheduleLoader {

    List<Message2> items = new ArrayList<>();
    private final PresenterListener listener;
    private String query = null;
    private MessageService service;
    private MessageRepository dataSource;
    private Thread loadThread;
    /**
     * Version of the last started load; it starts at -1 so the first reload always fetches.
     */
    private int lastVersion = -1;

    public ScheduleLoader(PresenterListener listener) {
        this.listener = listener;
        service = MessageService.getInstance();
        dataSource = new MessageRepository();
    }

    public void subscribe() {
        service.requestMessages(updateListener, query, null);
    }

    private MessageService.Listener updateListener = new MessageService.Listener() {
        @Override
        public void onChanged(List<Message2> messages) {
            AdvertisingUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reload();
                }
            });

        }
    };

    public void reload() {
        if (dataSource.getVersion() != lastVersion) {
            // Set before the thread starts, so further reloads at the same version start no second
            // fetch.
            lastVersion = dataSource.getVersion();
            final int version = lastVersion;
            loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<Message2> list = dataSource.fetchItems();
                    AdvertisingUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Example: a fetch started at version 3 finishes after a reload at
                            // version 4 began; 3 != 4, so its list is dropped.
                            if (version != lastVersion) {
                                return;
                            }
                            items = list;
                            listener.onUpdated();
                        }
                    });

                }
            });
            loadThread.start();
        }

    }

    public List<Message2> getItems() {
        return items;
    }

    public void setQuery(String query) {
        this.query = query;
        this.dataSource.applyQuery(query);
    }


    public void search(String query) {
        // Passes the stored query along with the search text.
        service.requestMessages(updateListener, this.query, query);
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }
}
