/*
 * Empty class with no fields or methods.
 */
package com.dradetor.hospital.register.ccgh;

public class DataBindingTriggerClass {
}
