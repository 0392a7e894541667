/*
 * A view binding for setting_radio. The constructor looks up the title and subtitle text views by
 * id once, so binders reach them through fields instead of calling findViewById on every bind.
 */
package app.databinding;

import android.view.*;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.zennorex.app.torrentsearch.R;

public final class RadioBinding implements ViewBinding {
    private final View root;
    public final TextView title;
    public final TextView subtitle;

    private RadioBinding(View root) {
        this.root = root;
        title = root.findViewById(R.id.title);
        subtitle = root.findViewById(R.id.subtitle);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static RadioBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new RadioBinding(inflater.inflate(R.layout.setting_radio, parent, attach));
    }
}
