// Stand-in for Firebase Performance Monitoring (firebase-perf): a trace that records nothing.
package com.google.firebase.perf.metrics;

public class Trace {

    public Trace(String name) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void incrementMetric(String metricName, long incrementBy) {
    }
}
