/*
 * Binds one preview file item whose whole layout is a single ImageView.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.viewbinding.ViewBinding;
import com.zennorex.app.torrentsearch.R;

/** A view binding for layout/item_torrent_file.xml, written as the build tools would generate it. */
public final class ItemTorrentFileBinding implements ViewBinding {
    private final ImageView rootView;
    public final ImageView image;

    private ItemTorrentFileBinding(View root) {
        rootView = (ImageView) root;
        // The root is the image itself, so both fields name the same view.
        image = rootView;
    }

    @Override
    public ImageView getRoot() {
        return rootView;
    }

    public static ItemTorrentFileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // For RecyclerView pass the parent with attachToParent false, so the row gets its XML
        // layout params but is attached by the list.
        return new ItemTorrentFileBinding(inflater.inflate(R.layout.item_torrent_file, parent, attachToParent));
    }
}
