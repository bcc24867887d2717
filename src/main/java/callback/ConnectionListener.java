/*
 * Receives one MQTT connection's events: a lost link, each arriving message, each completed
 * delivery and each completed connect, with whether it was a reconnect and to which server.
 */
package callback;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Hears what happens on an MQTT connection.
 */
public interface ConnectionListener {
    void onConnectionLost(Throwable cause);

    void messageArrived(String topic, MqttMessage message) throws Exception;

    void deliveryComplete(IMqttDeliveryToken token);

    void connectComplete(boolean reconnect, String serverUri);
}
