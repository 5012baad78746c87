package com.ro.lib.util.threading;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;

/**
 * This utility class loads classes from a package that match some criteria, for instance, are annotated with a
 * particular annotation type.
 * 
 */
public class ClasspathScanner {

    private static Log LOG = LogFactory.getLog(ClasspathScanner.class);

    /**
     * Scans the classpath package from the base package definition for class files annotated with a given annotation
     * type.
     * 
     * @param <T> -
     *            the type of the annotation we are scanning for
     * @param basePackage -
     *            the package root to start scanning from
     * @param annotationClass -
     *            the annotation type we are to scan for
     * @return List of classes that are annotated with annotationClass
     */
    public <T extends Annotation> List<Class<?>> scanClasspath(String basePackage,
            Class<T> annotationClass) {
    	
        if (LOG.isInfoEnabled()) {
            LOG.info("Scanning classpath at " + basePackage + " for " + annotationClass.getName());
        }

        List<Class<?>> matchingClasses = new ArrayList<Class<?>>();

        // Scan the classpath for the annotation we care about
        ClassPathScanningCandidateComponentProvider classPathScanner =
                new ClassPathScanningCandidateComponentProvider(false);
        // With default filters off, only this filter selects classes, and false means only direct
        // annotations match, not meta-annotations.
        AnnotationTypeFilter annotationTypeFilter = new AnnotationTypeFilter(annotationClass, false);
        classPathScanner.addIncludeFilter(annotationTypeFilter);
        Set<BeanDefinition> annotatedClassDefinitions =
                classPathScanner.findCandidateComponents(basePackage);

        // Found all the tagged classes - now load each class and add it to the list
        for (Iterator<BeanDefinition> i = annotatedClassDefinitions.iterator(); i.hasNext();) {
            BeanDefinition annotatedClassDefinition = i.next();
            try {
                // Loads through ClasspathScanner's own class loader and runs the static
                // initializers of each matching class.
                Class<?> matchingClass = Class.forName(annotatedClassDefinition.getBeanClassName());
                matchingClasses.add(matchingClass);
            } catch (ClassNotFoundException cnfe) {
                if (LOG.isErrorEnabled()) {
                    LOG.error("Error loading class " + annotatedClassDefinition.getBeanClassName());
                }
            }
        }

        return matchingClasses;
    }
}
