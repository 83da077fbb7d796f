package nl.elviza.mmt

import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox

/**
 * Robolectric started as Android starts the app: the manifest's content providers (Firebase's init
 * provider among them) are installed before Application.onCreate, and binding a service the manifest
 * declares creates it and hands over its binder.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    init { System.setProperty("robolectric.bindRealServices", "true") }

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}
