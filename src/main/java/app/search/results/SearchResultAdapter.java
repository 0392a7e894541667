/*
 * Binds search results to list rows and wires each row's click to an options dialog.
 * onCreateViewHolder inflates a row binding. onBindViewHolder fills the title, an optional
 * description and a summary line, then sets a click listener. That listener builds a details
 * dialog with copy, download and open-link actions for the result. The actions reach the owning
 * activity through the static getActivity.
 */
package app.search.results;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennorex.app.torrentsearch.search.SearchActivity;

import adapter.BaseListAdapter;
import adapter.BindingViewHolder;
import databinding.ItemSearchResultBinding;
import model.SearchResult;

public final class SearchResultAdapter extends BaseListAdapter<SearchResult,BindingViewHolder<ItemSearchResultBinding>> {

    public final SearchActivity activity;

    public SearchResultAdapter(final SearchActivity activity) {

        super();

        this.activity =activity;
    }

    /**
     * File count appears only when positive, in singular form for exactly 1; size and date are
     * each added after a space when non-empty. For example, 3 files with size "700 MB" and an
     * empty date gives "3 files 700 MB", while 0 files with the same size gives " 700 MB".
     */
    public final String formatSummary(final SearchResult item) {

        StringBuilder summary =new StringBuilder();

        if (item.getFileCount() == 1) {
            summary.append(item.getFileCount());
            summary.append(" file");
        }else if (item.getFileCount() > 1) {
            summary.append(item.getFileCount());
            summary.append(" files");
        }

        if (item.getSize().length() > 0) {
            summary.append(" ");
            summary.append(item.getSize());
        }

        if (item.getDate().length() > 0) {
            summary.append(" ");
            summary.append(item.getDate());
        }

        return summary.toString();
    }

    @Override
    public
    void onBindViewHolder(final BindingViewHolder<ItemSearchResultBinding> holder,final int position) {

        final SearchResult item=getItem(position);

        ItemSearchResultBinding binding =holder.getBinding();

        binding.title.setText(item.getTitle());

        // isEmpty treats both null and empty text as missing. VISIBLE is set again in the other
        // branch because a recycled row may have been hidden by an earlier bind.
        if (TextUtils.isEmpty(item.getDescription())) {

            binding.description.setVisibility(View.GONE);

        }else {
            binding.description.setVisibility(View.VISIBLE);
            binding.description.setText(item.getDescription());
        }

        binding.summary.setText(formatSummary(item));

        // The listener captures this item and position, replacing any listener left from an
        // earlier bind of the recycled view.
        binding.getRoot().setOnClickListener(view-> showOptions(this,item,position,view));
    }

    @Override
    public
    BindingViewHolder<ItemSearchResultBinding> onCreateViewHolder(final ViewGroup parent,final int viewType) {

        final LayoutInflater layoutInflater =LayoutInflater.from(parent.getContext());

        // attachToRoot is false because the RecyclerView attaches the row view itself.
        final ItemSearchResultBinding binding=ItemSearchResultBinding.inflate(layoutInflater,parent,false);

        return new BindingViewHolder<>(binding);
    }

    public static final
    void showOptions(final SearchResultAdapter adapter,final SearchResult bean,final int position,final View view) {

        // New action objects are created on every click, each bound to this result. Only the
        // download and open-link actions also need the adapter, to reach its activity.
        new SearchDetailsDialog(adapter.activity,
                                 bean,
                                 new CopyLinkAction(bean),
                                 new DownloadAction(adapter,bean,position),
                                 new OpenLinkAction(adapter,bean))
                                 .show();
    }

    /**
     * Static accessor that the action classes use to get the activity for showing dialogs and
     * starting intents.
     */
    public static final
    SearchActivity getActivity(final SearchResultAdapter adapter) {
        return adapter.activity;
    }
}
