/*
 * Opens a search result's link with an ACTION_VIEW intent from the adapter's activity. If an
 * installed activity resolves the intent, it is started directly; otherwise a chooser titled with
 * the download string is started. An exception from either start is caught, printed and logged
 * under the Lang tag instead of being thrown.
 */
package app.search.results;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.zennorex.app.torrentsearch.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import model.SearchResult;
import common.ContextHolder;

public final class OpenLinkAction extends Lambda implements Function0 {

    public final SearchResultAdapter adapter;
    public final SearchResult bean;

    public OpenLinkAction(final SearchResultAdapter adapter,final SearchResult bean) {

        super(0);

        this.adapter=adapter;
        this.bean=bean;
    }

    @Override
    public Object invoke() {

        openLink();

        return Unit.INSTANCE;
    }

    public final
    void openLink() {

        final Intent intent=new Intent(Intent.ACTION_VIEW);

        // Uri.parse does not validate its input, so a malformed link still produces an intent and
        // is only checked when resolving or starting it.
        intent.setData(Uri.parse(bean.getLink()));

        final Activity activity=SearchResultAdapter.getActivity(adapter);

        final PackageManager packageManager=activity.getPackageManager();

        // Null means no installed activity matches the link, which sends control to the chooser
        // branch.
        ComponentName componentName=intent.resolveActivity(packageManager);

        if (componentName != null) {

            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);

            }catch (Exception e) {

                e.printStackTrace();

                // getMessage may be null, so the empty string is logged in its place.
                String error=e.getMessage();

                if (error == null) {
                    error="";
                }

                Log.e("Lang",error);
            }

        }else {

            // No handler resolved directly, so let the user pick one.
            Context context=ContextHolder.INSTANCE.getApplication();

            // The chooser title is read from the application context's resources rather than the
            // activity's.
            Intent chooser=Intent.createChooser(intent,
                                                 context.getString(R.string.download));

            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                // Failures here are handled exactly as in the direct branch: printed, then logged.
                activity.startActivity(chooser);

            }catch (Exception e) {

                e.printStackTrace();

                String error=e.getMessage();

                if (error == null) {
                    error="";
                }

                Log.e("Lang",error);
            }
        }
    }
}
