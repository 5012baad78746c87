package com.ro.lib.util.threading;

import java.util.Observer;

/**
 * A Processor defines a method for processing data of an input type to an output type. The processing logic is
 * implemented in the process. The getKey is used by the processing framework to look up and run the processor for the
 * input data.
 * 
 * @param <I> -
 *            the type of the input data
 * @param <O> -
 *            the type of the output data
 */
public interface Processor<I, O> {
	public O process(I input, Observer callback);
	/**
	 * ProcessorLoader logs this as the command the processor is registered for; nothing here
	 * checks keys for uniqueness.
	 */
	public String getKey();
}
