/*
 * Checks that an anonymous TypeToken subclass captures its type argument, and that a subclass with
 * a raw TypeToken supertype throws "type parameter expected".
 */
package com.lanvebex.doelan.json.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;

public class TypeTokenTest {

    @SuppressWarnings("rawtypes")
    static class Raw extends TypeToken {
    }

    @Test
    public void capturesTheTypeArgument() {
        assertEquals("java.util.List<java.lang.String>", new TypeToken<List<String>>(){}.getType().getTypeName());
        try {
            new Raw();
            fail("no error");
        } catch (RuntimeException e) {
            assertEquals("type parameter expected", e.getMessage());
        }
    }
}
