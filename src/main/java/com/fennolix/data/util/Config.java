/*
 * Picks the API base URL at compile time. With DEBUG_MODE false, API_URL is always the production
 * URL.
 */
package com.fennolix.data.util;

public class Config {

    private static final boolean DEBUG_MODE = false;

    private static final String DEV_API_URL = "https://api-dev.example/v1/";
    private static final String PROD_API_URL = "https://api.example/v1/";

    public static final String API_URL = DEBUG_MODE ? DEV_API_URL : PROD_API_URL;

}
