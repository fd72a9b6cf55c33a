package com.solratix.kdxjl.mobile.sgxjl;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs each test in a sandbox of its own, so the SDK's singletons start afresh for every test, as in a new process.
 */
public class FreshSandboxRunner extends RobolectricTestRunner {
    public FreshSandboxRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The per-method class name makes each method's configuration differ, so Robolectric
        // cannot reuse one sandbox for two tests.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("fresh." + method.getDeclaringClass().getName() + "." + method.getName())
                // one stand-in server for the whole run, outside the sandboxes
                .doNotAcquirePackage("standin")
                .build();
    }
}
