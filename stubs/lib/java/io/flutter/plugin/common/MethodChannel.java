// Stand-in for the Flutter embedding (io.flutter, not served by any registry): only the members this app calls. No Flutter engine is available.
package io.flutter.plugin.common;

public final class MethodChannel {

    /**
     * Cannot be constructed here, unlike Flutter's public constructor.
     */
    private MethodChannel() {
    }

    /** The answer to one call from the Flutter side. */
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
