/*
 * Data-binding variable ids; _all (0) stands for every bound property.
 */
package com.dradetor.hospital.register.ccgh;

public class BR {
  public static final int _all = 0;
  public static final int data = 1;
}
