package com.calranix.joker;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

/**
 * Starts the stand-in API server (fresh data) before Robolectric creates the application, so the
 * start-up requests of JokerApplication reach it.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public static final int PORT = 18080;

    static {
        // Robolectric's fake MediaStore refuses the _data column that the app (target 23) writes
        // when it saves a picture; with no provider on MediaStore.AUTHORITY the insert is recorded.
        System.setProperty("robolectric.installFakeMediaProvider", "false");
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // Loaded through the sandbox so the server's classes are the ones the app and test see;
        // the runner's own loader would give different types.
        Class<?> server = sandbox.bootstrappedClass(Class.forName("com.calranix.stubserver.ApiServer"));
        // start takes the port the app's requests go to and returns the running server that reset
        // is called on.
        Object running = server.getMethod("start", int.class).invoke(null, PORT);
        // Reset before every test, so data one test changes, such as cleared groups or offline
        // mode, never reaches the next.
        server.getMethod("reset").invoke(running);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
