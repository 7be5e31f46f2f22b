/*
 * Checks that `LoginContextFactory` builds a JAAS `LoginContext` around a given `Subject` from an
 * environment map. It runs under a temporary JAAS `Configuration` that is put back after each
 * test.
 */
package com.norrovia.peer.security.auth.login;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LoginContextFactoryTest {
    /**
     * `setConfiguration` replaces the configuration for the whole JVM, so the one in force is
     * captured when the test instance is made. `restore` reinstates it so later tests are
     * unaffected.
     */
    private final Configuration previous = Configuration.getConfiguration();

    @AfterEach
    void restore() {
        Configuration.setConfiguration(previous);
    }

    @Test
    void createsALoginContextFromTheEnvironment() throws Exception {
        Configuration.setConfiguration(new Configuration() {
            public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                // The configuration answers only for "other", the entry JAAS falls back to when no
                // entry matches the application name. The context can therefore be built whatever
                // name the factory uses.
                return "other".equals(name) ? new AppConfigurationEntry[] {new AppConfigurationEntry(
                        "com.sun.security.auth.module.UnixLoginModule",
                        AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, Collections.emptyMap())} : null;
            }
        });
        Map env = new HashMap();
        // The environment carries only an unrelated key, so the factory must manage with its
        // defaults.
        env.put("unrelated", "value");
        LoginContextFactory factory = new LoginContextFactory(env);
        Subject subject = new Subject();
        LoginContext context = factory.createLoginContext(subject);
        // The context must hold the very `Subject` passed in, not a new one.
        assertSame(subject, context.getSubject());
    }
}
