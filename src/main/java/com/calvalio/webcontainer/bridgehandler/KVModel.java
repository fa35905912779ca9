/*
 * Plain key/value holder with public fields; the no-arg constructor leaves both fields null.
 */
package com.calvalio.webcontainer.bridgehandler;

public class KVModel {
    public String key;
    public String value;

    public KVModel(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public KVModel() {
        super();
    }
}
