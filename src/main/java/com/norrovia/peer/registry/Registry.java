package com.norrovia.peer.registry;

/**
 * The peer's registry of services.
 */
public interface Registry {
}
