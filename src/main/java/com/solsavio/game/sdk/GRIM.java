/*
 * Contract for a message plug-in. It starts and stops, and it publishes plain, pay-finish, login
 * and register messages to a topic at a given qos. isSupported and isSupportMethod report what it
 * can do.
 */
package com.solsavio.game.sdk;

/**
 * Instant message plug-in (type 10).
 */
public interface GRIM {
    public void start();

    public void stop();

    public void publishMessage(String topic, String message, int qos);

    public void publishPayFinish(String topic, String message, int qos);

    public void publishLogin(String topic, String message, int qos);

    public void publishRegister(String topic, String message, String gameId, int qos);

    public boolean isSupported();

    public boolean isSupportMethod(String methodName);
}
