/*
 * Stand-in for the LWUIT UI toolkit's Transition, written for this project from its callers.
 */
package com.sun.lwuit.animations;

public abstract class Transition {
}
