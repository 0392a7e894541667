/*
 * Binds the search screen layout. inflate creates the view tree without a parent. The constructor
 * casts the root to LinearLayout and resolves the search field, settings button, ad container,
 * refresh layout and list once by id, so callers use fields instead of lookups.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zennorex.app.torrentsearch.R;

/** A view binding for layout/activity_search.xml, written as the build tools would generate it. */
public final class ActivitySearchBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final SearchView searchView;
    public final Button settingBtn;
    public final FrameLayout adLay;
    public final SmartRefreshLayout refreshLayout;
    public final RecyclerView listView;

    private ActivitySearchBinding(View root) {
        // Fails with ClassCastException unless the layout's root is a LinearLayout.
        rootView = (LinearLayout) root;
        searchView = root.findViewById(R.id.searchView);
        settingBtn = root.findViewById(R.id.settingBtn);
        adLay = root.findViewById(R.id.adLay);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        listView = root.findViewById(R.id.listView);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivitySearchBinding inflate(LayoutInflater inflater) {
        // With a null parent and attach false, the root's own layout attributes are not turned
        // into layout params here, and the caller decides where the view goes.
        return new ActivitySearchBinding(inflater.inflate(R.layout.activity_search, null, false));
    }
}
