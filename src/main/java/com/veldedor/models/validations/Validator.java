package com.veldedor.models.validations;

/**
 * The outcome of checking one input: whether it is valid and, when it is not, the message to show.
 */
public class Validator {

    private final String errorMsg;
    private final boolean valid;

    public Validator(String errorMsg, boolean valid) {
        this.errorMsg = errorMsg;
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
