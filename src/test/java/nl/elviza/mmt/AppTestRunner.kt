package nl.elviza.mmt

import java.lang.reflect.Method
import java.util.IdentityHashMap
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox

/**
 * Robolectric started as Android starts the app: the manifest's content providers (Firebase's init
 * provider among them) are installed before Application.onCreate, bound services (Firebase's
 * session service) are the manifest's own, and each test starts as a new
 * process does: with the app's injector (a lazy global that holds the Application) not yet built
 * and no snackbar queued, with museum.server set to the stand-in server. An uncaught crash fails the test, but Firebase sessions' (a host: Robolectric
 * binds its service with a null binder), which is only printed; Crashlytics' handler would end the JVM.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    init {
        System.setProperty("robolectric.bindRealServices", "true")
    }

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        freshInjector(sandbox.robolectricClassLoader)
        // The setting that points the app at the stand-in server, started by the sandbox's own copy (the one tests stop).
        System.setProperty("museum.server", sandbox.robolectricClassLoader.loadClass("stubs.server.StubServer").getMethod("start").invoke(null) as String)
        // Material's snackbar queue is a static: a bar an earlier test left up (its timeout went with the looper) holds back the next.
        sandbox.robolectricClassLoader.loadClass("com.google.android.material.snackbar.SnackbarManager")
            .getDeclaredField("snackbarManager").apply { isAccessible = true }.set(null, null)
        super.beforeTest(sandbox, method, bootstrappedMethod)
        crashes.clear()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> if (e.stackTrace.any { "firebase.sessions" in it.className }) e.printStackTrace() else crashes += e }
    }

    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        super.afterTest(method, bootstrappedMethod)
        crashes.firstOrNull()?.let { throw it }
    }

    private fun freshInjector(loader: ClassLoader) {
        val lazy = loader.loadClass("nl.elviza.mmt.BaseRijksApplicationKt").getDeclaredField("injector\$delegate")
            .apply { isAccessible = true }.get(null)
        val field = { name: String -> lazy.javaClass.getDeclaredField(name).apply { isAccessible = true } }
        field("initializer").set(lazy, initializers.getOrPut(lazy) { field("initializer").get(lazy) })
        field("_value").set(lazy, loader.loadClass("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null))
    }

    private companion object {
        val initializers = IdentityHashMap<Any, Any>()
        val crashes: MutableList<Throwable> = java.util.Collections.synchronizedList(mutableListOf())
    }
}
