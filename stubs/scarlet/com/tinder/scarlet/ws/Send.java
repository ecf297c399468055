// Stand-in for Scarlet 0.2 (com.tinder.scarlet, not served by Maven Central): marks a service method whose
// one argument is sent as a message.
package com.tinder.scarlet.ws;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Send {
}
