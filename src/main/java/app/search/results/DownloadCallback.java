/*
 * One-argument callback for the preview dialog. It stores the received TorrentInfo on the search
 * result and asks the adapter to redraw the row at the stored position.
 */
package app.search.results;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import model.SearchResult;
import torrent.TorrentInfo;

public final class DownloadCallback extends Lambda implements Function1 {

    public final SearchResult bean;
    public final SearchResultAdapter adapter;
    public final int position;

    public DownloadCallback(final SearchResult bean,final SearchResultAdapter adapter,final int position) {

        super(1);

        this.bean =bean;
        this.adapter=adapter;
        this.position=position;
    }

    @Override
    public Object invoke(Object info) {

        // The argument is cast, so a value of any other type throws ClassCastException here.
        update((TorrentInfo)info);

        return Unit.INSTANCE;
    }

    public final
    void update(final TorrentInfo info) {

        // The result object is changed in place, so a preview opened later for it receives this
        // info as its cached value.
        bean.setTorrentInfo(info);
        adapter.notifyItemChanged(position);
    }
}
