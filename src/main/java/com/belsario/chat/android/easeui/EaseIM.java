package com.belsario.chat.android.easeui;

/**
 * Chat module settings, one instance for the app.
 */
public class EaseIM {

    private static EaseIM instance;
    private final EaseConfigsManager configsManager = new EaseConfigsManager();

    private EaseIM() {
    }

    /**
     * Created on first use; synchronized so only one instance is made.
     */
    public static synchronized EaseIM getInstance() {
        if (instance == null) {
            instance = new EaseIM();
        }
        return instance;
    }

    public EaseConfigsManager getConfigsManager() {
        return configsManager;
    }

    /**
     * Feature switches of the chat.
     */
    public static class EaseConfigsManager {

        /**
         * Nothing in this class sets it, so it stays false.
         */
        private boolean sendChannelAck;

        /** Whether read acks are sent for single-chat messages (off: the chat server has none). */
        public boolean enableSendChannelAck() {
            return sendChannelAck;
        }
    }
}
