/*
 * Built fresh on each row click by SearchResultAdapter.showOptions and handed to the details
 * dialog. When invoked, it shows a preview dialog in the adapter's activity with a
 * DownloadCallback. That callback writes the returned torrent info back into the same result and
 * refreshes its row.
 */
package app.search.results;

import dialog.Dialogs;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import model.SearchResult;
import preview.PreviewTorrentDialog;

/**
 * Dialog callback that opens a torrent preview for the result's link and its cached torrent info.
 */
public final class DownloadAction extends Lambda implements Function0 {

    public final SearchResultAdapter adapter;
    public final SearchResult bean;
    /**
     * The adapter position captured when the row was bound, passed on so the callback refreshes
     * that row.
     */
    public final int position;

    public DownloadAction(final SearchResultAdapter adapter,final SearchResult bean,final int position) {

        super(0);

        this.adapter=adapter;
        this.bean=bean;
        this.position=position;
    }

    @Override
    public Object invoke() {

        showPreview();

        return Unit.INSTANCE;
    }

    public final
    void showPreview() {

        Dialogs.show(new PreviewTorrentDialog(SearchResultAdapter.getActivity(adapter),
                                        bean.getLink(),
                                        bean.getTorrentInfo(),
                                        new DownloadCallback(bean,adapter,position)));
    }
}
