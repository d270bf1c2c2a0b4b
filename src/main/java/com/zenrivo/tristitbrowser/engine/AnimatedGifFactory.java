/*
 * Makes LWUIT build the GIF-aware Android implementation. install must run before LWUIT asks the
 * factory for an implementation.
 */
package com.zenrivo.tristitbrowser.engine;

import com.sun.lwuit.impl.ImplementationFactory;
import com.sun.lwuit.impl.LWUITImplementation;

public class AnimatedGifFactory extends ImplementationFactory {

    //register this new instance of ImplementationFactory
    public static void install() {
        setInstance(new AnimatedGifFactory());
    }

    @Override
    public LWUITImplementation createImplementation() {
        return new AnimatedGIFImplementation();
    }
}
