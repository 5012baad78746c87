/*
 * Bounded pool whose borrowers never wait: borrowing takes a queued object if there is one and
 * otherwise makes a new one, so capacity limits only how many returned objects are kept. Nothing
 * is created up front, so a factory must be set before borrowing or adding.
 */
package com.ro.lib.util.pool;

import java.util.concurrent.ArrayBlockingQueue;

public class FlexibleObjectPool <O, V> implements ObjectPool<O, V> {

  private final ArrayBlockingQueue<O> objects;

  private PoolableObjectFactory<O, V> factory;

  public FlexibleObjectPool () {
    this(null, ObjectPool.DEFAULT_OBJECT_POOL_SIZE);
  }

  public FlexibleObjectPool (final int capacity) {
    this(null, capacity);
  }

  public FlexibleObjectPool (final PoolableObjectFactory<O, V> factory, final int capacity) {

    this.factory = factory;

    objects = new ArrayBlockingQueue<O>(capacity);
  }

  @Override
  public void returnObject(final O object) {
    // On a full queue offer returns false and the returned object is not kept.
    objects.offer(object);
  }

  @Override
  public O borrowObject(final V validationObject) {
    O object = objects.poll();

    if (object == null) {
      object = factory.makeObject();
    }

    factory.validateObject(object, validationObject);

    return object;
  }

  @Override
  public void addObject() {
    objects.offer(factory.makeObject()); // TODO should this be done in a separate thread?
  }

  @Override
  public void setFactory(final PoolableObjectFactory<O, V> factory) {
    this.factory = factory;
  }
}
