/*
 * Inflates the settings screen layout and looks up its toolbar, list and ad container once. An
 * activity can then reach these views through typed public fields instead of searching the view
 * tree again.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.zennorex.app.torrentsearch.R;

/** A view binding for layout/activity_setting.xml, written as the build tools would generate it. */
public final class ActivitySettingBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final RecyclerView recyclerView;
    public final FrameLayout adLay;

    private ActivitySettingBinding(View root) {
        // The cast throws ClassCastException unless the layout's top element is a LinearLayout.
        rootView = (LinearLayout) root;
        toolbar = root.findViewById(R.id.toolbar);
        recyclerView = root.findViewById(R.id.recyclerView);
        adLay = root.findViewById(R.id.adLay);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivitySettingBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes from XML are dropped, so whoever adds
        // getRoot() to a window decides its size.
        return new ActivitySettingBinding(inflater.inflate(R.layout.activity_setting, null, false));
    }
}
