/*
 * Lazily builds one instance per class, keyed by its Class object, so every later request for that
 * class returns the same object.
 */
package com.lorlezo.mobile.wenwen.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one shared instance per model class, created on first request.
 */
public class ModelBeanFactory {

    private static final Map<Class<?>, Object> BEANS = new HashMap<>();

    public static synchronized <T> T getBean(Class<T> clazz) {
        Object bean = BEANS.get(clazz);
        if (bean == null) {
            try {
                // Needs a no-argument constructor; on failure nothing is cached, so a later call
                // tries again.
                bean = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + clazz.getName(), e);
            }
            BEANS.put(clazz, bean);
        }
        return clazz.cast(bean);
    }
}
