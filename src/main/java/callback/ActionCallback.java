package callback;

import com.bugull.mqttlib.core.CMqttException;

/**
 * The outcome of one MQTT action.
 */
public interface ActionCallback {
    void onSucceed();

    void onFailure(CMqttException exception);
}
