package com.norrovia.peer.options;

import java.util.Map;

/**
 * The peer's options, grouped by name.
 */
public interface Options {
    Map systemOptions(String name) throws OptionsException;
}
