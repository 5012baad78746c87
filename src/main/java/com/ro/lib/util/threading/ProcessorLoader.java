package com.ro.lib.util.threading;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class loads processors that are found in the package below basePackage. To determine which classes to load,
 * find all classes at that package level that are annotated with the specified annotation type.
 * 
 * This is an abstract class and requires an implementation of the abstract method getProcessorFromClass() to transform
 * the class loaded into an instance of a Processor that can be used by clients.
 * 
 * @param <I> -
 *            the type of the input data that the processor takes as input
 * @param <O> -
 *            the type of the output data that the processor generates
 */
public abstract class ProcessorLoader<I, O> {

	private static final Log LOG = LogFactory.getLog(ProcessorLoader.class);
	private static String DEFAULT_BASE_PACKAGE = "com.ssv";

	private String basePackage;
	private Class<? extends Annotation> annotationClass;

	/**
	 * Scans beneath DEFAULT_BASE_PACKAGE.
	 */
	public ProcessorLoader(Class<? extends Annotation> annotationClass) {
		this(DEFAULT_BASE_PACKAGE, annotationClass);
	}
	
	/**
	 * Must provide the package to load all processor classes and the annotation type to identify which of those classes
	 * to load.
	 * 
	 * @param basePackage -
	 *            the package to search beneath for classes to load
	 * @param annotationClass -
	 *            the annotation type to search for
	 */
	public ProcessorLoader(String basePackage, Class<? extends Annotation> annotationClass) {
		this.basePackage = basePackage;
		this.annotationClass = annotationClass;
	}

	/**
	 * Converts a class to be loaded into an instance of a Processor.
	 * 
	 * @param processorClass -
	 *            the class to convert to Processor
	 * @return the Processor instance for the class
	 */
	public abstract Processor<I, O> getProcessorFromClass(Class<?> processorClass);

	/**
	 * Loads the processor classes that reside at the given package definition and are annotated with the given
	 * annotation type.
	 * 
	 * @return a List of Processor instances loaded to process the data 
	 */
	public <T extends Annotation> List<Processor<I, O>> loadProcessors() {

		if (LOG.isInfoEnabled()) {
			LOG.info("Loading processors in " + basePackage + " with annotation class " + annotationClass.getName());
		}

		// Each call rescans the classpath and builds fresh processors; nothing is cached between
		// calls, and the list follows the scanner's order.
		List<Processor<I, O>> processors = new ArrayList<Processor<I, O>>();

		// Scan the classpath for annotated classes and add a processor instance for each to the list
		ClasspathScanner classpathScanner = new ClasspathScanner();
		// Classes the scanner could not load are already dropped, so the list can be shorter than
		// the annotated classes found.
		for (Class<?> processorClass : classpathScanner.scanClasspath(basePackage, annotationClass)) {
			// Called once per loaded class; with info logging on, the result is dereferenced for
			// its key, so a null return fails there.
			Processor<I, O> processor = getProcessorFromClass(processorClass);
			processors.add(processor);
			
			if (LOG.isInfoEnabled()) {
				LOG.info("Registered a new Processor for command " + processor.getKey());
			}
		}

		return processors;
	}
}
