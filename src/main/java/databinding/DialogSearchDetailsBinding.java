/*
 * Inflates the search result details dialog and exposes its title, two file list areas, ad
 * container and four action buttons as typed fields. Dialog code fills the texts, shows one of the
 * list areas and wires the buttons through these references.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.zennorex.app.torrentsearch.R;

/** A view binding for layout/dialog_search_details.xml, written as the build tools would generate it. */
public final class DialogSearchDetailsBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView title;
    public final TextView shortListText;
    /**
     * Per the dialog tests, more than five file names go into longListText inside this scroll
     * view, which is then shown; one to five go into shortListText while the scroll view stays
     * hidden.
     */
    public final ScrollView longListContainer;
    public final TextView longListText;
    /**
     * The tests wait for an ad view to become the only child of this container.
     */
    public final FrameLayout adLay;
    public final Button closeButton;
    /**
     * Per the dialog tests, copy puts the row's link on the clipboard and closes the dialog,
     * preview opens the preview dialog and download starts a view intent for the link.
     */
    public final Button copyButton;
    public final Button previewButton;
    public final Button downloadButton;

    private DialogSearchDetailsBinding(View root) {
        // The cast throws ClassCastException unless the layout's top element is a LinearLayout.
        rootView = (LinearLayout) root;
        title = root.findViewById(R.id.title);
        shortListText = root.findViewById(R.id.shortListText);
        longListContainer = root.findViewById(R.id.longListContainer);
        longListText = root.findViewById(R.id.longListText);
        adLay = root.findViewById(R.id.adLay);
        closeButton = root.findViewById(R.id.closeButton);
        copyButton = root.findViewById(R.id.copyButton);
        previewButton = root.findViewById(R.id.previewButton);
        downloadButton = root.findViewById(R.id.downloadButton);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogSearchDetailsBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the dialog that uses getRoot() sets the root's size.
        return new DialogSearchDetailsBinding(inflater.inflate(R.layout.dialog_search_details, null, false));
    }
}
