/*
 * Drives MqttClientManager against a live broker inside Robolectric. Every test binds the Paho
 * MqttService, builds a manager with a unique client id and waits for each action's ActionCallback
 * by idling the main looper. The tests show incoming messages going to the ConnectionListener when
 * one is set and to the ClientEventSink otherwise. They also show subscriptions coming back after
 * an automatic reconnect without growing the manager's list, and failed connect and publish calls
 * reporting a CMqttException.
 */
package mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import callback.ActionCallback;
import callback.ConnectionListener;

import com.bugull.mqttlib.core.CMqttException;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs against a real MQTT broker, found at MQTT_BROKER_URI (default tcp://127.0.0.1:1883).
 */
@RunWith(RobolectricTestRunner.class)
public class MqttClientManagerTest {
    /**
     * Set MQTT_BROKER_URI in the environment to point the tests at another broker.
     */
    private static final String BROKER = System.getenv().getOrDefault("MQTT_BROKER_URI", "tcp://127.0.0.1:1883");

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write lists because the client's threads add entries while the test thread polls
     * them.
     */
    private final List<String> sinkMessages = new CopyOnWriteArrayList<>();
    private final List<String> listenerMessages = new CopyOnWriteArrayList<>();
    private final List<Boolean> reconnects = new CopyOnWriteArrayList<>();

    private final ClientEventSink sink = new ClientEventSink() {
        @Override
        public void connectionLost(Throwable cause) {
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            // MqttMessage.toString gives the payload as text, so entries read like "jobs/a:hello".
            sinkMessages.add(topic + ":" + message);
        }
    };

    private final ConnectionListener listener = new ConnectionListener() {
        @Override
        public void onConnectionLost(Throwable cause) {
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            listenerMessages.add(topic + ":" + message);
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }

        @Override
        public void connectComplete(boolean reconnect, String serverUri) {
            // Records the reconnect flag of each connect, so the reconnect test can wait for a
            // true.
            reconnects.add(reconnect);
        }
    };

    static final class Result implements ActionCallback {
        /**
         * Stays null until a callback runs; volatile because the callback runs on a different
         * thread from the waiting test.
         */
        volatile Boolean succeeded;
        volatile CMqttException error;

        @Override
        public void onSucceed() {
            succeeded = true;
        }

        @Override
        public void onFailure(CMqttException exception) {
            error = exception;
            succeeded = false;
        }
    }

    @Before
    public void bindTheService() {
        // The OS's part: hand the client the service's binder when it binds.
        MqttService service = Robolectric.buildService(MqttService.class).create().get();
        // With this mapping the manager's bindService to MqttService gets the real service's
        // binder, so binding works without an OS.
        shadowOf(context).setComponentNameAndServiceForBindService(
                new ComponentName(context, MqttService.class), service.onBind(new Intent(context, MqttService.class)));
    }

    /** Runs what the main looper has, then gives the client's threads a moment. */
    private static void pump() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep gives the client's network threads time; without it the waiting loop would run
        // through its rounds almost at once.
        Thread.sleep(20);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // 750 rounds of at least 20 ms each give roughly 15 seconds before the assert below fails
        // the test.
        for (int round = 0; round < 750 && !done.getAsBoolean(); round++) {
            pump();
        }
        assertTrue(done.getAsBoolean());
    }

    private static Result run(Consumer<Result> action) throws InterruptedException {
        Result result = new Result();
        action.accept(result);
        // Waits only until either callback method has run; the caller checks which one.
        await(() -> result.succeeded != null);
        return result;
    }

    private MqttClientManager manager(String uri, boolean automaticReconnect) {
        // System.nanoTime makes each client id unique, since the broker drops an older connection
        // when another client connects with the same id; the other arguments are passed as given.
        return new MqttClientManager(60, 5, null, null, "manager-" + System.nanoTime(), uri, true, automaticReconnect, false, context, sink);
    }

    @Test
    public void messagesArriveAtTheListenerOrElseTheSink() throws Exception {
        MqttClientManager manager = manager(BROKER, false);
        manager.setListener(listener);
        assertTrue(run(manager::connect).succeeded);
        assertTrue(manager.isConnected());
        assertTrue(run(result -> manager.subscribe("jobs/a", 1, result)).succeeded);

        assertTrue(run(result -> manager.publish("jobs/a", "hello", 1, result)).succeeded);
        await(() -> listenerMessages.contains("jobs/a:hello"));
        // From here on messages must reach the sink instead of the listener.
        manager.setListener(null);
        assertTrue(run(result -> manager.publish("jobs/a", "again", 1, result)).succeeded);
        await(() -> sinkMessages.contains("jobs/a:again"));

        assertTrue(run(result -> manager.unsubscribe("jobs/a", result)).succeeded);
        assertTrue(run(manager::disconnect).succeeded);
        assertFalse(manager.isConnected());
        manager.close();
        // The manager writes connection events to errorMsg.txt in the cache directory; the test
        // expects a line for the first, non-reconnect connect to the broker URI.
        String log = new String(Files.readAllBytes(new File(context.getCacheDir(), "errorMsg.txt").toPath()));
        assertTrue(log.contains("connectComplete,reconnect=false,serverURI=" + BROKER));
    }

    @Test
    public void subscriptionsAreRenewedAfterAnAutomaticReconnect() throws Exception {
        MqttClientManager manager = manager(BROKER, true);
        manager.setListener(listener);
        assertTrue(run(manager::connect).succeeded);
        assertTrue(run(result -> manager.subscribe("jobs/b", 1, result)).succeeded);

        // A second client with the same id makes the broker drop the manager's connection.
        MqttClient intruder = new MqttClient(BROKER, manager.getClientId(), null);
        intruder.connect();
        intruder.disconnect();
        // Waits both for a connectComplete with reconnect true and for the manager to report
        // connected again.
        await(() -> reconnects.contains(true) && manager.isConnected());

        // A separate client with its own id publishes, so it does not disturb the manager's
        // connection.
        MqttClient publisher = new MqttClient(BROKER, "publisher-" + System.nanoTime(), null);
        publisher.connect();
        // The renewed subscription may follow the reconnect by a moment: publish until it arrives.
        for (int attempt = 0; attempt < 50 && !listenerMessages.contains("jobs/b:back"); attempt++) {
            publisher.publish("jobs/b", "back".getBytes(), 1, false);
            for (int round = 0; round < 10; round++) {
                pump();
            }
        }
        publisher.disconnect();
        assertTrue(listenerMessages.contains("jobs/b:back"));
        // The renewed subscription replaces its entry: the list holds one, as before the reconnect.
        Field subscriptions = MqttClientManager.class.getDeclaredField("subscriptions");
        subscriptions.setAccessible(true);
        // Reflection because subscriptions is private.
        assertEquals(1, ((List<?>) subscriptions.get(manager)).size());
        manager.close();
    }

    @Test
    public void failuresReachTheCallback() throws Exception {
        // Port 1 on the local host is expected to have nothing listening, so the connect fails.
        MqttClientManager manager = manager("tcp://127.0.0.1:1", false);
        Result connect = run(manager::connect);
        assertFalse(connect.succeeded);
        assertNotNull(connect.error);

        Result publish = new Result();
        manager.publish("jobs/c", "lost", 1, publish);
        // Checked right after the call without waiting, so publish on an unconnected manager must
        // report failure before it returns.
        assertFalse(publish.succeeded);
        assertEquals(32104, publish.error.getReasonCode());
        manager.close();
    }
}
