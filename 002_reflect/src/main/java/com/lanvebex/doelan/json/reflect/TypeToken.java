/*
 * Recovers a generic type argument at runtime despite erasure: a subclass such as new
 * TypeToken<List<String>>(){} fixes the argument, and the constructor reads it back from that
 * subclass's generic superclass.
 */
package com.lanvebex.doelan.json.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {

    public final Type type;

    protected TypeToken() {
        type = getParameterType(this.getClass());
    }

    public Type getType() {
        return type;
    }

    private static Type getParameterType(Class<?> clazz) {
        final Type superClass = clazz.getGenericSuperclass();

        // A raw subclass, with no type argument given, lands here.
        if (!(superClass instanceof ParameterizedType)) {
            throw new RuntimeException("type parameter expected");
        }

        final ParameterizedType parameterizedType = (ParameterizedType) superClass;
        final Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();

        // TypeToken declares one parameter, so the first argument is the captured type.
        return actualTypeArguments[0];
    }
}
