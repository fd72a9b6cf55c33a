/*
 * Turns the host's register and pay outcomes into GismEvent objects, each a name plus a map of
 * string attributes, which GismSDK.onEvent hands to the tracker's manager. Values are collected by
 * chained setters and turned into strings only in build.
 */
package com.elsavia.sdk;

import java.util.HashMap;

/**
 * Builds the events that GismSDK.onEvent takes: "register" (suc, type) and "pay" (suc, amt, in
 * yuan).
 */
public final class GismEventBuilder {

    public static RegisterEventBuilder onRegisterEvent() {
        return new RegisterEventBuilder();
    }

    public static PayEventBuilder onPayEvent() {
        return new PayEventBuilder();
    }

    public static final class RegisterEventBuilder {
        private boolean success;
        private String type;

        public RegisterEventBuilder isRegisterSuccess(boolean success) {
            this.success = success;
            return this;
        }

        public RegisterEventBuilder registerType(String type) {
            this.type = type;
            return this;
        }

        public GismEvent build() {
            HashMap<String, String> attrs = new HashMap<>();
            // The flag becomes "1" or "0"; if isRegisterSuccess was never called it is false, so
            // "0".
            attrs.put("suc", success ? "1" : "0");
            // String.valueOf turns an unset type into the text "null", not a null value.
            attrs.put("type", String.valueOf(type));
            return new GismEvent("register", attrs);
        }
    }

    public static final class PayEventBuilder {
        private boolean success;
        /**
         * An amount never set stays 0; for example payAmount(6) gives amt "6".
         */
        private int amount;

        public PayEventBuilder isPaySuccess(boolean success) {
            this.success = success;
            return this;
        }

        public PayEventBuilder payAmount(int amount) {
            this.amount = amount;
            return this;
        }

        public GismEvent build() {
            HashMap<String, String> attrs = new HashMap<>();
            attrs.put("suc", success ? "1" : "0");
            attrs.put("amt", String.valueOf(amount));
            return new GismEvent("pay", attrs);
        }
    }

    /**
     * Each build makes a new map, so reusing a builder does not change events already built.
     */
    public static final class GismEvent {
        final String name;
        final HashMap<String, String> attrs;

        GismEvent(String name, HashMap<String, String> attrs) {
            this.name = name;
            this.attrs = attrs;
        }
    }
}
