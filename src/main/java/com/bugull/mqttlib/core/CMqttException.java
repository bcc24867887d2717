package com.bugull.mqttlib.core;

/**
 * A failed MQTT action, with the client's reason code where it gave one.
 */
public class CMqttException extends Exception {
    private final int reasonCode;

    public CMqttException(int reasonCode, String message, Throwable cause) {
        super(message, cause);
        this.reasonCode = reasonCode;
    }

    public CMqttException(String message, Throwable cause) {
        this(0, message, cause);
    }

    public int getReasonCode() {
        return reasonCode;
    }
}
