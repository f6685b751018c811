/*
 * Provides a lazily created shared instance and hooks for effects and lifecycle that do nothing;
 * getInstance only ever builds a plain ManagerBase.
 */
package com.welveren;

/**
 * a singleton manager whose methods do nothing; subclasses provide the work.
 */
public class ManagerBase {
    private static ManagerBase instance = null;

    public static ManagerBase getInstance() {
        // Holding the class lock makes creation happen once even when several threads call this at
        // the same time.
        synchronized (ManagerBase.class) {
            if (instance == null) {
                if (instance == null) {
                    instance = new ManagerBase();
                }
            }
            return instance;
        }
    }

    /**
     * a dummy implementation.
     */
    public void playEffect(int index) {
    }

    public void pause() {
        synchronized (this) {

        }
    }

    public void release() {
    }

    public void start() {
        synchronized (this) {

        }
    }

    public void stop() {
        synchronized (this) {

        }
    }

}
