// Stand-in for the Egret native engine's player interface (not served by any registry here):
// only the callback type that the project registers with the engine.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
