/*
 * A view binding for setting_title. Its single TextView is both the root and the text field, so
 * the constructor's cast requires the inflated view to be a TextView.
 */
package app.databinding;

import android.view.*;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.zennorex.app.torrentsearch.R;

public final class TitleBinding implements ViewBinding {
    public final TextView text;

    private TitleBinding(View root) {
        text = (TextView) root;
    }

    @Override
    public View getRoot() {
        return text;
    }

    public static TitleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new TitleBinding(inflater.inflate(R.layout.setting_title, parent, attach));
    }
}
