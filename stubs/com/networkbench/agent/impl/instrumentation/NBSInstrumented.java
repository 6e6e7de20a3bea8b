/*
 * Stand-in for the Tingyun (NetworkBench) APM agent's annotation
 * com.networkbench.agent.impl.instrumentation.NBSInstrumented, which no package registry serves.
 * Own code: a plain marker the agent's bytecode rewrite left on classes; it has no effect.
 */
package com.networkbench.agent.impl.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface NBSInstrumented {
}
