package com.ro.lib.util.pool;

public interface ObjectPool <O, V> {

  /**
   * Size used by the constructors of the pool implementations that take no capacity.
   */
  public final static int DEFAULT_OBJECT_POOL_SIZE = 2;

  /**
   * Returns an object back to the pool.
   */
  public void returnObject(O object);

  /**
   * Takes an object from the pool and validates it against the given object.
   */
  public O borrowObject(V validationObject);

  /**
   * Adds an object to the pool.
   */
  public void addObject();

  /**
   * Assigns a factory to this pool
   */
  public void setFactory(final PoolableObjectFactory<O, V> factory);
}
