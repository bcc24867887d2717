package mqtt;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Takes the connection's events while no ConnectionListener is set.
 */
public interface ClientEventSink {
    void connectionLost(Throwable cause);

    void messageArrived(String topic, MqttMessage message) throws Exception;
}
