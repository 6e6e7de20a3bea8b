/*
 * Stand-in for the Tingyun (NetworkBench) APM agent's marker interface
 * com.networkbench.agent.impl.api.v2.TraceFieldInterface, which no package registry serves.
 * Own code: the tree only names it in an implements clause, so it declares nothing.
 */
package com.networkbench.agent.impl.api.v2;

public interface TraceFieldInterface {
}
