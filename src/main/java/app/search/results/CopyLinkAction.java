/*
 * No-argument callback that copies the search result's link to the clipboard and then shows a
 * short confirmation message.
 */
package app.search.results;

import com.zennorex.app.torrentsearch.R;

import clipboard.ClipboardUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import model.SearchResult;
import util.Toasts;

public final class CopyLinkAction extends Lambda implements Function0 {

    public final SearchResult bean;

    public CopyLinkAction(final SearchResult bean) {

        super(0);

        this.bean =bean;
    }

    @Override
    public Object invoke() {

        copyLink();

        // Returns Unit because a Function0 must return a value.
        return Unit.INSTANCE;
    }

    public final
    void copyLink() {

        ClipboardUtils.copy(bean.getLink());
        Toasts.INSTANCE.show(R.string.copied);
    }
}
