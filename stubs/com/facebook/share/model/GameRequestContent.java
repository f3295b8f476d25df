/*
 * Stand-in for the Facebook SDK's game request content, which is not served here: it keeps the
 * message it is built with.
 */
package com.facebook.share.model;

public class GameRequestContent {

    private final String message;

    private GameRequestContent(Builder builder) {
        this.message = builder.message;
    }

    public static class Builder {

        private String message;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
