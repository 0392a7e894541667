/*
 * A view binding for the setting_empty layout. It keeps only the view that inflate gets back, and
 * inflate passes parent and attach to LayoutInflater unchanged.
 */
package app.databinding;

import android.view.*;
import androidx.viewbinding.ViewBinding;
import com.zennorex.app.torrentsearch.R;

public final class EmptyBinding implements ViewBinding {
    private final View root;

    private EmptyBinding(View root) {
        this.root = root;
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static EmptyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new EmptyBinding(inflater.inflate(R.layout.setting_empty, parent, attach));
    }
}
