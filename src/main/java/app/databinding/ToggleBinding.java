/*
 * A view binding for setting_toggle. The constructor resolves the title, subtitle and checkbox by
 * id on the inflated view, and inflate hands parent and attach to LayoutInflater unchanged.
 */
package app.databinding;

import android.view.*;
import android.widget.*;
import androidx.viewbinding.ViewBinding;
import com.zennorex.app.torrentsearch.R;

public final class ToggleBinding implements ViewBinding {
    private final View root;
    public final TextView title;
    public final TextView subtitle;
    /**
     * The assignment from findViewById casts to CheckBox, so a view of another class under this id
     * fails with ClassCastException.
     */
    public final CheckBox checkbox;

    private ToggleBinding(View root) {
        this.root = root;
        title = root.findViewById(R.id.title);
        subtitle = root.findViewById(R.id.subtitle);
        checkbox = root.findViewById(R.id.checkbox);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static ToggleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new ToggleBinding(inflater.inflate(R.layout.setting_toggle, parent, attach));
    }
}
