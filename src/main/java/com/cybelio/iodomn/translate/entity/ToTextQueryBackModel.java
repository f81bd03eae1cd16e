/*
 * Maps the status-query JSON through Gson, whose SerializedName annotations bind the capitalised
 * keys to the lower-case fields.
 */
package com.cybelio.iodomn.translate.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The DescribeTaskStatus answer: Response holds either Error (Code, Message) or Data (Status 0 waiting,
 * 1 doing, 2 success with Result, 3 failed with ErrorMsg).
 */
public class ToTextQueryBackModel {
    @SerializedName("Response")
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        /**
         * Gson leaves Error or Data null when its key is absent, so a reader checks which of the
         * two came back.
         */
        @SerializedName("Error")
        private Error error;
        @SerializedName("Data")
        private Data data;

        public Error getError() {
            return error;
        }

        public Data getData() {
            return data;
        }
    }

    public static class Error {
        @SerializedName("Code")
        private String code;
        @SerializedName("Message")
        private String message;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class Data {
        /**
         * If Status is missing it stays 0, which reads the same as waiting.
         */
        @SerializedName("Status")
        private int status;
        @SerializedName("Result")
        private String result;
        @SerializedName("ErrorMsg")
        private String errorMsg;

        public int getStatus() {
            return status;
        }

        public String getResult() {
            return result;
        }

        public String getErrorMsg() {
            return errorMsg;
        }
    }
}
