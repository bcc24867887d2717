/*
 * Wraps one Paho Android MQTT client with lifecycle bookkeeping: synchronized connect, disconnect,
 * subscribe, unsubscribe, publish and close issue token-based requests, and nested listener
 * classes turn token results into ActionCallback calls. A generation counter raised by connect,
 * disconnect and close, together with the identity of the client object, lets connect and
 * subscribe results notice that a newer lifecycle began and discard themselves. Subscriptions
 * confirmed by the broker are recorded and replayed after automatic reconnects. Broker events go
 * to the ConnectionListener when set, otherwise partly to the sink, and an "Invalid ClientHandle"
 * error makes the next connect build a fresh client.
 */
package mqtt;

import android.content.Context;
import android.util.Log;

import com.bugull.mqttlib.core.CMqttException;

import callback.ActionCallback;
import callback.ConnectionListener;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttClientManager {

    /**
     * Shared by every client createClient builds, so a replacement client keeps routing broker
     * events through this manager.
     */
    private MqttCallback callback;
    private Context context;
    private MqttAndroidClient client;

    private MqttConnectOptions connectOptions;
    /**
     * Topics the broker confirmed in the current lifecycle, one entry per topic; disconnect and
     * close clear it so nothing stale is replayed.
     */
    private List<Subscription> subscriptions;

    /**
     * When null, lost connections and arriving messages go to the sink, while delivery and
     * connect-complete events are dropped.
     */
    private ConnectionListener listener;
    private final ClientEventSink sink;

    private int keepAliveInterval;
    private int connectTimeout;
    private String userName;
    private String password;
    private String clientId;
    private String serverUri;
    private boolean cleanSession;
    private boolean automaticReconnect;
    private boolean useSsl;
    private boolean closed;
    /**
     * True after a connect succeeds or Paho reports connectComplete; while set,
     * disconnectIfConnected leaves the connection alone.
     */
    private boolean ready = false;
    /**
     * Changed only by connect, disconnect and close; listeners capture it when their request
     * starts and compare it on completion.
     */
    private long generation;
    /**
     * Generation of the latest connect attempt, letting a stale connect result tell whether
     * another connect has started since.
     */
    private long connectGeneration;
    /**
     * Set while a disconnect request is in flight; it makes connect fail and isConnected report
     * false until DisconnectListener clears it.
     */
    private boolean disconnecting;
    /**
     * Set when the client handle is rejected; the next connect then discards the client and builds
     * a new one.
     */
    private boolean invalidHandle;

    public MqttClientManager(int keepAliveInterval, int connectTimeout, String userName, String password, String clientId, String serverUri,
                             boolean cleanSession, boolean automaticReconnect, boolean useSsl, Context context, ClientEventSink sink) {
        this.callback = new ConnectionCallback(this);
        this.subscriptions = new ArrayList<>();
        this.keepAliveInterval = keepAliveInterval;
        this.connectTimeout = connectTimeout;
        this.userName = userName;
        this.password = password;
        this.clientId = clientId;
        this.serverUri = serverUri;
        this.cleanSession = cleanSession;
        this.automaticReconnect = automaticReconnect;
        this.useSsl = useSsl;
        this.context = context;
        this.sink = sink;
        // Must come after every assignment, because createClient reads the callback, context,
        // server URI, client id and credentials.
        createClient();
    }

    public synchronized void close() {
        if (closed) {
            return;
        }

        // Refreshes the invalid-handle state before the client is torn down.
        isConnected();
        // Marking closed and raising the generation turns any connect or subscribe result still in
        // flight into a stale one.
        closed = true;
        generation++;
        ready = false;
        listener = null;
        subscriptions.clear();
        // Detaching the callback first keeps broker events from reaching listeners during and
        // after teardown.
        client.setCallback(null);
        try {
            // Disconnect is skipped for a rejected handle; the finally block releases resources
            // whether or not disconnect threw.
            if (!invalidHandle) {
                client.disconnect();
            }
        } catch (MqttException | IllegalArgumentException | NullPointerException e) {
            Log.w("CMqDataSource", "[MQTT] cleanup failed: " + e);
        } finally {
            client.unregisterResources();
        }
    }

    /**
     * Fails at once when closed or disconnecting, succeeds at once when already connected, and
     * otherwise starts an asynchronous connect answered through ConnectListener.
     */
    public synchronized void connect(final ActionCallback callback) {
        if (closed || disconnecting) {
            callback.onFailure(new CMqttException("connect lifecycle ended or disconnecting", null));
            return;
        }
        if (isConnected()) {
            ready = true;
            callback.onSucceed();
            return;
        }
        // After a rejected handle, the old client's callback and resources are released and
        // createClient builds a new client and options before connecting.
        if (invalidHandle) {
            client.setCallback(null);
            client.unregisterResources();
            createClient();
            invalidHandle = false;
        }

        // Captured so ConnectListener can detect a newer lifecycle: from generation 4 this attempt
        // gets 5, and a disconnect before the result raises it to 6, making onSuccess treat the
        // result as stale.
        final MqttAndroidClient connectClient = client;
        final long connectGeneration = ++generation;
        this.connectGeneration = connectGeneration;
        try {
            connectClient.connect(connectOptions).setActionCallback(new ConnectListener(this, connectClient, connectGeneration, callback));
        } catch (MqttException e) {
            callback.onFailure(new CMqttException(e.getReasonCode(), e.getMessage(), e.getCause()));
        } catch (IllegalArgumentException e) {
            handleInvalidHandle(e);
            callback.onFailure(new CMqttException("connect invalid client", e));
        }
    }

    /**
     * Raises the generation and clears subscriptions even when nothing is connected, so in-flight
     * connect and subscribe results become stale and earlier topics are not replayed.
     */
    public synchronized void disconnect(final ActionCallback callback) {
        generation++;
        ready = false;
        try {
            subscriptions.clear();
            if (isConnected() && !disconnecting) {
                disconnecting = true;
                IMqttToken token = client.disconnect();
                token.setActionCallback(new DisconnectListener(this, callback));
            } else {
                // Not connected, or a disconnect already pending: reported as success without
                // another request.
                callback.onSucceed();
            }
        } catch (MqttException e) {
            // Reset on a synchronous failure so later connect calls are not refused.
            disconnecting = false;
            callback.onFailure(new CMqttException(e.getReasonCode(), e.getMessage(), e.getCause()));
        } catch (IllegalArgumentException e) {
            disconnecting = false;
            handleInvalidHandle(e);
            callback.onFailure(new CMqttException("disconnect invalid client", e));
        }
    }

    /**
     * Runs for a stale connect result and disconnects only if that attempt is still the latest
     * connect on the same client, with nothing since marking it ready, closing or disconnecting.
     * In the example, if the disconnect that raised the generation to 6 found no connection, the
     * late connection is torn down here.
     */
    private void disconnectIfConnected(MqttAndroidClient connectClient, long connectGeneration) {
        if (closed || disconnecting || ready || client != connectClient || this.connectGeneration != connectGeneration) {
            return;
        }
        try {
            if (connectClient.isConnected()) {
                disconnect(new StaleDisconnectListener(this));
            }
        } catch (IllegalArgumentException e) {
            handleInvalidHandle(e);
        }
    }

    public synchronized String getClientId() {
        return clientId;
    }

    /**
     * Only this exact message sets the flag; any other IllegalArgumentException leaves the state
     * unchanged.
     */
    private synchronized void handleInvalidHandle(IllegalArgumentException exception) {
        if ("Invalid ClientHandle".equals(exception.getMessage())) {
            invalidHandle = true;
            ready = false;
        }
    }

    /**
     * Rebuilds both the client and its options from the current fields, so credentials set through
     * setUserName or setPassword carry over to a replacement client.
     */
    private void createClient() {
        client = new MqttAndroidClient(context, serverUri, clientId);
        client.setCallback(callback);

        connectOptions = new MqttConnectOptions();
        connectOptions.setCleanSession(cleanSession);
        connectOptions.setAutomaticReconnect(automaticReconnect);
        connectOptions.setConnectionTimeout(connectTimeout);
        connectOptions.setKeepAliveInterval(keepAliveInterval);
        connectOptions.setMaxInflight(1000);
        connectOptions.setUserName(userName);
        if (useSsl) {
            connectOptions.setSSLHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
            connectOptions.setHttpsHostnameVerificationEnabled(false);
        }
        if (this.password != null) {
            connectOptions.setPassword(this.password.toCharArray());
        }
    }

    /**
     * Answers false without asking the client while closed, disconnecting or flagged invalid; a
     * rejected handle found here is flagged too.
     */
    public synchronized boolean isConnected() {
        if (closed || disconnecting || invalidHandle) {
            return false;
        }
        try {
            return client.isConnected();
        } catch (IllegalArgumentException e) {
            handleInvalidHandle(e);
            return false;
        }
    }

    /**
     * Compares with generation, not connectGeneration, so any connect, disconnect or close after
     * the request began makes it stale: a subscribe started at 5 that finishes after a disconnect
     * raised it to 6 is not recorded.
     */
    private synchronized boolean isCurrentConnection(MqttAndroidClient connectClient, long connectGeneration) {
        return !closed && !disconnecting && !invalidHandle && client == connectClient && generation == connectGeneration;
    }

    /**
     * Also updates the live options; a null password leaves the old one there but makes the next
     * rebuilt client use none.
     */
    public void setPassword(String password) {
        this.password = password;
        if (connectOptions != null && password != null) {
            connectOptions.setPassword(password.toCharArray());
        }
    }

    public void setUserName(String userName) {
        this.userName = userName;
        if (connectOptions != null) {
            connectOptions.setUserName(userName);
        }
    }

    /**
     * Client and generation are captured before the connection check so SubscribeListener can tell
     * whether the result still belongs to this lifecycle; the topic is recorded only after the
     * broker confirms it.
     */
    public synchronized void subscribe(final String topic, final int QoS, final ActionCallback callback) {
        final MqttAndroidClient operationClient = client;
        final long operationGeneration = generation;
        try {
            // A missing connection surfaces as MqttException with the not-connected reason code,
            // which the catch passes to the callback.
            checkConnected();
            IMqttToken oToken = client.subscribe(topic, QoS);
            oToken.setActionCallback(new SubscribeListener(this, operationClient, operationGeneration, callback, topic, QoS));
        } catch (MqttException e) {
            callback.onFailure(new CMqttException(e.getReasonCode(), e.getMessage(), e.getCause()));
        } catch (NullPointerException e) {
            callback.onFailure(new CMqttException("subscribe NullPointerException", e));
        } catch (IllegalArgumentException e) {
            handleInvalidHandle(e);
            callback.onFailure(new CMqttException("subscribe invalid client or arguments", e));
        }
    }

    /**
     * Every exception, including the not-connected one, is reported with the same message, with
     * the original as its cause.
     */
    public synchronized void unsubscribe(String topic, final ActionCallback callback) {
        try {
            checkConnected();
            IMqttToken token = client.unsubscribe(topic);
            token.setActionCallback(new UnsubscribeListener(this, topic, callback));
        } catch (Exception e) {
            if (e instanceof IllegalArgumentException) {
                handleInvalidHandle((IllegalArgumentException) e);
            }
            callback.onFailure(new CMqttException("unsubscribe failured", e));
        }
    }

    public synchronized void publish(final String topic, String msg, final int QoS, final ActionCallback callback) {
        try {
            checkConnected();
            boolean retain = false;
            // The payload uses the platform default charset and is never retained; a null msg
            // throws NullPointerException here, reported through the callback.
            IMqttDeliveryToken oToken = client.publish(topic, msg.getBytes(), QoS, retain);
            oToken.setActionCallback(new PublishListener(this, callback));
        } catch (MqttException e) {
            callback.onFailure(new CMqttException(e.getReasonCode(), e.getMessage(), e.getCause()));
        } catch (NullPointerException e) {
            callback.onFailure(new CMqttException("publish NullPointerException", e));
        } catch (IllegalArgumentException e) {
            handleInvalidHandle(e);
            callback.onFailure(new CMqttException("publish invalid client or arguments", e));
        }
    }

    /**
     * Appends a timestamp, the message and blank separator lines to errorMsg.txt in the cache
     * directory; I/O failures are only logged.
     */
    private void writeErrorLog(String message) {
        if (context == null) {
            return;
        }
        File file = null;
        File dir = context.getCacheDir();
        if (dir.exists()) {
            file = new File(dir, "errorMsg.txt");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    Log.w("CMqDataSource", "[MQTT] cannot create error log: " + e);
                }
            }
        }
        if (file == null || !file.exists()) {
            return;
        }

        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(new Date().toString());
            writer.write("\n");
            writer.write(message);
            writer.write("\n");
            writer.write("\n");
            writer.write("\n");
            writer.flush();
        } catch (IOException e) {
            Log.w("CMqDataSource", "[MQTT] cannot write error log: " + e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Log.w("CMqDataSource", "[MQTT] cannot close error log: " + e);
                }
            }
        }
    }

    private void checkConnected() throws MqttException {
        if (!isConnected()) {
            throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
        }
    }

    public void setListener(ConnectionListener aListener) {
        listener = aListener;
    }

    /**
     * Registered on each client; forwards broker events to the listener or sink and replays
     * recorded subscriptions after automatic reconnects.
     */
    private static class ConnectionCallback implements MqttCallbackExtended {

        private final MqttClientManager manager;

        ConnectionCallback(MqttClientManager manager) {
            this.manager = manager;
        }

        /**
         * Writes the cause to the error log before notifying, falling back to the sink when no
         * listener is set.
         */
        @Override
        public void connectionLost(Throwable cause) {
            manager.writeErrorLog("connectionLost,cause=" + cause);
            ConnectionListener l = manager.listener;
            if (l != null) {
                l.onConnectionLost(cause);
            } else {
                manager.sink.connectionLost(cause);
            }
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            ConnectionListener l = manager.listener;
            if (l != null) {
                l.messageArrived(topic, message);
            } else {
                manager.sink.messageArrived(topic, message);
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            ConnectionListener l = manager.listener;
            if (l != null) {
                l.deliveryComplete(token);
            }
        }

        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            manager.writeErrorLog("connectComplete,reconnect=" + reconnect + ",serverURI=" + serverURI);
            // Set for first connects and reconnects alike, so disconnectIfConnected then leaves
            // this connection alone.
            manager.ready = true;
            if (reconnect) {
                // Iterates a copy, as each successful subscription replaces its entry in the list.
                for (Subscription subscription : new ArrayList<>(manager.subscriptions)) {
                    manager.subscribe(subscription.topic, subscription.qos, new ResubscribeListener(this));
                }
            }
            ConnectionListener l = manager.listener;
            if (l != null) {
                l.connectComplete(reconnect, serverURI);
            }
        }

        /**
         * Replays have no caller waiting, so failures are only logged and successes ignored.
         */
        private static class ResubscribeListener implements ActionCallback {

            private final ConnectionCallback owner;

            ResubscribeListener(ConnectionCallback owner) {
                this.owner = owner;
            }

            @Override
            public void onFailure(CMqttException exception) {
                owner.manager.writeErrorLog("reconnected,but subscribe failed");
                Log.e("CMqDataSource", "reconnected,but subscribe failed");
            }

            @Override
            public void onSucceed() {
            }

        }

    }

    private static class Subscription {
        private final String topic;
        private final int qos;

        public Subscription(String topic, int qos) {
            this.topic = topic;
            this.qos = qos;
        }
    }

    /**
     * Completes connect requests; onSuccess checks that the client and generation captured at
     * connect time are still current before marking the manager ready.
     */
    private static class ConnectListener implements IMqttActionListener {

        private final MqttClientManager manager;
        private final MqttAndroidClient operationClient;
        private final long operationGeneration;
        private final ActionCallback callback;

        ConnectListener(MqttClientManager manager, MqttAndroidClient client, long generation, ActionCallback callback) {
            this.manager = manager;
            this.operationClient = client;
            this.operationGeneration = generation;
            this.callback = callback;
        }

        @Override
        public void onSuccess(IMqttToken token) {
            if (!manager.isCurrentConnection(operationClient, operationGeneration)) {
                // A stale success is reported to the caller as a failure, and the connection it
                // opened may be closed by disconnectIfConnected.
                callback.onFailure(new CMqttException("connect result ignored for stale lifecycle", null));
                manager.disconnectIfConnected(operationClient, operationGeneration);
                return;
            }
            manager.ready = true;
            callback.onSucceed();
        }

        @Override
        public void onFailure(IMqttToken token, Throwable exception) {
            callback.onFailure(new CMqttException("connect failed", exception));
        }

    }

    private static class DisconnectListener implements IMqttActionListener {

        private final MqttClientManager manager;
        private final ActionCallback callback;

        DisconnectListener(MqttClientManager manager, ActionCallback callback) {
            this.manager = manager;
            this.callback = callback;
        }

        @Override
        public void onSuccess(IMqttToken token) {
            // Both outcomes clear disconnecting so connect is accepted again; disconnect has
            // already cleared ready.
            manager.disconnecting = false;
            manager.ready = false;
            callback.onSucceed();
        }

        @Override
        public void onFailure(IMqttToken token, Throwable exception) {
            manager.disconnecting = false;
            manager.writeErrorLog("disconnect failed: " + exception);
            callback.onFailure(new CMqttException("disconnect failed", exception));
        }

    }

    /**
     * Callback for disconnects started by stale connect results, where no caller waits; failures
     * only go to the error log.
     */
    private static class StaleDisconnectListener implements ActionCallback {

        private final MqttClientManager manager;

        StaleDisconnectListener(MqttClientManager manager) {
            this.manager = manager;
        }

        @Override
        public void onSucceed() {
        }

        @Override
        public void onFailure(CMqttException exception) {
            manager.writeErrorLog("stale disconnect failed: " + exception);
        }

    }

    /**
     * Completes publish requests; failures are written to the error log before the caller is told.
     */
    private static class PublishListener implements IMqttActionListener {

        private final ActionCallback callback;
        private final MqttClientManager manager;

        PublishListener(MqttClientManager manager, ActionCallback callback) {
            this.manager = manager;
            this.callback = callback;
        }

        @Override
        public void onSuccess(IMqttToken token) {
            callback.onSucceed();
        }

        @Override
        public void onFailure(IMqttToken token, Throwable exception) {
            manager.writeErrorLog("publish failed: " + exception);
            callback.onFailure(new CMqttException("publish failed", exception));
        }

    }

    private static class SubscribeListener implements IMqttActionListener {

        private final MqttClientManager manager;
        private final MqttAndroidClient operationClient;
        private final long operationGeneration;
        private final ActionCallback callback;
        private final String topic;
        private final int QoS;

        SubscribeListener(MqttClientManager manager, MqttAndroidClient client, long generation, ActionCallback callback, String topic, int QoS) {
            this.manager = manager;
            this.operationClient = client;
            this.operationGeneration = generation;
            this.callback = callback;
            this.topic = topic;
            this.QoS = QoS;
        }

        @Override
        public void onSuccess(IMqttToken token) {
            if (!manager.isCurrentConnection(operationClient, operationGeneration)) {
                callback.onFailure(new CMqttException("subscribe result ignored for stale client", null));
                return;
            }
            // Replacing by topic keeps one entry per topic with the latest QoS: subscribing to "a"
            // at QoS 0 and then at QoS 1 leaves only ("a", 1).
            manager.subscriptions.removeIf(subscription -> subscription.topic.equals(this.topic));
            manager.subscriptions.add(new Subscription(this.topic, this.QoS));
            callback.onSucceed();
        }

        @Override
        public void onFailure(IMqttToken token, Throwable exception) {
            callback.onFailure(new CMqttException("subscribe failed", exception));
        }

    }

    /**
     * Completes unsubscribe requests without a generation check, removing every recorded entry for
     * the topic on success.
     */
    private static class UnsubscribeListener implements IMqttActionListener {

        private final String topic;
        private final MqttClientManager manager;
        private final ActionCallback callback;

        UnsubscribeListener(MqttClientManager manager, String topic, ActionCallback callback) {
            this.manager = manager;
            this.topic = topic;
            this.callback = callback;
        }

        @Override
        public void onSuccess(IMqttToken token) {
            for (Iterator<Subscription> iter = manager.subscriptions.iterator(); iter.hasNext(); ) {
                Subscription subscription = iter.next();
                if (subscription.topic.equals(topic)) {
                    iter.remove();
                }
            }
            callback.onSucceed();
        }

        @Override
        public void onFailure(IMqttToken token, Throwable exception) {
            manager.writeErrorLog("unsubscribe failed: " + exception);
            callback.onFailure(new CMqttException("unsubscribe failed", exception));
        }

    }

}
