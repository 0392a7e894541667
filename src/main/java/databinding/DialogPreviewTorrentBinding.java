/*
 * Inflates the torrent preview dialog's layout and keeps typed references to its title, file list,
 * loading area, link text and close button. A dialog can use getRoot() as its content and fill
 * these fields without further lookups.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.zennorex.app.torrentsearch.R;

/** A view binding for layout/dialog_preview_torrent.xml, written as the build tools would generate it. */
public final class DialogPreviewTorrentBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView titleText;
    public final RecyclerView fileList;
    public final FrameLayout torrentLoadingLay;
    public final TextView whatsLinkText;
    public final Button closeButton;

    /**
     * Each field is looked up once here and never refreshed; findViewById returns null for an id
     * the inflated tree lacks, so a renamed id shows up as a null field.
     */
    private DialogPreviewTorrentBinding(View root) {
        rootView = (LinearLayout) root;
        titleText = root.findViewById(R.id.titleText);
        fileList = root.findViewById(R.id.fileList);
        torrentLoadingLay = root.findViewById(R.id.torrentLoadingLay);
        whatsLinkText = root.findViewById(R.id.whatsLinkText);
        closeButton = root.findViewById(R.id.closeButton);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogPreviewTorrentBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent, so the XML layout_ attributes of the root LinearLayout are
        // not applied until the dialog places it.
        return new DialogPreviewTorrentBinding(inflater.inflate(R.layout.dialog_preview_torrent, null, false));
    }
}
