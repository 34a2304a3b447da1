/*
 * Holds two private static string fields and declares no methods.
 */
package com.dradetor.mobile.register.common.libary.his.request.api;

public class WebRegS {
    private static String input_requestBody;
    private static String uuidFromGAE;
}
