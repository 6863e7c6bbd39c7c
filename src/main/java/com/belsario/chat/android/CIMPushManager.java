package com.belsario.chat.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belsario.chat.android.model.Message;

/**
 * Entry point of the chat socket. connect() opens the connection to the address stored under
 * UrlConstant.CIM_HOST ("chatPreUrl", "host:port") and binds it to the logged-in account (SpKey.USERNAME)
 * with the chat token (SpKey.TOKEN); received messages are stored and posted on the EventBus by
 * {@link CIMMessageDispatcher}. sendMessage() connects first when needed; messages wait until the
 * connection is bound.
 */
public class CIMPushManager {

    private CIMPushManager() {
    }

    public static void connect(Context context) {
        // Every call goes through get(), so the connector follows the current Application object.
        CIMConnector.get(context).connect();
    }

    public static void sendMessage(Context context, Message message) {
        CIMConnector.get(context).send(message);
    }

    /** Closes the connection for good (until the next connect or send), e.g. on logout. */
    public static void destroy(Context context) {
        // Also drops messages still waiting for the bind; a later sendMessage reconnects.
        CIMConnector.get(context).close();
    }

    /** Whether the connection is open and bound to the account. */
    public static boolean isConnected(Context context) {
        // False while connecting or waiting for the bind reply.
        return CIMConnector.get(context).isBound();
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No ConnectivityManager or no active network counts as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
