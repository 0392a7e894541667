// Test host part: Robolectric's runner, which first starts the stand-in server and points the app's
// NetworkClient (and Coil) at it, so that the App that Robolectric then creates talks to this
// machine only.
package stub

import android.os.Looper
import app.network.NetworkClient
import coil.Coil
import coil.ImageLoader
import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.internal.bytecode.Sandbox

class StubRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        // Runs in the sandbox's class loader, where the app's classes live.
        sandbox.bootstrappedClass<Any>(Host::class.java).getMethod("install").invoke(null)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        // Robolectric drops the main looper's queue between tests: finish what the test started.
        bootstrappedMethod.declaringClass.classLoader.loadClass(Host::class.java.name).getMethod("idle").invoke(null)
        super.afterTest(method, bootstrappedMethod)
    }

    object Host {
        lateinit var server: StubServer

        @JvmStatic
        fun install() {
            if (!::server.isInitialized) server = StubServer.start()
            NetworkClient.httpClient = server.client()
            // Coil fetches the preview images with its own client: point it here too.
            Coil.setImageLoader { ImageLoader.Builder(RuntimeEnvironment.getApplication()).okHttpClient(server.client()).build() }
        }

        @JvmStatic
        fun idle() = shadowOf(Looper.getMainLooper()).idle()
    }
}
