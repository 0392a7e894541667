/*
 * A view binding for setting_explain whose root is the TextView itself. The constructor casts the
 * inflated view, and getRoot returns that same view.
 */
package app.databinding;

import android.view.*;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.zennorex.app.torrentsearch.R;

public final class ExplainBinding implements ViewBinding {
    public final TextView text;

    private ExplainBinding(View root) {
        // Fails with ClassCastException unless the view passed in is a TextView.
        text = (TextView) root;
    }

    @Override
    public View getRoot() {
        return text;
    }

    public static ExplainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new ExplainBinding(inflater.inflate(R.layout.setting_explain, parent, attach));
    }
}
