/*
 * Creates objects for the pools and checks a borrowed object against a value the borrower
 * supplies.
 */
package com.ro.lib.util.pool;

public interface PoolableObjectFactory <O, V> {
  public O makeObject();

  public void validateObject(O object, V validationObject);
}
