// Stand-in for AndroidX's androidx.viewbinding.ViewBinding, which Maven Central does not serve.
package androidx.viewbinding;

public interface ViewBinding {
    android.view.View getRoot();
}
