package com.zendalor.entity;

/**
 * Plain answer of the follow, unfollow and remove-service calls. Only result is read: "1" means
 * done.
 */
public class ResponseEntity {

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
