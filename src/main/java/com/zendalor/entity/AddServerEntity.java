/*
 * Holds the single text field result of one server answer, with a plain getter and setter.
 */
package com.zendalor.entity;

/**
 * Answer of addServer. result "1" means the service is now installed for the user.
 */
public class AddServerEntity {

    /**
     * result : 1
     */

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
