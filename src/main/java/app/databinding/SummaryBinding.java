/*
 * A view binding for setting_summary that resolves its title and subtitle views by id when it is
 * created. findViewById returns null for an id the layout lacks, and the field would then hold
 * null.
 */
package app.databinding;

import android.view.*;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.zennorex.app.torrentsearch.R;

public final class SummaryBinding implements ViewBinding {
    private final View root;
    public final TextView title;
    public final TextView subtitle;

    private SummaryBinding(View root) {
        this.root = root;
        title = root.findViewById(R.id.title);
        subtitle = root.findViewById(R.id.subtitle);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static SummaryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new SummaryBinding(inflater.inflate(R.layout.setting_summary, parent, attach));
    }
}
