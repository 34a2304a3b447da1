/*
 * Read-only holder of one limited day as parsed from JSON; the rule stays a string, not a number.
 */
package com.dradetor.mobile.register.common.libary.his.data;

/**
 * A day on which refills are limited, filled by Gson. date is "yyyy/M/d"; rule "3" closes it.
 */
public class ExcludeDate {
    private String date;
    private String excludeRule;

    public String getDate() {
        return date;
    }

    public String getExcludeRule() {
        return excludeRule;
    }
}
