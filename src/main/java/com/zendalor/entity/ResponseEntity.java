/*
 * Carries the result and message of a plain answer, set through its setters. Both are text.
 */
package com.zendalor.entity;

/**
 * Plain answer of the follow, unfollow and remove-service calls: result "1" means done, otherwise
 * message tells why.
 */
public class ResponseEntity {

    /**
     * result : 1
     */

    private String result;
    /**
     * Only meaningful when result is not "1".
     */
    private String message;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
