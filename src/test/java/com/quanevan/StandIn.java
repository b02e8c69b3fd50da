package com.quanevan;

import com.quanevan.standin.StandInServer;

import org.junit.rules.ExternalResource;

/**
 * Rule of the tests that reach the outside servers: a fresh stand-in server as the device proxy for
 * each test, and AsyncTasks that run at once.
 */
public class StandIn extends ExternalResource {
    public StandInServer server;

    @Override
    protected void before() throws Exception {
        // Set before the server starts, so every task of the test runs at once.
        Host.runTasksAtOnce();
        server = StandInServer.startAsDeviceProxy();
    }

    @Override
    protected void after() {
        // Each test gets its own server, so requests recorded by one test are never seen by the
        // next.
        server.stop();
    }
}
