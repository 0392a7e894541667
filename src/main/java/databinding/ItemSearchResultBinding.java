/*
 * Binds one search result row: the inflated LinearLayout and its title, description and summary
 * texts, looked up once when the row is created.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.zennorex.app.torrentsearch.R;

/** A view binding for layout/item_search_result.xml, written as the build tools would generate it. */
public final class ItemSearchResultBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView title;
    public final TextView description;
    public final TextView summary;

    private ItemSearchResultBinding(View root) {
        rootView = (LinearLayout) root;
        title = root.findViewById(R.id.title);
        description = root.findViewById(R.id.description);
        summary = root.findViewById(R.id.summary);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Unlike the screen bindings, this takes a parent; list adapters pass it with attachToParent
     * false so the XML layout params apply while RecyclerView attaches the row itself.
     */
    public static ItemSearchResultBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ItemSearchResultBinding(inflater.inflate(R.layout.item_search_result, parent, attachToParent));
    }
}
