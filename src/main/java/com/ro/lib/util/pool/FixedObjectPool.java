package com.ro.lib.util.pool;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class FixedObjectPool <O, V> implements ObjectPool<O, V> {

  private PoolableObjectFactory<O, V> factory;

  private final BlockingQueue<O> objects;

  public FixedObjectPool () {
    this(null, ObjectPool.DEFAULT_OBJECT_POOL_SIZE);
  }

  public FixedObjectPool (final int capacity) {
    this(null, capacity);
  }

  /**
   * The pool is filled to capacity here, so the factory given to this constructor is called once
   * per slot. Without a factory the pool stays empty until setFactory fills it.
   */
  public FixedObjectPool (final PoolableObjectFactory<O, V> factory, final int capacity) {

    this.factory = factory;

    objects = new ArrayBlockingQueue<O>(capacity);

    for (int i = 0; factory != null && i < capacity; i++) {
      addObject();
    }
  }

  @Override
  public void returnObject(final O object) {
    // When the queue is already full, offer returns false and the object is dropped.
    objects.offer(object);
  }

  @Override
  public O borrowObject(final V validationObject) {
    O object = null;

    try {
      // Blocks until some caller returns an object. If the thread is interrupted, validation is
      // skipped, the interrupt flag is set again and null is returned.
      object = objects.take();

      factory.validateObject(object, validationObject);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }

    return object;
  }

  @Override
  public void addObject() {
    objects.offer(factory.makeObject());
  }

  @Override
  public void setFactory(final PoolableObjectFactory<O, V> factory) {
    this.factory = factory;

    while (objects.remainingCapacity() > 0) {
      addObject();
    }
  }
}
